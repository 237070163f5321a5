/*
 * Shows a search form with a field spinner and a value box, then turns the choice into a
 * "column=value" filter and opens Register with it. The spinner lists six fixed labels plus up to
 * three user-defined columns, each shown only when its enabled code in DBManager is "yes". onClick
 * maps the selected label to a database column name, or appends "=*" when the value is blank. It
 * passes the result as the "search" extra, together with batch "Search" and mode "Active". The
 * screen finishes itself before Register starts, so Back from Register does not come back here.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchStudent extends Activity implements OnClickListener {

	private float[] widgetWidthRatio = { 0.3f, 0.7f };

	private Spinner searchFieldSpin = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		UIHelper.createHeader(this);
		setTitle("Search Student");
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The shorter display side is used so the sizes are the same in either orientation; it is
		// used only for the two button widths below.
		int width = (metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels
				: metrics.heightPixels);
		
		IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);
		
		ScrollView baseView = new ScrollView(this);
		setContentView(baseView);

		Typeface tfNormal = Typeface.create("sans-serif-light", Typeface.NORMAL);
		Typeface tfBold = Typeface.create("sans-serif-light", Typeface.BOLD);

		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		baseView.addView(contentView);
		
		LinearLayout viewRow = null;
		Button cancel = null;
		TextView prompt = null;
		
		viewRow = new LinearLayout(this);
		viewRow.setOrientation(LinearLayout.HORIZONTAL);
		viewRow.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(15), iconBuffer.scaledValues(5), iconBuffer.scaledValues(5));
		contentView.addView(viewRow);
		
		prompt = new TextView(this);
		prompt.setTypeface(tfBold); 
		prompt.setTextSize(16);
		prompt.setId(100);
		prompt.setGravity(Gravity.CENTER);
		prompt.setText("Search By");
		prompt.setTextColor(Color.BLACK);
		viewRow.addView(prompt);
		
		viewRow = new LinearLayout(this);
		viewRow.setOrientation(LinearLayout.HORIZONTAL);
		viewRow.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), iconBuffer.scaledValues(5), iconBuffer.scaledValues(15));
		contentView.addView(viewRow);
		
		searchFieldSpin = new Spinner(this);
		searchFieldSpin.setBackgroundColor(Color.WHITE);
		searchFieldSpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		LinearLayout.LayoutParams spinLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, iconBuffer.scaledValues(55));
		searchFieldSpin.setLayoutParams(spinLp);
		viewRow.addView(searchFieldSpin);
		
		// onClick compares the selected item against these exact strings, so renaming a label here
		// needs the same change there; "Select Field" is at position 0, the spinner's initial
		// selection.
		ArrayList<String> searchFields = new ArrayList<String>();
		searchFields.add("Select Field");
		searchFields.add("First Name / Last Name");
		searchFields.add("Mobile Number");
		searchFields.add("Class");
		searchFields.add("Batch");
		searchFields.add("Student Id");
		
		DBManager db = new DBManager(this);
		// Each user-defined entry is labelled "User Defined N: " followed by its configured name;
		// onClick matches only the "User Defined N" prefix, because the name part varies.
		if(db.getCodesForKey("User One Enabled").equals("yes")) {
			searchFields.add("User Defined 1: " + db.getCodesForKey("User Defined One"));
		}
		
		if(db.getCodesForKey("User Two Enabled").equals("yes")) {
			searchFields.add("User Defined 2: " + db.getCodesForKey("User Defined Two"));
		}
		
		if(db.getCodesForKey("User Three Enabled").equals("yes")) {
			searchFields.add("User Defined 3: " + db.getCodesForKey("User Defined Three"));
		}
		
		// The overrides only restyle the rows the default adapter builds; they cast each row to
		// TextView, so R.layout.spinner_item must have a TextView at its root.
		ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, searchFields) {
			
			private Typeface tfNormal = Typeface.create("sans-serif-light", Typeface.NORMAL);

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView)v;
				tv.setTypeface(tfNormal);
				tv.setTextSize(16);
				return v;
			}
			
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView)v;
				tv.setTypeface(tfNormal);
				tv.setTextSize(16);
				return v;
			}
		};
		searchFieldSpin.setAdapter(spinAdapter);

		viewRow = new LinearLayout(this);
		viewRow.setOrientation(LinearLayout.HORIZONTAL);
		viewRow.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), iconBuffer.scaledValues(5), iconBuffer.scaledValues(5));
		contentView.addView(viewRow);
		
		prompt = new TextView(this);
		prompt.setTypeface(tfBold); 
		prompt.setTextSize(16);
		prompt.setId(102);
		prompt.setGravity(Gravity.CENTER);
		prompt.setText("Value");
		prompt.setTextColor(Color.BLACK);
		viewRow.addView(prompt);
		
		viewRow = new LinearLayout(this);
		viewRow.setOrientation(LinearLayout.HORIZONTAL);
		viewRow.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), iconBuffer.scaledValues(5), iconBuffer.scaledValues(5));
		contentView.addView(viewRow);
		
		EditText searchVal = new EditText(this);
		searchVal.setTypeface(tfNormal);
		searchVal.setTextSize(16);
		searchVal.setTextColor(Color.BLACK);
		// Id 2 is how onClick finds this box again through findViewById.
		searchVal.setId(2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		searchVal.setLayoutParams(lp);
		viewRow.addView(searchVal);

		viewRow = new LinearLayout(this);
		viewRow.setOrientation(LinearLayout.HORIZONTAL);
		viewRow.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(0), iconBuffer.scaledValues(5), iconBuffer.scaledValues(20));
		contentView.addView(viewRow);
		
		prompt = new TextView(this);
		prompt.setTypeface(tfNormal);
		prompt.setTextSize(12);
		prompt.setId(104);
		prompt.setTextColor(Color.BLACK);
		prompt.setText("Leave blank for all students, supports partial name and mobile number");
		viewRow.addView(prompt);

		viewRow = new LinearLayout(this);
		viewRow.setOrientation(LinearLayout.HORIZONTAL);
		viewRow.setPadding(iconBuffer.scaledValues(10), iconBuffer.scaledValues(0), iconBuffer.scaledValues(10), iconBuffer.scaledValues(15));
		contentView.addView(viewRow);
		
		cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setId(3);
		// Each button gets half of the shorter screen side minus 20 px; e.g. a 720 px side gives
		// (720 - 20) / 2 = 350 px per button.
		LinearLayout.LayoutParams bLp = new LinearLayout.LayoutParams((width - 20) / 2, LayoutParams.WRAP_CONTENT);
		cancel.setLayoutParams(bLp);
		viewRow.addView(cancel);
		cancel.setOnClickListener(this);
		
		// The cancel variable is reused for the second button; onClick tells the two buttons apart
		// by their text, not by their ids.
		cancel = new Button(this);
		cancel.setText("Search Student");
		cancel.setId(4);
		bLp = new LinearLayout.LayoutParams((width - 20) / 2, LayoutParams.WRAP_CONTENT);
		cancel.setLayoutParams(bLp);
		viewRow.addView(cancel);
		cancel.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		if (!(view instanceof Button)) {
			return;
		}
		Button button = (Button) view;
		// Buttons are recognised by label, so these strings must match the ones set in onCreate.
		if (button.getText().equals("Cancel")) {
			finish();
		} else if (button.getText().equals("Search Student")) {

			EditText e = (EditText) findViewById(2);
			String searchValue = e.getText().toString();
			String searchField = searchFieldSpin.getSelectedItem().toString();
			
			// With no field picked, a typed value is rejected with an alert, while a blank value
			// falls back to searching mobile across all students. The if chain that follows is
			// separate, and "mobile" matches none of its labels, so the fallback survives it.
			if(searchField.equals("Select Field")) {
				if(searchValue != null && searchValue.trim().length() != 0) {
					UIHelper.showAlertMessage("Error: Please select a search field", this);
					return;
				} else {
					searchField = "mobile";
				}
			} if(searchField.equals("First Name / Last Name")) {
				searchField = "first_name";
			} else if(searchField.equals("Mobile Number")) {
				searchField = "mobile";
			} else if(searchField.equals("Class")) {
				searchField = "class";
			} else if(searchField.equals("Batch")) { 
				searchField = "batch";
			} else if(searchField.equals("Student Id")) { 
				searchField = "student_id";
			} else if(searchField.startsWith("User Defined 1")) {
				searchField = "usercol_one";
			} else if(searchField.startsWith("User Defined 2")) {
				searchField = "usercol_two";
			} else if(searchField.startsWith("User Defined 3")) {
				searchField = "usercol_three";
			}
			
			// A non-blank value is appended as typed, without trimming; e.g. Mobile Number with 98
			// gives "mobile=98", and a blank value gives "mobile=*", which the hint text presents
			// as all students.
			if(searchValue == null || searchValue.trim().length() == 0) {
				searchField += "=*";
			} else {
				searchField += "=" + searchValue;
			}

			Intent regIntent = new Intent(getApplicationContext(), com.braratra.feeregister.Register.class);
			regIntent.putExtra("batch", "Search");
			regIntent.putExtra("mode", "Active");
			regIntent.putExtra("search", searchField);
			// Finishing first removes this screen from the back stack before Register opens.
			finish();
			startActivity(regIntent);				
		}
	}

}
