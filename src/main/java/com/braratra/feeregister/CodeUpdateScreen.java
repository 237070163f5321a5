/*
 * Builds the app's settings screen entirely in code and saves each setting separately to the
 * database through DBManager. onCreate reads every stored code as name/value pairs and shows a
 * labelled editor and a Save button for each code listed in namesMap. The three user-defined
 * fields also get an Enable checkbox. It then adds a list of display-column checkboxes, checked
 * from the stored "User Display Fields" list. onClick uses the tag on each Save button to validate
 * and write only that code. For the user fields, it also updates the "enabled" flag, the stored
 * display list and the visibility of that field's display row. The tables msgBoxes and chkBoxes,
 * filled in onCreate, are how onClick finds the widgets again, so onCreate must run first.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The activity registers itself as the click listener for every Save button and checkbox, so all
 * user actions arrive in the single onClick method.
 */
public class CodeUpdateScreen extends Activity implements View.OnClickListener{

	/**
	 * Maps a stored code name to its on-screen title. Its keys also decide which stored codes
	 * appear on screen, because onCreate skips any code that is not a key here.
	 */
	private static HashMap<String, String> namesMap = new HashMap<String, String>();
	/**
	 * Grey help text shown under each title, keyed by the same code names as namesMap.
	 */
	private static HashMap<String, String> hintMap = new HashMap<String, String>();
	/**
	 * Maps each column key that can be displayed to its label. The keys match the checkbox tags
	 * and the entries written to "User Display Fields".
	 */
	static HashMap<String, String> displayMap = new HashMap<String, String>();
	/**
	 * Fixes the on-screen order of the display-column checkboxes, and so also the order in which
	 * getDisplayFields saves them.
	 */
	private static Vector<String> displayOrder;
	static {
		namesMap.put("Fees", "Fees Values");
		namesMap.put("Class", "Class Values");
		namesMap.put("Name", "Tution Class Name");
		namesMap.put("Default Date", "Default Date");
		namesMap.put("User Defined One", "User Defined Value One");
		namesMap.put("User Defined Two", "User Defined Value Two");
		namesMap.put("User Defined Three", "User Defined Value Three");
		
		hintMap.put("Fees", "(The list of fees values displayed in the New Student form)");
		hintMap.put("Class", "(The list of class values displayed in the New Student form)");
		hintMap.put("Name", "(The name of your tution class that is displayed on the splash screen and in SMS receipts)");
		hintMap.put("Default Date", "(The day of the month used for finding students with pending fees for the month)");
		hintMap.put("User Defined One", "(Display name of the optional additional field one for a student record. Select the check box to enable the field while adding a new student.)");
		hintMap.put("User Defined Two", "(Display name of the optional additional field two for a student record. Select the check box to enable the field while adding a new student.)");
		hintMap.put("User Defined Three", "(Display name of the optional additional field three for a student record. Select the check box to enable the field while adding a new student.)");

		displayMap.put("class", "Class");
		displayMap.put("batch", "Batch");
		displayMap.put("mobile", "Mobile");
		displayMap.put("amount", "Fees Amount");
		displayMap.put("last_fees_month", "Last Fees");
		displayMap.put("joined_on", "Date Joined");
		displayMap.put("student_id", "Student ID");
		displayMap.put("user_def_1", "User Defined One");
		displayMap.put("user_def_2", "User Defined Two");
		displayMap.put("user_def_3", "User Defined Three");

		displayOrder = new Vector<String>();
		displayOrder.addElement("class");
		displayOrder.addElement("batch");
		displayOrder.addElement("mobile");
		displayOrder.addElement("amount");
		displayOrder.addElement("last_fees_month");
		displayOrder.addElement("joined_on");
		displayOrder.addElement("student_id");
		displayOrder.addElement("user_def_1");
		displayOrder.addElement("user_def_2");
		displayOrder.addElement("user_def_3");
	}

	/**
	 * Rows holding the display-column checkbox for each user field. onCreate sets them and onClick
	 * shows or hides them when that field is enabled or disabled.
	 */
	private LinearLayout udf1Layout = null;
	private LinearLayout udf2Layout = null;
	private LinearLayout udf3Layout = null;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		UIHelper.createHeader(this);

