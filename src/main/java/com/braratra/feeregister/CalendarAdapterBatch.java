/*
 * Builds a month grid of seven weekday header cells followed by 42 day slots, and colours each day
 * by the attendance records stored for it in a hashtable keyed by a year-month-day string. The
 * constructor fills the calendar array with day numbers shifted so that Monday is the first
 * column. getView uses getLabel to pick the header or day text, builds the date key, and paints a
 * day white when it has no records, green when no record is "A", and red otherwise. Red cells
 * carry a click listener, and onClick rebuilds the same key and shows absent students with their
 * remarks in an alert. Each record array holds the student id at index 0, the status at index 1
 * and an optional remark at index 2.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class CalendarAdapterBatch extends BaseAdapter implements View.OnClickListener
{
    private Context context=null;
    /**
     * Day-of-month strings indexed by grid slot after the header row; 42 slots cover six weeks,
     * and slots before day 1 or after the last day stay null.
     */
    private String[] calendar=new String[42];
    private Hashtable<String, Vector<String[]>> studentData=null;
    /**
     * Zero-based Calendar month constant (JANUARY is 0), as the GregorianCalendar constructor
     * expects.
     */
    private int month=-1;
    private int year=-1;

    public CalendarAdapterBatch(Activity context,int month, int year,Hashtable<String, Vector<String[]>> studentData)
    {
        this.studentData=studentData;
        this.context=context;
        this.month=month;
        this.year=year;

        int positionOffset = 0;
        // First day of the given month
        GregorianCalendar cal = new java.util.GregorianCalendar(year, month, 1);
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);

        // set offset of start day on calendar
        switch (weekDay)
        {
            case Calendar.SUNDAY: positionOffset = 6; break;
            case Calendar.MONDAY:positionOffset = 0; break;
            case Calendar.TUESDAY: positionOffset = 1; break;
            case Calendar.WEDNESDAY: positionOffset = 2; break;
            case Calendar.THURSDAY: positionOffset = 3; break;
            case Calendar.FRIDAY: positionOffset = 4; break;
            case Calendar.SATURDAY: positionOffset = 5; break;

        }

        // The largest case, offset 6 with 31 days, puts the last day in slot 36, inside the 42
        // slots; a month value outside the constants yields -1, so the loop writes nothing.
        int month_days = getDaysInMonth(month,year);
        for (int day = 1; day <= month_days; day++)
        {

            calendar[positionOffset]=Integer.toString(day);

            positionOffset++;
        }

    }

    @Override
    public int getCount()
    {
        // Forty-nine cells are the 7 header cells plus the 42 calendar slots, so position-7 in
        // getLabel stays within 0..41.
        return 7*7;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The context is cast to Activity here and in onClick, so the adapter must be built with
        // an Activity, as its constructor demands.
        IconBuffer ib = IconBuffer.getIconBuffer((Activity)context);

        View view = convertView;
        String label = getLabel(position);

        // A recycled cell is reused only for the position it was built for; any other position
        // gets a fresh cell with its own label, colour and listener.
        if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag()))
        {
            LinearLayout mainLayout = new LinearLayout(context);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setTag(position);
            TextView textview = new TextView(context);
            textview.setText(label);
            // Positions 0 to 6 are the weekday header row.
            if (position < 7)
            {
                textview.setBackgroundColor(Color.LTGRAY);
                textview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                textview.setPadding(ib.scaledValues(12),0, ib.scaledValues(12), 0);
            }
            else
            {
                textview.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                textview.setPadding(ib.scaledValues(14),0, ib.scaledValues(10), 0);

                if(label.length()>0)
                {
                    String day=label;
                    // Zero-pads the day so that day 5 becomes "05", matching the two-digit month
                    // from getMonthNumber in the lookup key.
                    if(Integer.parseInt(label)<10)
                    {
                        day="0"+label;
                    }
                    String dt = year + "-" +getMonthNumber(month) + "-"+day;
                    Vector<String[]> students=studentData.get(dt);
                    if(students==null)
                    {
                        textview.setBackgroundColor(Color.WHITE);

                    }
                    else
                    {
                        // Only the status "A" counts as absent; "P" and any other status leave the
                        // count unchanged, so a day with no "A" records is green.
                        int absentCount=0;
                        for (int i=0;i<students.size();i++)
                        {
                            if(!students.elementAt(i)[1].equals("P"))
                            {
                                if(students.elementAt(i)[1].equals("A"))
                                {
                                    absentCount++;
                                }
                            }
                        }

                        if(absentCount==0)
                        {
                            textview.setBackgroundColor(Color.GREEN);
                        }
                        else
                        {
                            textview.setBackgroundColor(Color.RED);
                            // The view id stores the day number so that onClick can rebuild the
                            // date key; only red cells get this id and listener.
                            textview.setId(Integer.parseInt(label));
                            textview.setOnClickListener(this);
                        }
                    }
                }
            }

            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textview.setTextColor(Color.BLACK);
            // Applied after the branch paddings above, so every cell ends with 12 scaled units on
            // the left and right.
            textview.setPadding(ib.scaledValues(12),0, ib.scaledValues(12), 0);
            mainLayout.addView(textview);
            view=mainLayout;
        }

        return view;
    }

    /**
     * Positions 0 to 6 return Monday-first abbreviations; later positions read
     * calendar[position-7], and an empty slot gives "".
     */
    private String getLabel(int position)
    {
        String label="";
        switch(position)
        {
            case 0: label="Mo"; break;
            case 1: label="Tu"; break;
            case 2: label="We"; break;
            case 3: label="Th"; break;
            case 4: label="Fr"; break;
            case 5: label="Sa"; break;
            case 6: label="Su"; break;
            default:
                label=calendar[position-7];
                if(label==null){label="";}
        }


        return label;
    }


    /**
     * Takes a zero-based month; February asks a fresh GregorianCalendar for its leap-year rule, so
     * year 2000 gives 29 and 1900 gives 28.
     */
    public int getDaysInMonth(int month,int year)
    {
        switch (month)
        {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;

            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;

            case Calendar.FEBRUARY:
                GregorianCalendar cal = new GregorianCalendar();
                return cal.isLeapYear(year) ? 29 : 28;
        }

        return -1;
    }

    @Override
    public void onClick(View v)
    {
        // Rebuilds the key getView used: the id holds the day, and getMonthValue plus zero-padding
        // gives the same two-digit month as getMonthNumber.
        String day=(Integer.toString(v.getId()));
        String month=Integer.toString(getMonthValue(this.month));
        if(v.getId()<10)
        {
            day="0"+v.getId();
        }
        if(getMonthValue(this.month)<10)
        {
            month="0"+getMonthValue(this.month);
        }
        String dt = year + "-" +month + "-"+day;
        DBManager manager=new DBManager(context);
        // Only red cells reach here, and getView made a cell red only when this key had records,
        // so students is non-null for those clicks.
        Vector<String[]> students=studentData.get(dt);
        // Absent entries are joined with the "<br>" string; each reads "name : remark", or "name :
        // -" when the remark is null or blank.
        String studentsIds="";
        for(int i=0;i<students.size();i++)
        {
            if(students.elementAt(i)[1].equals("A"))
            {
                if(studentsIds.length()!=0)
                {
                    studentsIds+="<br>";
                }
                String name=manager.getStudentNameForId(students.elementAt(i)[0]);
                if(students.elementAt(i)[2]==null||students.elementAt(i)[2].trim().length()==0)
                {
                    studentsIds+=name+" : -";
                }
                else
                    {
                    studentsIds+=name+ " : " +students.elementAt(i)[2];
                }
            }
        }
        UIHelper.showAlertMessageTitle(studentsIds,(Activity)context,"Absent Students");
    }

    /**
     * Two-digit month text for the date key in getView; returns null outside the twelve constants.
     */
    private String getMonthNumber(int month)
    {
        switch (month)
        {
            case Calendar.JANUARY: return "01";
            case Calendar.FEBRUARY: return "02";
            case Calendar.MARCH: return "03";
            case Calendar.APRIL: return "04";
            case Calendar.MAY: return "05";
            case Calendar.JUNE: return "06";
            case Calendar.JULY: return "07";
            case Calendar.AUGUST: return "08";
            case Calendar.SEPTEMBER: return "09";
            case Calendar.OCTOBER: return "10";
            case Calendar.NOVEMBER: return "11";
            case Calendar.DECEMBER: return "12";
        }

        return null;
    }

    /**
     * Month number 1 to 12 for onClick, which does its own zero-padding; returns -1 outside the
     * twelve constants.
     */
    private int getMonthValue(int month)
    {
        switch (month)
        {
            case Calendar.JANUARY: return 1;
            case Calendar.FEBRUARY: return 2;
            case Calendar.MARCH: return 3;
            case Calendar.APRIL: return 4;
            case Calendar.MAY: return 5;
            case Calendar.JUNE: return 6;
            case Calendar.JULY: return 7;
            case Calendar.AUGUST: return 8;
            case Calendar.SEPTEMBER: return 9;
            case Calendar.OCTOBER: return 10;
            case Calendar.NOVEMBER: return 11;
            case Calendar.DECEMBER: return 12;
        }

        return -1;
    }

}
