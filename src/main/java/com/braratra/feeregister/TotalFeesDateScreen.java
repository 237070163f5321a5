/*
 * Lets the user pick a start and an end month for a fee total, then opens TotalFeesScreen with
 * them. onCreate fills two spinners with the same month strings from DBManager.getFeesDateRange,
 * and in each one preselects the entry matching the current month when there is one. onClick
 * either closes the screen or checks the order of the two months with
 * FeesPaidScreen.compareMonths. If the order passes, it starts TotalFeesScreen for a result with
 * "from_date" and "to_date" extras. onActivityResult closes this screen too when the result code
 * is 100.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Screen for viewing the total collections of fees for the school between 2 
 * user specified dates.
 *
 */
public class TotalFeesDateScreen extends Activity implements View.OnClickListener{
	
	/** The width ratios of Widgets to the screen */
	private float wwRatios[] = {0.35f, 0.65f};
	
	/** Spinner for selection of the Start date */
	private Spinner fromDateSpin = null;
	
	/** Spinner for selection of the End date */
	private Spinner toDateSpin = null;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		UIHelper.createHeader(this);
		setTitle("Total Fees Date Selection");
		
		/*** First get the width and height of the user's screen ***/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        // Keeps the shorter screen side as the sizing width, so the buttons get the same size in
        // either orientation.
        if(screenWidth > screenHeight)
        	screenWidth = screenHeight;
        
        IconBuffer ib = IconBuffer.getIconBuffer(this);
        
        ScrollView sv = new ScrollView(this);
		setContentView(sv);
		
		Typeface tf_regl =
        		android.graphics.Typeface.create("sans-serif-light", android.graphics.Typeface.BOLD);
		Typeface tf_regm =
        		android.graphics.Typeface.create("sans-serif-light", android.graphics.Typeface.NORMAL);
		
		LinearLayout lLayout = new LinearLayout(this);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		sv.addView(lLayout);
		
		LinearLayout llFromDate0 = new LinearLayout(this);
		llFromDate0.setOrientation(LinearLayout.HORIZONTAL);
		lLayout.addView(llFromDate0);
		
