/*
 * Shows one student's attendance one month at a time, with counts of days present and absent.
 * onCreate reads the "student_id" and "batch" extras and looks up the student's name. createUI
 * then loads the current month's records, counts "P" and "A" entries, and builds the header, month
 * spinner, calendar grid and count labels. The month spinner runs from the month of the first
 * attendance up to the current month. Picking a month calls onItemSelected, which reloads that
 * month, recounts, and swaps a new CalendarAdapter into the grid. createUI stores monthSpin,
 * gridView and both count TextViews in fields, so it must run before any selection event arrives.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class AttendanceHistory extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * The twelve short month names, indexed 0 for Jan through 11 for Dec. rollMonthsBack steps
	 * through this index, and the names must match the text used in month strings.
	 */
	private static Vector<String> months = null;
	private String studentId = null;
	private Spinner monthSpin = null;
	private String selBatch = null;
	/**
	 * The grid is kept so onItemSelected can replace its adapter when another month is picked.
	 */
	private GridView gridView = null;
	private TextView daysPresTV = null;
	private TextView daysAbsTV = null;

	static {
		months = new Vector<String>();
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

	public AttendanceHistory() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent myIntent = getIntent();
		studentId = myIntent.getStringExtra("student_id");
		// selBatch must be non-null, because createUI and onItemSelected both call equals on it.
		selBatch = myIntent.getStringExtra("batch");

		DBManager dbManager = new DBManager(this);
		String studentName = dbManager.getStudentNameForId(studentId);

		UIHelper.createHeader(this);
		setTitle("Attendance for " + studentName);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		createUI(studentName);
	}

	private void createUI(String studentName) {
		IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// width becomes the smaller screen side, so the spinner keeps the same size in both
		// orientations; on a 1080 by 1920 screen it is 1080 and the spinner is 540 wide.
		if (width > metrics.heightPixels) {
			width = metrics.heightPixels;
		}		

		// Today's date, used to fetch the attendance of the current month
		GregorianCalendar cal = new GregorianCalendar();
		// The query string is "day Mon, year" with today's day, whereas onItemSelected always uses
		// day 1 of the chosen month.
		String month = cal.get(Calendar.DAY_OF_MONTH) + " " + FeesPaidScreen.getMonthStr(cal.get(Calendar.MONTH)) + ", " + cal.get(Calendar.YEAR);

		DBManager dbManager = new DBManager(this);
		String batch = selBatch;
		
		// These three selector values are replaced by "ALL", both for the query and for the Batch
		// row shown below.
		if (selBatch.equals("Discontinued") || selBatch.equals("Search") || selBatch.equals("Default")) {
			batch = "ALL";
		}
		Hashtable<String, String[]> attendanceData = dbManager.getAttendanceData(studentId, month, batch);

		// Compute the number of days a student was present and absent this month
		Enumeration<String> dates = attendanceData.keys();
		int daysPres = 0;
		int daysAbs = 0;
		// Only the totals matter, so the Hashtable's key order has no effect. Each value's first
		// element is the status code; codes other than "P" and "A" add to neither count.
		while (dates.hasMoreElements()) {
			String dateStr = dates.nextElement();
			if (attendanceData.get(dateStr)[0].equals("P")) {
				daysPres++;
			}

			if (attendanceData.get(dateStr)[0].equals("A")) {
				daysAbs++;
			}
		}

		/****************************************************************
		 * Add UI elements to the layout 
		 ***************************************************************/

		// Create the main relative layout
		RelativeLayout vLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		vLayout.setLayoutParams(layoutParams1);
		this.setContentView(vLayout);

		TableLayout headerLayout = new TableLayout(this);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vLayout.addView(headerLayout, layoutParams2);
		
		// First row has the student name
		TableRow row1 = new TableRow(this);
		row1.setPadding(iconBuffer.scaledValues(15), iconBuffer.scaledValues(10), 0, 0);
		headerLayout.addView(row1);
		
		TextView student = new TextView(this);
		student.setTextSize(16);
		student.setText("Student Name:");
		student.setTextColor(Color.BLACK);
		row1.addView(student, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TextView studentName1 = new TextView(this);
		studentName1.setTextSize(16);
		studentName1.setText(studentName);
		studentName1.setTextColor(Color.BLACK);
		studentName1.setPadding(iconBuffer.scaledValues(20), 0, 0, 0);
		row1.addView(studentName1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Second row has the batch
		TableRow row2 = new TableRow(this);
		row2.setPadding(iconBuffer.scaledValues(15), iconBuffer.scaledValues(10), 0, 0);
		headerLayout.addView(row2);
		
		TextView batchTV = new TextView(this);
		batchTV.setTextSize(16);
		batchTV.setText("Batch:");
		batchTV.setTextColor(Color.BLACK);
		row2.addView(batchTV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TextView batchName = new TextView(this);
		batchName.setTextSize(16);
		batchName.setText(batch);
		batchName.setTextColor(Color.BLACK);
		batchName.setPadding(iconBuffer.scaledValues(20), 0, 0, 0);
		row2.addView(batchName, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Now the spinner for months for which we might want to see data
		TableRow row3 = new TableRow(this);
		row3.setPadding(iconBuffer.scaledValues(15), iconBuffer.scaledValues(0), 0, 0);
		headerLayout.addView(row3);
		
		TextView desc6TV = new TextView(this);
		desc6TV.setTextSize(16);
		desc6TV.setText("Select Month:");
		desc6TV.setTextColor(Color.BLACK);
		row3.addView(desc6TV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		monthSpin = new Spinner(this);
		// onItemSelected checks for id 300 to recognise events from this spinner.
		monthSpin.setId(300);
		monthSpin.setBackgroundColor(Color.WHITE);
		monthSpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		monthSpin.setPadding(iconBuffer.scaledValues(15), iconBuffer.scaledValues(5), 0, 0);
		row3.addView(monthSpin, width / 2, iconBuffer.scaledValues(55));

		String initMonth = null;
		String regStr = dbManager.getFirstAttendance(studentId);
		if (regStr != null) {
			// The first attendance string is day-first, so the text after the first space is the
			// "Mon, YYYY" part; for example, "3 Feb, YYYY" gives "Feb, YYYY".
			initMonth = regStr.substring(regStr.indexOf(" ") + 1).trim();
		} else {
			// With no attendance on record, the list starts at the current month and holds that
			// single entry.
			initMonth = month.substring(month.indexOf(" ") + 1).trim();
		}

		// Get a list of months from the first attendance to today
		Vector<String> monthsList = getMonthsList(initMonth);
		
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, monthsList);
		monthSpin.setAdapter(adapter1);

		// Set the current month as selected
		GregorianCalendar c = new GregorianCalendar();
		String curMonthYear = FeesPaidScreen.getMonthStr(c.get(Calendar.MONTH)) + ", " + c.get(Calendar.YEAR);
		// getMonthsList always ends with the current month, so the match is found at the last
		// index.
		for(int si = 0; si < monthsList.size(); si++) {
			if(curMonthYear.equals(monthsList.elementAt(si))) {
				monthSpin.setSelection(si);
				break;
			}
		}
		
		monthSpin.setOnItemSelectedListener(this);
		

		LinearLayout calLayout1 = new LinearLayout(this);
		calLayout1.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,  
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
		vLayout.addView(calLayout1, layoutParams3);
		
		gridView = new GridView(this);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(lp1);
		gridView.setPadding(iconBuffer.scaledValues(5), 0, iconBuffer.scaledValues(5), 0);
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setNumColumns(iconBuffer.getNumGridCols());
		gridView.setNumColumns(7);
		gridView.setColumnWidth(GridView.AUTO_FIT);
		gridView.setVerticalSpacing(iconBuffer.scaledValues(6));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		// Calendar.MONTH is zero-based (January is 0) and goes to CalendarAdapter unchanged here.
		// onItemSelected passes getMonthValue's result in the same position.
		CalendarAdapter mca = new CalendarAdapter(this, cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), attendanceData);
		gridView.setAdapter(mca);
		calLayout1.addView(gridView);

		// The days present and absent labels
		TableLayout labelsLayout = new TableLayout(this);
		calLayout1.addView(labelsLayout);
				
		TableRow row5 = new TableRow(this);
		row5.setPadding(iconBuffer.scaledValues(15), iconBuffer.scaledValues(15), 0, 0);
		labelsLayout.addView(row5);
		
		TextView desc3TV = new TextView(this);
		desc3TV.setTextSize(16);	
		desc3TV.setText("Days Present:");
		desc3TV.setTextColor(Color.BLACK);
		row5.addView(desc3TV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Kept in fields so onItemSelected can rewrite the counts without rebuilding the layout.
		daysPresTV = new TextView(this);
		daysPresTV.setTextSize(16);	
		daysPresTV.setText(Integer.toString(daysPres));
		daysPresTV.setTextColor(Color.BLACK);
		daysPresTV.setPadding(iconBuffer.scaledValues(20), 0, 0, 0);
		row5.addView(daysPresTV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TableRow row6 = new TableRow(this);
		row6.setPadding(iconBuffer.scaledValues(15), iconBuffer.scaledValues(10), 0, 0);
		labelsLayout.addView(row6);
		
		TextView desc4TV = new TextView(this);
		desc4TV.setTextSize(16);	
		desc4TV.setText("Days Absent:");
		desc4TV.setTextColor(Color.BLACK);
		row6.addView(desc4TV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		daysAbsTV = new TextView(this);
		daysAbsTV.setTextSize(16);	
		daysAbsTV.setText(Integer.toString(daysAbs));
		daysAbsTV.setTextColor(Color.BLACK);
		daysAbsTV.setPadding(iconBuffer.scaledValues(20), 0, 0, 0);
		row6.addView(daysAbsTV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Last the description at the bottom of the screen
		LinearLayout desc1Layout = new LinearLayout(this);
		desc1Layout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The hint is pinned to the bottom; its scaled bottom padding of 40 lifts it clear of the
		// screen edge.
		layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		vLayout.addView(desc1Layout, layoutParams4);
		
		TextView desc5TV = new TextView(this);
		desc5TV.setTextSize(16);	
		desc5TV.setText("Tap on a green or red cell to view comments");
		desc5TV.setTextColor(Color.RED);
		desc5TV.setPadding(iconBuffer.scaledValues(5), 0, iconBuffer.scaledValues(5), iconBuffer.scaledValues(40));
		desc1Layout.addView(desc5TV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Every menu item, including the up arrow enabled in onCreate, closes the screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    finish();
        return true;
	}
	
	/**
	 * Steps back nMonths from a "Mon, YYYY" string and wraps from Jan to Dec while lowering the
	 * year; for example, "Feb, Y" with 3 gives Jan, then Dec and Nov of Y-1, so it returns "Nov,
	 * Y-1". The month part is not trimmed, so it must match an entry in months exactly. With
	 * nMonths 0 the input month comes back unchanged.
	 */
	private String rollMonthsBack(String startMonth, int nMonths) {
		String monthStr = startMonth.substring(0, startMonth.indexOf(","));
		int year = Integer.parseInt(startMonth.substring(startMonth.indexOf(",") + 1).trim());

		int index = months.indexOf(monthStr);
		for (int i = 0; i < nMonths; i++) {
			index--;
			if (index < 0) {
				index = 11;
				year--;
			}
		}

		return months.elementAt(index) + ", " + year;
	}

	/**
	 * Builds the inclusive list of "Mon, YYYY" strings from initMonth forward to the current
	 * month, stepping with rollMonths; for example, "Nov, Y-1" to "Feb, Y" yields four entries.
	 * The loop stops only on exact string equality, so initMonth must use the same text form as
	 * getMonthStr.
	 */
	private Vector<String> getMonthsList(String initMonth) {
		Vector<String> monthsList = new Vector<String>();

		// Get the current month and year
		GregorianCalendar c = new GregorianCalendar();
		String endMonth = FeesPaidScreen.getMonthStr(c.get(Calendar.MONTH)) + ", " + c.get(Calendar.YEAR);

		// A first attendance after the current month (recorded while the clock ran ahead) starts
		// the list at the current month, since stepping forward would never reach it.
		String curMonth = FeesPaidScreen.compareMonths(initMonth, endMonth) == 1 ? endMonth : initMonth;
		while (!curMonth.equals(endMonth)) {
			monthsList.addElement(curMonth);
			curMonth = FeesPaidScreen.rollMonths(curMonth, 1);
		}
		// The end month is added after the loop, so the list is never empty and always ends with
		// the current month.
		monthsList.addElement(curMonth);

		return monthsList;
	}
	
	public void onItemSelected(AdapterView<?> spin, View v, int pos, long id) {
		// Only the month spinner, which has id 300, triggers a reload.
		if (spin.getId() == 300) {
			String mnthYear = monthSpin.getSelectedItem().toString();
			String monthStr = mnthYear.substring(0, mnthYear.indexOf(",")).trim();
			String yearStr = mnthYear.substring(mnthYear.indexOf(",") + 1).trim();

			DBManager dbManager = new DBManager(this);
			String batch = selBatch;
			
			if (selBatch.equals("Discontinued") || selBatch.equals("Search") || selBatch.equals("Default")) {
				batch = "ALL";
			}			
			// "1 " makes the selected "Mon, YYYY" a day-first date string, the same form createUI
			// builds with today's day.
			Hashtable<String, String[]> attendanceData = dbManager.getAttendanceData(studentId, "1 " + mnthYear, batch);
			
			// Compute the number of days a student was present and absent in the selected month
			Enumeration<String> dates = attendanceData.keys();
			int daysPres = 0;
			int daysAbs = 0;
			while (dates.hasMoreElements()) {
				String dateStr = dates.nextElement();
				if (attendanceData.get(dateStr)[0].equals("P")) {
					daysPres++;
				}

				if (attendanceData.get(dateStr)[0].equals("A")) {
					daysAbs++;
				}
			}

			// The labels created in createUI are updated in place with the new month's totals.
			daysPresTV.setText(Integer.toString(daysPres));
			daysAbsTV.setText(Integer.toString(daysAbs));
			
			// A new adapter replaces the old one, and the grid redraws for the chosen month and
			// year.
			CalendarAdapter mca = new CalendarAdapter(this, FeesPaidScreen.getMonthValue(monthStr), Integer.parseInt(yearStr), attendanceData);
			gridView.setAdapter(mca);
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
