/*
 * Shows a read-only, scrollable page of one student's stored details, looked up by the
 * "student_id" string in the launching Intent. onCreate fetches that student's record from
 * DBManager as a key-to-string Hashtable. It then builds, top to bottom, a bold caption row and a
 * white value row for each fixed field, up to three optional user-defined fields, a status row and
 * a Back button. The optional fields' captions and on/off flags are also read from DBManager, and
 * addUserField builds each of their caption/value pairs with the same styling as the fixed rows.
 * Both the Back button and any action-bar item close the activity.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * Activity for viewing the details of a selected student. Will list out all
 * his details read from the database.
 *
 */
public class StudentDetails extends Activity implements View.OnClickListener{
	
	/** Hashtable that holds the data for the selected student */
	private Hashtable<String, String> studentData = null;
	
	/** The ID of the selected Student */
	private String selStudentId = null;
	
	/**
	 * Builds the whole view tree in code rather than from a layout resource; the order of the
	 * addView calls on pLayout is the order in which the rows appear on screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		UIHelper.createHeader(this);
		setTitle("Student Data");
		// Shows the action-bar up arrow; tapping it reaches onOptionsItemSelected, which finishes
		// the activity.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		selStudentId = getIntent().getStringExtra("student_id");
		
		/*** First get the width and height of the user's screen ***/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        // Keeps the shorter screen side as the width used for sizing, so the Back button gets the
        // same width in portrait and landscape; on a 1280x720 display screenWidth becomes 720.
        if(screenWidth > screenHeight)
        	screenWidth = screenHeight;
        
		// The ScrollView is the content root and holds one vertical LinearLayout, since a
		// ScrollView takes a single direct child; a long list of fields can then scroll.
		ScrollView sv = new ScrollView(this);
		setContentView(sv);
		
		// Two faces of the same family: the normal one is used for values and the bold one for
		// captions.
		Typeface tf_label=Typeface.create("sans-serif-light", Typeface.NORMAL);
		Typeface tf_name=Typeface.create("sans-serif-light", Typeface.BOLD);
		
		LinearLayout pLayout = new LinearLayout(this);
		pLayout.setOrientation(LinearLayout.VERTICAL);
		sv.addView(pLayout);
		
		// The shared IconBuffer supplies scaledValues, through which every padding figure on this
		// page is passed.
		IconBuffer ib = IconBuffer.getIconBuffer(this);
		
		studentData = null;
		// The same DBManager instance serves the student lookup here and the three pairs of
		// settings lookups further down.
		DBManager dbm = new DBManager(this);
		// The fixed rows below call get on this table directly, so onCreate needs a non-null table
		// for the given id.
		studentData = dbm.getDataForStudent(selStudentId);
		
		// Each field uses two horizontal rows: one holding the bold 14-size caption, and one
		// holding the 12-size value on white with 10 bottom padding.
		LinearLayout llFname = new LinearLayout(this);
		llFname.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.addView(llFname);
		