		setTitle("Settings");
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		// Uses the narrower screen side so that labels take the same width in either orientation.
		// For example, a 1920x1080 screen gives 1080, so each field label is 540 pixels wide.
		if(width > height)
			width = height;
		
		IconBuffer ic = IconBuffer.getIconBuffer(this);
		DBManager obj = new DBManager(this);
		
		// Each row holds a code name at index 0 and its value at index 1. The loop below reads
		// both.
		allCodes = obj.getAllCodes();

		/*
		 * Setting default font as 'sans-serif-light'
		 */
		Typeface currentTypeface = Typeface.create("sans-serif-light",  Typeface.BOLD);

		ScrollView mScrollView = new ScrollView(this);
		this.setContentView(mScrollView);

		LinearLayout vLayout = new LinearLayout(this);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(vLayout);
		LinearLayout hLayout;
		
		/*
		 * Add description text about this interface
		 */
		hLayout = new LinearLayout(this);
		hLayout.setOrientation(LinearLayout.HORIZONTAL);
		vLayout.addView(hLayout);

		TextView descTextView = new TextView(this);
		descTextView.setText("This interface allows you to set values used in this app");
		descTextView.setTextColor(Color.BLACK);
		descTextView.setTypeface(currentTypeface);
		descTextView.setTextSize(14);
		descTextView.setPadding(ic.scaledValues(5), ic.scaledValues(15), ic.scaledValues(5), ic.scaledValues(15));
		descTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		hLayout.addView(descTextView);
		/*
		 * Now add all the text boxes to the UI and get the values from the DB
		 * to populate
		 */
		msgBoxes = new Hashtable<String, EditText>();
		// Holds the Enable checkboxes, keyed by code name such as "User Defined One", and the
		// display-column checkboxes, keyed by field key such as "user_def_1". The two key sets are
		// different, so the boxes share the table without clashing.
		chkBoxes = new Hashtable<String, CheckBox>();
		EditText valueTextEdit;
		for (int i = 0; i < allCodes.length; i++) {
			// Stored codes with no title, such as the enabled flags and the display list, are not
			// edited here and are skipped.
			if (namesMap.get(allCodes[i][0]) == null)
				continue;

			/* Add name */
			hLayout = new LinearLayout(this);
			hLayout.setOrientation(LinearLayout.HORIZONTAL);
			hLayout.setPadding(ic.scaledValues(5), 0, ic.scaledValues(5), 0);
			vLayout.addView(hLayout);

			TextView nameTextView = new TextView(this);
			nameTextView.setTextColor(Color.BLACK);
			nameTextView.setText(namesMap.get(allCodes[i][0]));
			nameTextView.setTypeface(currentTypeface);
			nameTextView.setTextSize(14);
			nameTextView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			hLayout.addView(nameTextView);
			
			// Add hint if any
			hLayout = new LinearLayout(this);
			hLayout.setOrientation(LinearLayout.HORIZONTAL);
			hLayout.setPadding(ic.scaledValues(5), 0, ic.scaledValues(5), 0);
			vLayout.addView(hLayout);

			nameTextView = new TextView(this);
			nameTextView.setTextColor(Color.GRAY);
			nameTextView.setText(hintMap.get(allCodes[i][0]));
			nameTextView.setTypeface(currentTypeface);
			nameTextView.setTextSize(12);
			nameTextView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			hLayout.addView(nameTextView);

			/* Now populate value for this code */
			hLayout = new LinearLayout(this);
			hLayout.setOrientation(LinearLayout.HORIZONTAL);
			hLayout.setPadding(ic.scaledValues(5), 0, ic.scaledValues(5), 0);
			vLayout.addView(hLayout);

			// A two-line, multi-line editor, so that long comma-separated lists stay readable.
			valueTextEdit = new EditText(this);
			valueTextEdit.setSingleLine(false);
			valueTextEdit.setTypeface(currentTypeface);
			valueTextEdit.setTextSize(14);
			valueTextEdit.setTextColor(Color.BLACK);
			valueTextEdit.setGravity(Gravity.TOP);
			valueTextEdit.setText(allCodes[i][1]);
			valueTextEdit.setLines(2);	
			valueTextEdit.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			hLayout.addView(valueTextEdit);
			
			// Registered under the code name so that onClick can read the edited text for the Save
			// button with the same tag.
			msgBoxes.put(allCodes[i][0], valueTextEdit);
			
			/* 
			 * Add the enabled / disabled check box if this code requires the field 
			 */
			if (allCodes[i][0].equals("User Defined One") ||
					allCodes[i][0].equals("User Defined Two") ||
					allCodes[i][0].equals("User Defined Three")) {
				// Only the three user-defined codes get an Enable row. Its checked state is read
				// from the separate "User ... Enabled" code.
				hLayout = new LinearLayout(this);
				hLayout.setOrientation(LinearLayout.HORIZONTAL);
				hLayout.setPadding(ic.scaledValues(5), 0, ic.scaledValues(5), 0);
				vLayout.addView(hLayout);

				nameTextView = new TextView(this);
				nameTextView.setText("Enable");
				nameTextView.setTextColor(Color.BLACK);
				nameTextView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				nameTextView.setPadding(0, 0, ic.scaledValues(10), 0);
				hLayout.addView(nameTextView);

				CheckBox chkBox = new CheckBox(this);
				// We need to know which field this is
				chkBox.setTag(namesMap.get(allCodes[i][0]));

				// A box counts as enabled only when the stored flag is exactly "yes". Any other
				// value leaves it unchecked.
				boolean isEnabled = false;
				if (allCodes[i][0].equals("User Defined One"))
					isEnabled = obj.getCodesForKey("User One Enabled").equals("yes");
				else if (allCodes[i][0].equals("User Defined Two"))
					isEnabled = obj.getCodesForKey("User Two Enabled").equals("yes");
				else if (allCodes[i][0].equals("User Defined Three"))
					isEnabled = obj.getCodesForKey("User Three Enabled").equals("yes");

				// The background drawable is switched by hand to match the checked state. onClick
				// keeps it in step on every toggle.
				if (isEnabled) {
					chkBox.setBackgroundResource(android.R.drawable.checkbox_on_background);
					chkBox.setChecked(true);
				} else {
					chkBox.setBackgroundResource(android.R.drawable.checkbox_off_background);
				}
				chkBox.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
						
				chkBox.setOnClickListener(CodeUpdateScreen.this);
				hLayout.addView(chkBox);
				chkBoxes.put(allCodes[i][0], chkBox);
			}
			
			/* Finally add a save button for each code */
			hLayout = new LinearLayout(this);
			hLayout.setOrientation(LinearLayout.HORIZONTAL);
			hLayout.setGravity(Gravity.RIGHT);
			hLayout.setPadding(0, ic.scaledValues(5), ic.scaledValues(5), ic.scaledValues(10));
			vLayout.addView(hLayout);
			
			// The tag holds the code name, and onClick uses it to decide which code to validate
			// and save.
			Button btn = new Button(this);
			btn.setText("Save");
			// Just assoicate this codes name as the tag
			btn.setTag(allCodes[i][0]);
			btn.setPadding(ic.scaledValues(25), 0, ic.scaledValues(25), 0);
			btn.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			hLayout.addView(btn);
			btn.setOnClickListener(this);
		}

