/*
 * Creates or edits a batch, chosen by the "mode" extra ("New" or "Update"). onCreate builds a
 * scrolling form with a name field, a numeric order field and an Active/Inactive spinner, and in
 * Update mode fills them from DBManager.getDataForBatch. onClick reads the fields back by their
 * view ids 0 and 1 and checks that the name is not blank and the order is all digits. It then
 * rejects names that match an existing batch regardless of case, writes through DBManager and
 * finishes with result code 300. Cancel also returns 300; the caller tells the two cases apart by
 * the "ret_code" extra.
 */
package com.braratra.feeregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class BatchScreen extends Activity implements View.OnClickListener {
	
	private Spinner statusSpin = null;
	private float[] widgetWidthRatio = new float[]{0.3f,0.7f}; 
	/**
	 * Only set in Update mode. It is the stored name that updates and the duplicate check are
	 * keyed on.
	 */
	private String selBatch = null;	

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UIHelper.createHeader(this);		
		
		Intent intent = getIntent();
		String inMode = intent.getStringExtra("mode");
		// The title becomes, for example, "New Batch" or "Update Batch".
		this.setTitle(inMode + " Batch");				
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Taking the smaller side keeps button widths the same across rotation. For example,
		// 720x1280 gives 720, and each button is (720-20)/2 = 350 px wide.
		int widgetWidthavailable = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;	
		
		IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);
		Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);
		Typeface tfb = Typeface.create("sans-serif-light", Typeface.BOLD);
		
		ScrollView scont = new ScrollView(this);		
		setContentView(scont);
		
		LinearLayout llCont = new LinearLayout(this);
		llCont.setOrientation(LinearLayout.VERTICAL);
		scont.addView(llCont);
		
		String[][] batchData = null;

		if (inMode.equals("Update")) {			
			selBatch = intent.getStringExtra("batch_name");
			DBManager dbManager = new DBManager(this);
			// Row 0 is read below as column 0 name, 1 status, 2 display order.
			batchData = dbManager.getDataForBatch(selBatch);			
		}		
		
		LinearLayout llt = new LinearLayout(this); 
		llt.setOrientation(LinearLayout.HORIZONTAL);
		llCont.addView(llt);
		
		TextView tvField = new TextView(this);         		
		tvField.setTypeface(tfb);
		tvField.setTextSize(14f);
		int idLabel = 100;
		tvField.setId(idLabel);
		tvField.setText("Batch Name");
		tvField.setTextColor(Color.BLACK);
		tvField.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(15), iconBuffer.scaledValues(5), iconBuffer.scaledValues(2));
		LinearLayout.LayoutParams llTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvField.setLayoutParams(llTextLP);
		llt.addView(tvField);
		
		llt = new LinearLayout(this); 
		llt.setOrientation(LinearLayout.HORIZONTAL);
		llt.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), iconBuffer.scaledValues(5), iconBuffer.scaledValues(10));
		llCont.addView(llt);		
		
		EditText etFld = new EditText(this); 
		etFld.setTypeface(tf);
		etFld.setTextSize(16f);		
		etFld.setTextColor(Color.BLACK);
		etFld.setHint("enter name to identify batch");
		etFld.setHintTextColor(Color.GRAY);
		if (batchData != null) etFld.setText(batchData[0][0]);
		// onClick finds the name through this id, and the order field through id 1.
		etFld.setId(0);
		etFld.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(2), iconBuffer.scaledValues(5), iconBuffer.scaledValues(10));
		llTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		etFld.setLayoutParams(llTextLP);		
		llt.addView(etFld);
		
		llt = new LinearLayout(this); 
		llt.setOrientation(LinearLayout.HORIZONTAL);
		llCont.addView(llt);
		
		tvField = new TextView(this); 
		tvField.setTypeface(tfb);
		tvField.setTextSize(14f);
		tvField.setTextColor(Color.BLACK);
		idLabel = 101;
		tvField.setId(idLabel);
		tvField.setText("Display Order");
		tvField.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), iconBuffer.scaledValues(5), iconBuffer.scaledValues(2));
		llTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvField.setLayoutParams(llTextLP);
		llt.addView(tvField);
		
		llt = new LinearLayout(this); 
		llt.setOrientation(LinearLayout.HORIZONTAL);
		llt.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), iconBuffer.scaledValues(5), iconBuffer.scaledValues(10));
		llCont.addView(llt);
		
		etFld = new EditText(this); 
		etFld.setTypeface(tf);
		etFld.setTextSize(16f);		
		etFld.setTextColor(Color.BLACK);
		// The numeric keyboard doesn't guarantee digits, so onClick validates the text again with
		// isInteger.
		etFld.setInputType(InputType.TYPE_CLASS_NUMBER);
		etFld.setHint("enter order of display of batch icon");
		etFld.setHintTextColor(Color.GRAY);
		if (batchData != null) etFld.setText(batchData[0][2]);
		etFld.setId(1);
		llTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		etFld.setLayoutParams(llTextLP);
		llt.addView(etFld);
		
		llt = new LinearLayout(this); 
		llt.setOrientation(LinearLayout.HORIZONTAL);
		llt.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), iconBuffer.scaledValues(5), iconBuffer.scaledValues(0));
		llCont.addView(llt);
		
		tvField = new TextView(this); 
		tvField.setTypeface(tfb);
		tvField.setTextSize(14f);
		idLabel = 107;
		tvField.setId(idLabel);
		tvField.setText("Status");
		tvField.setTextColor(Color.BLACK);
		llTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvField.setLayoutParams(llTextLP);
		llt.addView(tvField);  
		        
		llt = new LinearLayout(this); 
		llt.setOrientation(LinearLayout.HORIZONTAL);
		llt.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), iconBuffer.scaledValues(5), iconBuffer.scaledValues(0));
		llCont.addView(llt);  
		
		statusSpin = new Spinner(this); 
		statusSpin.setId(2);
		statusSpin.setBackgroundColor(Color.WHITE);
		statusSpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		LinearLayout.LayoutParams llSpinnerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		statusSpin.setLayoutParams(llSpinnerLP);
		llt.addView(statusSpin); 
		
		ArrayList<String> statusList = new ArrayList<String>();
		statusList.add("Active");
		statusList.add("Inactive");		
		ArrayAdapter<String> da = new ArrayAdapter<String>(this,R.layout.spinner_item, statusList);
		statusSpin.setAdapter(da);		
		
		if(batchData != null){
			String stat=batchData[0][1];
			// Any other stored status leaves the spinner on its default first entry, "Active".
			if(stat.equals("Active")) statusSpin.setSelection(0);
			else if(stat.equals("Inactive")) statusSpin.setSelection(1);
		}			
			
		llt = new LinearLayout(this);         		
		llt.setOrientation(LinearLayout.HORIZONTAL);        		 
		llt.setPadding(iconBuffer.scaledValues(10), iconBuffer.scaledValues(25), iconBuffer.scaledValues(10), iconBuffer.scaledValues(5));
		llCont.addView(llt);
		
		Button bt = new Button(this);
		bt.setText("Cancel");  
		int id = 3;
		bt.setId(id);
		bt.setLayoutParams(new LinearLayout.LayoutParams((widgetWidthavailable-20)/2, LinearLayout.LayoutParams.WRAP_CONTENT));
		llt.addView(bt);
		llt.setGravity(Gravity.CENTER_HORIZONTAL);
		// Every button shares this listener, which tells them apart by label text rather than id.
		bt.setOnClickListener(this);
		
		if ( inMode.equals("New") )	{
			bt = new Button(this);  
			bt.setText("Save New Batch");  
			bt.setId(4);
			bt.setLayoutParams(new LinearLayout.LayoutParams((widgetWidthavailable-20)/2, LinearLayout.LayoutParams.WRAP_CONTENT));
			llt.addView(bt);	        	 
			bt.setOnClickListener(this);
		}else if (inMode.equals("Update")) {
			// A batch named "Discontinued" gets no update button, so only Cancel is offered.
			if (!selBatch.equals("Discontinued")){					
				bt = new Button(this);  
				bt.setText("Update Batch");  
				bt.setId(4);
				bt.setLayoutParams(new LinearLayout.LayoutParams((widgetWidthavailable-20)/2, LinearLayout.LayoutParams.WRAP_CONTENT));
				llt.addView(bt);	        	 
				bt.setOnClickListener(this);
			}			
		}		
	}	

	@Override
	public void onClick(View view) {
		if (view instanceof Button) {
			Button clickedButton = (Button) view;
			// Matching is on the visible label, so a button's text must stay identical to the
			// strings tested here.
			if (clickedButton.getText().equals("Cancel")) {
				Intent result = new Intent();
				result.putExtra("ret_code", "cancel");
				setResult(300, result);
				finish();	
			}else if(clickedButton.getText().equals("Save New Batch") || clickedButton.getText().equals("Update Batch"))	{
				String batchName = ((EditText)findViewById(0)).getText().toString();
				String orderStr = ((EditText)findViewById(1)).getText().toString();
				// The status is saved as the display string, "Active" or "Inactive".
				String status = statusSpin.getSelectedItem().toString();				
				

				// Only the order is trimmed. The name is passed on as typed, and only the blank
				// check below trims it.
				if(orderStr != null  ) 
					orderStr = orderStr.trim();					
				
				if(batchName == null || batchName.trim().length() == 0 ) {
					UIHelper.showAlertMessage("Error: Batch name cannot be blank", this );
				}else if(orderStr == null || orderStr.trim().length() == 0 || !isInteger(orderStr)) {
					UIHelper.showAlertMessage("Error: Valid order needs to be specified", this );
				}else{
					DBManager dbManager = new DBManager(this);					
					if (clickedButton.getText().equals("Save New Batch"))
					{
						// The comparison ignores case, so "math" is rejected when "Math" already
						// exists.
						String[] batchNames = dbManager.getAllBatch();
						for(int i=0; i<batchNames.length; i++) {
							if(batchNames[i].equalsIgnoreCase(batchName)) {
								UIHelper.showAlertMessage("Error: The batch already exists", this );
								return;
							}
						}					
						dbManager.saveNewBatch(batchName, status, orderStr);						
					}else {
						// The duplicate check runs only when the name changed, and skips the batch's
						// own stored name, so a change of case alone is not a duplicate.
						if(!batchName.equals(selBatch)) {
							String[] batchNames = dbManager.getAllBatch();
							for(int i=0; i<batchNames.length; i++) {
								if(batchNames[i].equalsIgnoreCase(batchName) && !batchNames[i].equals(selBatch)) {
									UIHelper.showAlertMessage("Error: The batch already exists", this );
									return;
								}
							}
							// A renamed batch passes both its old and new names so the stored
							// record can be found.
							dbManager.updateBatchName(selBatch, batchName, status, orderStr);	
						}else{
							// The name is unchanged, so it serves as the key as well as the value.
							dbManager.updateBatch(batchName, status,orderStr);	
						}
					}
										
					Intent result = new Intent();
					result.putExtra("ret_code", "success");
					// Cancel also uses code 300, so callers must read "ret_code" to know whether
					// data was saved.
					setResult(300,result);
					finish();
				}
			}
		}
	}

	/**
	 * Returns true only if every character is '0' to '9'; there is no sign or decimal point, and
	 * length isn't limited, so "007" passes. An empty string also returns true, but onClick
	 * rejects blank input before calling this.
	 */
	private boolean isInteger(String inStr) {
		boolean result = false;
		for ( int i=0; i < inStr.length(); i ++ ) {
			if ( inStr.charAt(i) < '0' || inStr.charAt(i) > '9' ) {
				return result;
			}
		}
		return true;
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every options item, including the Up arrow, closes the screen without setting a result.
		finish();
		return true;
	}
}