		TextView tv = new TextView(this);
		tv.setTypeface(tf_regm);
		tv.setTextSize(14);
		tv.setTextColor(Color.RED);
		tv.setText("Please enter the date range for which to compute the fees");
		tv.setPadding(ib.scaledValues(5), ib.scaledValues(15), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(llPar);
		llFromDate0.addView(tv);
		
        LinearLayout llFromDate = new LinearLayout(this);
		llFromDate.setOrientation(LinearLayout.HORIZONTAL);
		lLayout.addView(llFromDate);
		
		TextView tv1 = new TextView(this);
		tv1.setTypeface(tf_regl);
		tv1.setTextSize(14);
		tv1.setTextColor(Color.BLACK);
		tv1.setText("From Date");
		tv1.setPadding(ib.scaledValues(5), ib.scaledValues(15), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv1.setLayoutParams(llPar3);
		llFromDate.addView(tv1);
		
		LinearLayout llFromDate1 = new LinearLayout(this);
		llFromDate1.setOrientation(LinearLayout.HORIZONTAL);
		llFromDate1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		lLayout.addView(llFromDate1);
		
		fromDateSpin = new Spinner(this);
		fromDateSpin.setBackgroundColor(Color.WHITE);
		fromDateSpin.setPopupBackgroundResource(
				android.R.drawable.spinner_dropdown_background);
		LinearLayout.LayoutParams llPar2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fromDateSpin.setLayoutParams(llPar2);
		llFromDate1.addView(fromDateSpin);
		
		//Populate the Spinner box with the fee dates from the database
		DBManager dbm = new DBManager(this);
		// Each Vector element becomes one spinner entry, in the order returned.
		Vector<String> dates = dbm.getFeesDateRange();
		ArrayList<String> feesRange = new ArrayList<String>();
		for(int i=0; i<dates.size(); i++)
			feesRange.add(dates.elementAt(i));
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, feesRange);
		fromDateSpin.setAdapter(adapter);
		// The default entry is the month name from FeesPaidScreen.getMonthStr for the zero-based
		// Calendar.MONTH value, then a comma, a space and the year; only an exact string match
		// selects it, otherwise the spinner keeps its first entry.
		GregorianCalendar gc = new GregorianCalendar();
		int month = gc.get(Calendar.MONTH);
		int year = gc.get(Calendar.YEAR);
		String monthStr = FeesPaidScreen.getMonthStr(month);
		String defDate = monthStr+", "+year;
		for(int i=0; i<feesRange.size(); i++){
			if(defDate.equals(feesRange.get(i))){
				fromDateSpin.setSelection(i);
				break;
			}
		}
		
		LinearLayout llToDate = new LinearLayout(this);
		llToDate.setOrientation(LinearLayout.HORIZONTAL);
		lLayout.addView(llToDate);
		
		TextView tv3 = new TextView(this);
		tv3.setTypeface(tf_regl);
		tv3.setTextSize(14);
		tv3.setTextColor(Color.BLACK);
		tv3.setText("To Date");
		tv3.setPadding(ib.scaledValues(5), ib.scaledValues(15), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv3.setLayoutParams(llPar4);
		llToDate.addView(tv3);
		
		LinearLayout llToDate1 = new LinearLayout(this);
		llToDate1.setOrientation(LinearLayout.HORIZONTAL);
		llToDate1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		lLayout.addView(llToDate1);
		
		toDateSpin = new Spinner(this);
		toDateSpin.setBackgroundColor(Color.WHITE);
		toDateSpin.setPopupBackgroundResource(
				android.R.drawable.spinner_dropdown_background);
		LinearLayout.LayoutParams llPar1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		toDateSpin.setLayoutParams(llPar1);
		llToDate1.addView(toDateSpin);
		
		//Populate the Spinner box with the same fee dates
		ArrayList<String> feesRange1 = new ArrayList<String>();
		for(int i=0; i<dates.size(); i++)
			feesRange1.add(dates.elementAt(i));
		
		ArrayAdapter<String> toAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, feesRange1);
		toDateSpin.setAdapter(toAdapter);		
		for(int i=0; i<feesRange1.size(); i++){
			if(defDate.equals(feesRange1.get(i))){
				toDateSpin.setSelection(i);
				break;
			}
		}
		
        LinearLayout bllayout = new LinearLayout(this);
        bllayout.setOrientation(LinearLayout.HORIZONTAL);
        bllayout.setPadding(ib.scaledValues(10), ib.scaledValues(25),
        		ib.scaledValues(10), ib.scaledValues(5));
        lLayout.addView(bllayout);
        
        // Both buttons get this width; with screenWidth 720 each is (720 - 20) * 0.5 = 350 pixels,
        // placed side by side after the row's left padding.
        int butWidth = (int)((screenWidth-(2 * 10)) * (0.5f));
        Button bt2 = new Button(this);
        bt2.setText("Cancel");
        LinearLayout.LayoutParams llpf2 = new LinearLayout.LayoutParams(butWidth,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        bt2.setLayoutParams(llpf2);
        bllayout.addView(bt2);
        bt2.setOnClickListener(this);// register callback listener
        
        Button bt3 = new Button(this);
        bt3.setText("Compute Fees");
        LinearLayout.LayoutParams llpf3 = new LinearLayout.LayoutParams(butWidth,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        bt3.setLayoutParams(llpf3);
        bllayout.addView(bt3);
        bt3.setOnClickListener(this);// register callback listener
	}
	
   public void onClick(View arg0){
    	
    	if(arg0 instanceof Button){
    	    Button b = (Button)arg0;
    	    CharSequence caption = b.getText();
    	        
    	    // Buttons are told apart by caption text, so the labels set in onCreate and these
    	    // strings must stay identical.
    	    if(caption.equals("Cancel")){
    	    	finish();
    	    }
    	    else if(caption.equals("Compute Fees")){
    	    	// getFeesDateRange always holds the current month, so neither spinner is empty.
    	    	String fromDate = fromDateSpin.getSelectedItem().toString();
    	    	String toDate = toDateSpin.getSelectedItem().toString();
    	    	
    	    	// A compareMonths result of 1 is treated as the from month being later than the to
    	    	// month and stops with an alert; any other result lets the request go ahead.
    	    	if(FeesPaidScreen.compareMonths(fromDate, toDate) == 1){
    	    		UIHelper.showAlertMessage("Error: From Date cannot be after To Date", this);
    	    		return;
    	    	}
    	    	
    	    	// The month strings travel as the "from_date" and "to_date" extras, exactly as
    	    	// shown in the spinners.
    	    	Intent i = new Intent(getApplicationContext(), TotalFeesScreen.class);
    	    	i.putExtra(
    	    			"from_date",
    	    			fromDate);
    	    	i.putExtra(
    	    			"to_date",
    	    			toDate);
    	    	// Request code 100 is sent; onActivityResult decides only on the returned result
    	    	// code.
    	    	startActivityForResult(i, 100);
    	    }
    	}
    }
   
   protected void onActivityResult(int requestCode, int resultCode, Intent intent){
       super.onActivityResult(requestCode, resultCode, intent);
       // A child returning result code 100 closes this screen as well; any other result leaves the
       // date selection open for another query.
       if(resultCode == 100)
   	    finish();
   }
}