		// Field display selection
		hLayout = new LinearLayout(this);
		hLayout.setOrientation(LinearLayout.HORIZONTAL);
		hLayout.setPadding(ic.scaledValues(5), 0, ic.scaledValues(5), 0);
		vLayout.addView(hLayout);

		TextView nameTextView = new TextView(this);
		nameTextView.setTextColor(Color.BLACK);
		nameTextView.setText("Select Display Columns");
		nameTextView.setTypeface(currentTypeface);
		nameTextView.setTextSize(14);
		nameTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		hLayout.addView(nameTextView);

		// Add hint if any
		hLayout = new LinearLayout(this);
		hLayout.setOrientation(LinearLayout.HORIZONTAL);
		hLayout.setPadding(ic.scaledValues(5), 0, ic.scaledValues(5), 0);
		vLayout.addView(hLayout);

		nameTextView = new TextView(this);
		nameTextView.setTextColor(Color.GRAY);
		nameTextView.setText("(Select the columns you want to display along with the student name in the student list.. max 3)");
		nameTextView.setTypeface(currentTypeface);
		nameTextView.setTextSize(12);
		nameTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		hLayout.addView(nameTextView);
		
		// The stored display list is a comma-separated set of field keys, for example
		// "class,mobile". It is loaded into a table only so that membership tests are quick.
		String selectedFields = obj.getCodesForKey("User Display Fields");
		StringTokenizer st = new StringTokenizer(selectedFields, ",");
		Hashtable<String, String> selectFieldsVector = new Hashtable<String, String>();
		while (st.hasMoreTokens()) {
			String ss = st.nextToken();
			selectFieldsVector.put(ss, "");
		}
		// One row per entry in displayOrder, with a fixed-width label and a checkbox tagged with
		// the field key.
		for (int i = 0; i < displayOrder.size(); i++) {
			String fieldName = displayOrder.elementAt(i);

			hLayout = new LinearLayout(this);
			hLayout.setOrientation(LinearLayout.HORIZONTAL);
			hLayout.setPadding(ic.scaledValues(5), ic.scaledValues(10), ic.scaledValues(5), 0);
			vLayout.addView(hLayout);

			TextView fieldNameText = new TextView(this);
			fieldNameText.setText(displayMap.get(fieldName));
			fieldNameText.setTextColor(Color.BLACK);
			fieldNameText.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (width * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT));
			fieldNameText.setPadding(0, ic.scaledValues(10), ic.scaledValues(10), 0);
			hLayout.addView(fieldNameText);

