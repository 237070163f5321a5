/*
 * Collects a title and a message text, checks that neither is blank, saves them through DBManager
 * and returns result 100 with ret_code "success" and the new id. A GestureDetector watches touches
 * on the message field; its listener is built with this activity, and handleDoubleTap, the
 * GestureInterface callback, opens a popup list of key words. Picking an entry inserts its leading
 * token, such as "$fees", at the cursor. The Cancel button, or any action-bar item, closes the
 * screen without a result.
 */
package com.braratra.feeregister;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

public class MessageAdd extends Activity implements View.OnClickListener,
		View.OnTouchListener, GestureInterface, AdapterView.OnItemClickListener {

    private ListPopupWindow listPopupWindow;

	/**
	 * Each entry is the key word token, one space, then a description; insertKeyWord relies on
	 * that first space to cut out the token.
	 */
	public static final String[] keyWords = new String[] {
			"$class (name of tution class)",
			"$fees (last fees paid amount)",
			"$fee_months (list of months for last fees paid period)",
			"$from_month (from month of last fees paid period)",
			"$month (last fees paid month)",
			"$student (student first name)",
			"$from_date (from date of last fees paid period)",
			"$to_date (to date of last fees paid period)",
	};
	
	GestureDetector gestureDetector = null;

	/**
	 * Kept so the key-word popup can anchor to the message field and insert text into it.
	 */
	EditText msgEdit = null;
	
	private Typeface fontNormal = Typeface.create("sans-serif-light",
			Typeface.NORMAL);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.createHeader(this);

		setTitle("Add new Message");
		getActionBar().setDisplayHomeAsUpEnabled(true);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Uses the smaller screen dimension so the buttons fit in either orientation.
		if (width > dm.heightPixels)
			width = dm.heightPixels;

		IconBuffer iBuf = IconBuffer.getIconBuffer(this);

		LinearLayout linDisplay = new LinearLayout(this);
		linDisplay.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = null;
		setContentView(linDisplay);

		Typeface tfNorm = Typeface.create("sans-serif-light", Typeface.NORMAL);
		Typeface tfBold = Typeface.create("sans-serif-light", Typeface.BOLD);

		LinearLayout linLabel_0 = new LinearLayout(this);
		linLabel_0.setOrientation(LinearLayout.VERTICAL);
		linLabel_0.setPadding(iBuf.scaledValues(5), iBuf.scaledValues(5),
				iBuf.scaledValues(5), 0);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		linDisplay.addView(linLabel_0, params);

		TextView helpText = new TextView(this);
		helpText.setText("Double tap on the message field to insert a key word. For details refer help topic - Working with message key words");
		helpText.setTypeface(fontNormal);
		helpText.setTextColor(Color.RED);
		helpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		helpText.setPadding(0, 0, 0, 0);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		helpText.setLayoutParams(params);
		linLabel_0.addView(helpText);

		LinearLayout linTitle = new LinearLayout(this);
		linTitle.setOrientation(LinearLayout.HORIZONTAL);
		linTitle.setPadding(iBuf.scaledValues(5), iBuf.scaledValues(15),
				iBuf.scaledValues(5), iBuf.scaledValues(5));
		linDisplay.addView(linTitle);

		TextView txtTitle = new TextView(this);
		txtTitle.setTypeface(tfBold);
		txtTitle.setTextSize(14);
		txtTitle.setId(100);
		txtTitle.setText("Title");
		txtTitle.setTextColor(Color.BLACK);
		linTitle.addView(txtTitle);

		LinearLayout linValue_0 = new LinearLayout(this);
		linValue_0.setOrientation(LinearLayout.HORIZONTAL);
		linValue_0.setPadding(iBuf.scaledValues(5), iBuf.scaledValues(0),
				iBuf.scaledValues(5), iBuf.scaledValues(5));
		linDisplay.addView(linValue_0);

		EditText editTitle = new EditText(this);
		// Ids 0 and 1 are how onClick finds the title and message fields again with findViewById.
		editTitle.setId(0);
		editTitle.setTypeface(tfNorm);
		editTitle.setTextSize(14);
		editTitle.setTextColor(Color.BLACK);
		editTitle.setHint("enter a title to identify the message");
		editTitle.setHintTextColor(Color.GRAY);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		editTitle.setLayoutParams(params);
		linValue_0.addView(editTitle);

		LinearLayout linMsg = new LinearLayout(this);
		linMsg.setOrientation(LinearLayout.HORIZONTAL);
		linMsg.setPadding(iBuf.scaledValues(5), iBuf.scaledValues(5),
				iBuf.scaledValues(5), iBuf.scaledValues(5));
		linDisplay.addView(linMsg);

		TextView txtMsg = new TextView(this);
		txtMsg.setTypeface(tfBold);
		txtMsg.setTextSize(14);
		txtMsg.setId(101);
		txtMsg.setTextColor(Color.BLACK);
		txtMsg.setText("Message");
		linMsg.addView(txtMsg);

		LinearLayout linValue_1 = new LinearLayout(this);
		linValue_1.setOrientation(LinearLayout.HORIZONTAL);
		linValue_1.setPadding(iBuf.scaledValues(5), iBuf.scaledValues(0),
				iBuf.scaledValues(5), iBuf.scaledValues(5));
		linDisplay.addView(linValue_1);

		EditText editMsg = new EditText(this);
		editMsg.setId(1);
		editMsg.setSingleLine(false);
		editMsg.setTypeface(tfNorm);
		editMsg.setTextSize(14);
		editMsg.setTextColor(Color.BLACK);
		editMsg.setGravity(Gravity.TOP);
		editMsg.setHint("enter the message text");
		editMsg.setHintTextColor(Color.GRAY);

		params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		editMsg.setLayoutParams(params);
		editMsg.setOnTouchListener(this);
		// Touches on the message field are fed to this detector in onTouch, and the detector's
		// listener reaches handleDoubleTap.
		gestureDetector = new GestureDetector(this, new GestureListener(this));
		msgEdit = editMsg;
		
		linValue_1.addView(editMsg);

		LinearLayout linButton = new LinearLayout(this);
		linButton.setOrientation(LinearLayout.HORIZONTAL);
		linButton.setPadding(iBuf.scaledValues(10), iBuf.scaledValues(10),
				iBuf.scaledValues(10), iBuf.scaledValues(15));

		linDisplay.addView(linButton);

		Button btnCancel = new Button(this);
		btnCancel.setText("Cancel");
		btnCancel.setId(2);
		// Each button gets half of the smaller screen dimension less 20 px, for example 1080 by
		// 1920 gives (1080 - 20) / 2 = 530 px.
		width -= 20;
		btnCancel.setLayoutParams(new LinearLayout.LayoutParams(width / 2,
				LayoutParams.WRAP_CONTENT));
		linButton.addView(btnCancel);
		btnCancel.setOnClickListener(this);

		Button btnSubmit = new Button(this);
		btnSubmit.setText("Save Message");
		btnSubmit.setId(3);
		linButton.addView(btnSubmit);
		btnSubmit.setLayoutParams(new LinearLayout.LayoutParams(width / 2,
				LayoutParams.WRAP_CONTENT));
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v instanceof Button) {
			Button btn = (Button) v;
			// Buttons are told apart by their label text, not their ids, so changing "Cancel" or
			// "Save Message" changes what a click does.
			if (btn.getText().equals("Cancel")) {
				finish();
			} else if (btn.getText().equals("Save Message")) {
				EditText txt = (EditText) findViewById(0);
				String title = txt.getText().toString();
				txt = (EditText) findViewById(1);
				String message = txt.getText().toString();
				// A title or message of only spaces counts as blank because of trim().
				if (title == null || title.trim().length() == 0) {
					String msg = "Error: Title cannot be blank";
					UIHelper.showAlertMessage(msg, this);
				} else if (message == null || message.trim().length() == 0) {
					String msg = "Error: Message cannot be blank";
					UIHelper.showAlertMessage(msg, this);
				} else { // Data is verified save to Database
					DBManager dbman = new DBManager(this);
					String id = dbman.saveNewMessage(title, message);
					Intent intent = new Intent();
					intent.putExtra("ret_code", "success");
					intent.putExtra("new_id", id);
					// The caller reads ret_code and new_id from the result intent.
					setResult(100, intent);
					finish();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every action-bar item, including the home-up arrow, just closes the screen.
		finish();
		return true;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Returning false lets the EditText handle the touch as well, so the cursor and keyboard
		// still work while the detector watches for double taps.
		return false;
	}

	@Override
	public void handleDoubleTap() {
        IconBuffer iBuf = IconBuffer.getIconBuffer(this);
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Unlike the button layout, the popup uses the full current width less a scaled 40, and a
		// scaled height of 200.
		int width = dm.widthPixels;

        // A new popup is built on each double tap and replaces the stored reference, which
        // onItemClick dismisses.
        listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new ArrayAdapter<String>(this,
                R.layout.list_item, keyWords));
        listPopupWindow.setAnchorView(msgEdit);
        listPopupWindow.setWidth(width - iBuf.scaledValues(40));
        listPopupWindow.setHeight(iBuf.scaledValues(200));
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(this);

        listPopupWindow.show();
	}

	private void insertKeyWord(String keyWord) {
		// Keeps the text before the first space, for example "$fees (last fees paid amount)"
		// becomes "$fees", and inserts it at the selection start, leaving any selected text in
		// place.
		String keyName = keyWord.substring(0, keyWord.indexOf(" "));
		msgEdit.getText().insert(msgEdit.getSelectionStart(), keyName);
	}
	
    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// The position indexes keyWords directly because the popup adapter was built from that
		// same array.
		insertKeyWord(keyWords[position]);
		listPopupWindow.dismiss();
    }
}
