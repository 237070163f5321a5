/*
 * Presents a search form that chooses a batch and a month, then opens AttendanceBatchView for that
 * pair. onCreate builds a batch spinner from the database's batches minus "Discontinued", and a
 * month spinner covering the current month and the 17 before it. It adds Cancel and Show
 * Attendance buttons. onClick dispatches on button text: Cancel closes the form, and Show
 * Attendance passes both spinner texts as the "batch" and "month" extras, then closes the form.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

public class AttendanceView extends Activity implements View.OnClickListener {
	private Spinner batchSpin = null;
	private Spinner monthSpin = null;
	
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	UIHelper.createHeader(this);
    	setTitle("Search Attendance");
    	
    	DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Using the smaller screen side keeps spinner and button widths the same in both
		// orientations.
		if (width > metrics.heightPixels) {
			width = metrics.heightPixels;
		}
    	
		// Create the main linear layout
		LinearLayout vLayout = new LinearLayout(this);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(vLayout);
		
		IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);
		
		// First comes the layout for the batch spinner
		LinearLayout batchLayout = new LinearLayout(this);
		batchLayout.setOrientation(LinearLayout.HORIZONTAL);
		batchLayout.setPadding(iconBuffer.scaledValues(10), iconBuffer.scaledValues(15), iconBuffer.scaledValues(5), iconBuffer.scaledValues(5));
		vLayout.addView(batchLayout);
		
		TextView batchLabel = new TextView(this);
		batchLabel.setTextSize(16);		
		batchLabel.setGravity(Gravity.CENTER);
		batchLabel.setText("Select Batch:");
		batchLabel.setTextColor(Color.BLACK);
		batchLayout.addView(batchLabel);
		
		batchSpin = new Spinner(this);
		batchSpin.setId(300);
		batchSpin.setBackgroundColor(Color.WHITE);
		batchSpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		batchSpin.setPadding(iconBuffer.scaledValues(20), iconBuffer.scaledValues(0), 0, 0);
		batchLayout.addView(batchSpin, width / 2, iconBuffer.scaledValues(45));
		
		DBManager dbManager = new DBManager(this);
		String[] tempBatchesList = dbManager.getAllBatch();
		Vector<String> batchesList = new Vector<String>();
		for(int i = 0; i< tempBatchesList.length; i++){
			// "Discontinued" is left out and the other batches keep the order getAllBatch returns.
			// If nothing remains, the spinner has no selection and onClick shows an alert.
			if(!tempBatchesList[i].equals("Discontinued"))
				batchesList.add(tempBatchesList[i]);
		}
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, batchesList);
		batchSpin.setAdapter(adapter1);
		
		// Next comes the month spinner layout
		LinearLayout monthLayout = new LinearLayout(this);
		monthLayout.setOrientation(LinearLayout.HORIZONTAL);
		monthLayout.setPadding(iconBuffer.scaledValues(10), iconBuffer.scaledValues(15), iconBuffer.scaledValues(5), iconBuffer.scaledValues(5));
		vLayout.addView(monthLayout);

		TextView monthLabel = new TextView(this);
		monthLabel.setTextSize(16);		
		monthLabel.setGravity(Gravity.CENTER);
		monthLabel.setText("Select Month:");
		monthLabel.setTextColor(Color.BLACK);
		monthLayout.addView(monthLabel);
		
		monthSpin = new Spinner(this);
		monthSpin.setId(400);
		monthSpin.setBackgroundColor(Color.WHITE);
		monthSpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		monthSpin.setPadding(iconBuffer.scaledValues(20), iconBuffer.scaledValues(0), 0, 0);
		monthLayout.addView(monthSpin, width / 2, iconBuffer.scaledValues(45));
		
		// Fill the month spinner with the months from 17 months back up to the current month
		
		// Get the current month and year
		GregorianCalendar c = new GregorianCalendar();
		String endMonth = FeesPaidScreen.getMonthStr(c.get(Calendar.MONTH)) + ", " + c.get(Calendar.YEAR);
	
		// Get the month and year 17 months back
		String initMonth = FeesPaidScreen.rollMonthsBack(endMonth, 17);

		// Get a list of months from that month to today
		Vector<String> monthsList = getMonthsList(initMonth);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item, monthsList);
		monthSpin.setAdapter(adapter2);
		
		// Initially set the spinner selection to the latest month
		monthSpin.setSelection(monthsList.size() - 1);
		
		// Layout for the buttons
		LinearLayout btnLayout = new LinearLayout(this);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setPadding(iconBuffer.scaledValues(10), iconBuffer.scaledValues(30), iconBuffer.scaledValues(10), iconBuffer.scaledValues(15));
		vLayout.addView(btnLayout);
		
		Button ok = new Button(this);
        ok.setText("Cancel");
        // onClick matches these buttons by their label text, not by id, so changing a label here
        // means changing it there too.
        ok.setId(3);
        // Each button takes half of the width minus 20 pixels; a width of 1080 gives 530 per
        // button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width - 20) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        ok.setLayoutParams(layoutParams);
        btnLayout.addView(ok);
        ok.setOnClickListener(this);
        
        Button getAtt = new Button(this);
        getAtt.setText("Show Attendance");
        getAtt.setId(4);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((width - 20) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        getAtt.setLayoutParams(layoutParams2);
        btnLayout.addView(getAtt);
        getAtt.setOnClickListener(this);
	}
	
	/**
	 * Lists every "Mon, YYYY" from initMonth to the current month inclusive, with the current
	 * month last. The loop ends only when the strings match exactly.
	 */
	private Vector<String> getMonthsList(String initMonth) {
		Vector<String> monthsList = new Vector<String>();

		// Get the current month and year
		GregorianCalendar c = new GregorianCalendar();
		String endMonth = FeesPaidScreen.getMonthStr(c.get(Calendar.MONTH)) + ", " + c.get(Calendar.YEAR);

		String curMonth = initMonth;
		while (!curMonth.equals(endMonth)) {
			monthsList.addElement(curMonth);
			curMonth = FeesPaidScreen.rollMonths(curMonth, 1);
		}
		monthsList.addElement(curMonth);

		return monthsList;
	}

	public void onClick(View v1) { 
    	if (v1 instanceof Button) {
    		Button b1 = (Button)v1;
    		if (b1.getText().equals("Cancel")) {
    			finish();
    		} else if (b1.getText().equals("Show Attendance")) {
    			// The batch spinner is empty only when every batch was filtered out or none exist.
    			if (batchSpin.getSelectedItem() == null) {
	        		UIHelper.showAlertMessage("Please select a batch!", this);
	        	} else {
	        		// The month spinner always holds at least the current month, so its selection
	        		// is not null here.
	        		String month = monthSpin.getSelectedItem().toString();
	        		String batch = batchSpin.getSelectedItem().toString();
					Intent myIntent = new Intent(getApplicationContext(), AttendanceBatchView.class);
					myIntent.putExtra("month", month);
					myIntent.putExtra("batch", batch);
					startActivity(myIntent);
					// Closing the form means Back from the batch view skips past this search
					// screen.
					finish();
	        	}
    		}
    	}
    }
}
