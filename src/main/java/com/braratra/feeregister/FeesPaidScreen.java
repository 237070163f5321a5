/*
 * Records one fee payment for a single student, whose id comes in the launching intent's
 * "student_id" extra. onCreate loads the student's last payment through DBManager, shows it as a
 * summary, and builds the form in code: from and to month spinners with optional day spinners, an
 * amount field, paid-on month and day spinners, an SMS receipt checkbox and Cancel and Update
 * buttons. Months travel as "Mon, YYYY" strings, and the static helpers parse, compare, roll and
 * list them. onItemSelected refills the day spinners whenever a month changes. onClick validates
 * the form, saves it and then finishes, or sends an SMS and finishes later from onActivityResult.
 */
package com.braratra.feeregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class FeesPaidScreen extends Activity implements OnClickListener, OnItemSelectedListener {

	/**
	 * Month abbreviations in calendar order, so index 0 to 11 matches the GregorianCalendar month
	 * constants; rollMonths and rollMonthsBack move through this list with indexOf.
	 */
	private static Vector<String> months = new Vector<String>();
	
	static {
		months.addElement("Jan");
		months.addElement("Feb");
		months.addElement("Mar");
		months.addElement("Apr");
		months.addElement("May");
		months.addElement("Jun");
		months.addElement("Jul");
		months.addElement("Aug");
		months.addElement("Sep");
		months.addElement("Oct");
		months.addElement("Nov");
		months.addElement("Dec");
	}
	
	/**
	 * Only the from, to and paid month spinners get ids (3, 30 and 300) and this activity as their
	 * listener; onItemSelected tells them apart by those ids.
	 */
	private Spinner feesSpinFrom = null, feesSpinTo = null, feesSpinFromDate = null, feesSpinToDate = null, 
			feesSpinPaid = null, feesSpinPaidDate = null;
	
	private Spinner feesAmtSpin = null;
	
	/**
	 * The student whose summary is shown and for whom onClick saves the payment and sends the
	 * receipt.
	 */
	private String studentId = null;
	
	/**
	 * Read in onClick to choose between sending an SMS receipt and finishing at once.
	 */
	private CheckBox smsCBox = null;
	
	/**
	 * Label and value column shares of the screen width; for a width of 720 the columns are 252
	 * and 468 pixels wide.
	 */
	private float widgetWidthRatio[] = {0.35f, 0.65f};

	/**
	 * Builds the whole screen in code. A summary table of the last payment sits above a divider
	 * image, and the payment form and buttons sit below it. The month spinners are filled from
	 * getMonthsList and the day spinners from getDates. The default months are the month after the
	 * last paid month, or the current month when nothing was paid before, and the current month
	 * for the paid-on date. The spinner ids and the amount field's id 7 set here are what
	 * onItemSelected and onClick later depend on.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);

	    UIHelper.createHeader(this);
	    
	    this.setTitle("Fees Payment");
	    
	    this.getActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    // Keeps the soft keyboard hidden when the screen opens, even though an EditText is on it.
	    this.getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    
	    studentId = getIntent().getStringExtra("student_id");
	    
	    DBManager dbManager = new DBManager(this);
	    
	    Hashtable<String, String> studentFeesData = dbManager.getLastFeesForStudent(studentId);
	    
	    DisplayMetrics dm = new DisplayMetrics();
	    
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    // Uses the shorter side of the display, so all widths derived from it stay the same in
	    // both orientations.
	    int width = (dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels);
	    
	    Typeface boldTypeface = Typeface.create("sans-serif-light", Typeface.BOLD);
	    
	    IconBuffer ibuf = IconBuffer.getIconBuffer(this);
	    
		// The form is taller than many screens, so it sits inside a ScrollView, which takes a
		// single child, outerLL.
		ScrollView sv = new ScrollView(this);
	    
		this.setContentView(sv);
		
	    LinearLayout outerLL = new LinearLayout(this);
		
		outerLL.setOrientation(LinearLayout.VERTICAL);
		
		sv.addView(outerLL);
		
		LinearLayout firstHeaderLLH = new LinearLayout(this);
		
		firstHeaderLLH.setOrientation(LinearLayout.HORIZONTAL);
		
		firstHeaderLLH.setPadding(ibuf.scaledValues(5), ibuf.scaledValues(10), 0, ibuf.scaledValues(15));
		
		outerLL.addView(firstHeaderLLH);
			
		TextView pageHeaderTV = new TextView(this);
			
		pageHeaderTV.setText("Record Fees Payment");
			
		pageHeaderTV.setTextSize(18);
			
		pageHeaderTV.setTypeface(boldTypeface);
			
		pageHeaderTV.setTextColor(Color.BLACK);
			
		firstHeaderLLH.addView(pageHeaderTV);
	    
	    TableLayout firstHeaderTLV = new TableLayout(this);
		
		outerLL.addView(firstHeaderTLV);
		
		// For a width of 720, colWidth1 is (int)(720 * 0.35) = 252 and colWidth2 is (int)(720 *
		// 0.65) = 468.
		int colWidth1 = (int)(width * widgetWidthRatio[0]), 
				colWidth2 = (int)(width * widgetWidthRatio[1]);
		
		TableRow firstHeaderTR = new TableRow(this);
		
		firstHeaderTR.setPadding(ibuf.scaledValues(5), 0, 0, ibuf.scaledValues(10));
		
		firstHeaderTLV.addView(firstHeaderTR);
			
		TextView firstTitleTV = new TextView(this);
		
		firstTitleTV.setText("Student Name");
		
		firstTitleTV.setTextColor(Color.BLACK);
		
		firstHeaderTR.addView(firstTitleTV, colWidth1, LayoutParams.WRAP_CONTENT);

		TextView firstNameTV = new TextView(this);
		
		firstNameTV.setTypeface(boldTypeface);
		
		firstNameTV.setTextSize(16);
		
		firstNameTV.setText(studentFeesData.get("first_name"));
		
		firstNameTV.setTextColor(Color.BLACK);
			
		firstHeaderTR.addView(firstNameTV, colWidth2, LayoutParams.WRAP_CONTENT);
			
		TableRow lastPaidTR = new TableRow(this);
		
		lastPaidTR.setPadding(ibuf.scaledValues(5), 0, 0, ibuf.scaledValues(5));
		
		firstHeaderTLV.addView(lastPaidTR);
			
		TextView lastPaidTitleTV = new TextView(this);
	
		lastPaidTitleTV.setText("Last fees paid");
		
		lastPaidTitleTV.setTextColor(Color.BLACK);
		
		lastPaidTR.addView(lastPaidTitleTV, colWidth1, LayoutParams.WRAP_CONTENT);
			
		TableRow starFromTR = new TableRow(this);
		
		starFromTR.setPadding(0, 0, 0, ibuf.scaledValues(5));
		
		firstHeaderTLV.addView(starFromTR);
			
		TextView starFromTitleTV = new TextView(this);
	
		starFromTitleTV.setText("      From");
		
		starFromTitleTV.setTextColor(Color.BLACK);
		
		starFromTR.addView(starFromTitleTV, colWidth1, LayoutParams.WRAP_CONTENT);
			
		TextView starFromTV = new TextView(this);
		
		starFromTV.setTypeface(boldTypeface);
		
		starFromTV.setTextSize(16);
		
		starFromTV.setTextColor(Color.BLACK);
		
		String monthValue = studentFeesData.get("fees_month");
			
		// "--" in the stored date means no day was recorded; otherwise the day is put in front, so
		// day "5" and month value M show as "5 M".
		if(! studentFeesData.get("fees_month_date").equals("--")) {
		
			monthValue = studentFeesData.get("fees_month_date") + " " + monthValue;
		}
		
		starFromTV.setText(monthValue);
		
		starFromTR.addView(starFromTV, colWidth2, LayoutParams.WRAP_CONTENT);
			
		TableRow starToTR = new TableRow(this);
		
		starToTR.setPadding(0, 0, 0, ibuf.scaledValues(10));
		
		firstHeaderTLV.addView(starToTR);
			
		TextView starToTitleTV = new TextView(this);
	
		starToTitleTV.setText("      To");
		
		starToTitleTV.setTextColor(Color.BLACK);
		
		starToTR.addView(starToTitleTV, colWidth1, LayoutParams.WRAP_CONTENT);
			
		TextView starToTV = new TextView(this);
		
		starToTV.setTypeface(boldTypeface);
		
		starToTV.setTextSize(16);
		
		starToTV.setTextColor(Color.BLACK);
		
		monthValue = studentFeesData.get("last_fees_month");
			
		if(! studentFeesData.get("fees_month_to_date").equals("--")) {
		
			monthValue = studentFeesData.get("fees_month_to_date") + " " + monthValue;
		}
		
		starToTV.setText(monthValue);
	
		starToTR.addView(starToTV, colWidth2, LayoutParams.WRAP_CONTENT);
		
		TableRow firstFeesAmt = new TableRow(this);
		
		firstFeesAmt.setPadding(ibuf.scaledValues(5), 0, 0, ibuf.scaledValues(10));
		
		firstHeaderTLV.addView(firstFeesAmt);
			
		TextView firstFeesAmtTitleTV = new TextView(this);
	
		firstFeesAmtTitleTV.setText("Last Fees Amt");
		
		firstFeesAmtTitleTV.setTextColor(Color.BLACK);
		
		firstFeesAmt.addView(firstFeesAmtTitleTV, colWidth1, LayoutParams.WRAP_CONTENT);
			
		TextView firstFeesAmtTV = new TextView(this);
		
		firstFeesAmtTV.setTypeface(boldTypeface);
		
		firstFeesAmtTV.setTextSize(16);
		
		firstFeesAmtTV.setTextColor(Color.BLACK);
		
		// "-" as the last fees month means no earlier payment, so the amount query is skipped and
		// "-" is shown.
		if(studentFeesData.get("last_fees_month").equals("-")) {
			
			firstFeesAmtTV.setText("-");
		}
		else {
	
			firstFeesAmtTV.setText(dbManager.getLatestFeesAmtForStudent(studentId));
		}
		
		firstFeesAmt.addView(firstFeesAmtTV, colWidth2, LayoutParams.WRAP_CONTENT);
		
		TableRow paidOnFeesAmt = new TableRow(this);
		
		paidOnFeesAmt.setPadding(ibuf.scaledValues(5), 0, 0, ibuf.scaledValues(10));
		
		firstHeaderTLV.addView(paidOnFeesAmt);
			
		TextView paidOnFeesAmtTitleTV = new TextView(this);
	
		paidOnFeesAmtTitleTV.setText("Last Paid on");
		
		paidOnFeesAmtTitleTV.setTextColor(Color.BLACK);
		
		paidOnFeesAmt.addView(paidOnFeesAmtTitleTV, colWidth1, LayoutParams.WRAP_CONTENT);
			
		TextView paidOnFeesAmtTV = new TextView(this);
		
		paidOnFeesAmtTV.setTypeface(boldTypeface);
		
		paidOnFeesAmtTV.setTextSize(16);
		
		paidOnFeesAmtTV.setTextColor(Color.BLACK);
		
		// The result is either "-" or epoch milliseconds held as a string, which the branch below
		// turns into a date.
		String lastPaidOn = dbManager.getLastFeesPaidOnForStudent(studentId, studentFeesData.get("last_fees_month"));
		
		if(! lastPaidOn.equals("-")) {
		
			long timeInMillis = Long.parseLong(lastPaidOn);
			
			GregorianCalendar gc = new GregorianCalendar();
			
			gc.setTimeInMillis(timeInMillis);
			
			// Day 7, month index 2 and year 2024 give "7 Mar, 2024".
			String dateStr = gc.get(GregorianCalendar.DATE) + " " + getMonthStr(gc.get(GregorianCalendar.MONTH))
					+", " + gc.get(GregorianCalendar.YEAR);
			
			paidOnFeesAmtTV.setText(dateStr);
		}
		else {
			
			paidOnFeesAmtTV.setText(lastPaidOn);
		}
		
		paidOnFeesAmt.addView(paidOnFeesAmtTV, colWidth2, LayoutParams.WRAP_CONTENT);
		
		LinearLayout imgLLV = new LinearLayout(this);
		
		imgLLV.setOrientation(LinearLayout.HORIZONTAL);
		
		outerLL.addView(imgLLV);
			
		ImageView bottomImgView = new ImageView(this);
			
		// Full width plus FIT_XY stretches the "line" icon across the screen as a divider.
		LayoutParams layoutParams = new LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			
		bottomImgView.setLayoutParams(layoutParams);
			
		bottomImgView.setScaleType(ImageView.ScaleType.FIT_XY);
			
		bottomImgView.setImageBitmap(ibuf.getIcon("line", this));
			
		imgLLV.addView(bottomImgView);
		
		LinearLayout secondHeaderLLV = new LinearLayout(this);
		
		secondHeaderLLV.setOrientation(LinearLayout.VERTICAL);
		
		outerLL.addView(secondHeaderLLV);
		
		LinearLayout secondTitleLLH = new LinearLayout(this);
		
		secondTitleLLH.setOrientation(LinearLayout.HORIZONTAL);
		
		secondTitleLLH.setPadding(ibuf.scaledValues(5), ibuf.scaledValues(5), 0, ibuf.scaledValues(10));
		
		secondHeaderLLV.addView(secondTitleLLH);
			
		TextView payTitleTV = new TextView(this);
		
		payTitleTV.setText("Paying fees For");
		
		payTitleTV.setTextColor(Color.BLACK);
		
		secondTitleLLH.addView(payTitleTV);
		
		LinearLayout secondTitleLLH2 = new LinearLayout(this);
		
		secondTitleLLH2.setOrientation(LinearLayout.HORIZONTAL);
		
		secondTitleLLH2.setPadding(ibuf.scaledValues(25), 0, 0, ibuf.scaledValues(5));
		
		secondHeaderLLV.addView(secondTitleLLH2);
		
		TextView fromTitleTV = new TextView(this);
		
		fromTitleTV.setText("From");
		
		fromTitleTV.setTextColor(Color.BLACK);
		
		// Each header takes half the width, so it lines up over the half-width spinner placed
		// beneath it.
		fromTitleTV.setLayoutParams(new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT));
		
		secondTitleLLH2.addView(fromTitleTV);
			
		TextView fromDateTV = new TextView(this);
		
		fromDateTV.setText("Date (optional)");
		
		fromDateTV.setTextColor(Color.BLACK);
		
		fromDateTV.setLayoutParams(new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT));
		
		secondTitleLLH2.addView(fromDateTV);
	
		LinearLayout secondFromLLH = new LinearLayout(this);
		
		secondFromLLH.setOrientation(LinearLayout.HORIZONTAL);
		
		secondFromLLH.setPadding(ibuf.scaledValues(25), 0, ibuf.scaledValues(5), ibuf.scaledValues(5));
		
		secondHeaderLLV.addView(secondFromLLH);
			
		feesSpinFrom = new Spinner(this);
		
		// Id 3 is what onItemSelected checks to refill the from-day spinner.
		feesSpinFrom.setId(3);
		
		feesSpinFrom.setBackgroundColor(Color.WHITE);
		
		feesSpinFrom.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		
		LayoutParams lparams = new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT); 
		
		feesSpinFrom.setLayoutParams(lparams);
		
		secondFromLLH.addView(feesSpinFrom);
		
		feesSpinFromDate = new Spinner(this);
		
		feesSpinFromDate.setBackgroundColor(Color.WHITE);
		
		feesSpinFromDate.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		
		lparams = new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT); 
		
		feesSpinFromDate.setLayoutParams(lparams);
		
		secondFromLLH.addView(feesSpinFromDate);
			
		LinearLayout secondToLLH1 = new LinearLayout(this);
			
		secondToLLH1.setOrientation(LinearLayout.HORIZONTAL);
		
		secondToLLH1.setPadding(ibuf.scaledValues(25), 0, 0, ibuf.scaledValues(5));
		
		secondHeaderLLV.addView(secondToLLH1);
			
		TextView secondToTitleTV = new TextView(this);
		
		secondToTitleTV.setText("To");
		
		secondToTitleTV.setTextColor(Color.BLACK);
		
		secondToTitleTV.setLayoutParams(new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT));
		
		secondToLLH1.addView(secondToTitleTV);
				
		TextView secondToDateTV = new TextView(this);
		
		secondToDateTV.setText("Date (optional)");
		
		secondToDateTV.setTextColor(Color.BLACK);
		
		secondToDateTV.setLayoutParams(new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT));
		
		secondToLLH1.addView(secondToDateTV);
			
		LinearLayout secondToLLH = new LinearLayout(this);
			
		secondToLLH.setOrientation(LinearLayout.HORIZONTAL);
		
		secondToLLH.setPadding(ibuf.scaledValues(25), 0, ibuf.scaledValues(5), ibuf.scaledValues(10));
		
		secondHeaderLLV.addView(secondToLLH);
			
		feesSpinTo = new Spinner(this);
		
		// Id 30 is what onItemSelected checks to refill the to-day spinner.
		feesSpinTo.setId(30);
		
		feesSpinTo.setBackgroundColor(Color.WHITE);
		
		feesSpinTo.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		
		lparams = new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT); 
		
		feesSpinTo.setLayoutParams(lparams);
		
		secondToLLH.addView(feesSpinTo);
		
		feesSpinToDate = new Spinner(this);
		
		feesSpinToDate.setBackgroundColor(Color.WHITE);
		
		feesSpinToDate.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		
		lparams = new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT); 
		
		feesSpinToDate.setLayoutParams(lparams);
		
		secondToLLH.addView(feesSpinToDate);
		
		ArrayList<String> monthOptions = new ArrayList<String>();
	
    	String lastMonth = studentFeesData.get("last_fees_month");
		
    	// Options run from the last paid month through the months after it up to at least the
    	// current month, then five more, as traced in getMonthsList.
    	Vector<String> v = getMonthsList(lastMonth, 5);
    	
    	for(int i = 0; i < v.size(); i++) {
    		
    		monthOptions.add(v.elementAt(i));
    	}
    	
    	ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, R.layout.spinner_item, monthOptions);
    	
    	ArrayAdapter<String> adp2 = new ArrayAdapter<String>(this, R.layout.spinner_item, monthOptions);
    	
    	feesSpinFrom.setAdapter(adp1);
		
		feesSpinTo.setAdapter(adp2);
		
		// Default month is the current one, or the month after the last paid month when one
		// exists; "Feb, 2024" as last month gives "Mar, 2024".
		GregorianCalendar gc = new GregorianCalendar();
    	
		String monthStr = getMonthStr(gc.get(GregorianCalendar.MONTH)) 
    			+", " + gc.get(GregorianCalendar.YEAR);
		
    	if(! lastMonth.equals("-")) {
    		
			monthStr = rollMonths(lastMonth, 1);
		}
		
    	// Both spinners start on the default month; if it is not in the list, both stay on
    	// position 0.
    	for(int i = 0; i < v.size(); i++) {
		
			if(monthStr.equals(v.elementAt(i))) {
			
				feesSpinFrom.setSelection(i);
				
				feesSpinTo.setSelection(i);
				
				break;
			}
		}

		feesSpinTo.setOnItemSelectedListener(this);
		
		feesSpinFrom.setOnItemSelectedListener(this);

		// The day lists start as the full default month ("--" plus every day), so any day of that
		// month can be picked.
		ArrayList<String> dateList = getDates(monthStr, false);
    	
    	ArrayAdapter<String> adp3 = new ArrayAdapter<String>(this, R.layout.spinner_item, dateList);
    	
    	ArrayAdapter<String> adp4 = new ArrayAdapter<String>(this, R.layout.spinner_item, dateList);
    	
    	feesSpinFromDate.setAdapter(adp3);
		
		feesSpinToDate.setAdapter(adp4);
			
		LinearLayout feesAmtLLV = new LinearLayout(this);
			
		feesAmtLLV.setOrientation(LinearLayout.HORIZONTAL);
		
		feesAmtLLV.setPadding(ibuf.scaledValues(5), 0, 0, ibuf.scaledValues(5));
		
		secondHeaderLLV.addView(feesAmtLLV);
				
		TextView feesAmtTV = new TextView(this);
		
		feesAmtTV.setText("Fees Amount");
		
		feesAmtTV.setTextColor(Color.BLACK);
		
		feesAmtLLV.addView(feesAmtTV, colWidth1, LayoutParams.WRAP_CONTENT);
		
		LinearLayout feesAmtLLV2 = new LinearLayout(this);
		
		feesAmtLLV2.setOrientation(LinearLayout.HORIZONTAL);
		
		feesAmtLLV2.setPadding(ibuf.scaledValues(25), 0, ibuf.scaledValues(5), ibuf.scaledValues(10));
		
		secondHeaderLLV.addView(feesAmtLLV2);
		
		EditText feesAmtET = new EditText(this);
		
		feesAmtET.setTypeface(boldTypeface);
		
		feesAmtET.setTextSize(16);
		
		feesAmtET.setTextColor(Color.BLACK);
		
		if(studentFeesData != null) {
			
			feesAmtET.setText(studentFeesData.get("amount"));
		}
		
		// onClick finds the amount field again through this id.
		feesAmtET.setId(7);
		
		feesAmtET.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		feesAmtLLV2.addView(feesAmtET);
		
		LinearLayout feesPaidOnTitleLLV = new LinearLayout(this);
		
		feesPaidOnTitleLLV.setOrientation(LinearLayout.HORIZONTAL);
		
		feesPaidOnTitleLLV.setPadding(ibuf.scaledValues(5), 0, 0, ibuf.scaledValues(5));
		
		secondHeaderLLV.addView(feesPaidOnTitleLLV);
		
		TextView feesPaidOnTitleTV = new TextView(this);
		
		feesPaidOnTitleTV.setText("Fees Paid On");
		
		feesPaidOnTitleTV.setTextColor(Color.BLACK);
		
		feesPaidOnTitleLLV.addView(feesPaidOnTitleTV, width / 2, LayoutParams.WRAP_CONTENT);
		
		TextView feesPaidOnTitleDateTV = new TextView(this);
		
		feesPaidOnTitleDateTV.setText("Date");
		
		feesPaidOnTitleDateTV.setTextColor(Color.BLACK);
		
		feesPaidOnTitleDateTV.setLayoutParams(new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT));
		
		feesPaidOnTitleLLV.addView(feesPaidOnTitleDateTV);
		
		LinearLayout feesPaidOnLLV = new LinearLayout(this);
		
		feesPaidOnLLV.setOrientation(LinearLayout.HORIZONTAL);
		
		feesPaidOnLLV.setPadding(ibuf.scaledValues(25), 0, ibuf.scaledValues(5), ibuf.scaledValues(10));
		
		secondHeaderLLV.addView(feesPaidOnLLV);
		
		LinearLayout feesPaidOnLLV2 = new LinearLayout(this);
		
		feesPaidOnLLV2.setOrientation(LinearLayout.HORIZONTAL);
		
		feesPaidOnLLV2.setPadding(ibuf.scaledValues(25), 0, ibuf.scaledValues(5), ibuf.scaledValues(10));
		
		secondHeaderLLV.addView(feesPaidOnLLV2);
			
		feesSpinPaid = new Spinner(this);
		
		// Id 300 makes onItemSelected rebuild the paid-day list, limited to today when the current
		// month is chosen.
		feesSpinPaid.setId(300);
		
		feesSpinPaid.setBackgroundColor(Color.WHITE);
		
		feesSpinPaid.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		
		lparams = new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT); 
		
		feesSpinPaid.setLayoutParams(lparams);
		
		feesPaidOnLLV2.addView(feesSpinPaid);
		
		feesSpinPaidDate = new Spinner(this);
		
		feesSpinPaidDate.setBackgroundColor(Color.WHITE);
		
		feesSpinPaidDate.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		
		lparams = new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT); 
		
		feesSpinPaidDate.setLayoutParams(lparams);
		
		feesPaidOnLLV2.addView(feesSpinPaidDate);
			
		// The current month in the same "Mon, YYYY" form the spinner entries use, for example
		// "Mar, 2024", so equals() can match it.
		String currentMonth = getMonthStr(gc.get(GregorianCalendar.MONTH))+", "+gc.get(GregorianCalendar.YEAR);
		
		// This first list covers the whole month; only after a selection on the paid month spinner
		// does getDates cut the list off at today.
		ArrayList<String> dateListPaid = getDates(currentMonth, false);
    	
    	ArrayAdapter<String> adp5 = new ArrayAdapter<String>(this, R.layout.spinner_item, dateListPaid);
		
		feesSpinPaidDate.setAdapter(adp5);
		
		// Passing the month two back with count 0 gives exactly three entries; for "Mar, 2024"
		// that is Jan, Feb and Mar of 2024.
		Vector<String> monthOptionsPaid = getMonthsList(rollMonthsBack(currentMonth, 2), 0);
    	
    	ArrayAdapter<String> adp6 = new ArrayAdapter<String>(this, R.layout.spinner_item, monthOptionsPaid);
    	
    	feesSpinPaid.setAdapter(adp6);
    	
    	for(int i = 0; i < monthOptionsPaid.size(); i++) {
			
			if(currentMonth.equals(monthOptionsPaid.elementAt(i))) {
			
				feesSpinPaid.setSelection(i);
				
				break;
			}
		}
    	
    	// Position 0 is "--", so position d holds day d; on the 15th this selects "15".
    	feesSpinPaidDate.setSelection(gc.get(GregorianCalendar.DATE));
		
		feesSpinPaid.setOnItemSelectedListener(this);
			
		LinearLayout smsCBLLV = new LinearLayout(this);
			
		smsCBLLV.setOrientation(LinearLayout.HORIZONTAL);
		
		smsCBLLV.setPadding(ibuf.scaledValues(5), 0, 0, ibuf.scaledValues(0));
		
		secondHeaderLLV.addView(smsCBLLV);
			
		TextView smsTV = new TextView(this);
		
		smsTV.setText("SMS Receipt");
		
		smsTV.setTextColor(Color.BLACK);
		
		smsTV.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		smsTV.setPadding(0, 0, ibuf.scaledValues(10), 0);
		
		smsCBLLV.addView(smsTV);
		
		smsCBox = new CheckBox(this);
		
		// Starts checked with the checked drawable; onClick swaps the drawable each time the box
		// is toggled.
		smsCBox.setChecked(true);
		
		smsCBox.setBackgroundResource(android.R.drawable.checkbox_on_background);
		
		LayoutParams lparams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
		smsCBox.setLayoutParams(lparams3);
		
		smsCBox.setOnClickListener(this);
		
		smsCBLLV.addView(smsCBox);
	
		LinearLayout thirdAddButton = new LinearLayout(this);
			
		thirdAddButton.setOrientation(LinearLayout.HORIZONTAL);
		
		thirdAddButton.setPadding(ibuf.scaledValues(10), ibuf.scaledValues(25), ibuf.scaledValues(10), ibuf.scaledValues(5));
		
		outerLL.addView(thirdAddButton);
			
		Button cancelBtn = new Button(this);
		
		cancelBtn.setText("Cancel");
		
		// Two buttons share the width less 20 pixels; 720 gives 350 each.
		cancelBtn.setLayoutParams(new LayoutParams((width - 20) / 2, LayoutParams.WRAP_CONTENT));
		
		thirdAddButton.addView(cancelBtn);
		
		cancelBtn.setOnClickListener(this);
		
		Button okBtn = new Button(this);
		
		okBtn.setText("Update Fees");
		
		okBtn.setLayoutParams(new LayoutParams((width - 20) / 2, LayoutParams.WRAP_CONTENT));
		
		thirdAddButton.addView(okBtn);
		
		okBtn.setOnClickListener(this);
	}
	
	/**
	 * Parses "Mon, YYYY" and returns "--" followed by "1" to the last day. For "Feb, 2024" that is
	 * "--", "1" to "29". When forPaidDate is set and the month is the current one, the list stops
	 * at today's date so no future day can be picked. A month name that matches nothing leaves
	 * endDate at 0, and the list holds only "--".
	 */
	private ArrayList<String> getDates(String month_year, boolean forPaidDate) {
		
		ArrayList<String> result = new ArrayList<String>();
		
		String month = month_year.substring(0, month_year.indexOf(",")).trim();
		
		int year = Integer.parseInt(month_year.substring(month_year.indexOf(",") + 1).trim());
	
		int endDate = 0;
		
		GregorianCalendar gc = new GregorianCalendar();
		
		int currentYear = gc.get(GregorianCalendar.YEAR);
		
		// getMonthValue turns the name into the calendar index, so it can be compared with the
		// MONTH field.
		if(currentYear == year && gc.get(GregorianCalendar.MONTH) == getMonthValue(month) 
				&& forPaidDate) {
			
			endDate = gc.get(GregorianCalendar.DATE);
		}
		else {
						
			if (month.equals("Jan")) {
					
				endDate = 31;
			} 
			else if (month.equals("Feb")) {
					
				// isLeapYear applies the Gregorian rule to the given year, so 2024 gets 29 days
				// and 2023 gets 28.
				GregorianCalendar gc2 = new GregorianCalendar();
					
				if(gc2.isLeapYear(year)) {
					
					endDate = 29;
				}
				else {
					
					endDate = 28;
				}
			} 
			else if (month.equals("Mar")) {
	
					endDate = 31;
			} 
			else if (month.equals("Apr")) {
					
				endDate = 30;
			} 
			else if (month.equals("May")) {
					
				endDate = 31;
			} 
			else if (month.equals("Jun")) {
	
				endDate = 30;
			} 
			else if (month.equals("Jul")) {
		
				endDate = 31;
			} 
			else if (month.equals("Aug")) {
					
				endDate = 31;
			} 
			else if (month.equals("Sep")) {
					
				endDate = 30;
			} 
			else if (month.equals("Oct")) {
	
				endDate = 31;
			} 
			else if (month.equals("Nov")) {
					
				endDate = 30;
			} 
			else if (month.equals("Dec")) {
	
				endDate = 31;
			}
		}
		
		// "--" always comes first, which makes list position d equal to day d; callers rely on
		// this in setSelection.
		result.add("--");
		
		for(int i = 1; i <= endDate; i++) {
			
			result.add(Integer.toString(i));
		}
		
		return result;
	}
	
	/**
	 * Builds ascending "Mon, YYYY" options. The "-" case, with current "Mar, 2024" and count 5,
	 * gives Sep 2023 to Feb 2024, then Mar 2024, then Apr 2024, then May to Sep 2024: 13 entries.
	 * A last month of "Dec, 2023" gives Dec, Jan, Feb, Mar, then the five after. A last month
	 * equal to or after the current one gives that month, then the next, then count more.
	 */
	private Vector<String> getMonthsList(String lastMonth, int count) {
		
		Vector<String> result = new Vector<String>();
		
		GregorianCalendar gc = new GregorianCalendar();
		
		String currentSystemMonth = getMonthStr(gc.get(GregorianCalendar.MONTH)) 
    			+", " + gc.get(GregorianCalendar.YEAR);
		
		// A real last month always heads the list, ahead of any months in the gap.
		if(! lastMonth.equals("-")) {
			
			result.insertElementAt(lastMonth, 0);
		}
		
		// With no earlier payment, the six months before the current month are added, then the
		// current one.
		if(lastMonth.equals("-")) {
						
			String tmpMonth = rollMonthsBack(currentSystemMonth, 6);
			
			for(int i = 0; i < 6; i++) {
				
				result.addElement(tmpMonth);
				
				tmpMonth = rollMonths(tmpMonth, 1);
			}
			
			result.addElement(currentSystemMonth);
			
			// After six rolls tmpMonth is the current month again, so the equality check below
			// moves the next entry one month past the current.
			lastMonth = tmpMonth;
		}
		else if(compareMonths(lastMonth, currentSystemMonth) == -1) {
			
			// last month precedes current month. Add the months in between
			// (at most five) to the result in ascending order.
			
			String tmpMonth = rollMonthsBack(currentSystemMonth, 1);
			
			Vector<String> tmpV = new Vector<String>();
			
			tmpV.addElement(tmpMonth);
			
			int k = 1;
			
			while(! tmpMonth.equals(lastMonth) && k != 6) {
				
				tmpMonth = rollMonthsBack(tmpMonth, 1);
				
				tmpV.addElement(tmpMonth);
				
				k++;
			}
			
			// Runs from size-2 so the last entry collected is skipped: that is either lastMonth,
			// already at the head, or the sixth month back when the gap is longer. When lastMonth
			// is the previous month, size-2 is -1 and nothing is added.
			for(int i = tmpV.size() - 2; i >= 0; i--) {
				
				result.addElement(tmpV.elementAt(i));
			}
		}
		
		// The month after the current one follows when the current month is the last month itself.
		if(compareMonths(currentSystemMonth, lastMonth) == 0) {
			
			currentSystemMonth = rollMonths(currentSystemMonth, 1);
		}
		else if(compareMonths(currentSystemMonth, lastMonth) == -1) {
			
			currentSystemMonth = rollMonths(lastMonth, 1);
		}
		
		result.addElement(currentSystemMonth);
		
		for(int i = 0; i < count; i++) {
			
			currentSystemMonth = rollMonths(currentSystemMonth, 1);
			
			result.addElement(currentSystemMonth);
		}
		
		return result;
	}
	
	/**
	 * Returns 1 when m1 is later and -1 otherwise, after parsing "Mon, YYYY". Years decide first
	 * and months second.
	 */
	public static int compareMonths(String m1, String m2) {
		
		// Equality is decided here by exact text only; texts that differ but name the same month
		// and year reach the final else and get -1.
		if(m1.equals(m2)) {
			
			return 0;
		}
		
		String month1 = m1.substring(0, m1.indexOf(",")).trim();
		
		String year1 = m1.substring(m1.indexOf(",") + 1).trim();
		
		String month2 = m2.substring(0, m2.indexOf(",")).trim();
		
		String year2 = m2.substring(m2.indexOf(",") + 1).trim();
		
		if(Integer.parseInt(year1) > Integer.parseInt(year2)) {
			
			return 1;
		}
		else if(Integer.parseInt(year2) > Integer.parseInt(year1)) {
			
			return -1;
		}
		else {
			
			int month1Value = getMonthValue(month1);
			
			int month2Value = getMonthValue(month2);
			
			if(month1Value > month2Value) {
				
				return 1;
			}
			else {
				
				return -1;
			}
		}
	}
	
	/**
	 * Steps back count months through the months list and lowers the year each time it wraps past
	 * Jan; "Jan, 2024" back 2 gives "Nov, 2023". The result uses ", " between month and year, the
	 * same form the other helpers build, so equals() comparisons keep matching.
	 */
	public static String rollMonthsBack(String curMonthYear, int count) {
		
		String monthOnly = curMonthYear.substring(0, curMonthYear.indexOf(","));
		
		int year = Integer.parseInt(curMonthYear.substring(curMonthYear.indexOf(",") + 1).trim());
		
		int prevMonthIndex = months.indexOf(monthOnly);
		
		for(int i = 0; i < count; i++) {
		
			prevMonthIndex--;
		
			// Going below Jan wraps to Dec, index 11, of the previous year.
			if(prevMonthIndex < 0) {
			
				prevMonthIndex = 11;
			
				year--;
			}
		}
		
		return months.elementAt(prevMonthIndex)+", "+year;
	}
	
	/**
	 * Steps forward count months and raises the year each time it passes Dec; "Nov, 2023" forward
	 * 2 gives "Jan, 2024".
	 */
	public static String rollMonths(String curMonthYear, int count) {
		
		String monthOnly = curMonthYear.substring(0, curMonthYear.indexOf(","));
		
		int year = Integer.parseInt(curMonthYear.substring(curMonthYear.indexOf(",") + 1).trim());
		
		int prevMonthIndex = months.indexOf(monthOnly);
		
		for(int i = 0; i < count; i++) {
		
			prevMonthIndex++;
		
			if(prevMonthIndex == 12) {
			
				prevMonthIndex = 0;
			
				year++;
			}
		}
		
		return months.elementAt(prevMonthIndex)+", "+year;
	}
	
	/**
	 * Maps a three-letter name to 0 to 11, the same numbering as the GregorianCalendar MONTH
	 * field; any other text gives -1.
	 */
	public static int getMonthValue(String monthStr) {
		
		int result = -1;
		
		if(monthStr.equals("Jan")) {
			
			result = 0;
		}
		else if(monthStr.equals("Feb")) {
			
			result = 1;
		}
		else if(monthStr.equals("Mar")) {
			
			result = 2;
		}
		else if(monthStr.equals("Apr")) {
			
			result = 3;
		}
		else if(monthStr.equals("May")) {
			
			result = 4;
		}
		else if(monthStr.equals("Jun")) {
			
			result = 5;
		}
		else if(monthStr.equals("Jul")) {
			
			result = 6;
		}
		else if(monthStr.equals("Aug")) {
			
			result = 7;
		}
		else if(monthStr.equals("Sep")) {
			
			result = 8;
		}
		else if(monthStr.equals("Oct")) {
			
			result = 9;
		}
		else if(monthStr.equals("Nov")) {
			
			result = 10;
		}
		else if(monthStr.equals("Dec")) {
			
			result = 11;
		}
		
		return result;
	}
	
	/**
	 * Handles the checkbox and both buttons. The buttons are told apart by their label text, so
	 * those strings must match the ones set in onCreate.
	 */
	@Override
	public void onClick(View v) {
		
		// Keeps the checkbox drawable in step with its checked state.
		if(v instanceof CheckBox) {
			
			CheckBox cb = (CheckBox)v;
			
			if(cb.isChecked()) {
				
				cb.setBackgroundResource(android.R.drawable.checkbox_on_background);
			}
			else {
				
				cb.setBackgroundResource(android.R.drawable.checkbox_off_background);
			}
		}
		else {
		
			if(v instanceof Button) {
			
				Button button = (Button)v;
				
				if(button.getText().equals("Cancel")) {
					
					this.finish();
				}
				else if(button.getText().equals("Update Fees")) {
					
					String fromMonth = feesSpinFrom.getSelectedItem().toString();
					
					String toMonth = feesSpinTo.getSelectedItem().toString();
					
					String fromMonthDate = feesSpinFromDate.getSelectedItem().toString();
					
					String toMonthDate = feesSpinToDate.getSelectedItem().toString();
					
					EditText amtET = (EditText)findViewById(7);
					
					String amtStr = amtET.getText().toString().trim();
					
					String feesPaidOnDate = feesSpinPaidDate.getSelectedItem().toString();
					
					if(amtStr.length() == 0) {
					
						UIHelper.showAlertMessage("Please enter a valid fees value!", this);
					}
					else {
						
						if(! isInteger(amtStr)) {
							
							UIHelper.showAlertMessage("Please enter a valid fees value!", this);
						}
						else {
							
							// The checks run in order: amount present, amount all digits, from
							// month not after to month, both days given or neither, days in order
							// within the same month, and a paid-on day chosen. The first failure
							// shows an alert and leaves the form open.
							if(compareMonths(fromMonth, toMonth) == 1) {
								
								UIHelper.showAlertMessage("The fees paid from date cannot be greater than to date!", this);
							}
							else {
								
								// The two days must be given together or both left as "--".
								if(fromMonthDate.equals("--") && ! toMonthDate.equals("--")) {
								
									UIHelper.showAlertMessage("Please enter the from date also!", this);
								}
								else {
									
									if(! fromMonthDate.equals("--") && toMonthDate.equals("--")) {
									
										UIHelper.showAlertMessage("Please enter the to date also!", this);
									}
									else {
										
										// Day order only matters when both days fall in the same
										// month; parseInt is reached only for day strings, because
										// "--" is excluded just above.
										if(fromMonth.equals(toMonth) && ! fromMonthDate.equals("--") && ! toMonthDate.equals("--")) {
											
											int x = Integer.parseInt(fromMonthDate);
											
											int y = Integer.parseInt(toMonthDate);
											
											if(x > y) {
											
												UIHelper.showAlertMessage("The fees paid from date cannot be greater than to date!", this);
											}
											else if(feesPaidOnDate.equals("--")) {
												
												UIHelper.showAlertMessage("Please enter the date for fees paid on!", this);
											}
											else {
												
												DBManager dbManager = new DBManager(this);
												
												String paidOnMonth = feesSpinPaid.getSelectedItem().toString();
												
												// The text before the comma is the bare month name,
												// such as "Mar", which getMonthValue expects.
												String monthOnly = paidOnMonth.substring(0, paidOnMonth.indexOf(","));
						
												int year = Integer.parseInt(paidOnMonth.substring(paidOnMonth.indexOf(",") + 1).trim());
												
												int monthValue = getMonthValue(monthOnly);
												
												// The paid-on timestamp is midnight local time of
												// the chosen year, month and day.
												GregorianCalendar gc = new GregorianCalendar(year, monthValue, 
														Integer.parseInt(feesPaidOnDate));
												
												long timeInMillis = gc.getTimeInMillis();
												
												dbManager.saveFeesForStudent(studentId, fromMonth, toMonth, 
														amtStr, fromMonthDate, toMonthDate, timeInMillis);
												
												// With SMS on, a receipt built from the "Fee
												// Receipt" message goes to this one student, and the
												// screen stays open until onActivityResult sees
												// result code 500.
												if(smsCBox.isChecked()) {
													
													String fmtId = dbManager.getMessageIdForTitle("Fee Receipt");
													
													Vector<String> studentsVec = new Vector<String>();
													
													studentsVec.add(studentId);
													
													SMSHandler smsHandler = new SMSHandler(studentsVec, fmtId, this);
													
													smsHandler.sendNextMessage(true);
												}
												else {
													
													// Without SMS, result code 110 with ret_code
													// "success" goes back to the caller at once.
													Intent intent = new Intent();
													
									    			intent.putExtra("ret_code", "success");
									    			
									    			setResult(110, intent);
									    			
									    			this.finish();
												}
											}
										}
										else {
											
											// Reached when the months differ or no days were
											// given, so day order needs no check.
											if(feesPaidOnDate.equals("--")) {
												
												UIHelper.showAlertMessage("Please enter the date for fees paid on!", this);
											}
											else {
											
												DBManager dbManager = new DBManager(this);
												
												String paidOnMonth = feesSpinPaid.getSelectedItem().toString();
												
												String monthOnly = paidOnMonth.substring(0, paidOnMonth.indexOf(","));
						
												int year = Integer.parseInt(paidOnMonth.substring(paidOnMonth.indexOf(",") + 1).trim());
												
												int monthValue = getMonthValue(monthOnly);
												
												GregorianCalendar gc = new GregorianCalendar(year, monthValue, 
														Integer.parseInt(feesPaidOnDate));
												
												long timeInMillis = gc.getTimeInMillis();
												
												dbManager.saveFeesForStudent(studentId, fromMonth, toMonth, amtStr, 
														fromMonthDate, toMonthDate, timeInMillis);
												
												if(smsCBox.isChecked()) {
													
													String fmtId = dbManager.getMessageIdForTitle("Fee Receipt");
													
													Vector<String> studentsVec = new Vector<String>();
													
													studentsVec.add(studentId);
													
													SMSHandler smsHandler = new SMSHandler(studentsVec, fmtId, this);
													
													smsHandler.sendNextMessage(true);
												}
												else {
													
													Intent intent = new Intent();
													
									    			intent.putExtra("ret_code", "success");
									    			
									    			setResult(110, intent);
									    			
									    			this.finish();
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Result code 500 finishes the screen with result 110 and ret_code "success_sms"; any other
	 * code leaves the form open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
		super.onActivityResult(requestCode, resultCode, data);
	    
	    if(resultCode == 500) {
	    	
	    	Intent intent = new Intent();
			
			intent.putExtra("ret_code", "success_sms");
			
			setResult(110, intent);
			
			this.finish();
	    }
	}
	
	
	/**
	 * True when every character is a digit 0 to 9, so "12a" and "-5" fail; an empty string passes,
	 * which is why onClick checks the length first.
	 */
	public boolean isInteger(String s) {
		
		boolean result = false;
		
		for(int i = 0; i < s.length(); i++) {
			
			if(s.charAt(i) < '0' || s.charAt(i) > '9') {
				
				return result;
			}
		}
		
		result = true;
		
		return result;
	}

	/**
	 * Every menu item, including the home-as-up arrow enabled in onCreate, closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		this.finish();
	    
		return true;
	}

	/**
	 * Rebuilds the day list that pairs with whichever month spinner changed, found by its id. A
	 * new adapter starts at position 0, so the day goes back to "--" unless today is selected
	 * below.
	 */
	@Override
	public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
	
		int spinId = av.getId();
		
		if(spinId == 3) {
			
			String month_year = feesSpinFrom.getSelectedItem().toString();
			
			ArrayList<String> dateList = getDates(month_year, false);
	    	
	    	ArrayAdapter<String> adp2 = new ArrayAdapter<String>(this, R.layout.spinner_item, dateList);
			
	    	feesSpinFromDate.setAdapter(adp2);
		}
		else if(spinId == 30) {
		
			String month_year = feesSpinTo.getSelectedItem().toString();
			
			ArrayList<String> dateList = getDates(month_year, false);
	    	
	    	ArrayAdapter<String> adp2 = new ArrayAdapter<String>(this, R.layout.spinner_item, dateList);
			
	    	feesSpinToDate.setAdapter(adp2);
		}
		else if(spinId == 300) {
			
			String month_year = feesSpinPaid.getSelectedItem().toString();
			
			GregorianCalendar gc = new GregorianCalendar();
			
			String currentSystemMonth = getMonthStr(gc.get(GregorianCalendar.MONTH)) 
	    			+", " + gc.get(GregorianCalendar.YEAR);
			
			// Passing true limits the paid-on days to today when the current month is chosen.
			ArrayList<String> dateList = getDates(month_year, true);
	    	
	    	ArrayAdapter<String> adp2 = new ArrayAdapter<String>(this, R.layout.spinner_item, dateList);
			
			feesSpinPaidDate.setAdapter(adp2);
			
			// For the current month the day snaps to today, at position equal to the date.
			if(currentSystemMonth.equals(month_year)) {
			
	    		feesSpinPaidDate.setSelection(gc.get(GregorianCalendar.DATE));
			}
		}
	}
	
	/**
	 * Turns a GregorianCalendar month constant into its three-letter name; any other value gives
	 * an empty string.
	 */
	public static String getMonthStr(int month_value) {
		
		String result = "";
		
		switch(month_value) {
		
			case GregorianCalendar.JANUARY:
				result = "Jan";
				break;
				
			case GregorianCalendar.FEBRUARY:
				result = "Feb";
				break;
				
			case GregorianCalendar.MARCH:
				result = "Mar";
				break;
				
			case GregorianCalendar.APRIL:
				result = "Apr";
				break;
				
			case GregorianCalendar.MAY:
				result = "May";
				break;
				
			case GregorianCalendar.JUNE:
				result = "Jun";
				break;
			case GregorianCalendar.JULY:
				result = "Jul";
				break;
				
			case GregorianCalendar.AUGUST:
				result = "Aug";
				break;
				
			case GregorianCalendar.SEPTEMBER:
				result = "Sep";
				break;
				
			case GregorianCalendar.OCTOBER:
				result = "Oct";
				break;
				
			case GregorianCalendar.NOVEMBER:
				result = "Nov";
				break;
				
			case GregorianCalendar.DECEMBER:
				result = "Dec";
				break;
		}
		
		return result;
	}

	/**
	 * Required by OnItemSelectedListener; nothing needs to change when a spinner loses its
	 * selection.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}

}
