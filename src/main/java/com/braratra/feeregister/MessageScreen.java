/*
 * Lets the user edit, delete or add stored SMS texts and confirm sending one of them to the
 * students whose ids arrive as a comma-separated extra. onCreate loads every message from
 * DBManager and builds the whole layout in code, keeping each row's check box and body editor in
 * vectors in the same order as the messages array, with that index also stored as the tag of the
 * row's check box and buttons. The view onClick records actionCode and the chosen index before
 * showing a dialog, and the dialog onClick reads them back. handleDoubleTap opens a keyword popup
 * whose choice is inserted at the cursor.
 */
package com.braratra.feeregister;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.StringTokenizer;
import java.util.Vector;

public class MessageScreen extends Activity implements View.OnClickListener,DialogInterface.OnClickListener,GestureInterface,View.OnTouchListener,AdapterView.OnItemClickListener,PopupWindow.OnDismissListener
{
	/**
	 * View ids for the three toolbar icons; onClick tells the icons apart by these ids.
	 */
	private static final int NEW_SMS = 7;
	private static final int SEND_SMS = 14;
	private static final int HELP_ACTION = 21;
	/**
	 * Shorter screen side in pixels, set in onCreate and used to size the row buttons.
	 */
	private int width = 0;
	/**
	 * Both vectors hold one entry per message, in the same order as messages, so one tag index
	 * picks a message, its check box and its body editor alike.
	 */
	private Vector<CheckBox> cBoxList = null;
	private Vector<EditText> msgBoxes = null;
	/**
	 * Rows from getAllMessages: column 0 is the message id used for updates, deletes, lookups and
	 * sending, column 1 is shown under the name, and column 2 is the body text.
	 */
	private String[][] messages =null;
	/**
	 * Comma-separated student ids from the launching intent, tokenized both for the confirmation
	 * names and for the send list.
	 */
	private String studentList = null;
	/**
	 * Index into messages of the one checked message, or -1 when none; set on Send SMS and read
	 * again when the dialog is confirmed.
	 */
	private int selMessageId = -1;
	/**
	 * Either "SMS" or "DELETE", set just before showAlert so the shared dialog callback knows
	 * which action was confirmed; null until the first dialog.
	 */
	private String actionCode = null;
	private int delMessageId = -1;
	/**
	 * Body editor last touched; the keyword popup anchors to it and inserts into it.
	 */
	private EditText msgEdit = null;
	private ListPopupWindow  listPopupWindow;
	private GestureDetector gestureDetector = null;
	/**
	 * True while the keyword popup is open; onTouch returns it, so touches on an editor are
	 * consumed only then.
	 */
	private boolean menuDisplayed = false;
	/**
	 * Order matters here: messages must be loaded before the row loop, and the vectors and
	 * gestureDetector must exist before any row is wired to this activity's listeners.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 UIHelper.createHeader(this);
		 Intent currentIntent = this.getIntent();
		 studentList = currentIntent.getStringExtra("student_list");
		 this.setTitle("Send / Manage Message");
		 ActionBar actionBar = this.getActionBar();
 		 actionBar.setDisplayHomeAsUpEnabled(true);
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		 
		 DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 width = metrics.widthPixels;

		// Uses the shorter side so button widths match in either orientation: a 1080 by 1920
		// screen gives 1080 both ways.
		if(width > metrics.heightPixels)
			width = metrics.heightPixels;
		
		IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);
		DBManager dbManager = new DBManager(this);
		messages = dbManager.getAllMessages();
        
        
        Typeface boldTypeFace = Typeface.create("sans-serif-light", Typeface.BOLD);
        Typeface regTypeFace = Typeface.create("sans-serif-light",Typeface.NORMAL);
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mainLayout);
        
        //create icons
        LinearLayout iconLayout = new LinearLayout(this);
        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconLayout.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(5), iconBuffer.scaledValues(5), 0);
        iconLayout.setGravity(Gravity.RIGHT);
        mainLayout.addView(iconLayout);
        
        LinearLayout helpLayout = new LinearLayout(this);
        helpLayout.setOrientation(LinearLayout.VERTICAL);
        iconLayout.addView(helpLayout);
        
        TextView txtHelp = new TextView(this);
        txtHelp.setText("Help");
        txtHelp.setTypeface(regTypeFace);
        txtHelp.setTextColor(Color.BLACK);
        txtHelp.setGravity(Gravity.CENTER_HORIZONTAL);
        txtHelp.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        txtHelp.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        txtHelp.setLayoutParams(params);
        helpLayout.addView(txtHelp);
        
        ImageView helpIcon = new ImageView(this);
        helpIcon.setPadding(iconBuffer.scaledValues(5), 0, iconBuffer.scaledValues(5), 0);
        helpIcon.setId(HELP_ACTION);
        helpIcon.setImageBitmap(iconBuffer.getIcon("helpsmall", this));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        helpIcon.setLayoutParams(iconParams);
        helpIcon.setOnClickListener(this);
        helpLayout.addView(helpIcon);
        
        LinearLayout newSMSLayout = new LinearLayout(this);
        newSMSLayout.setOrientation(LinearLayout.VERTICAL);
        iconLayout.addView(newSMSLayout);
        
        TextView txtNewSave = new TextView(this);
        txtNewSave.setText("New SMS");
        txtNewSave.setTypeface(regTypeFace);
        txtNewSave.setTextColor(Color.BLACK);
        txtNewSave.setGravity(Gravity.CENTER_HORIZONTAL);
        txtNewSave.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        txtNewSave.setPadding(0, 0, 0, 0);
        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        txtNewSave.setLayoutParams(params);
        newSMSLayout.addView(txtNewSave);
        
        ImageView newSMSIcon = new ImageView(this);
        newSMSIcon.setPadding(iconBuffer.scaledValues(5), 0, iconBuffer.scaledValues(5), 0);
        newSMSIcon.setId(NEW_SMS);
        newSMSIcon.setImageBitmap(iconBuffer.getIcon("newmsg", this));
        iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        newSMSIcon.setLayoutParams(iconParams);
        newSMSIcon.setOnClickListener(this);
        newSMSLayout.addView(newSMSIcon);
        
        LinearLayout sendSMSLayout = new LinearLayout(this);
        sendSMSLayout.setOrientation(LinearLayout.VERTICAL);
        iconLayout.addView(sendSMSLayout);
        
        TextView txtSendSMS = new TextView(this);
        txtSendSMS.setText("Send SMS");
        txtSendSMS.setTypeface(regTypeFace);
        txtSendSMS.setTextColor(Color.BLACK);
        txtSendSMS.setGravity(Gravity.CENTER_HORIZONTAL);
        txtSendSMS.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        txtSendSMS.setPadding(0, 0, 0, 0);
        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        txtSendSMS.setLayoutParams(params);
        sendSMSLayout.addView(txtSendSMS);
        
      
        ImageView send = new ImageView(this);
        send.setPadding(iconBuffer.scaledValues(5), 0, iconBuffer.scaledValues(5), 0);
        send.setId(SEND_SMS);
        send.setImageBitmap(iconBuffer.getIcon("sendmsg", this));
        iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        send.setLayoutParams(iconParams);
        send.setOnClickListener(this);
        sendSMSLayout.addView(send);
        //icon panel creation ends
       
        LinearLayout instructionsLayout = new LinearLayout(this);
        instructionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        instructionsLayout.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(5), iconBuffer.scaledValues(5), 0);
        mainLayout.addView(instructionsLayout);
        
        TextView txtInstructions = new TextView(this);
        txtInstructions.setText("Tap on check box of the message to send");
        txtInstructions.setTypeface(regTypeFace);
        txtInstructions.setTextColor(Color.RED);
        txtInstructions.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        txtInstructions.setPadding(0, 0, 0, 0);
        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        txtInstructions.setLayoutParams(params);
        instructionsLayout.addView(txtInstructions);
        
        LinearLayout lineLayout = new LinearLayout(this);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(lineLayout);
        lineLayout.setPadding(iconBuffer.scaledValues(5), 0, iconBuffer.scaledValues(5), 0);
        
        ImageView linePic = new ImageView(this);
        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        linePic.setLayoutParams(params);
        linePic.setScaleType(ImageView.ScaleType.FIT_XY);
        linePic.setImageBitmap(iconBuffer.getIcon("line", this));
        lineLayout.addView(linePic);
        
        ScrollView scrollView = new ScrollView(this);
        mainLayout.addView(scrollView);
        
        LinearLayout listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        cBoxList = new Vector<CheckBox>();
        msgBoxes = new Vector<EditText>();
        
        gestureDetector = new GestureDetector(this, new GestureListener(this));
        
        // Each message gets four horizontal rows: check box with name, description, body editor,
        // then buttons.
        for(int i=0;i<messages.length;i++)
        {	
        	 LinearLayout innerLayout = new LinearLayout(this);
             innerLayout.setOrientation(LinearLayout.HORIZONTAL);
             innerLayout.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(15), 
            		 			iconBuffer.scaledValues(5), iconBuffer.scaledValues(5));
             listLayout.addView(innerLayout);
        	 
             CheckBox sel = new CheckBox(this);
             // The tag holds the row index as a string; onClick parses it back to index messages,
             // cBoxList and msgBoxes.
             sel.setTag(Integer.toString(i));
             innerLayout.addView(sel);
             // The background image is swapped by hand in onClick to follow the checked state.
             sel.setBackgroundResource(android.R.drawable.checkbox_off_background);
             sel.setOnClickListener(this);
             cBoxList.addElement(sel);
             
             TextView msgName = new TextView(this);
             msgName.setText(messages[i][0]);
             msgName.setTypeface(boldTypeFace);
             msgName.setTextSize(14);
             msgName.setTextColor(Color.BLACK);
             msgName.setPadding(iconBuffer.scaledValues(7), 0, 0, 0);
             innerLayout.addView(msgName);
             
             innerLayout = new LinearLayout(this);
             innerLayout.setOrientation(LinearLayout.HORIZONTAL);
             innerLayout.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), 
           		 			iconBuffer.scaledValues(5), iconBuffer.scaledValues(5));
             listLayout.addView(innerLayout);
             
             TextView msgdesc = new TextView(this);
             msgdesc.setText(messages[i][1]);
             msgdesc.setTextColor(Color.BLACK);
             msgdesc.setTypeface(regTypeFace);
             msgdesc.setTextSize(14);
             innerLayout.addView(msgdesc);
             
             innerLayout = new LinearLayout(this);
             innerLayout.setOrientation(LinearLayout.HORIZONTAL);
             innerLayout.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), 
            		 			iconBuffer.scaledValues(5), iconBuffer.scaledValues(5));
             listLayout.addView(innerLayout);
             
             EditText msgBody = new EditText(this);
             msgBody.setSingleLine(false);
             msgBody.setTypeface(regTypeFace);
             msgBody.setTextSize(14);
             msgBody.setTextColor(Color.BLACK);
             msgBody.setGravity(Gravity.TOP);
             msgBody.setText(messages[i][2]);
             msgBody.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
             innerLayout.addView(msgBody);
             // Touches go to onTouch, which feeds the gesture detector.
             msgBody.setOnTouchListener(this);
             msgBoxes.addElement(msgBody);
             
             innerLayout = new LinearLayout(this);
             innerLayout.setOrientation(LinearLayout.HORIZONTAL);
             innerLayout.setPadding(iconBuffer.scaledValues(10), iconBuffer.scaledValues(0),
           		 						iconBuffer.scaledValues(10), iconBuffer.scaledValues(15));
             listLayout.addView(innerLayout);
             
             // MSG01 gets no Delete button, so that message can be edited here but not removed.
             if(!messages[i][0].equals("MSG01"))
             { 
                 Button btnDelete = new Button(this);
                 btnDelete.setText("Delete");
                 btnDelete.setTag(Integer.toString(i));
                 // Two buttons share the row: with width 720 each is (720-20)/2 = 350 pixels; the
                 // 20 is raw pixels, not scaled.
                 btnDelete.setLayoutParams(new LinearLayout.LayoutParams((width-20)/2, LayoutParams.WRAP_CONTENT));
     			 innerLayout.addView(btnDelete); 
     			 btnDelete.setOnClickListener(this);
             }
			
             Button btnSave = new Button(this);
     		 btnSave.setText("Save Updates");
     		 btnSave.setTag(Integer.toString(i));
     		 btnSave.setLayoutParams(new LinearLayout.LayoutParams((width-20)/2, LayoutParams.WRAP_CONTENT));
     		 innerLayout.addView(btnSave);
     		 btnSave.setOnClickListener(this);
        }
	}

	/**
	 * Dispatch order matters: check boxes and buttons are matched by type first, buttons are told
	 * apart by their label text, and only other views, the toolbar icons, reach the id checks.
	 */
	@Override
	public void onClick(View view) 
	{
		if(view instanceof CheckBox)
		{
			CheckBox sel  = (CheckBox)view;
			if(sel.isChecked())
			{
				sel.setBackgroundResource(android.R.drawable.checkbox_on_background);
			}
			else
			{
				sel.setBackgroundResource(android.R.drawable.checkbox_off_background);
			}
		}
		else if(view instanceof Button)
		{
			int tag = Integer.parseInt(view.getTag().toString());
			Button btn = (Button)view;
			if(btn.getText().equals("Save Updates"))
			{
				// Blank or whitespace-only text is refused; valid text is then saved untrimmed
				// under the row's message id.
				String msg = msgBoxes.elementAt(tag).getText().toString().trim();
				if(msg.length() == 0)
				{
					UIHelper.showAlertMessage("Error: Message text cannot be blank",this);
				}
				else
				{
					DBManager dbManager = new DBManager(this);
					dbManager.updateMessage(messages[tag][0],msgBoxes.elementAt(tag).getText().toString());
					Toast.makeText(this, "The message was updated!", Toast.LENGTH_LONG).show();
				}
			}
			else if(btn.getText().equals("Delete"))
			{
				// Delete only records the row and asks for confirmation; the delete itself runs in
				// the dialog callback.
				actionCode = "DELETE";
				delMessageId = tag;
				showAlert("Message "+messages[tag][0]+" will be deleted");
			}
		}
		else if(view.getId() == HELP_ACTION)
		{
			Intent intent = new Intent(getApplicationContext(),HelpScreen.class);
			startActivity(intent);
		}
		else
		{
			switch(view.getId())
			{
				case NEW_SMS:
					Intent newIntent = new Intent(getApplicationContext(),MessageAdd.class);
					newIntent.putExtra("mode", "new");
					// Request code 100; the reply is handled by its result code in
					// onActivityResult.
					startActivityForResult(newIntent,100);
				break;
				case SEND_SMS:
					// Exactly one checked box is needed. If rows 1 and 3 are checked, row 1 sets
					// selMessageId, row 3 raises the alert and sets isError, so no dialog follows
					// even though selMessageId is 1.
					selMessageId = -1;
					boolean isError = false;
					for(int i=0;i<cBoxList.size();i++)
					{
						if(cBoxList.elementAt(i).isChecked())
						{
							if(selMessageId != -1)
							{
								UIHelper.showAlertMessage("Please select only one message!",this);
								isError = true;
								break;
							}
							selMessageId = Integer.parseInt(cBoxList.elementAt(i).getTag().toString());
						}
					}
					if(selMessageId==-1)
					{
						UIHelper.showAlertMessage("Please select a message to send!",this);
					}
					else if(!isError)
					{
						DBManager dbManager = new DBManager(this);
						String names = "";
						StringTokenizer tokens = new StringTokenizer(studentList,",");
						// The template check applies only with more than one student; a single id
						// goes straight to building names.
						if(tokens.countTokens() > 1)
						{
							// Checks the body as stored in the database, so unsaved edits in the
							// row's editor are not considered.
							String msg_body = dbManager.getMessageForId(messages[selMessageId][0])[0][1];
							if(msg_body.contains("$student") || msg_body.contains("$fees") || msg_body.contains("$class") ||
								msg_body.contains("$month") || msg_body.contains("$from_month") || msg_body.contains("$from_date") || 
								msg_body.contains("$to_date") || msg_body.contains("$fee_months"))
							{
								UIHelper.showAlertMessage("Messages with templates can only be sent to a single student at a time!",this);
								// This break leaves the switch, so no confirmation dialog is
								// shown.
								break;
							}
						}
						// Collects display names for the confirmation text, joined by ", ".
						while(tokens.hasMoreElements())
						{
							String tmp = (String)tokens.nextElement();
							tmp = dbManager.getStudentNameForId(tmp);
							if(names.length() != 0)
								names += ", ";
							names += tmp;
						}
						actionCode = "SMS";
						showAlert("Message "+messages[selMessageId][0]+" will be sent to : "+names);
					}
				break;
			}
		}
	}
	