			CheckBox fieldNameChk = new CheckBox(this);
			fieldNameChk.setTag(fieldName);

			if (selectFieldsVector.get(fieldName) == null) {
				fieldNameChk.setBackgroundResource(android.R.drawable.checkbox_off_background);
			} else {
				fieldNameChk.setBackgroundResource(android.R.drawable.checkbox_on_background);
				fieldNameChk.setChecked(true);
			}
			fieldNameChk.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			
			fieldNameChk.setOnClickListener(CodeUpdateScreen.this);
			hLayout.addView(fieldNameChk);
			// Stored under the field key, which getDisplayFields and the user-field handlers use
			// to find it.
			chkBoxes.put(fieldName, fieldNameChk);
			
			// A user field's display row is hidden only when its flag is exactly "no". The row is
			// remembered so onClick can show or hide it later.
			if (fieldName.equals("user_def_1")) {
				udf1Layout = hLayout;
				if (obj.getCodesForKey("User One Enabled").equals("no"))
					udf1Layout.setVisibility(View.GONE);
			} else if (fieldName.equals("user_def_2")) {
				udf2Layout = hLayout;
				if (obj.getCodesForKey("User Two Enabled").equals("no"))
					udf2Layout.setVisibility(View.GONE);
			} else if (fieldName.equals("user_def_3")) {
				udf3Layout = hLayout;
				if (obj.getCodesForKey("User Three Enabled").equals("no"))
					udf3Layout.setVisibility(View.GONE);
			}
		}
		// A single Save button for the whole display-column section, tagged "Display Fields".
		LinearLayout vLayout1 = new LinearLayout(this);
		vLayout1.setOrientation(LinearLayout.HORIZONTAL);
		vLayout1.setGravity(Gravity.RIGHT);
		vLayout1.setPadding(0, ic.scaledValues(5), ic.scaledValues(5), ic.scaledValues(10));
		vLayout.addView(vLayout1);

		Button btn = new Button(this);
		btn.setText("Save");
		// Just assoicate this codes name as the tag
		btn.setTag("Display Fields");
		btn.setPadding(ic.scaledValues(25), 0, ic.scaledValues(25), 0);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		vLayout1.addView(btn);
		btn.setOnClickListener(this);
	}

	/**
	 * Created in onCreate. Field initializers run during construction, before onCreate, so their
	 * position after onCreate does not reset them.
	 */
	private Hashtable<String, EditText> msgBoxes = null;
	private Hashtable<String, CheckBox> chkBoxes = null;
	/**
	 * Returns the checkbox stored under a code name or a field key.
	 */
	private CheckBox getCheckBox(String tag) {
		return chkBoxes.get(tag);
	}
	
	@Override
	public void onClick(View view) {

		// CheckBox is a subclass of Button on Android, so this check must come first. Otherwise
		// checkbox clicks would be treated as saves. A toggle only updates the box's look. Nothing
		// is written until a Save button is pressed.
		if (view instanceof CheckBox) {
			CheckBox chkBox = (CheckBox) view;
			if (chkBox.isChecked())
				chkBox.setBackgroundResource(android.R.drawable.checkbox_on_background);
			else
				chkBox.setBackgroundResource(android.R.drawable.checkbox_off_background);
			
			return;
		} else if (view instanceof Button == false) {
			return;
		}
		
		Button btn = (Button) view;
		
		// Each Save button carries its code name as the tag. The branches below match on it.
		String codeName = btn.getTag().toString();
		if (codeName.equals("Fees") || codeName.equals("Class") ||
				codeName.equals("Name") || codeName.equals("Default Date")) {
			String codeValue = msgBoxes.get(codeName).getText().toString();
			// All four plain codes must hold some non-space text before anything is written.
			if (codeValue == null || (codeValue.trim()).length() == 0) {
				UIHelper.showAlertMessage("Error: Code Values Cannot be blank!", this);
				return;
			}
			// Fees and Default Date must be comma-separated whole numbers. For example,
			// "500,750,1000" passes, while "500,7.5" fails on "7.5". StringTokenizer skips empty
			// pieces, so "500,,750" is checked as 500 and 750.
			if (codeName.equals("Fees") || codeName.equals("Default Date")) {
				// Each comma separated value must be a whole number
				StringTokenizer st = new StringTokenizer(codeValue, ",");
				while (st.hasMoreElements()) {
					if (!isInteger(st.nextToken())) {
						UIHelper.showAlertMessage("Error: " + codeName + " value(s) can only be whole numbers.", this);
						return;
					}
				}
			}
			// Writes the editor's text exactly as typed, including any surrounding spaces.
			DBManager obj = new DBManager(this);
			obj.updateCode(codeName, msgBoxes.get(codeName).getText().toString());
			Toast.makeText(this, "The code list was updated for " + codeName,
					Toast.LENGTH_LONG).show();
		} else if (codeName.equals("User Defined One")) {
			// Enabling needs a name that is not blank and is not just "-". Disabling is refused
			// when this field is the only column in the stored display list.
			CheckBox chkBox = getCheckBox(codeName);
				boolean dontAllow = false;
				if (chkBox.isChecked()) {
					String codeValue = msgBoxes.get(codeName).getText().toString();
					if (codeValue == null || (codeValue.trim()).length() == 0 || codeValue.equals("-")) {
						dontAllow = true;
						Toast.makeText(this, "User Defined one is blank", Toast.LENGTH_LONG).show();
					}
				} else {
					// Trying to disable the field
					if (isLastDisplayedField("user_def_1")) {
						dontAllow = true;
						Toast.makeText(this, "User Defined one cannot be disabled since it is the only displayed field",
								Toast.LENGTH_LONG).show();
					}
				}
				// The code's name is saved first, then the enabled flag, then the display changes.
				// Enabling shows the display row unticked. Disabling removes the field from the
				// stored display list and hides its row.
				if (!dontAllow) {
					DBManager obj = new DBManager(this);
					obj.updateCode(codeName, msgBoxes.get(codeName).getText().toString());
					if (chkBox.isChecked()) {
						// Enable usage of this field
						obj.updateCode("User One Enabled", "yes");
						// Uncheck the display column for this field
						getCheckBox("user_def_1").setChecked(false);
						getCheckBox("user_def_1").setBackgroundResource(android.R.drawable.checkbox_off_background);
						udf1Layout.setVisibility(View.VISIBLE);
					} else {
						// Disable usage of this field
						obj.updateCode("User One Enabled", "no");
						if (isFieldDisplayed("user_def_1"))
							disableFieldDisplay("user_def_1");
						// Untick the hidden display column too, so a later save leaves it out
						getCheckBox("user_def_1").setChecked(false);
						getCheckBox("user_def_1").setBackgroundResource(android.R.drawable.checkbox_off_background);
						udf1Layout.setVisibility(View.GONE);
					}
					Toast.makeText(this, "The code list was updated for " +
							codeName, Toast.LENGTH_LONG).show();
				}
		} else if (codeName.equals("User Defined Two")) {
			// Same rules as User Defined One, but a refused disable returns at once.
			CheckBox chkBox = getCheckBox(codeName);
				boolean dontAllow = false;
				if (chkBox.isChecked()) {
					String codeValue = msgBoxes.get(codeName).getText().toString();
					if (codeValue == null || (codeValue.trim()).length() == 0 || codeValue.equals("-")) {
						dontAllow = true;
						Toast.makeText(this, "User Defined two is blank", Toast.LENGTH_LONG).show();
					}
				} else {
					// Trying to disable the field
					if (isLastDisplayedField("user_def_2")) {
						dontAllow = true;
						Toast.makeText(this, "User Defined two cannot be disabled since it is the only displayed field",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (!dontAllow) {
					DBManager obj = new DBManager(this);
					obj.updateCode(codeName, msgBoxes.get(codeName).getText().toString());
					if (chkBox.isChecked()) {
						// Enable usage of this field
						obj.updateCode("User Two Enabled", "yes");
						// Uncheck the display column for this field
						getCheckBox("user_def_2").setChecked(false);
						getCheckBox("user_def_2").setBackgroundResource(android.R.drawable.checkbox_off_background);
						udf2Layout.setVisibility(View.VISIBLE);
					} else {
						// Disable usage of this field
						obj.updateCode("User Two Enabled", "no");
						if (isFieldDisplayed("user_def_2"))
							disableFieldDisplay("user_def_2");
						// Untick the hidden display column too, so a later save leaves it out
						getCheckBox("user_def_2").setChecked(false);
						getCheckBox("user_def_2").setBackgroundResource(android.R.drawable.checkbox_off_background);
						udf2Layout.setVisibility(View.GONE);
					}
					Toast.makeText(this, "The code list was updated for " +
							codeName, Toast.LENGTH_LONG).show();
				}
		} else if (codeName.equals("User Defined Three")) {
			// Same rules as User Defined One, but a refused disable returns at once.
			CheckBox chkBox = getCheckBox(codeName);
				boolean dontAllow = false;
				if (chkBox.isChecked()) {
					String codeValue = msgBoxes.get(codeName).getText().toString();
					if (codeValue == null || (codeValue.trim()).length() == 0 || codeValue.equals("-")) {
						dontAllow = true;
						Toast.makeText(this, "User Defined three is blank", Toast.LENGTH_LONG).show();
					}
				} else {
					// Trying to disable the field
					if (isLastDisplayedField("user_def_3")) {
						dontAllow = true;
						Toast.makeText(this, "User Defined three cannot be disabled since it is the only displayed field",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (!dontAllow) {
					DBManager obj = new DBManager(this);
					obj.updateCode(codeName, msgBoxes.get(codeName).getText().toString());
					if (chkBox.isChecked()) {
						// Enable usage of this field
						obj.updateCode("User Three Enabled", "yes");
						// Uncheck the display column for this field
						getCheckBox("user_def_3").setChecked(false);
						getCheckBox("user_def_3").setBackgroundResource(android.R.drawable.checkbox_off_background);
						udf3Layout.setVisibility(View.VISIBLE);
					} else {
						// Disable usage of this field
						obj.updateCode("User Three Enabled", "no");
						if (isFieldDisplayed("user_def_3"))
							disableFieldDisplay("user_def_3");
						// Untick the hidden display column too, so a later save leaves it out
						getCheckBox("user_def_3").setChecked(false);
						getCheckBox("user_def_3").setBackgroundResource(android.R.drawable.checkbox_off_background);
						udf3Layout.setVisibility(View.GONE);
					}
					Toast.makeText(this, "The code list was updated for " +
							codeName, Toast.LENGTH_LONG).show();
				}
		} else if (codeName.equals("Display Fields")) {
			// The list is built from the current checkbox states, not from the database. It must
			// hold one to three fields before it replaces the stored list.
			Vector<String> selectedFields = getDisplayFields();
			if(selectedFields.size() == 0) {
				Toast.makeText(this, "Please select at least one field to display",
						Toast.LENGTH_LONG).show();
				return;
			} else if (selectedFields.size() > 3) {
				Toast.makeText(this, "Cannot display more than 3 fields.",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The keys are saved in displayOrder order, whatever order they were ticked in.
			DBManager obj = new DBManager(this);
			obj.updateCode("User Display Fields", convertDisplayFields(selectedFields));
			Toast.makeText(this, "The code list was updated for " +
					codeName, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Walks displayOrder and collects the tag of each checked display box. This also counts boxes
	 * in hidden rows, which is why the user-field handlers untick them.
	 */
	private Vector<String> getDisplayFields() {
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < displayOrder.size(); i++) {
			CheckBox chkBox = chkBoxes.get(displayOrder.elementAt(i));
			if (chkBox.isChecked()) {
				v.add(chkBoxes.get(displayOrder.elementAt(i)).getTag().toString());
			}
		}
		return v;
	}
	
	/**
	 * Joins the keys with commas and no spaces. For example, ["class", "mobile"] gives
	 * "class,mobile", and an empty vector gives "".
	 */
	private String convertDisplayFields(Vector<String> v) {
		String sc = "";
		for (int i = 0; i < v.size(); i++) {
			if(sc.length() != 0)
				sc += ",";
			sc += v.elementAt(i);
		}
		return sc;
	}
	
	/**
	 * Reads the stored display list again from the database, so it reflects the last save and not
	 * the boxes on screen.
	 */
	private boolean isFieldDisplayed(String fieldName) {
		DBManager obj = new DBManager(this);
		String selectedFields = obj.getCodesForKey("User Display Fields");
		StringTokenizer st = new StringTokenizer(selectedFields, ",");
		Hashtable<String, String> selectFieldsVector = new Hashtable<String, String>();
		while (st.hasMoreTokens()) {
			String ss = st.nextToken();
			selectFieldsVector.put(ss, "");
		}
		return selectFieldsVector.get(fieldName) != null;
	}
	
	/**
	 * Rewrites the stored display list without the given key. Removing user_def_1 from
	 * "class,user_def_1,mobile" gives "class,,mobile". The StringTokenizer readers in this class
	 * still split that into class and mobile.
	 */
	private void disableFieldDisplay(String fieldName) {
		DBManager obj = new DBManager(this);
		String selectedFields = obj.getCodesForKey("User Display Fields");
		StringTokenizer st = new StringTokenizer(selectedFields, ",");
		String temp = "";
		while (st.hasMoreTokens()) {
			if (temp.length() != 0)
				temp += ",";
			String ss = st.nextToken();
			if (!ss.equals(fieldName))
				temp += ss;
		}
		obj.updateCode("User Display Fields", temp);
	}
	
	/**
	 * True only when the stored list holds exactly one distinct key and that key is fieldName. For
	 * example, "user_def_1" gives true and "class,user_def_1" gives false.
	 */
	private boolean isLastDisplayedField(String fieldName) {
		DBManager obj = new DBManager(this);
		String selectedFields = obj.getCodesForKey("User Display Fields");
		StringTokenizer st = new StringTokenizer(selectedFields, ",");
		Hashtable<String, String> selectFieldsVector = new Hashtable<String, String>();
		while (st.hasMoreTokens()) {
			String ss = st.nextToken();
			selectFieldsVector.put(ss, "");
		}
		return selectFieldsVector.size() == 1 && selectFieldsVector.containsKey(fieldName);
	}
	
	/**
	 * Accepts only the digits 0 to 9. A sign, decimal point or space makes it fail, so " 500" is
	 * rejected. Length is not limited, so very long digit strings still pass.
	 */
	private boolean isInteger(String input) {
		boolean isValid = false;

		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) >= '0' && input.charAt(i) <= '9') {
				continue;
			} else {
				return false;
			}
		}
		isValid = true;

		return isValid;
	}
	/**
	 * Filled in onCreate from DBManager.getAllCodes. Only onCreate reads it.
	 */
	private String[][] allCodes = null;
}
