/*
 * Shows how one batch attended during one month as a calendar grid, with the batch and month
 * labels above it. onCreate reads the "batch" and "month" extras from the launching intent, sets
 * the title and up arrow, then hands both strings to createUI. createUI loads the batch's
 * attendance table through DBManager, parses the month text, and gives both to a
 * CalendarAdapterBatch that fills a seven-column GridView. The grid and a hint line sit in a
 * vertical column centred in a RelativeLayout, with the header table pinned to the top.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AbsListView.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Hashtable;

public class AttendanceBatchView extends Activity {
	
	public AttendanceBatchView() {
	}
	
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Both extras come from AttendanceView; month is spinner text of the form "Mon, YYYY", and
    	// createUI needs its comma to split month from year.
    	String batch = getIntent().getStringExtra("batch");
    	String month = getIntent().getStringExtra("month");
    	
    	UIHelper.createHeader(this);
    	setTitle("Attendance for " + batch);
    	
    	// Any options item, including this up arrow, ends in onOptionsItemSelected, which closes
    	// the screen.
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    	
    	createUI(batch, month);
	}
	
	private void createUI(String batch, String month) {
		IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);
		DBManager dbMgr = new DBManager(this);
		// Prefixing "1 " turns the "Mon, YYYY" text into a day-first date string for the query.
		// The untyped Hashtable goes straight to CalendarAdapterBatch.
		Hashtable attendance = dbMgr.getAttendanceDataBatch(batch, "1 " + month);
		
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
		// Header rows stay at the top, while the calendar column below is centred in the remaining
		// parent.
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vLayout.addView(headerLayout, layoutParams2);
		
		// First row has the batch
		TableRow row1 = new TableRow(this);
		row1.setPadding(iconBuffer.scaledValues(15), iconBuffer.scaledValues(10), 0, 0);
		headerLayout.addView(row1);
		
		TextView student = new TextView(this);
		student.setTextSize(16);
		student.setText("Batch:");
		student.setTextColor(Color.BLACK);
		row1.addView(student, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TextView studentName = new TextView(this);
		studentName.setTextSize(16);
		studentName.setText(batch);
		studentName.setTextColor(Color.BLACK);
		studentName.setPadding(iconBuffer.scaledValues(20), 0, 0, 0);
		row1.addView(studentName, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Second row has the month
		TableRow row2 = new TableRow(this);
		row2.setPadding(iconBuffer.scaledValues(15), iconBuffer.scaledValues(10), 0, 0);
		headerLayout.addView(row2);
		
		TextView batchTV = new TextView(this);
		batchTV.setTextSize(16);
		batchTV.setText("Month:");
		batchTV.setTextColor(Color.BLACK);
		row2.addView(batchTV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TextView batchName = new TextView(this);
		batchName.setTextSize(16);
		batchName.setText(month);
		batchName.setTextColor(Color.BLACK);
		batchName.setPadding(iconBuffer.scaledValues(20), 0, 0, 0);
		row2.addView(batchName, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Now comes the calendar
		LinearLayout calLayout1 = new LinearLayout(this);
		calLayout1.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,  
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
		vLayout.addView(calLayout1, layoutParams3);
		
		GridView gridView = new GridView(this);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(lp1);
		gridView.setPadding(iconBuffer.scaledValues(5), 0, iconBuffer.scaledValues(5), 0);
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setNumColumns(iconBuffer.getNumGridCols()); 
		// Seven columns lay the month out one week per row; this call sets the final column count.
		gridView.setNumColumns(7);
		gridView.setColumnWidth(GridView.AUTO_FIT);
		gridView.setVerticalSpacing(iconBuffer.scaledValues(6));
		// AUTO_FIT width together with STRETCH_COLUMN_WIDTH spreads the seven columns over the
		// grid's full width.
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		// The 'month' string holds a month and a year separated by a comma, so parse both out.
		String monthStr = month.substring(0, month.indexOf(",")).trim();
		// For "Mar, YYYY" monthStr is "Mar" and yearStr the digits after the comma. Text without a
		// comma makes indexOf return -1, and the first substring then throws.
		String yearStr = month.substring(month.indexOf(",") + 1).trim();
		
		// getMonthValue turns the short name into the month number CalendarAdapterBatch takes.
		// parseInt throws NumberFormatException if the year part is not all digits.
		gridView.setAdapter(new CalendarAdapterBatch(this, FeesPaidScreen.getMonthValue(monthStr), Integer.parseInt(yearStr), attendance));
		calLayout1.addView(gridView);

		// Last comes description
		TableLayout labelsLayout = new TableLayout(this);
		// The hint table goes into the same vertical column, so it stays directly under the grid.
		calLayout1.addView(labelsLayout);
				
		TableRow row5 = new TableRow(this);
		row5.setPadding(iconBuffer.scaledValues(15), iconBuffer.scaledValues(15), 0, 0);
		labelsLayout.addView(row5);
		
		TextView desc1TV = new TextView(this);
		desc1TV.setTextSize(16);	
		desc1TV.setText("Tap on a red cell to view absent students");
		desc1TV.setTextColor(Color.RED);
		row5.addView(desc1TV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Every menu item closes the activity and returns to the screen below it on the back stack.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    finish();
        return true;
	}
}