		TextView tv = new TextView(this);
		tv.setTypeface(tf_name);
		tv.setTextSize(14);
		tv.setTextColor(Color.BLACK);
		tv.setText("Student's First Name");
		// Only this first caption has 15 top padding; every later caption uses 0, so the extra
		// space sits just under the header.
		tv.setPadding(ib.scaledValues(5), ib.scaledValues(15), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(llPar1);
		llFname.addView(tv);
		
		LinearLayout llFname1 = new LinearLayout(this);
		llFname1.setOrientation(LinearLayout.HORIZONTAL);
		llFname1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		pLayout.addView(llFname1);
		
		tv = new TextView(this);
		tv.setTypeface(tf_label);
		tv.setTextSize(12);
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextColor(Color.BLACK);
		// First name is shown exactly as stored, with no "--" substitution, unlike last name,
		// parent name, mobile and class.
		tv.setText(studentData.get("first_name"));
		llPar1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(llPar1);
		llFname1.addView(tv);
		
		LinearLayout llSname = new LinearLayout(this);
		llSname.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.addView(llSname);
		
		TextView tv1 = new TextView(this);
		tv1.setTypeface(tf_name);
		tv1.setTextSize(14);
		tv1.setText("Student's Last Name");
		tv1.setTextColor(Color.BLACK);
		tv1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv1.setLayoutParams(llPar2);
		llSname.addView(tv1);
		
		LinearLayout llSname1 = new LinearLayout(this);
		llSname1.setOrientation(LinearLayout.HORIZONTAL);
		llSname1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		pLayout.addView(llSname1);
		
		TextView tv7 = new TextView(this);
		tv7.setTypeface(tf_label);
		tv7.setTextSize(12);
		tv7.setBackgroundColor(Color.WHITE);
		tv7.setTextColor(Color.BLACK);
		String lastName = studentData.get("last_name");
		// An absent, blank or single-dash last name is shown as "--"; for example "  " trims to
		// length 0 and becomes "--", and "-" is replaced as well.
		if(lastName == null || lastName.trim().length() == 0 || lastName.equals("-"))
			lastName = "--";
		tv7.setText(lastName);
		llPar2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv7.setLayoutParams(llPar2);
		llSname1.addView(tv7);
		
		LinearLayout llPname = new LinearLayout(this);
		llPname.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.addView(llPname);
		
		TextView tv2 = new TextView(this);
		tv2.setTypeface(tf_name);
		tv2.setTextSize(14);
		tv2.setText("Parent's Name");
		tv2.setTextColor(Color.BLACK);
		tv2.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv2.setLayoutParams(llPar3);
		llPname.addView(tv2);
		
		LinearLayout llPname1 = new LinearLayout(this);
		llPname1.setOrientation(LinearLayout.HORIZONTAL);
		llPname1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		pLayout.addView(llPname1);
		
		TextView tv8 = new TextView(this);
		tv8.setTypeface(tf_label);
		tv8.setTextSize(12);
		tv8.setBackgroundColor(Color.WHITE);
		tv8.setTextColor(Color.BLACK);
		// Same placeholder rule as last name; mobile, class and the user-defined values follow it
		// too.
		String pName = studentData.get("parent_name");
		if(pName == null || pName.trim().length() == 0 || pName.equals("-"))
			pName = "--";
		tv8.setText(pName);
		llPar3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv8.setLayoutParams(llPar3);
		llPname1.addView(tv8);
		
		LinearLayout llMobno = new LinearLayout(this);
		llMobno.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.addView(llMobno);
		
		TextView tv3 = new TextView(this);
		tv3.setTypeface(tf_name);
		tv3.setTextSize(14);
		tv3.setText("Mobile Number");
		tv3.setTextColor(Color.BLACK);
		tv3.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv3.setLayoutParams(llPar4);
		llMobno.addView(tv3);
		
		LinearLayout llMobno1 = new LinearLayout(this);
		llMobno1.setOrientation(LinearLayout.HORIZONTAL);
		llMobno1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		pLayout.addView(llMobno1);
		
		TextView tv9 = new TextView(this);
		tv9.setTypeface(tf_label);
		tv9.setTextSize(12);
		tv9.setBackgroundColor(Color.WHITE);
		tv9.setTextColor(Color.BLACK);
		String mobileNo = studentData.get("mobile");
		if(mobileNo == null || mobileNo.trim().length() == 0 || mobileNo.equals("-"))
			mobileNo = "--";
		tv9.setText(mobileNo);
		llPar4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv9.setLayoutParams(llPar4);
		llMobno1.addView(tv9);
		
		LinearLayout llClass = new LinearLayout(this);
		llClass.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.addView(llClass);
		
		TextView tv4 = new TextView(this);
		tv4.setTypeface(tf_name);
		tv4.setTextSize(14);
		tv4.setText("Class");
		tv4.setTextColor(Color.BLACK);
		tv4.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv4.setLayoutParams(llPar5);
		llClass.addView(tv4);
		
		LinearLayout llClass1 = new LinearLayout(this);
		llClass1.setOrientation(LinearLayout.HORIZONTAL);
		llClass1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		pLayout.addView(llClass1);
		
		TextView tv10 = new TextView(this);
		tv10.setTypeface(tf_label);
		tv10.setTextSize(12);
		tv10.setBackgroundColor(Color.WHITE);
		tv10.setTextColor(Color.BLACK);
		String className = studentData.get("class");
		if(className == null || className.trim().length() == 0 || className.equals("-"))
			className = "--";
		tv10.setText(className);
		llPar5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv10.setLayoutParams(llPar5);
		llClass1.addView(tv10);
		
		LinearLayout llBatch = new LinearLayout(this);
		llBatch.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.addView(llBatch);
		
		TextView tv5 = new TextView(this);
		tv5.setTypeface(tf_name);
		tv5.setTextSize(14);
		tv5.setText("Batch");
		tv5.setTextColor(Color.BLACK);
		tv5.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv5.setLayoutParams(llPar6);
		llBatch.addView(tv5);
		
		LinearLayout llBatch1 = new LinearLayout(this);
		llBatch1.setOrientation(LinearLayout.HORIZONTAL);
		llBatch1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		pLayout.addView(llBatch1);
		
		TextView tv11 = new TextView(this);
		tv11.setTypeface(tf_label);
		tv11.setTextSize(12);
		tv11.setBackgroundColor(Color.WHITE);
		tv11.setTextColor(Color.BLACK);
		// Batch, like fees and status, is set straight from the table with no placeholder, so an
		// absent key leaves the value row empty.
		tv11.setText(studentData.get("batch"));
		llPar6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv11.setLayoutParams(llPar6);
		llBatch1.addView(tv11);
		
		LinearLayout llFees = new LinearLayout(this);
		llFees.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.addView(llFees);
		
		TextView tv6 = new TextView(this);
		tv6.setTypeface(tf_name);
		tv6.setTextSize(14);
		tv6.setText("Fees");
		tv6.setTextColor(Color.BLACK);
		tv6.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar7 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv6.setLayoutParams(llPar7);
		llFees.addView(tv6);
		
		LinearLayout llFees1 = new LinearLayout(this);
		llFees1.setOrientation(LinearLayout.HORIZONTAL);
		llFees1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		pLayout.addView(llFees1);
		
		TextView tv12 = new TextView(this);
		tv12.setTypeface(tf_label);
		tv12.setTextSize(12);
		tv12.setBackgroundColor(Color.WHITE);
		tv12.setTextColor(Color.BLACK);
		tv12.setText(studentData.get("amount"));
		llPar7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv12.setLayoutParams(llPar7);
		llFees1.addView(tv12);
		
		LinearLayout llJoinedOn = new LinearLayout(this);
		llJoinedOn.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.addView(llJoinedOn);
		
		TextView tv13 = new TextView(this);
		tv13.setTypeface(tf_name);
		tv13.setTextSize(14);
		tv13.setText("Joined On");
		tv13.setTextColor(Color.BLACK);
		tv13.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar13 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv13.setLayoutParams(llPar13);
		llJoinedOn.addView(tv13);
		
		LinearLayout llJoinedOn1 = new LinearLayout(this);
		llJoinedOn1.setOrientation(LinearLayout.HORIZONTAL);
		llJoinedOn1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		pLayout.addView(llJoinedOn1);
		
		TextView tv14 = new TextView(this);
		tv14.setTypeface(tf_label);
		tv14.setTextSize(12);
		tv14.setBackgroundColor(Color.WHITE);
		tv14.setTextColor(Color.BLACK);
		String joinedOn = studentData.get("joined_on");
		// Joined-on uses a narrower rule: null or blank becomes "--", but a lone "-" is shown as
		// it is.
		if(joinedOn == null || joinedOn.trim().length() == 0)
			joinedOn = "--";
		tv14.setText(joinedOn);
		llPar13 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv14.setLayoutParams(llPar13);
		llJoinedOn1.addView(tv14);
		
		// Each optional field is shown only when its enabled setting equals exactly "yes"; its
		// caption is a second stored setting and its value comes from the matching usercol_ key.
		String userCol1en = dbm.getCodesForKey("User One Enabled");
		if(userCol1en.equals("yes")){
			String userColName = dbm.getCodesForKey("User Defined One");
			String userColValue = null;
			if(studentData != null)
				userColValue = studentData.get("usercol_one");
			// The optional rows are added in the order one, two, three, after Joined On and before
			// Status.
			addUserField(pLayout, tf_name, userColName, tf_label, screenWidth, userColValue);
		}
		
		String userCol2en = dbm.getCodesForKey("User Two Enabled");
		if(userCol2en.equals("yes")){
			String userColName = dbm.getCodesForKey("User Defined Two");
			String userColValue = null;
			if(studentData != null)
				userColValue = studentData.get("usercol_two");
			addUserField(pLayout, tf_name, userColName, tf_label, screenWidth, userColValue);
		}
		
		String userCol3en = dbm.getCodesForKey("User Three Enabled");
		if(userCol3en.equals("yes")){
			String userColName = dbm.getCodesForKey("User Defined Three");
			String userColValue = null;
			if(studentData != null)
				userColValue = studentData.get("usercol_three");
			addUserField(pLayout, tf_name, userColName, tf_label, screenWidth, userColValue);
		}
		
		LinearLayout llStatus = new LinearLayout(this);
		llStatus.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.addView(llStatus);
		
		TextView tv29 = new TextView(this);
		tv29.setTypeface(tf_name);
		tv29.setTextSize(14);
		tv29.setText("Status");
		tv29.setTextColor(Color.BLACK);
		tv29.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar29 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv29.setLayoutParams(llPar29);
		llStatus.addView(tv29);
		
		LinearLayout llStatus1 = new LinearLayout(this);
		llStatus1.setOrientation(LinearLayout.HORIZONTAL);
		llStatus1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		pLayout.addView(llStatus1);
		
		TextView tv30 = new TextView(this);
		tv30.setTypeface(tf_label);
		tv30.setTextSize(12);
		tv30.setBackgroundColor(Color.WHITE);
		tv30.setTextColor(Color.BLACK);
		tv30.setText(studentData.get("status"));
		llPar29 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv30.setLayoutParams(llPar29);
		llStatus1.addView(tv30);
		
        LinearLayout bllayout = new LinearLayout(this);
        bllayout.setOrientation(LinearLayout.HORIZONTAL);
        // Half of the screen width less 20 pixels: with screenWidth 720, butWidth is (720 - 20) *
        // 0.5 = 350.
        int butWidth = (int)((screenWidth-(2 * 10)) * (0.5f));
        // A left padding of half the leftover width centres the single button: (720 - 350) / 2 =
        // 185.
        bllayout.setPadding((screenWidth - butWidth)/2, ib.scaledValues(25),
        		ib.scaledValues(10), ib.scaledValues(5));
        pLayout.addView(bllayout);
        
        Button bt2 = new Button(this);
        bt2.setText("Back");
        LinearLayout.LayoutParams llpf2 = new LinearLayout.LayoutParams(butWidth,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        bt2.setLayoutParams(llpf2);
        bllayout.addView(bt2);
		// Clicks come back to onClick, which identifies this button by its caption text.
		bt2.setOnClickListener(this);// register callback listener
	}
	
	/**
	 * Appends one caption row and one value row to pLayout, styled like the fixed fields; a null,
	 * blank or "-" value is shown as "--".
	 */
	private void addUserField(LinearLayout pLayout, Typeface tf_name,
			String userColName, Typeface tf_label, int dispWidth, String userColValue){
		IconBuffer ib = IconBuffer.getIconBuffer(this);
		
		LinearLayout llUserCol = new LinearLayout(this);
		llUserCol.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.addView(llUserCol);
		
		TextView tv1 = new TextView(this);
		tv1.setTypeface(tf_name);
		tv1.setTextSize(14);
		tv1.setText(userColName);
		tv1.setTextColor(Color.BLACK);
		tv1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(2));
		LinearLayout.LayoutParams llPar2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv1.setLayoutParams(llPar2);
		llUserCol.addView(tv1);
		
		LinearLayout llUserCol1 = new LinearLayout(this);
		llUserCol1.setOrientation(LinearLayout.HORIZONTAL);
		llUserCol1.setPadding(ib.scaledValues(5), ib.scaledValues(0), ib.scaledValues(5), ib.scaledValues(10));
		pLayout.addView(llUserCol1);
		
		TextView tv7 = new TextView(this);
		tv7.setTypeface(tf_label);
		tv7.setTextSize(12);
		tv7.setBackgroundColor(Color.WHITE);
		tv7.setTextColor(Color.BLACK);
		if(userColValue == null || userColValue.trim().length() == 0 || userColValue.equals("-"))
			userColValue = "--";
		tv7.setText(userColValue);
		llPar2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv7.setLayoutParams(llPar2);
		llUserCol1.addView(tv7);
	}
	
	
	/**
	 * Handles every action-bar item, including the up arrow enabled in onCreate, by closing the
	 * activity and returning true to mark the event as consumed.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    finish();
	    return true;
	}
	
	/**
	 * Listener hook for the Back button.
	 */
	public void onClick(View arg0) {
	    
		// Only Button views are acted on, and the match is made on the caption text, so renaming
		// the "Back" label needs the same change here.
		if(arg0 instanceof Button){
		    Button b = (Button)arg0;
		    CharSequence caption = b.getText();
		        
		    if(caption.equals("Back")){
		    	finish();
		    }
		}
	}
}
