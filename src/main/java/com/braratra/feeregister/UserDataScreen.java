/*
 * Builds a scrolling form in code to add, update or copy a student record, then checks the entries
 * and writes them through DBManager. onCreate reads the "mode" and "batch" extras, plus
 * "student_id" for Update or Copy, and loads that student's row and additional batches. It fills
 * text fields and spinners from DBManager code lists. The joining date uses two spinners: a month
 * spinner built by rollMonthsBack, getMonthsList or getMonthsListTillDate, and a day spinner that
 * onItemSelected rebuilds through getDates when the month changes. The save button runs onClick,
 * which checks the fields, may move an additional batch, saves or updates, and returns result code
 * 100. The Phone Book link runs the READ_CONTACTS permission steps and opens ContactList, whose
 * reply fills the parent name and mobile fields.
 */
package com.braratra.feeregister;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The activity is its own listener for view clicks, dialog button clicks and joined-month
 * selections, so all these callbacks work on the same fields below.
 */
public class UserDataScreen extends Activity implements OnClickListener,DialogInterface.OnClickListener,OnItemSelectedListener
{
    /**
     * Three-letter month labels in calendar order, so a label's index equals its Calendar.MONTH
     * value. rollMonthsBack steps through this list by index, so the order must stay Jan to Dec
     * and match the labels getMonthStr returns.
     */
    private static Vector<String> months = new Vector<String>();
    /**
     * Class codes from DBManager, in the same order as the class adapter, so an entry's index here
     * is also its spinner position.
     */
    private String[] classList = null;
    /**
     * All active batches. These indices match spinner positions only for a new student, because an
     * existing student's batch list is filtered.
     */
    private String[] batchList = null;
    /**
     * Fee codes in adapter order, so a stored amount can be selected by its index here.
     */
    private String[] feesList = null;
    /**
     * Row of the student being updated or copied, keyed by column name. It stays null in New mode,
     * and the later null checks on it are how the code tells New apart from Update and Copy.
     */
    private Hashtable<String,String> studentData = null;
    private Spinner statusSpin = null;
    private Spinner feesSpin = null;
    private Spinner batchSpin = null;
    private Spinner classSpin = null;
    private Spinner  joinedMonthSpin = null;
    private Spinner joinedDaySpin = null;
    /**
     * Set only in Update and Copy mode, from the "student_id" extra. onClick uses it to look up
     * additional batches and to update the row.
     */
    private String selStudentId = null;
    /**
     * The batch the caller opened the form from, or null. onClick compares it with the chosen
     * batch to decide whether an additional-batch entry has to move.
     */
    private String origBatch = null;
    /**
     * Kept as fields, unlike the name editors, because onActivityResult writes the picked
     * contact's name and number into them.
     */
    private EditText parentNameEditor = null;
    private EditText mobileEditor = null;
    /**
     * Each stays null unless its user field is enabled. onClick treats a null editor the same as
     * blank text and stores "--".
     */
    private EditText udf1Editor = null;
    private EditText udf2Editor = null;
    private EditText udf3Editor = null;
    /**
     * Tag stored in dialogMode so the shared dialog click handler knows the alert was the
     * contacts-permission explanation.
     */
    private final String ALERT_PERMISSION_READ = "permission_read";
    /**
     * Request code for READ_CONTACTS, matched again in onRequestPermissionsResult.
     */
    private final int PERMISSIONS_READ_BOOK = 1002;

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
     * Builds every row from top to bottom, each as a label row followed by an input row. Each
     * spinner gets its adapter before the stored value is selected, because setSelection works on
     * adapter positions and needs the list in place.
     */
    @SuppressLint("InflateParams")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		UIHelper.createHeader(this);
        this.setTitle("Student Data");
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Mode must be "New", "Update" or "Copy". It decides whether a row is loaded, how the
        // month list is built and which label the save button gets, and onClick dispatches on that
        // label.
        String mode = intent.getStringExtra("mode");
        String batch = intent.getStringExtra("batch");
        origBatch = batch;
        // The smaller screen side is used for fixed widths so rows fit in both orientations; e.g.
        // a 1080 by 1920 display gives 1080 either way.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int scaledDim = dm.widthPixels;
        if(dm.widthPixels > dm.heightPixels)
            scaledDim = dm.heightPixels;

        // The whole form sits in one vertical LinearLayout inside a ScrollView, so long forms with
        // user fields can scroll.
        ScrollView scrollView = new ScrollView(this);
        setContentView(scrollView);

        Typeface lightTF = Typeface.create("sans-serif-light",Typeface.NORMAL);
        Typeface boldTF = Typeface.create("sans-serif-light",Typeface.BOLD);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(ll);


        // Used here only for its scaledValues on paddings.
        IconBuffer buffer = IconBuffer.getIconBuffer(this);

        Vector<String> additionalBatches = null;
        studentData = null;