	/**
	 * Result code 100 with ret_code "success" means a message was added: the screen restarts with
	 * its own intent, which reloads the list and keeps student_list. Result code 500 carries an
	 * error text in ret_code, shown as an alert. Other result codes are ignored, and the request
	 * code is not checked.
	 */
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		  super.onActivityResult(requestCode, resultCode, data);
		  if(resultCode == 100)
		  {
			  String ret_code = data.getExtras().get("ret_code").toString();
			  if(ret_code.equals("success"))
			  {
				  Intent intent = this.getIntent();
				  finish();
				  startActivity(intent);
			  }
		  }
		  else if(resultCode == 500)
		  {
			  UIHelper.showAlertMessage(data.getExtras().get("ret_code").toString(),this);
		  }
	 }


	/**
	 * Handles both buttons of the showAlert dialog; only OK acts, and Cancel leaves the stored
	 * state as it is.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if(which==DialogInterface.BUTTON_POSITIVE)
		{
			if(actionCode.equals("SMS"))
			{
				// Sends to every id in studentList using the message id of the selected row,
				// starting the sequence with the flag false.
				StringTokenizer tokenizer = new StringTokenizer(studentList,",");
				Vector<String> list = new Vector<String>();
				while(tokenizer.hasMoreElements())
					list.add((String)tokenizer.nextElement());
				SMSHandler smsHandler = new SMSHandler(list,messages[selMessageId][0],this);
				smsHandler.sendNextMessage(false);
			}
			else if(actionCode.equals("DELETE"))
			{
				DBManager dbManager = new DBManager(this);
				dbManager.deleteMessage(messages[delMessageId][0]);
				Toast.makeText(this, "The message was deleted successfully", Toast.LENGTH_LONG).show();
				// Restarts with the same intent so the rebuilt list drops the deleted row and all
				// row indexes are recomputed.
				Intent intent = this.getIntent();
				finish();
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Both buttons report to onClick(DialogInterface, int), which uses actionCode to decide what
	 * OK means.
	 */
	private void showAlert(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Message");
		builder.setMessage(message);
		builder.setPositiveButton("OK", this);
		builder.setNegativeButton("Cancel",this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.create().show();
	}
	
	/**
	 * Every menu item, including the Home/up arrow enabled in onCreate, closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		finish();
		return true;
	}

	/**
	 * Records the touched editor for the popup, hides the soft keyboard on each touch and passes
	 * the event to the gesture detector. Returning menuDisplayed lets the editor handle the touch
	 * normally unless the keyword popup is open.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent ev) 
	{
		msgEdit = (EditText)view;
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
		gestureDetector.onTouchEvent(ev);
		return menuDisplayed;
	}

	/**
	 * Called through GestureInterface. Opens a non-modal list of MessageAdd.keyWords anchored to
	 * msgEdit, sized to screen width minus 40 scaled units and 200 scaled units high; it depends
	 * on onTouch having set msgEdit first.
	 */
	@Override
	public void handleDoubleTap() 
	{
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);
	    int width = metrics.widthPixels;
	       
	   
		listPopupWindow = new ListPopupWindow(this);
	       
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item, MessageAdd.keyWords);
	    listPopupWindow.setAdapter(adapter);
	    listPopupWindow.setAnchorView(msgEdit);
	    listPopupWindow.setWidth(width-iconBuffer.scaledValues(40));
	    listPopupWindow.setHeight(iconBuffer.scaledValues(200));
	    listPopupWindow.setModal(false);
		listPopupWindow.setOnItemClickListener(this);
		// The dismiss listener clears menuDisplayed however the popup closes.
		listPopupWindow.setOnDismissListener(this);
		listPopupWindow.show();
		
		menuDisplayed = true;
	}
	
	/**
	 * Inserts only the text before the first space at the cursor: a line such as "$fees due
	 * amount" inserts "$fees".
	 */
	private void insertKeyWord(String line)
 	{
 		String keyword = line.substring(0,line.indexOf(" "));
 		msgEdit.getText().insert(msgEdit.getSelectionStart(),keyword);
 	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes the same keyWords array given to the adapter.
		insertKeyWord(MessageAdd.keyWords[position]);
		listPopupWindow.dismiss();
	}

	@Override
	public void onDismiss() 
	{
		menuDisplayed = false;
	}
}
