/*
 * Shows one student's fee payments as a scrolling list and lets the user edit or delete an entry
 * through a long-press menu. onCreate loads the student's rows from DBManager into feesData and
 * draws one block per row, tagging every text view with its row index. onCreateContextMenu turns
 * that tag into selectedPos, which the edit and delete dialogs then read. Both dialogs use onClick
 * as their button listener, and actionMode tells it which one is open; the edit dialog's month
 * spinners fill their day spinners through onItemSelected. After any database change the screen
 * finishes and starts itself again so the list is rebuilt from the database.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * This class holds the fees history screen functionality
 * This include screen operations such as
 * 1. Editing a existing fees entry
 * 2. Deleting a fees entry
 */
public class FeesHistoryScreen extends Activity implements OnClickListener,
		OnItemSelectedListener {
	/**
	 * This is the global reference for the months
	 */
	private static Vector<String> months = new Vector<String>();
	static {
		// Order matters: each name's index equals the java.util.Calendar month number (Jan at 0,
		// Dec at 11), which rollMonthsBack relies on when it steps through indexes and wraps from
		// 0 to 11.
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
	 * Either "edit" or "delete", set when a dialog opens, so the shared onClick knows which action
	 * its positive button confirms; null until one of the dialogs has been opened.
	 */
	private String actionMode = null;
	/**
	 * Comes from the "student_id" intent extra and is passed to every DBManager call and into the
	 * restart intent.
	 */
	private String studentId = null;
	private String studentName = null;
	/**
	 * One row per fees entry. Column 0 is the paid-on time in milliseconds, 1 and 4 are the from
	 * and to months as "Mon, year", 2 is the amount as an integer string, 3 is the SMS text, and 5
	 * and 6 are the from and to days, or "--" when no day was given.
	 */
	private String[][] feesData = null;
	/**
	 * Row index of the entry last long-pressed; it stays -1 until onCreateContextMenu runs, so
	 * handleEditFees and onClick only have a valid row after a long press.
	 */
	private int selectedPos = -1;
	/**
	 * These dialog widgets are created anew by each handleEditFees call and are read by onClick
	 * and onItemSelected while the edit dialog is open.
	 */
	private EditText amtInput = null;
	private Spinner feesSpinTo = null;
	private Spinner feesSpin = null;
	private Spinner feesSpinFromDate = null;
	private Spinner feesSpinToDate = null;
	private Spinner feesSpinPaid = null;
	private Spinner feesSpinPaidDate = null;
	/**
	 * Used only for the red hint line at the top of the screen.
	 */
	private Typeface fontNormal = Typeface.create("sans-serif-light", Typeface.NORMAL);

	/**
	 * This will initialize the UI for the fees history screen. It basically
	 * reads the data from the database and populates the UI for each entry 
	 * paid by the student.
	 * After showing all the different entries in the fees history it also 
	 * prints the total fees paid by the student so far.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UIHelper.createHeader(this);
		
		// A restart after an edit or delete passes the same id back in under this key.
		studentId = getIntent().getStringExtra("student_id");
		DBManager dbManager = new DBManager(this);
		studentName = dbManager.getStudentNameForId(studentId);
		feesData = dbManager.getFeesHistoryForStudent(studentId);

		this.setTitle("Fees history for " + studentName);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);

		Typeface fontLight = Typeface.create("sans-serif-light",
				Typeface.NORMAL);
		Typeface fontBold = Typeface
				.create("sans-serif-light", Typeface.BOLD);

		int width = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Uses the shorter screen side so the label column width (width / 3) stays the same in
		// portrait and landscape.
		if (metrics.widthPixels <= metrics.heightPixels) {
			width = metrics.widthPixels;
		} else {
			width = metrics.heightPixels;
		}
		
		// Supplies the scaled padding values and the divider bitmap drawn under each entry.
		IconBuffer buffer = IconBuffer.getIconBuffer(this);

		// A ScrollView holds a single child, so every row goes into layoutMain.
		ScrollView view = new ScrollView(this);
		setContentView(view);

		LinearLayout layoutMain = new LinearLayout(this);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		view.addView(layoutMain);
		
		LinearLayout layoutHint = new LinearLayout(this);
		layoutHint.setOrientation(LinearLayout.HORIZONTAL);
		layoutHint.setPadding(buffer.scaledValues(5), buffer.scaledValues(5), buffer.scaledValues(5), 0);
		layoutMain.addView(layoutHint);
		
		TextView textHint = new TextView(this);
		textHint.setText("Long press on the 'paid on' date to view actions");
		textHint.setTypeface(fontNormal);
		textHint.setTextColor(Color.RED);
		textHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		textHint.setPadding(0, 0, 0, 0);
		textHint.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutHint.addView(textHint);

		LinearLayout layout1 = new LinearLayout(this);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setPadding(buffer.scaledValues(5), buffer.scaledValues(10), buffer.scaledValues(5), buffer.scaledValues(15));
		layoutMain.addView(layout1);

		TextView text1 = new TextView(this);
		text1.setText("Fees History for " + studentName);
		text1.setTypeface(fontBold);
		text1.setTextColor(Color.BLACK);
		text1.setTextSize(16);
		text1.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout1.addView(text1);

		// One calendar is reused for every row; setTimeInMillis overwrites its time on each pass.
		GregorianCalendar calendar = new GregorianCalendar();

		int totalFeesPaid = 0;
		// Each row becomes a vertical block of four label/value lines plus a divider. An empty
		// feesData leaves only the header and a total of 0.
		for (int i = 0; i < feesData.length; i++) {
			LinearLayout innerLay = new LinearLayout(this);
			innerLay.setOrientation(LinearLayout.VERTICAL);
			innerLay.setPadding(buffer.scaledValues(5), 0, buffer.scaledValues(5), buffer.scaledValues(15));
			layoutMain.addView(innerLay);

			LinearLayout layout2 = new LinearLayout(this);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			layout2.setPadding(buffer.scaledValues(5), 0, buffer.scaledValues(5), buffer.scaledValues(5));
			innerLay.addView(layout2);

			// Column 0 holds epoch milliseconds. A time on the 5th of March shows as "5 Mar, "
			// followed by the year; the day is not zero-padded.
			calendar.setTimeInMillis(Long.parseLong(feesData[i][0]));
			String dateStr = "" + calendar.get(java.util.Calendar.DATE) + " "
					+ getMonthStr(calendar.get(Calendar.MONTH)) + ", "
					+ calendar.get(java.util.Calendar.YEAR);

			TextView txtMain1 = new TextView(this);
			// Every label and value in the row carries the row index as its tag and is registered
			// for the context menu, so a long press on any of them selects this row.
			txtMain1.setTag(Integer.toString(i));
			txtMain1.setTextColor(Color.BLACK);
			txtMain1.setText("Paid on:");
			txtMain1.setPadding(0, 0, buffer.scaledValues(10), 0);
			txtMain1.setTypeface(fontLight);
			txtMain1.setTextSize(14);
			registerForContextMenu(txtMain1);
			txtMain1.setLayoutParams(new LinearLayout.LayoutParams(
					width / 3, LayoutParams.WRAP_CONTENT));
			layout2.addView(txtMain1);

			TextView txtTmp1 = new TextView(this);
			txtTmp1.setTag(Integer.toString(i));
			txtTmp1.setTextColor(Color.BLACK);
			txtTmp1.setText(dateStr);
			txtTmp1.setTypeface(fontBold);
			txtTmp1.setTextSize(14);
			registerForContextMenu(txtTmp1);
			layout2.addView(txtTmp1);
			
			LinearLayout layout3 = new LinearLayout(this);
			layout3.setOrientation(LinearLayout.HORIZONTAL);
			layout3.setPadding(buffer.scaledValues(5), 0, buffer.scaledValues(5), buffer.scaledValues(5));
			innerLay.addView(layout3);

			TextView txtMain2 = new TextView(this);
			txtMain2.setTag(Integer.toString(i));
			txtMain2.setTextColor(Color.BLACK);
			txtMain2.setText("Paid for: ");
			txtMain2.setPadding(0, 0, buffer.scaledValues(10), 0);
			txtMain2.setTypeface(fontLight);
			txtMain2.setTextSize(14);
			registerForContextMenu(txtMain2);
			txtMain2.setLayoutParams(new LinearLayout.LayoutParams(
					width / 3, LayoutParams.WRAP_CONTENT));
			layout3.addView(txtMain2);

			TextView txtTmp2 = new TextView(this);
			txtTmp2.setTag(Integer.toString(i));
			txtTmp2.setTextColor(Color.BLACK);
			String tmpStr = "";
			// The paid-for text shrinks to a single month name only when the from and to months
			// match and at least one day is missing; otherwise each day is put before its month
			// when present. From "Jan, Y" day "5" to "Mar, Y" day "--" gives "5 Jan, Y to Mar, Y";
			// from and to both "Jan, Y" with days "5" and "20" gives "5 Jan, Y to 20 Jan, Y".
			if ((feesData[i][1].equals(feesData[i][4])) && ((feesData[i][5].equals("--")) || (feesData[i][6].equals("--")))) {
				tmpStr = tmpStr + feesData[i][1];
			} else {
				if (!feesData[i][5].equals("--")) {
					tmpStr = tmpStr + feesData[i][5] + " ";
				}
				tmpStr = tmpStr + feesData[i][1] + " to ";
				if (!feesData[i][6].equals("--")) {
					tmpStr = tmpStr + feesData[i][6] + " ";
				}
				tmpStr = tmpStr + feesData[i][4];
			}
			txtTmp2.setText(tmpStr);
			txtTmp2.setPadding(0, 0, buffer.scaledValues(10), 0);
			txtTmp2.setTypeface(fontBold);
			registerForContextMenu(txtTmp2);
			txtTmp2.setTextSize(14);
			layout3.addView(txtTmp2);
			
			LinearLayout layout4 = new LinearLayout(this);
			layout4.setOrientation(LinearLayout.HORIZONTAL);
			layout4.setPadding(buffer.scaledValues(5), 0, buffer.scaledValues(5), buffer.scaledValues(5));
			innerLay.addView(layout4);

			TextView txtMain3 = new TextView(this);
			txtMain3.setTag(Integer.toString(i));
			txtMain3.setTextColor(Color.BLACK);
			txtMain3.setText("Fees Paid: ");
			txtMain3.setTypeface(fontLight);
			registerForContextMenu(txtMain3);
			txtMain3.setTextSize(14);
			txtMain3.setLayoutParams(new LinearLayout.LayoutParams(
					width / 3, LayoutParams.WRAP_CONTENT));
			layout4.addView(txtMain3);

			TextView txtTmp3 = new TextView(this);
			txtTmp3.setTag(Integer.toString(i));
			txtTmp3.setTextColor(Color.BLACK);
			txtTmp3.setText(feesData[i][2]);
			txtTmp3.setTypeface(fontBold);
			registerForContextMenu(txtTmp3);
			txtTmp3.setTextSize(14);
			layout4.addView(txtTmp3);
			
			LinearLayout layoutSMS = new LinearLayout(this);
			layoutSMS.setOrientation(LinearLayout.HORIZONTAL);
			layoutSMS.setPadding(buffer.scaledValues(5), 0, buffer.scaledValues(5), buffer.scaledValues(5));
			innerLay.addView(layoutSMS);

			TextView txtTmpSMS1 = new TextView(this);
			txtTmpSMS1.setTag(Integer.toString(i));
			txtTmpSMS1.setTextColor(Color.BLACK);
			txtTmpSMS1.setText("SMS Sent: ");
			txtTmpSMS1.setTypeface(fontLight);
			registerForContextMenu(txtTmpSMS1);
			txtTmpSMS1.setLayoutParams(new LinearLayout.LayoutParams(
					width / 3, LayoutParams.WRAP_CONTENT));
			txtTmpSMS1.setTextSize(14);
			layoutSMS.addView(txtTmpSMS1);

			TextView txtTmpSMS2 = new TextView(this);
			txtTmpSMS2.setTag(Integer.toString(i));
			txtTmpSMS2.setTextColor(Color.BLACK);
			txtTmpSMS2.setText(feesData[i][3]);
			txtTmpSMS2.setTypeface(fontBold);
			registerForContextMenu(txtTmpSMS2);
			txtTmpSMS2.setTextSize(14);
			layoutSMS.addView(txtTmpSMS2);
			
			LinearLayout layout5 = new LinearLayout(this);
			layout5.setOrientation(LinearLayout.HORIZONTAL);
			innerLay.addView(layout5);
			layout5.setPadding(0, buffer.scaledValues(5), 0, 0);
			
			ImageView line = new ImageView(this);
			line.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			line.setScaleType(ScaleType.FIT_XY);
			line.setImageBitmap(buffer.getIcon("line", this));
			layout5.addView(line);

			// Amounts must be integer strings; parseInt throws NumberFormatException on anything
			// else, which stops the screen from being built.
			int iVal = Integer.parseInt(feesData[i][2]);
			totalFeesPaid = totalFeesPaid + iVal;
		}

		LinearLayout layoutLast = new LinearLayout(this);
		layoutLast.setOrientation(LinearLayout.HORIZONTAL);
		layoutLast.setPadding(buffer.scaledValues(5), buffer.scaledValues(10), buffer.scaledValues(5), buffer.scaledValues(15));
		layoutMain.addView(layoutLast);

		TextView textLast = new TextView(this);
		textLast.setText("Total Fees Paid:");
		textLast.setTypeface(fontLight);
		textLast.setTextColor(Color.BLACK);
		textLast.setTextSize(14);
		textLast.setLayoutParams(new LinearLayout.LayoutParams(width / 3,
				LayoutParams.WRAP_CONTENT));
		layoutLast.addView(textLast);

		TextView textValue = new TextView(this);
		// The sum of column 2 across all rows, shown after the last entry.
		textValue.setText(Integer.toString(totalFeesPaid));
		textValue.setTypeface(fontBold);
		textValue.setTextColor(Color.BLACK);
		textValue.setTextSize(16);
		layoutLast.addView(textValue);
	}

	/**
	 * This function get the date in string format
	 * @param date : To be formatted
	 * @return : The formatted string
	 */
	private String format2Digt(int date) {
		// Pads single digits with a leading zero: 7 gives "07", 12 gives "12".
		String dateStr = "";
		if (date < 10) {
			dateStr = "0" + date;
		} else {
			dateStr = Integer.toString(date);
		}

		return dateStr;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Item ids 0 and 1 are the values onContextItemSelected switches on; both items are added
		// for every registered view.
		menu.add(0, 0, 0, "Delete Fees Entry");
		menu.add(0, 1, 0, "Edit Fees Entry");

		TextView text = (TextView) v;
		// The long-pressed view is one of the row text views, whose tag is its row index; storing
		// it here gives handleEditFees and onClick their row.
		selectedPos = Integer.parseInt((text.getTag().toString()));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true for every item; ids other than 0 and 1 do nothing.
		switch (item.getItemId()) {
		case 0:
			handleDeleteFees();
			break;

		case 1:
			handleEditFees();
			break;
		}

		return true;
	}

	/**
	 * This function will handle editing of the fees for the selected item. Once 
	 * updated it will update the database with the new entry
	 */
	private void handleEditFees() {
		IconBuffer buffer = IconBuffer.getIconBuffer(this);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The dialog columns are sized from the full screen width minus a scaled margin, then
		// split in half for the month and day spinners.
		int dialogWidth = metrics.widthPixels - buffer.scaledValues(100);

		// Must be set before the dialog shows, because the shared onClick reads it when Save
		// Updates is pressed.
		actionMode = "edit";
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Update Fees");
		alert.setPositiveButton("Save Updates", this);
		alert.setNegativeButton("Cancel", this);
		alert.setIcon(android.R.drawable.ic_dialog_alert);

		ScrollView view = new ScrollView(this);
		LinearLayout layoutMain = new LinearLayout(this);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		view.addView(layoutMain);

		LinearLayout layout1 = new LinearLayout(this);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setPadding(15, 15, 0, 0);
		layoutMain.addView(layout1);

		TextView text1 = new TextView(this);
		text1.setText("Fees Amount");
		text1.setTextSize(16);
		layout1.addView(text1);

		LinearLayout layout2 = new LinearLayout(this);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setPadding(15, 0, 15, 15);
		layoutMain.addView(layout2);

		amtInput = new EditText(this);
		LayoutParams lParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		amtInput.setLayoutParams(lParams1);
		amtInput.setText(feesData[selectedPos][2]);
		amtInput.setTextColor(Color.BLACK);
		layout2.addView(amtInput);

		LinearLayout layout3 = new LinearLayout(this);
		layout3.setOrientation(LinearLayout.HORIZONTAL);
		layout3.setPadding(15, 0, 0, 0);
		layoutMain.addView(layout3);

		TextView text2 = new TextView(this);
		text2.setText("Fees From");
		text2.setTextSize(16);
		text2.setLayoutParams(new LayoutParams(dialogWidth / 2,
				LayoutParams.WRAP_CONTENT));
		layout3.addView(text2);

		LinearLayout layoutTmp1 = new LinearLayout(this);
		layoutTmp1.setOrientation(LinearLayout.HORIZONTAL);
		layoutTmp1.setPadding(buffer.scaledValues(20), 0, 0, 0);
		layout3.addView(layoutTmp1);

		TextView text3 = new TextView(this);
		text3.setText("Date");
		text3.setTextSize(16);
		text3.setLayoutParams(new LayoutParams(dialogWidth / 2,
				LayoutParams.WRAP_CONTENT));
		layoutTmp1.addView(text3);

		LinearLayout layout4 = new LinearLayout(this);
		layout4.setOrientation(LinearLayout.HORIZONTAL);
		layout4.setPadding(15, 0, 15, 15);
		layoutMain.addView(layout4);

		feesSpin = new Spinner(this);
		// Ids 3, 30 and 300 are how onItemSelected tells the from-month, to-month and
		// paid-on-month spinners apart; changing one means changing the matching branch there.
		feesSpin.setId(3);
		LayoutParams lParams = new LayoutParams((dialogWidth / 2),
				buffer.scaledValues(55));
		feesSpin.setLayoutParams(lParams);
		layout4.addView(feesSpin);

		ArrayList<String> list = new ArrayList<String>();
		String currMonth = feesData[selectedPos][1];
		// The from-month list runs from 11 months before the stored from month to 12 months after
		// it, 24 entries in all, so the stored month sits at index 11 and the loop below selects
		// it.
		Vector<String> monthsList = getMonthsList(currMonth, 12);
		for (int i = 0; i < monthsList.size(); i++) {
			list.add(monthsList.elementAt(i));
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, list);
		feesSpin.setAdapter(dataAdapter);

		for (int i = 0; i < monthsList.size(); i++) {
			if (currMonth.equals(monthsList.elementAt(i))) {
				feesSpin.setSelection(i);
				break;
			}
		}

		LinearLayout layoutTmp2 = new LinearLayout(this);
		layoutTmp2.setOrientation(LinearLayout.HORIZONTAL);
		layoutTmp2.setPadding(buffer.scaledValues(20), 0, 0, 0);
		layout4.addView(layoutTmp2);

		// The from-day spinner gets no adapter here; onItemSelected fills it with the days of
		// whichever from month is selected.
		feesSpinFromDate = new Spinner(this);
		LayoutParams lParams2 = new LayoutParams((dialogWidth / 2),
				buffer.scaledValues(55));
		feesSpinFromDate.setLayoutParams(lParams2);
		layoutTmp2.addView(feesSpinFromDate);

		LinearLayout layout5 = new LinearLayout(this);
		layout5.setOrientation(LinearLayout.HORIZONTAL);
		layout5.setPadding(15, 0, 0, 0);
		layoutMain.addView(layout5);

		TextView text4 = new TextView(this);
		text4.setText("Fees To");
		text4.setTextSize(16);
		text4.setLayoutParams(new LayoutParams(dialogWidth / 2,
				LayoutParams.WRAP_CONTENT));
		layout5.addView(text4);

		LinearLayout layoutTmp3 = new LinearLayout(this);
		layoutTmp3.setOrientation(LinearLayout.HORIZONTAL);
		layoutTmp3.setPadding(buffer.scaledValues(20), 0, 0, 0);
		layout5.addView(layoutTmp3);

		TextView text5 = new TextView(this);
		text5.setText("Date");
		text5.setTextSize(16);
		text5.setLayoutParams(new LayoutParams(dialogWidth / 2,
				LayoutParams.WRAP_CONTENT));
		layoutTmp3.addView(text5);

		LinearLayout layout6 = new LinearLayout(this);
		layout6.setOrientation(LinearLayout.HORIZONTAL);
		layout6.setPadding(15, 0, 15, 15);
		layoutMain.addView(layout6);

		feesSpinTo = new Spinner(this);
		feesSpinTo.setId(30);
		LayoutParams lParams5 = new LayoutParams((dialogWidth / 2),
				buffer.scaledValues(55));
		feesSpinTo.setLayoutParams(lParams5);
		layout6.addView(feesSpinTo);

		ArrayList<String> list2 = new ArrayList<String>();
		// The to-month list is built the same way around the stored to month in column 4.
		monthsList = getMonthsList(feesData[selectedPos][4], 12);
		for (int i = 0; i < monthsList.size(); i++) {
			list2.add(monthsList.elementAt(i));
		}

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, list2);
		feesSpinTo.setAdapter(dataAdapter2);

		for (int i = 0; i < monthsList.size(); i++) {
			if (feesData[selectedPos][4].equals(monthsList.elementAt(i))) {
				feesSpinTo.setSelection(i);
				break;
			}
		}

		LinearLayout layoutTmp4 = new LinearLayout(this);
		layoutTmp4.setOrientation(LinearLayout.HORIZONTAL);
		layoutTmp4.setPadding(buffer.scaledValues(20), 0, 0, 0);
		layout6.addView(layoutTmp4);

		feesSpinToDate = new Spinner(this);
		LayoutParams lParams4 = new LayoutParams((dialogWidth / 2),
				buffer.scaledValues(55));
		feesSpinToDate.setLayoutParams(lParams4);
		layoutTmp4.addView(feesSpinToDate);

		LinearLayout layout8 = new LinearLayout(this);
		layout8.setOrientation(LinearLayout.HORIZONTAL);
		layout8.setPadding(15, 0, 0, 0);
		layoutMain.addView(layout8);

		TextView text6 = new TextView(this);
		text6.setText("Fees Paid On");
		text6.setLayoutParams(new LayoutParams(dialogWidth / 2,
				LayoutParams.WRAP_CONTENT));
		text6.setTextSize(16);
		layout8.addView(text6);

		LinearLayout layoutTmp6 = new LinearLayout(this);
		layoutTmp6.setOrientation(LinearLayout.HORIZONTAL);
		layoutTmp6.setPadding(buffer.scaledValues(20), 0, 0, 0);
		layout8.addView(layoutTmp6);

		TextView text7 = new TextView(this);
		text7.setText("Date");
		text7.setTextSize(16);
		text7.setLayoutParams(new LayoutParams(dialogWidth / 2,
				LayoutParams.WRAP_CONTENT));
		layoutTmp6.addView(text7);

		LinearLayout layout9 = new LinearLayout(this);
		layout9.setOrientation(LinearLayout.HORIZONTAL);
		layout9.setPadding(15, 0, 15, 15);
		layoutMain.addView(layout9);

		feesSpinPaid = new Spinner(this);
		feesSpinPaid.setId(300);
		LayoutParams lParams6 = new LayoutParams((dialogWidth / 2),
				buffer.scaledValues(55));
		feesSpinPaid.setLayoutParams(lParams6);
		layout9.addView(feesSpinPaid);

		ArrayList<String> list3 = new ArrayList<String>();
		long longVal = Long.parseLong(feesData[selectedPos][0]);
		// The paid-on list is built around today's month, not the stored one. getMonthsList with 0
		// months ahead gives the 11 months before the current month plus the current month, so
		// future months cannot be chosen.
		GregorianCalendar gCal = new GregorianCalendar();
		int iVal = gCal.get(GregorianCalendar.MONTH);
		monthsList = getMonthsList(getMonthStr(iVal) + ", " + gCal.get(GregorianCalendar.YEAR), 0);

		// The same calendar is then moved to the entry's stored paid-on time to find the month
		// that should be preselected.
		gCal.setTimeInMillis(longVal);
		iVal = gCal.get(GregorianCalendar.MONTH);

		String selDate = getMonthStr(iVal) + ", " + gCal.get(GregorianCalendar.YEAR);

		// Records whether the stored paid-on month already appears among the 12 listed months.
		boolean is_there = false;
		for (int i = 0; i < monthsList.size(); i++) {
			list3.add(monthsList.elementAt(i));

			String month1 = monthsList.elementAt(i);

			if (month1.equals(selDate)) {
				is_there = true;
			}
		}

		// Older paid-on months are appended so they can still be selected
		if (is_there == false) {
			list3.add(selDate);
		}

		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, list3);
		feesSpinPaid.setAdapter(dataAdapter3);

		// Searches list3 rather than monthsList so that a month appended at the end is found too.
		for (int i = 0; i < list3.size(); i++) {
			if (selDate.equals(list3.get(i))) {
				feesSpinPaid.setSelection(i);
				break;
			}
		}

		LinearLayout layoutTmp5 = new LinearLayout(this);
		layoutTmp5.setOrientation(LinearLayout.HORIZONTAL);
		layoutTmp5.setPadding(buffer.scaledValues(20), 0, 0, 0);
		layout9.addView(layoutTmp5);

		feesSpinPaidDate = new Spinner(this);
		LayoutParams lParams7 = new LayoutParams((dialogWidth / 2),
				buffer.scaledValues(55));
		feesSpinPaidDate.setLayoutParams(lParams7);
		layoutTmp5.addView(feesSpinPaidDate);

		// Listeners are attached after the adapters and selections are in place. A spinner reports
		// its selected item once it is laid out, and that is when the three day spinners first get
		// their adapters and preselected days.
		feesSpinTo.setOnItemSelectedListener(this);
		feesSpin.setOnItemSelectedListener(this);
		feesSpinPaid.setOnItemSelectedListener(this);

		// The content view is set on the created dialog rather than on the builder; both buttons
		// route back to this activity's onClick.
		AlertDialog dialog = alert.create();
		dialog.setView(view);
		dialog.show();

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Used by both the edit and the delete dialog; the negative button and any other value do
		// nothing and leave the data unchanged.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:

			if (actionMode.equals("edit")) {
				String feesVal = amtInput.getText().toString().trim();
				String fromVal = feesSpin.getSelectedItem().toString();
				String toVal = feesSpinTo.getSelectedItem().toString();
				String fromValDate = feesSpinFromDate.getSelectedItem()
						.toString();
				String toValDate = feesSpinToDate.getSelectedItem().toString();
				String paidOnDate = feesSpinPaidDate.getSelectedItem()
						.toString();

				// The checks run in order and only the first failing one is shown; the dialog
				// button has already closed the dialog, so a failed check discards the edit.
				if (feesVal.length() == 0) {
					UIHelper.showAlertMessage("Please enter a valid fees value!", this);
				} else if (UserDataScreen.isInteger(feesVal) != true) {
					UIHelper.showAlertMessage("Please enter a valid fees value!", this);
				} else if (FeesPaidScreen.compareMonths(fromVal, toVal) == 1) {
					UIHelper.showAlertMessage(
							"The fees paid from date cannot be greater than to date!",
							this);
				} else if ((fromValDate.equals("--"))
						&& (!toValDate.equals("--"))) {
					// Days must be both given or both "--"; a single day on its own is rejected.
					UIHelper.showAlertMessage("Please enter the from date also!", this);
				} else if ((!fromValDate.equals("--"))
						&& (toValDate.equals("--"))) {
					UIHelper.showAlertMessage("Please enter the to date also!", this);
				} else if ((fromVal.equals(toVal))
						&& (!fromValDate.equals("--"))
						&& (!toValDate.equals("--"))
						&& (Integer.parseInt(fromValDate) > Integer
								.parseInt(toValDate))) {
					// Day order is checked only when both months are the same: from day 20 to day
					// 5 of one month is rejected, while day 20 of Jan to day 5 of Feb passes.
					UIHelper.showAlertMessage(
							"The fees paid from date cannot be greater than to date!",
							this);
				} else if (paidOnDate.equals("--")) {
					// The paid-on day is required, unlike the from and to days.
					UIHelper.showAlertMessage("Please enter the date for fees paid on!", this);
				}

				else {
					DBManager ref = new DBManager(this);
					// The paid-on month text is split at the comma, so "Mar, Y" gives month "Mar"
					// and the trimmed year Y. With the chosen day this builds a local-midnight
					// timestamp that becomes the entry's new paid-on time.
					String selVal = feesSpinPaid.getSelectedItem().toString();
					String selMon = selVal.substring(0, selVal.indexOf(","));
					int selYr = Integer.parseInt(selVal.substring(
							selVal.indexOf(",") + 1).trim());
					int iVal = FeesPaidScreen.getMonthValue(selMon);
					GregorianCalendar cal = new GregorianCalendar(selYr, iVal,
							Integer.parseInt(paidOnDate));
					long lVal = cal.getTimeInMillis();
					
					// Passes the entry's original paid-on time from column 0 and the new one in
					// lVal, along with the edited amount, months and days.
					ref.updateFeesEntry(studentId, feesData[selectedPos][0], feesVal,
							fromVal, toVal, fromValDate,
							toValDate, lVal);
					
					// Row 0 is the only row whose to month is written as the student's last fees
					// month; edits to other rows leave that value alone.
					if (selectedPos == 0) {
						ref.updateLastFeesMonth(studentId, feesSpinTo.getSelectedItem().toString());
					}
					
					// Finishes and restarts with the same student id so onCreate reloads feesData,
					// which is out of date after the write.
					finish();
					Intent i = new Intent(getApplicationContext(),
							FeesHistoryScreen.class);
					i.putExtra("student_id", studentId);
					startActivity(i);
				}
			} else if (actionMode.equals("delete")) {
				DBManager ref = new DBManager(this);
				// Identifies the entry by the same column 0 time that edits pass.
				ref.deleteFeesEntry(studentId, feesData[selectedPos][0]);
				// When row 0 is removed, the next row's to month becomes the last fees month, or
				// "-" when no entries remain.
				if (selectedPos == 0) {
					if ((selectedPos + 1) < feesData.length) {
						ref.updateLastFeesMonth(studentId, feesData[selectedPos + 1][4]);
					} else {
						ref.updateLastFeesMonth(studentId, "-");
					}
				}
				
				finish();
				Intent i = new Intent(getApplicationContext(),
						FeesHistoryScreen.class);
				i.putExtra("student_id", studentId);
				startActivity(i);
			}
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}

	/**
	 * This method will delete the selected fees entry
	 */
	private void handleDeleteFees() {
		// Only sets the mode and asks for confirmation; the deletion itself happens in onClick
		// when Confirm Delete is pressed.
		actionMode = "delete";
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Delete Fees");
		alert.setMessage("Are you sure you want to delete the selected fees entry?");
		alert.setPositiveButton("Confirm Delete", this);
		alert.setNegativeButton("Cancel", this);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		AlertDialog dialog = alert.create();
		dialog.show();
	}

	/**
	 * Returns 12 + i consecutive "Mon, year" strings: the 11 months before currMonth, currMonth
	 * itself, then i months after it, with each step taken by FeesPaidScreen.rollMonths. For "Mar,
	 * Y" and i of 0 the list runs from "Apr, Y-1" to "Mar, Y".
	 */
	private Vector<String> getMonthsList(String currMonth, int i) {
		Vector<String> monthList = new Vector<String>();

		String month = rollMonthsBack(currMonth, 11);
		// Each month is added before rolling, so the 11 entries are the starting month and the 10
		// after it, ending just before currMonth.
		for (int i1 = 0; i1 < 11; i1++) {
			monthList.addElement(month);
			month = FeesPaidScreen.rollMonths(month, 1);
		}
		// currMonth is added as given, so its text must match what rollMonths produces for the
		// selection loops in handleEditFees to find it.
		monthList.addElement(currMonth);

		String monTmp = currMonth;
		for (int c = 0; c < i; c++) {
			monTmp = FeesPaidScreen.rollMonths(monTmp, 1);
			monthList.addElement(monTmp);
		}

		return monthList;
	}

	/**
	 * Steps back monthsBack months from a "Mon, year" string by moving through the months vector
	 * and lowering the year whenever the index wraps from below 0 to 11. For "Mar, Y" and 11 steps
	 * the index goes 2, 1, 0, wraps to 11 in year Y-1 and ends at 3, giving "Apr, Y-1".
	 */
	private String rollMonthsBack(String currMonth, int monthsBack) {
		String rollMonth = "";
		// The input needs a comma followed by a parsable year; otherwise substring or parseInt
		// throws.
		String monthStr = currMonth.substring(0, currMonth.indexOf(","));
		int year = Integer.parseInt(currMonth
				.substring(currMonth.indexOf(",") + 1).trim());
		int i1 = months.indexOf(monthStr);

		for (int i = 0; i < monthsBack; i++) {
			i1--;
			if (i1 < 0) {
				i1 = 11;
				year--;
			}
		}

		rollMonth = months.elementAt(i1) + ", " + year;

		return rollMonth;
	}

	/**
	 * Every options item, including the home/up arrow enabled in onCreate, simply closes this
	 * screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}

	/**
	 * Refills the day spinner paired with whichever month spinner changed, so its days always
	 * match the chosen month. It restores the stored day only when the chosen month is the entry's
	 * stored month; otherwise the new adapter starts on "--".
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		int spinnerId = parent.getId();
		if (spinnerId == 3) {
			String dateVal = feesSpin.getSelectedItem().toString();
			ArrayList<String> dates = getDates(dateVal, false);

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, dates);
			feesSpinFromDate.setAdapter(dataAdapter);

			// Day lists start with "--" at index 0, so day d sits at index d: a stored from day
			// "5" selects index 5.
			if ((dateVal.equals(feesData[selectedPos][1]))
					&& (!feesData[selectedPos][5].equals("--"))) {
				feesSpinFromDate.setSelection(Integer
						.parseInt(feesData[selectedPos][5]));
			}
		} else if (spinnerId == 30) {
			String dateVal = feesSpinTo.getSelectedItem().toString();
			ArrayList<String> dates = getDates(dateVal, false);

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, dates);
			feesSpinToDate.setAdapter(dataAdapter);

			if ((dateVal.equals(feesData[selectedPos][4]))
					&& (!feesData[selectedPos][6].equals("--"))) {
				feesSpinToDate.setSelection(Integer
						.parseInt(feesData[selectedPos][6]));
			}
		} else if (spinnerId == 300) {
			// For the current month the paid-on day list stops at today, so a future day cannot be
			// picked.
			String dateVal = feesSpinPaid.getSelectedItem().toString();
			ArrayList<String> dates = getDates(dateVal, true);

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, dates);
			feesSpinPaidDate.setAdapter(dataAdapter);

			GregorianCalendar cal = new GregorianCalendar();
			cal.setTimeInMillis(Long.parseLong(feesData[selectedPos][0]));
			int iVal = cal.get(GregorianCalendar.MONTH);
			String currDet = getMonthStr(iVal) + ", "
					+ cal.get(GregorianCalendar.YEAR);
			// Restores the stored day of month only when the chosen month matches the month of the
			// stored paid-on timestamp.
			if (dateVal.equals(currDet)) {
				feesSpinPaidDate.setSelection(cal
						.get(GregorianCalendar.DAY_OF_MONTH));
			}
		}
	}

	/**
	 * Builds the day list "--", "1" and so on up to a last day. That last day is today's day of
	 * month when the flag is set and dateVal is the current month and year; otherwise it is the
	 * month's length. "Feb, Y" gives 29 days when Y is a leap year, so the list has 30 entries; a
	 * month name outside the twelve leaves only "--".
	 */
	private ArrayList<String> getDates(String dateVal,
			boolean latest30DisDisabled) {
		ArrayList<String> dates = new ArrayList<String>();

		String mon = dateVal.substring(0, dateVal.indexOf(",")).trim();
		int year = Integer.parseInt(dateVal.substring(dateVal.indexOf(",") + 1)
				.trim());
		GregorianCalendar cal = new GregorianCalendar();
		int day = 0;
		int currYr = cal.get(GregorianCalendar.YEAR);

		// Compares the calendar month with FeesPaidScreen.getMonthValue, so both must use the same
		// month numbering.
		if ((currYr == year)
				&& (cal.get(GregorianCalendar.MONTH) == FeesPaidScreen.getMonthValue(mon))
				&& (latest30DisDisabled == true)) {
			day = cal.get(java.util.Calendar.DAY_OF_MONTH);
		} else {
			if (mon.equals("Jan")) {
				day = 31;
			} else if (mon.equals("Feb")) {
				// The leap-year test uses the year parsed from dateVal, not the current year.
				if (cal.isLeapYear(year)) {
					day = 29;
				} else {
					day = 28;
				}
			} else if (mon.equals("Mar")) {
				day = 31;
			} else if (mon.equals("Apr")) {
				day = 30;
			} else if (mon.equals("May")) {
				day = 31;
			} else if (mon.equals("Jun")) {
				day = 30;
			} else if (mon.equals("Jul")) {
				day = 31;
			} else if (mon.equals("Aug")) {
				day = 31;
			} else if (mon.equals("Sep")) {
				day = 30;
			} else if (mon.equals("Oct")) {
				day = 31;
			} else if (mon.equals("Nov")) {
				day = 30;
			} else if (mon.equals("Dec")) {
				day = 31;
			}
		}

		// This "--" placeholder is what onClick's validation treats as no day given.
		dates.add("--");
		for (int i = 1; i <= day; i++) {
			dates.add(Integer.toString(i));
		}

		return dates;
	}

	/**
	 * Nothing to do: each day spinner keeps its last adapter.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * This will get the name of the month from the cal value
	 * @param calenderVal : The calender value as obtained from java calendar
	 * @return : String that tells which month it is
	 */
	private String getMonthStr(int calenderVal) {
		String monStr = "";

		// The names must match the months vector and the "Mon, year" strings in feesData, because
		// handleEditFees and onItemSelected compare them with equals. Any value outside the twelve
		// Calendar constants gives an empty string.
		switch (calenderVal) {
		case Calendar.JANUARY:
			monStr = "Jan";
			break;

		case Calendar.FEBRUARY:
			monStr = "Feb";
			break;

		case Calendar.MARCH:
			monStr = "Mar";
			break;

		case Calendar.APRIL:
			monStr = "Apr";
			break;

		case Calendar.MAY:
			monStr = "May";
			break;

		case Calendar.JUNE:
			monStr = "Jun";
			break;

		case Calendar.JULY:
			monStr = "Jul";
			break;

		case Calendar.AUGUST:
			monStr = "Aug";
			break;

		case Calendar.SEPTEMBER:
			monStr = "Sep";
			break;

		case Calendar.OCTOBER:
			monStr = "Oct";
			break;

		case Calendar.NOVEMBER:
			monStr = "Nov";
			break;

		case Calendar.DECEMBER:
			monStr = "Dec";
			break;
		}

		return monStr;
	}

}