        // Copy also loads the source row so the form starts prefilled, but onClick saves the
        // result as a new student.
        if(mode.equals("Update") || mode.equals("Copy"))
        {
            selStudentId = intent.getStringExtra("student_id");
            DBManager manager = new DBManager(this);
            // studentData and additionalBatches come from the same student id. The batch filter
            // below reads both whenever studentData is set.
            studentData = manager.getDataForStudent(selStudentId);
            additionalBatches = manager.getAdditionalBatchesForStudent(selStudentId);
        }
        LinearLayout ll1 = new LinearLayout(this);
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll1);
        TextView textview1 = new TextView(this);
        textview1.setTypeface(boldTF);
        textview1.setTextSize(14);
        textview1.setId(100);
        textview1.setTextColor(Color.BLACK);
        textview1.setText("Student's First Name");
        textview1.setPadding(buffer.scaledValues(5), buffer.scaledValues(15), buffer.scaledValues(5), buffer.scaledValues(2));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textview1.setLayoutParams(textParams);

        ll1.addView(textview1);
        LinearLayout ll2 = new LinearLayout(this);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(10));
        ll.addView(ll2);
        EditText firstName = new EditText(this);
        firstName.setTypeface(lightTF);
        firstName.setTextSize(16);
        firstName.setTextColor(Color.BLACK);
        firstName.setHint("enter student's first name");
        firstName.setHintTextColor(Color.GRAY);
        if(studentData != null)
            firstName.setText(studentData.get("first_name"));
        // Ids 0 to 3 on the first name, last name, parent and mobile editors are how onClick finds
        // them again with findViewById, so they must stay unique within this layout.
        firstName.setId(0x0000);
        LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(
        	ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstName.setLayoutParams(layout2Params);
        ll2.addView(firstName);
        LinearLayout ll3 = new LinearLayout(this);
        ll3.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll3);
        TextView textview3 = new TextView(this);
        textview3.setTypeface(boldTF);
        textview3.setTextSize(14);
        textview3.setId(101);
        textview3.setText("Student's Last Name");
        textview3.setTextColor(Color.BLACK);
        textview3.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(2));
        LinearLayout.LayoutParams textLayout2Params = new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textview3.setLayoutParams(textLayout2Params);

        ll3.addView(textview3);
        LinearLayout ll4 = new LinearLayout(this);
        ll4.setOrientation(LinearLayout.HORIZONTAL);
        ll4.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(10));
        ll.addView(ll4);
        EditText lastName = new EditText(this);
        lastName.setTypeface(lightTF);
        lastName.setTextSize(16);
        lastName.setTextColor(Color.BLACK);
        lastName.setHint("enter student's last name");
        lastName.setHintTextColor(Color.GRAY);
        if(studentData != null)
            lastName.setText(studentData.get("last_name"));
        lastName.setId(0x0001);
        LinearLayout.LayoutParams layout4Params = new LinearLayout.LayoutParams(
	    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lastName.setLayoutParams(layout4Params);
        ll4.addView(lastName);
        
        LinearLayout llparent = new LinearLayout(this);
        llparent.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(llparent);
        TextView textviewparent = new TextView(this);
        textviewparent.setTypeface(boldTF);
        textviewparent.setTextSize(14);
        textviewparent.setId(102);
        textviewparent.setText("Parent's Name");
        textviewparent.setTextColor(Color.BLACK);
        textviewparent.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(2));
        LinearLayout.LayoutParams textparentParams = new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textviewparent.setLayoutParams(textparentParams);

        llparent.addView(textviewparent);
        LinearLayout llparent2 = new LinearLayout(this);
        llparent2.setOrientation(LinearLayout.HORIZONTAL);
        llparent2.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(10));
        ll.addView(llparent2);
        parentNameEditor = new EditText(this);
        parentNameEditor.setTypeface(lightTF);
        parentNameEditor.setTextSize(16);
        parentNameEditor.setTextColor(Color.BLACK);
        parentNameEditor.setHint("enter parent's name");
        parentNameEditor.setHintTextColor(Color.GRAY);
        if(studentData != null)
            parentNameEditor.setText(studentData.get("parent_name"));
        parentNameEditor.setId(0x0002);
        // Sized to 70 percent of scaledDim instead of full width, so the Phone Book link fits
        // beside the editor in the same row.
        LinearLayout.LayoutParams layoutparentParams = new LinearLayout.LayoutParams(
        	(int)(scaledDim *.7),ViewGroup.LayoutParams.WRAP_CONTENT);
        parentNameEditor.setLayoutParams(layoutparentParams);
        llparent2.addView(parentNameEditor);

        TextView textviewphone = new TextView(this);
        textviewphone.setText("Phone Book");
        textviewphone.setTextColor(Color.BLUE);
        LinearLayout.LayoutParams textphoneParams = new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textviewphone.setLayoutParams(textphoneParams);
        // Clicks on this link reach onClick as a TextView that is not a Button, which starts the
        // contacts permission steps.
        textviewphone.setId(80);
        llparent2.addView(textviewphone);
        textviewphone.setOnClickListener(this);
        
        LinearLayout ll5 = new LinearLayout(this);
        ll5.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll5);
        TextView textview5 = new TextView(this);
        textview5.setTypeface(boldTF);
        textview5.setTextSize(14);
        textview5.setId(103);
        textview5.setText("Mobile Number");
        textview5.setTextColor(Color.BLACK);
        textview5.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(2));
        LinearLayout.LayoutParams textLayout3Params = new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textview5.setLayoutParams(textLayout3Params);

        ll5.addView(textview5);
        LinearLayout ll6 = new LinearLayout(this);
        ll6.setOrientation(LinearLayout.HORIZONTAL);
        ll6.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(10));
        ll.addView(ll6);
        mobileEditor = new EditText(this);
        mobileEditor.setTypeface(lightTF);
        mobileEditor.setTextSize(16);
        // The phone input type still lets characters such as '+' or '-' through, so onClick
        // separately checks that the trimmed text is all digits.
        mobileEditor.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileEditor.setHint("enter number to send SMS receipt");
        mobileEditor.setHintTextColor(Color.GRAY);
        mobileEditor.setTextColor(Color.BLACK);
        if(studentData != null)
            mobileEditor.setText(studentData.get("mobile"));
        mobileEditor.setId(0x0003);
        LinearLayout.LayoutParams layout6Params = new LinearLayout.LayoutParams(
	    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mobileEditor.setLayoutParams(layout6Params);
        ll6.addView(mobileEditor);
        LinearLayout ll7 = new LinearLayout(this);
        ll7.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll7);
        TextView textview7 = new TextView(this);
        textview7.setTypeface(boldTF);
        textview7.setTextSize(14);
        textview7.setId(104);
        textview7.setText("Class");
        textview7.setTextColor(Color.BLACK);
        textview7.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(2));
        LinearLayout.LayoutParams textLayout4Params = new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textview7.setLayoutParams(textLayout4Params);

        ll7.addView(textview7);
        LinearLayout ll8 = new LinearLayout(this);
        ll8.setOrientation(LinearLayout.HORIZONTAL);
        ll8.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(10));
        ll.addView(ll8);

        classSpin = new Spinner(this);
        classSpin.setId(4);
        classSpin.setBackgroundColor(Color.WHITE);
        classSpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
        LinearLayout.LayoutParams layout8Params = new LinearLayout.LayoutParams(
	    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        classSpin.setLayoutParams(layout8Params);
        ll8.addView(classSpin);
        DBManager manager = new DBManager(this);
        // Class codes arrive as one comma-separated string. StringTokenizer skips empty pieces, so
        // "A,,B" gives two entries, and countTokens sizes the array before the loop fills it.
        String codeStr = manager.getCodesForKey("Class");
        StringTokenizer stk = new StringTokenizer(codeStr, ",");
        classList = new String[stk.countTokens()];
        int index = 0;
        while(stk.hasMoreTokens())
        {
            classList[index] = stk.nextToken();
            index++;
        }
        
        ArrayList<String> spinContent = new ArrayList<String>();
        for(int i=0;i<classList.length;i++)
            spinContent.add(classList[i]);
        
        // Each spinner adapter in this class sets the light typeface and 16sp text on both the
        // closed view and the drop-down rows. The casts require R.layout.spinner_item to give a
        // TextView.
        ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,spinContent)
        {
        	Typeface tf = Typeface.create("sans-serif-light",Typeface.NORMAL);

        	public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(16);
                return v;
            }

            public View getDropDownView(int position, View convertView,
                    ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(16);
                return v;
            }
        };

        classSpin.setAdapter(classAdapter);
        // Selects the stored class by its index in classList, which equals its adapter position.
        // If the stored class is no longer a code, the spinner stays on its first entry.
        if(studentData != null)
        {
        	String clazz = studentData.get("class");
        	
            for(int i=0;i<classList.length;i++)
            {
                if(clazz.equals(classList[i]))
                {
                    classSpin.setSelection(i);
                    break;
                }
            }
        }
        LinearLayout ll9 = new LinearLayout(this);
        ll9.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll9);
        TextView textview9 = new TextView(this);
        textview9.setTypeface(boldTF);
        textview9.setTextSize(14);
        textview9.setId(105);
        textview9.setText("Batch");
        textview9.setTextColor(Color.BLACK);
        textview9.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(2));
        LinearLayout.LayoutParams textLayout6Params = new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textview9.setLayoutParams(textLayout6Params);

        ll9.addView(textview9);
        LinearLayout ll10 = new LinearLayout(this);
        ll10.setOrientation(LinearLayout.HORIZONTAL);
        ll10.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(10));
        ll.addView(ll10);

        batchSpin = new Spinner(this);
        batchSpin.setId(5);
        batchSpin.setBackgroundColor(Color.WHITE);
        batchSpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
        LinearLayout.LayoutParams layout10Params = new LinearLayout.LayoutParams(
	    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        batchSpin.setLayoutParams(layout10Params);
        ll10.addView(batchSpin);
        // Reuses the DBManager created above for the class codes.
        batchList = manager.getAllActiveBatch();

        // For an existing student with additional batches, leave out those batches and the main batch
        ArrayList<String> spinBatchContent = new ArrayList<String>();
        // Worked case: active batches A, B, C, D, main batch A, additional batch C. With caller
        // batch C the list is B, C, D; with caller batch A it is A, B, D. A student with no
        // additional batches sees every active batch.
        for(int i=0;i<batchList.length;i++)
        {
            if(studentData != null)
            {
                if(batch != null && batchList[i].equals(batch))
                    spinBatchContent.add(batchList[i]);
                else if(additionalBatches.size() != 0)
                {
                    if(!additionalBatches.contains(batchList[i])
                        && !studentData.get("batch").equals(batchList[i]))
                        spinBatchContent.add(batchList[i]);
                }
                else
                    spinBatchContent.add(batchList[i]);
            }
            else
                spinBatchContent.add(batchList[i]);
        }
        // Built over the filtered list, so spinner positions follow spinBatchContent, not
        // batchList.
        ArrayAdapter<String> batchAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,spinBatchContent)
        {
        	Typeface tf = Typeface.create("sans-serif-light",Typeface.NORMAL);

        	public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(16);
                return v;
            }

            public View getDropDownView(int position, View convertView,
                    ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(16);
                return v;
            }
        };
        batchSpin.setAdapter(batchAdapter);

        if(studentData != null)
        {
            // The batch the student is listed under: the caller's batch when it is one of the
            // choices, else the student's own batch.
            String batchStr = studentData.get("batch");
            if(batch != null && spinBatchContent.contains(batch))
                batchStr = batch;
            // Searches the filtered list because that is what the adapter shows. If batchStr was
            // filtered out, the first entry stays selected.
            for(int i=0;i<spinBatchContent.size();i++)
            {
                if(batchStr.equals(spinBatchContent.get(i)))
                {
                    batchSpin.setSelection(i);
                    break;
                }
            }
        }
        else if(batch != null)
        {
            // For a new student nothing is filtered, so batchList indices are adapter positions
            // and the caller's batch can be preselected by index.
            for(int i=0;i<batchList.length;i++)
            {
                if(batch.equals(batchList[i]))
                {
                    batchSpin.setSelection(i);
                    break;
                }
            }
        }
        LinearLayout ll13 = new LinearLayout(this);
        ll13.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll13);
        TextView textview13 = new TextView(this);
        textview13.setTypeface(boldTF);
        textview13.setTextSize(14);
        textview13.setId(106);
        textview13.setText("Fees");
        textview13.setTextColor(Color.BLACK);
        textview13.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(2));
        LinearLayout.LayoutParams textLayout8Params = new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textview13.setLayoutParams(textLayout8Params);

        ll13.addView(textview13);
        LinearLayout ll14 = new LinearLayout(this);
        ll14.setOrientation(LinearLayout.HORIZONTAL);
        ll14.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(10));
        ll.addView(ll14);

        feesSpin = new Spinner(this);
        feesSpin.setId(6);
        feesSpin.setBackgroundColor(Color.WHITE);
        feesSpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
        LinearLayout.LayoutParams layout14Params = new LinearLayout.LayoutParams(
    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        feesSpin.setLayoutParams(layout14Params);
        ll14.addView(feesSpin);
        codeStr = manager.getCodesForKey("Fees");
        // Same tokenizing as the class codes: empty pieces between commas are dropped.
        stk = new StringTokenizer(codeStr, ",");
        feesList = new String[stk.countTokens()];
        index = 0;
        while(stk.hasMoreTokens())
        {
            feesList[index] = stk.nextToken();
            index++;
        }


        ArrayList<String> feesSpinContent = new ArrayList<String>();
        for(int i=0;i<feesList.length;i++)
        	feesSpinContent.add(feesList[i]);

        ArrayAdapter<String> feesAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,feesSpinContent)
        {
        	Typeface tf = Typeface.create("sans-serif-light",Typeface.NORMAL);

        	public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(16);

                return v;
            }

            public View getDropDownView(int position, View convertView,
                    ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(16);
                return v;
            }
        };
        feesSpin.setAdapter(feesAdapter);

        // The stored amount is matched as text against the fee codes. onClick later parses the
        // chosen code with Integer.parseInt, so fee codes must be plain integers.
        if(studentData != null)
        {
            String feesStr = studentData.get("amount");
            for(int i=0;i<feesList.length;i++)
            {
                if(feesStr.equals(feesList[i]))
                {
                    feesSpin.setSelection(i);
                    break;
                }
            }
        }
		LinearLayout ll15 = new LinearLayout(this);
		ll15.setOrientation(LinearLayout.HORIZONTAL);
		ll.addView(ll15);
		TextView textview15 = new TextView(this);
		textview15.setTypeface(boldTF);
		textview15.setTextSize(14);
		textview15.setId(107);
		textview15.setText("Joined On");
		textview15.setTextColor(Color.BLACK);
		textview15.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(2));
		LinearLayout.LayoutParams textLayout10Params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textview15.setLayoutParams(textLayout10Params);

		ll15.addView(textview15);
		LinearLayout ll16 = new LinearLayout(this);
		ll16.setOrientation(LinearLayout.HORIZONTAL);
		ll16.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(10));
		ll.addView(ll16);

		GregorianCalendar cal = new GregorianCalendar();
		// curMonth has the "Mon, YYYY" form that rollMonthsBack, getDates, the month spinner and
		// the stored joining month all share.
		String curMonth = getMonthStr(cal.get(Calendar.MONTH)) + ", " + cal.get(Calendar.YEAR);

		joinedMonthSpin = new Spinner(this);
		joinedMonthSpin.setId(10);
		joinedMonthSpin.setBackgroundColor(Color.WHITE);
		joinedMonthSpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		// The month and day spinners each take half of scaledDim, so they share one row.
		LinearLayout.LayoutParams layout16Params = new LinearLayout.LayoutParams(
			scaledDim/2, ViewGroup.LayoutParams.WRAP_CONTENT);
		joinedMonthSpin.setLayoutParams(layout16Params);
		ll16.addView(joinedMonthSpin);
		ArrayList<String> monthsSpinContent = null;
		// An existing student gets a "--" entry for no joining date, and a range that starts six
		// months before the stored month and runs to the current month. e.g. stored "Aug, Y" with
		// current "Feb, Y+1" gives "--", then Feb, Y through Feb, Y+1. The stored month is listed
		// as long as it is not after the current month.
		if(mode.equals("Update")  || mode.equals("Copy"))
		{
			String joinedOn = studentData.get("joined_on");
			if(!joinedOn.equals("--") && joinedOn.indexOf(" ") >= 0)
			{
				String joinedMonth = joinedOn.substring(joinedOn.indexOf(" ") + 1).trim();
				joinedMonth = rollMonthsBack(joinedMonth,6);
				monthsSpinContent = getMonthsListTillDate(joinedMonth,curMonth);
				monthsSpinContent.add(0,"--");
			}
			else
			{
				// With no usable stored month the list is the current month and the eleven before
				// it, twelve entries after "--".
				monthsSpinContent = getMonthsList(curMonth,11);
				monthsSpinContent.add(0,"--");
			}
		}
		else
		{
			// A new student can pick only the current month or one of the two before it, with no
			// "--" entry, so a month is always chosen; e.g. "Feb, Y" gives Dec, Y-1, then Jan, Y,
			// then Feb, Y.
			monthsSpinContent = getMonthsList(curMonth,2);
		}

		ArrayAdapter<String> joinedMonthAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,monthsSpinContent)
		{
			Typeface tf = Typeface.create("sans-serif-light",Typeface.NORMAL);

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(tf);
				((TextView) v).setTextSize(16);
				return v;
			}

			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(tf);
				((TextView) v).setTextSize(16);
				return v;
			}
		};

		joinedMonthSpin.setAdapter(joinedMonthAdapter);

		// A new student starts on the current month, the last entry. An existing student starts on
		// the stored month if it is listed, otherwise on "--" at position 0.
		if(studentData == null)
		{
			for(int i=0;i<monthsSpinContent.size();i++)
			{
				if(curMonth.equals(monthsSpinContent.get(i)))
				{
					joinedMonthSpin.setSelection(i);
					break;
				}
			}
		}
		else
		{
			String joinedOn = studentData.get("joined_on");
			if(!joinedOn.equals("--"))
			{
				// joined_on has the form "<day> <Mon, YYYY>", so everything after the first space
				// is the month string; e.g. "12 Mar, Y" gives "Mar, Y".
				String joinedMonth = joinedOn.substring(joinedOn.indexOf(" ") + 1).trim();
				for(int i=0;i<monthsSpinContent.size();i++)
				{
					if(joinedMonth.equals(monthsSpinContent.get(i)))
					{
						joinedMonthSpin.setSelection(i);
						break;
					}
				}
			}
		}

		// onItemSelected rebuilds the day list and selects the day for whichever month is
		// selected. The day adapter built below serves only until it runs.
		joinedMonthSpin.setOnItemSelectedListener(this);

		joinedDaySpin = new Spinner(this);
		joinedDaySpin.setId(11);
		joinedDaySpin.setBackgroundColor(Color.WHITE);
		joinedDaySpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
		LinearLayout.LayoutParams layout17Params = new LinearLayout.LayoutParams(
			scaledDim/2, ViewGroup.LayoutParams.WRAP_CONTENT);
		joinedDaySpin.setLayoutParams(layout17Params);
		ll16.addView(joinedDaySpin);
		// The first day list is for the current month, capped at today, with "--" at position 0.
		ArrayList<String> datesList = getDates(curMonth);
		ArrayAdapter<String> datesAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,datesList)
		{
			Typeface tf = Typeface.create("sans-serif-light",Typeface.NORMAL);

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(tf);
				((TextView) v).setTextSize(16);
				return v;
			}

			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(tf);
				((TextView) v).setTextSize(16);
				return v;
			}
		};

		joinedDaySpin.setAdapter(datesAdapter);

		// A user field is shown only when its "Enabled" code is exactly "yes". Its label comes
		// from a second code and its value from the matching usercol column of the loaded row.
		String udf1Enabled = manager.getCodesForKey("User One Enabled");
		String udf2Enabled = manager.getCodesForKey("User Two Enabled");
		String udf3Enabled = manager.getCodesForKey("User Three Enabled");

		if(udf1Enabled.equals("yes"))
		{
			String udf1 = manager.getCodesForKey("User Defined One");
			udf1Editor = addUserField(ll,boldTF,udf1,lightTF,scaledDim,studentData != null ? studentData.get("usercol_one") : null);
		}

		if(udf2Enabled.equals("yes"))
		{
			String udf2 = manager.getCodesForKey("User Defined Two");
			udf2Editor = addUserField(ll,boldTF,udf2,lightTF,scaledDim,studentData != null ? studentData.get("usercol_two") : null);
		}

		if(udf3Enabled.equals("yes"))
		{
			String udf3 = manager.getCodesForKey("User Defined Three");
			udf3Editor = addUserField(ll,boldTF,udf3,lightTF,scaledDim,studentData != null ? studentData.get("usercol_three") : null);
		}

        LinearLayout ll17 = new LinearLayout(this);
        ll17.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll17);
        TextView textview17 = new TextView(this);
        textview17.setTypeface(boldTF);
        textview17.setTextSize(14);
        textview17.setId(107);
        textview17.setText("Status");
        textview17.setTextColor(Color.BLACK);
        textview17.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(2));
        LinearLayout.LayoutParams textLayout11Params = new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textview17.setLayoutParams(textLayout11Params);

        ll17.addView(textview17);
        LinearLayout ll18 = new LinearLayout(this);
        ll18.setOrientation(LinearLayout.HORIZONTAL);
        ll18.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(10));
        ll.addView(ll18);

        statusSpin = new Spinner(this);
        statusSpin.setId(7);
        statusSpin.setBackgroundColor(Color.WHITE);
        statusSpin.setPopupBackgroundResource(android.R.drawable.spinner_dropdown_background);
        LinearLayout.LayoutParams layout18Params = new LinearLayout.LayoutParams(
	    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusSpin.setLayoutParams(layout18Params);
        ll18.addView(statusSpin);

        // Positions are fixed: 0 is Active and 1 is Inactive, which the selection below depends
        // on. Any other stored status leaves Active selected.
        ArrayList<String> statusSpinContent = new ArrayList<String>();
        statusSpinContent.add("Active");
        statusSpinContent.add("Inactive");
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,statusSpinContent)
        {
        	Typeface tf = Typeface.create("sans-serif-light",Typeface.NORMAL);

        	public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(16);
                return v;
            }

            public View getDropDownView(int position, View convertView,
                    ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(16);
                return v;
            }
        };
        statusSpin.setAdapter(statusAdapter);

        if(studentData != null)
        {
            String statusStr = studentData.get("status");

            if(statusStr.equals("Active"))
                statusSpin.setSelection(0);
            else if(statusStr.equals("Inactive"))
                statusSpin.setSelection(1);
        }

        LinearLayout ll19 = new LinearLayout(this);
        ll19.setOrientation(LinearLayout.HORIZONTAL);
        ll19.setPadding(buffer.scaledValues(10), buffer.scaledValues(25), buffer.scaledValues(10), buffer.scaledValues(5));
        ll.addView(ll19);

        Button cancelButton = new Button(this);
        cancelButton.setText("Cancel");
        cancelButton.setId(8);
        // The two buttons share one row, each taking half of scaledDim less 20 pixels; e.g. 1080
        // gives 530 each.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                (scaledDim - 20)/2, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setLayoutParams(btnParams);
        ll19.addView(cancelButton);
        cancelButton.setOnClickListener(this);

        Button saveNewButton = new Button(this);
        // The label is the only link between mode and action. onClick compares the button text, so
        // these strings must match the ones tested there.
        if(mode.equals("New"))
            saveNewButton.setText("Save New Student");
        else if(mode.equals("Update"))
            saveNewButton.setText("Update Student");
        else if(mode.equals("Copy"))
            saveNewButton.setText("Copy Student");

        saveNewButton.setId(9);
        LinearLayout.LayoutParams box2Params = new LinearLayout.LayoutParams(
                (scaledDim - 20)/2, ViewGroup.LayoutParams.WRAP_CONTENT);
        saveNewButton.setLayoutParams(box2Params);
        ll19.addView(saveNewButton);
        saveNewButton.setOnClickListener(this);
    }

	/**
	 * Adds one user field to the form as a label row and an editor row, and returns the editor for
	 * the caller to keep. The hint is "enter " plus the label, and the stored value is filled in
	 * only when it is not null.
	 */
	private EditText addUserField(LinearLayout ll, Typeface boldTF, String label,
			Typeface lightTF, int scaledDim, String udfValue)
	{
		IconBuffer buffer = IconBuffer.getIconBuffer(this);
		
        LinearLayout ll11 = new LinearLayout(this);
        ll11.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll11);
        TextView textview11 = new TextView(this);
        textview11.setTypeface(boldTF);
        textview11.setTextSize(14);
        textview11.setText(label);
        textview11.setTextColor(Color.BLACK);
        textview11.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(2));
        LinearLayout.LayoutParams textLayout5Params = new LinearLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textview11.setLayoutParams(textLayout5Params);

        ll11.addView(textview11);
        LinearLayout ll12 = new LinearLayout(this);
        ll12.setOrientation(LinearLayout.HORIZONTAL);
        ll12.setPadding(buffer.scaledValues(5), buffer.scaledValues(0), buffer.scaledValues(5), buffer.scaledValues(10));
        ll.addView(ll12);
        
        EditText udfEditor = new EditText(this);
        udfEditor.setTypeface(lightTF);
        udfEditor.setTextSize(16);
        udfEditor.setTextColor(Color.BLACK);
        udfEditor.setHint("enter " + label);
        udfEditor.setHintTextColor(Color.GRAY);
        if(udfValue != null)
        	udfEditor.setText(udfValue);
        LinearLayout.LayoutParams layout12Params = new LinearLayout.LayoutParams(
        	(int)(scaledDim *.7),ViewGroup.LayoutParams.WRAP_CONTENT);
        udfEditor.setLayoutParams(layout12Params);
        ll12.addView(udfEditor);

        return udfEditor;
	}

    @Override
    public void onClick(View view) {
        // Buttons are tested before TextView because Button is itself a TextView. The only plain
        // TextView with this listener is the Phone Book link.
        if(view instanceof Button)
        {
            Button button = (Button)view;
            // Dispatch goes by visible label, so Cancel and the three save labels set in onCreate
            // must stay in sync.
            if(button.getText().equals("Cancel"))
                finish();
            else if(button.getText().equals("Save New Student") ||
                button.getText().equals("Update Student")
                || button.getText().equals("Copy Student"))
            {
                // Editors are fetched by the ids set in onCreate instead of being kept as fields.
                EditText firstName = (EditText)findViewById(0x0000);
                EditText lastName = (EditText)findViewById(0x0001);
                EditText parentName = (EditText)findViewById(0x0002);
                EditText mobile = (EditText)findViewById(0x0003);
                String mobile_no = mobile.getText().toString();

                if(mobile_no != null) mobile_no = mobile_no.trim();

                String currClass = classSpin.getSelectedItem().toString();
                String currBatch = batchSpin.getSelectedItem().toString();
                String Fees = feesSpin.getSelectedItem().toString();
                String status = statusSpin.getSelectedItem().toString();
		String joinedMonth = joinedMonthSpin.getSelectedItem().toString();
		String joinedDate = joinedDaySpin.getSelectedItem().toString();
		// A blank user field, or one that is disabled, is stored as "--".
		String usercol_one = "--";
		String usercol_two = "--";
		String usercol_three = "--";

		if(udf1Editor != null)
		{
			usercol_one = udf1Editor.getText().toString();

			if(usercol_one.trim().length() == 0)
				usercol_one = "--";
		}

		if(udf2Editor != null)
		{
			usercol_two = udf2Editor.getText().toString();

			if(usercol_two.trim().length() == 0)
				usercol_two = "--";
		}

		if(udf3Editor != null)
		{
			usercol_three = udf3Editor.getText().toString();

			if(usercol_three.trim().length() == 0)
				usercol_three = "--";
		}

		// The checks run in order, and the first failure shows an alert and returns, leaving the
		// form open. First name is required, mobile must be digits only, and a day is required
		// once a month is chosen.
		if(firstName.getText().toString().trim().length() == 0)
                {
                   UIHelper.showAlertMessage("Error: First name cannot be blank", this);
                   return;
                }
                
                // A blank mobile, or a single "-" (the value stored for no number), skips the
                // digit check. Text such as "12 34" fails because of the inner space.
                if(mobile_no != null && mobile_no.trim().length() != 0 && !mobile_no.equals("-"))
				{
                    if (!isInteger(mobile_no)) {
						UIHelper.showAlertMessage("Error: Please specify a valid mobile number", this);
						return;
					}
                }

		// A month with day "--" is rejected. Month "--" means no joining date, and then the day is
		// not used.
		if(joinedDate.equals("--") && !joinedMonth.equals("--"))
		{
			UIHelper.showAlertMessage("Error: Please specify a valid joining date", this);
			return;
		}

		DBManager manager = new DBManager(this);

                // origBatch is set only when the caller passed a batch; if the student is in that
                // batch only as an additional batch, the move updates that additional entry
                // instead. A copy is a new student and leaves the source's batches alone.
                if(origBatch != null && !origBatch.equals(currBatch) && !button.getText().equals("Copy Student"))
                {
                    // When origBatch is one of the student's additional batches, that entry is
                    // switched to the chosen batch. The main batch is then put back to the stored
                    // one so the row's main batch stays the same, except that a choice of
                    // "Discontinued" still replaces the main batch.
                    Vector<String> addnlBatches = manager.getAdditionalBatchesForStudent(selStudentId);

                    if(addnlBatches.size() != 0 && addnlBatches.contains(origBatch))
                    {
                        manager.updateAddnlBatch(selStudentId,origBatch,currBatch);
                        if(!currBatch.equals("Discontinued"))
                        	currBatch = studentData.get("batch");
                    }
                }

                String lname = lastName.getText().toString();
                String pname = parentName.getText().toString();

                // Blank last name, parent name and mobile are stored as "-", the same value the
                // mobile check lets through.
                if(lname == null || lname.trim().length() == 0)
                    lname = "-";

                if(pname == null || pname.trim().length() == 0)
                    pname = "-";

                if(mobile_no == null || mobile_no.trim().length() == 0)
                    mobile_no = "-";

                Intent intent = new Intent();
                String success = null;


                // Copy is saved as a brand-new student; the joining date is stored as
                // "<day> <month>", or "--" when the empty month clears it.
                if(button.getText().equals("Save New Student") || button.getText().equals("Copy Student"))
                {
                    // Fees goes through Integer.parseInt, so a fee code that is not a number
                    // throws NumberFormatException here. New and Copy trim the names and mobile
                    // before saving.
                    success = manager.saveNewStudent(firstName.getText().toString().trim(), lname.trim(), pname,
                        mobile_no.trim(), currClass, currBatch, status, Integer.parseInt(Fees),joinedMonth.equals("--") ? "--" : joinedDate + " " + joinedMonth,
		    	usercol_one,usercol_two,usercol_three);
                    intent.putExtra("ret_code","success");
                }
                else
                {
				// joinedOn stays "--" when the month is "--"; otherwise it is "<day> <Mon, YYYY>",
				// e.g. "7 Jan, Y".
				String joinedOn = "--";
				if(!joinedMonth.equals("--"))
							joinedOn = joinedDate + " " + joinedMonth;

		success = manager.updateStudent(selStudentId, firstName.getText()
                            .toString(), lname, pname,
                            mobile_no, currClass, currBatch, status, Integer
                            .parseInt(Fees),joinedOn,usercol_one,usercol_two,usercol_three);

                        // The caller gets "success_batch" when the main batch now differs from the
                        // stored one, e.g. after a move out of the main batch or to
                        // "Discontinued".
                        if(studentData != null && !studentData.get("batch").equals(currBatch))
                            intent.putExtra("ret_code","success_batch");
                        else
                            intent.putExtra("ret_code", "success");
                }


              	// new_id carries whatever the DBManager call returned. Both save paths finish with
              	// result code 100, while Cancel finishes without setting a result.
              	intent.putExtra("new_id",success);
                setResult(100, intent);
                finish();
            }
        }
        else if(view instanceof TextView)
        {
            // Contacts are read only once READ_CONTACTS is granted. Without it the code either
            // explains first, when the platform says a rationale should be shown, or asks straight
            // away; the answer arrives in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS))
                    explainReadPermission();
                else
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_READ_BOOK);
            }
            else
                handleAddressBook();
        }
    }

    /**
     * Shows a loading toast, then after one second on a Handler starts ContactList with request
     * code 10. Its answer comes back in onActivityResult.
     */
    private void handleAddressBook()
    {
        Toast.makeText(this, "Loading Contacts.... Please wait", Toast.LENGTH_LONG).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                Intent intentContactList = new Intent(UserDataScreen.this.getApplicationContext(), ContactList.class);
                startActivityForResult(intentContactList, 10);
            }
        }, 1000);
    }

    /**
     * Goes through showAlert with ALERT_PERMISSION_READ so that pressing OK sends the permission
     * request.
     */
    private void explainReadPermission()
    {
        showAlert("The Edit Student allows you to update student details including the phone number. To enable reading the phone numbers from the address book of the device would you like to grant Read Address Book access to the app?",ALERT_PERMISSION_READ);
    }

    /**
     * Returns true only when every character is an ASCII digit, codes 48 to 57. An empty string
     * also returns true. Nothing is parsed, so long numbers cannot overflow; e.g. "98765" is true
     * and "+9876" is false.
     */
    public static boolean isInteger(String s) {
        boolean isValidInteger = false;
        for(int i=0;i<s.length();i++)
        {
            if(s.charAt(i) >= 48 && s.charAt(i) <= 57)
                continue;

            return isValidInteger;
        }

        isValidInteger = true;
        return isValidInteger;
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, closes the screen without a
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	finish();
    	return true;
    }

    /**
     * Returns "--" followed by "1" up to the day count, so each day's number equals its list
     * position; onItemSelected relies on this when it calls setSelection with the day. A month
     * label outside Jan to Dec gives only "--".
     */
    private ArrayList<String> getDates(String monthYear)
    {
        ArrayList<String> dates = new ArrayList<String>();
        String month = monthYear.substring(0, monthYear.indexOf(",")).trim();
        // monthYear must have the "Mon, YYYY" form: the text before the comma is the month and the
        // rest parses as the year.
        int year = Integer.parseInt(monthYear.substring(monthYear.indexOf(",") + 1).trim());
        int totalDays = 0;

        GregorianCalendar cal = new GregorianCalendar();
        int currYear = cal.get(Calendar.YEAR);
        int currMonth = cal.get(Calendar.MONTH);

        // For the current month only the days up to today are offered
        if(currYear == year && currMonth == FeesPaidScreen.getMonthValue(month))
            totalDays = cal.get(Calendar.DAY_OF_MONTH);
        else
        {
            if(month.equals("Jan"))
                totalDays = 31;
            else if(month.equals("Feb"))
            {
                GregorianCalendar gc = new GregorianCalendar();
                // The leap test uses GregorianCalendar.isLeapYear on the parsed year; e.g. a year
                // divisible by 400 gives 29, and a century year not divisible by 400 gives 28.
                if(gc.isLeapYear(year))
                    totalDays = 29;
                else
                    totalDays = 28;
            }
            else if(month.equals("Mar"))
                totalDays = 31;
            else if(month.equals("Apr"))
                totalDays = 30;
            else if(month.equals("May"))
                totalDays = 31;
            else if(month.equals("Jun"))
                totalDays = 30;
            else if(month.equals("Jul"))
                totalDays = 31;
            else if(month.equals("Aug"))
                totalDays = 31;
            else if(month.equals("Sep"))
                totalDays = 30;
            else if(month.equals("Oct"))
                totalDays = 31;
            else if(month.equals("Nov"))
                totalDays = 30;
            else if(month.equals("Dec"))
                totalDays = 31;
        }
	dates.add("--");
        for(int i=1;i<=totalDays;i++)
            dates.add(Integer.toString(i));

        return dates;
    }

    /**
     * Returns last_months + 1 strings. It starts last_months back from curMonth and passes each
     * value to FeesPaidScreen.rollMonths with step 1 to get the next, adding the final value after
     * the loop. e.g. "Feb, Y" with 2 starts at "Dec, Y-1". With 0 the list holds only the start,
     * which is curMonth itself.
     */
    private ArrayList<String> getMonthsList(String curMonth, int last_months)
    {
        ArrayList<String> listMonths = new ArrayList<String>();
        String startMonth = rollMonthsBack(curMonth,last_months);

        for(int i=0;i<last_months;i++)
        {
            listMonths.add(startMonth);
            startMonth = FeesPaidScreen.rollMonths(startMonth,1);
        }

	listMonths.add(startMonth);

        return listMonths;
    }

    /**
     * Lists the months from startMonth through endMonth, both included, stepping with
     * FeesPaidScreen.rollMonths. The loop stops only on an exact string match, so both must have
     * the "Mon, YYYY" form and startMonth must not be after endMonth. Equal arguments give a
     * single entry.
     */
    private ArrayList<String> getMonthsListTillDate(String startMonth, String endMonth)
    {
        ArrayList<String> listMonths = new ArrayList<String>();
        listMonths.add(startMonth);
	String currMonth = startMonth;

	while(!currMonth.equals(endMonth))
 	{
		currMonth = FeesPaidScreen.rollMonths(currMonth,1);
		listMonths.add(currMonth);
	}

        return listMonths;
    }

    /**
     * Moves back last_months steps through the months list, wrapping from Jan to Dec and lowering
     * the year on each wrap; e.g. "Feb, Y" back 3 gives "Nov, Y-1". The month part before the
     * comma is not trimmed, so the input must have no leading space.
     */
    private String rollMonthsBack(String curMonth, int last_months)
    {
        String month = curMonth.substring(0,curMonth.indexOf(","));
        int year = Integer.parseInt(curMonth.substring(curMonth.indexOf(",") + 1).trim());

        int index = months.indexOf(month);

        for(int i=0;i<last_months;i++)
        {
            index--;
            if(index < 0)
            {
                index = 11;
                year--;
            }
        }

        return months.elementAt(index) + ", " + year;
    }


    /**
     * Rebuilds the day list for the selected month. A month of "--" leaves only "--" as a day,
     * which onClick accepts as no joining date. The month is read from joinedMonthSpin, not from
     * the callback arguments.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        ArrayList<String> datesList = null;
        String monthYear = joinedMonthSpin.getSelectedItem().toString();

		if(!monthYear.equals("--"))
			datesList = getDates(monthYear);
		else
		{
			datesList = new ArrayList<String>();
			datesList.add("--");
		}

        ArrayAdapter<String> datesAdapter = new ArrayAdapter<String>(UserDataScreen.this,R.layout.spinner_item,datesList)
        {
        	Typeface tf = Typeface.create("sans-serif-light",Typeface.NORMAL);

        	public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(16);
                return v;
            }

            public View getDropDownView(int position, View convertView,
                    ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(16);
                return v;
            }
        };

        joinedDaySpin.setAdapter(datesAdapter);

        // A new student viewing the current month gets today selected. getDates ends that list at
        // today, so position DAY_OF_MONTH is the last entry. Other months stay on "--" at position
        // 0.
        if(studentData == null)
        {
        	GregorianCalendar cal = new GregorianCalendar();
        	
        	String curMonth = getMonthStr(cal.get(Calendar.MONTH)) + ", " + cal.get(Calendar.YEAR);
        	if(curMonth.equals(monthYear))
        	{
        		joinedDaySpin.setSelection(cal.get(Calendar.DAY_OF_MONTH));
        	}
        }
        else
        {
        	// An existing student gets the stored day selected only when the selected month equals
        	// the stored one; e.g. "12 Mar, Y" selects position 12, the entry "12".
        	String joinedOn = studentData.get("joined_on");
        	if(!joinedOn.equals("--"))
        	{
            	String day = joinedOn.substring(0,joinedOn.indexOf(" ")).trim();
            	String joinedMonthStr = joinedOn.substring(joinedOn.indexOf(" ") + 1).trim();
            	
            	if(joinedMonthStr.equals(monthYear))
            		joinedDaySpin.setSelection(Integer.parseInt(day));
        	}
        }
    }

    /**
     * Only result code 100 is handled, and that reply must carry "name" and "phone" extras; the
     * request code is not checked. The phone is cleaned by formatMobileNumber, and the name goes
     * into the parent name field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if(resultCode == 100)
        {
            String name = intent.getExtras().get("name").toString();
            String phone = intent.getExtras().get("phone").toString();
            mobileEditor.setText(formatMobileNumber(phone));
            parentNameEditor.setText(name);
        }
    }

    /**
     * Removes brackets, hyphens, spaces and plus signs, then drops a leading "91" only from
     * numbers longer than 10 characters. e.g. "+91 (12) 345-67890" becomes "911234567890" and then
     * "1234567890", while a 10-digit number starting with 91 is kept. Null is returned as null.
     */
    public static String formatMobileNumber(String mobileNum)
    {
        String mobile = mobileNum;
        if(mobile != null)
        {
            mobile = mobile.replace("(","");
            mobile = mobile.replace(")","");
            mobile = mobile.replace("-","");
            mobile = mobile.replace(" ","");
            mobile = mobile.replace("+","");

            if(mobile.length() > 10 && mobile.startsWith("91"))
                mobile = mobile.substring(2);
        }

        return mobile;
    }

    /**
     * Nothing to do when the selection clears; the day list keeps its previous contents.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapter) {

    }



    /**
     * Set by showAlert before the dialog appears and read when its OK button is pressed.
     * ALERT_PERMISSION_READ is the only mode this class sets.
     */
    private String dialogMode = null;
    /**
     * Shows a single-button alert whose click comes back to this activity's DialogInterface
     * listener.
     */
    private void showAlert(String message, String mode)
    {
        dialogMode = mode;
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Message");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK",this);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // OK on the permission explanation requests READ_CONTACTS with the same request code as a
        // direct request, so both paths end in onRequestPermissionsResult.
        if(dialogMode.equals(ALERT_PERMISSION_READ))
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_READ_BOOK);
        else
        {
            if(dialogMode != null && dialogMode.equals(ALERT_PERMISSION_READ))
                Toast.makeText(this, "Call NOT placed!", Toast.LENGTH_LONG);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {

        switch (requestCode)
        {
            case PERMISSIONS_READ_BOOK:
                // Opens the contact list only when the first result is a grant. A denial or an
                // empty result, which the platform returns when a request is interrupted, shows a
                // toast instead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    handleAddressBook();
                else
                    Toast.makeText(UserDataScreen.this, "Phone Numbers Cannot be retrieved!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Maps a Calendar month constant to the same three-letter label used in months, so the strings
     * built from it match the month spinner entries and the "Mon, YYYY" form.
     */
    private String getMonthStr(int month) {

    	String monthStr = "";
    	
        switch(month)
        {
        	case Calendar.JANUARY: monthStr = "Jan";
        			break;
        			
        	case Calendar.FEBRUARY: monthStr = "Feb";
			break;
			
        	case Calendar.MARCH: monthStr = "Mar";
			break;
			
        	case Calendar.APRIL: monthStr = "Apr";
			break;
			
        	case Calendar.MAY: monthStr = "May";
			break;
			
        	case Calendar.JUNE: monthStr = "Jun";
			break;
			
        	case Calendar.JULY: monthStr = "Jul";
			break;
			
        	case Calendar.AUGUST: monthStr = "Aug";
			break;
			
        	case Calendar.SEPTEMBER: monthStr = "Sep";
			break;
			
        	case Calendar.OCTOBER: monthStr = "Oct";
			break;
			
        	case Calendar.NOVEMBER: monthStr = "Nov";
			break;
			
        	case Calendar.DECEMBER: monthStr = "Dec";
			break;
			
        }
                
       return monthStr;
       
    }
}
