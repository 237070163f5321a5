/*
 * Lays out one month of a student's attendance as a 49-cell grid: seven weekday headers from Mo to
 * Su, then 42 day slots covering six weeks that start on Monday. The constructor finds the weekday
 * of the 1st and writes the day numbers into calendar from that offset. The other slots stay null,
 * and getLabel turns them into blank cells. getView colours each day from studentData, keyed by a
 * "year-MM-dd" string whose first value is "P" or "A", and makes those days clickable. onClick
 * rebuilds the same key from the view id and shows the comment held in the second value; month
 * uses Calendar's zero-based constants.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context = null;
    /**
     * Day-number labels for six weeks of seven days. Index 0 is the Monday of the first row, and
     * unused slots stay null.
     */
    private String calendar[] = new String[42];
    /**
     * Attendance per date, keyed like "Y-03-05"; value[0] is the mark and value[1] is the comment
     * read by onClick.
     */
    private Hashtable<String,String[]> studentData = null;
    private int month = -1;
    private int year = - 1;
    
    /**Public constructor
     @param context, month, year, studentData
     @return nothing
    */
    public CalendarAdapter(Activity context,int month,int year,
            Hashtable<String,String[]> studentData) {
        // GregorianCalendar months are zero-based, so month is a Calendar constant such as
        // Calendar.MARCH (2).
        GregorianCalendar cal = new GregorianCalendar(year,month,1);
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        int days = -1;
        this.studentData = studentData;
        this.context = context;
        this.month = month;
        this.year = year;
        
        // Turns the Sunday-first DAY_OF_WEEK into a Monday-first column. For example, a month
        // starting on a Wednesday gives days = 2, so "1" goes into calendar[2] and grid position
        // 9.
        switch(weekDay) {
            case Calendar.MONDAY:days = 0;
                break;
            case Calendar.TUESDAY:days = 1;
                break;
            case Calendar.WEDNESDAY:days = 2;
                break;
            case Calendar.THURSDAY:days = 3;
                break;
            case Calendar.FRIDAY:days = 4;
                break;
            case Calendar.SATURDAY:days = 5;
                break;
            case Calendar.SUNDAY:days = 6;
                break;
        }
        int dayCount = getDaysInMonth(month, year);
        int i = 1;
        
        // The largest index reached comes from a Sunday start in a 31-day month: 6 + 31 - 1 = 36,
        // which is within the 42 slots.
        while(i <= dayCount) {
            calendar[days++] = Integer.toString(i++);
        }
    }
    
    /**Return count
     @param nothing
     @return count
    */
    public int getCount() {        
        // Seven header cells plus the 42 slots of calendar.
        return 49;
    }

    /**Return item
     @param index
     @return position
    */
    public Object getItem(int pos) {
        return pos;
    }

    /**Dummy method
     @param index
     @return nothing
    */
    public long getItemId(int pos) {
        return 0;
    }
    
    /**Workhorse creation method
     @param index, view, parent
     @return view to be displayed
    */
    public View getView(int pos, View view, ViewGroup parent) {        
        IconBuffer buffer = IconBuffer.getIconBuffer((Activity)context);
        String label = getLabel(pos);
        LinearLayout overall = null;
        
        // A recycled view is returned unchanged only for the position it was built for; any other
        // position gets a freshly created cell with the right content.
        if(view == null || !Integer.valueOf(pos).equals(view.getTag())) {
            overall = new LinearLayout(context);
            overall.setOrientation(LinearLayout.VERTICAL);  
            overall.setTag(pos);
            
            TextView day = new TextView(context);
            day.setText(label);
            // Positions 0 to 6 are the grey weekday headers that span the column width.
            if(pos < 7) {
                day.setBackgroundColor(Color.LTGRAY);
                day.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                day.setPadding(buffer.scaledValues(12), 0, buffer.scaledValues(12), 0);
            }
            else {
                day.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                day.setPadding(buffer.scaledValues(14), 0, buffer.scaledValues(10), 0);                
                // Blank slots have an empty label and get no date lookup, background or listener.
                if( label.length() > 0) {
                    String dayName = label;
                    // Pads single digits so the key matches the stored format; for example, day 5
                    // becomes "05", and with March the key is "Y-03-05".
                    if(Integer.parseInt(label) < 10) {dayName = "0"+dayName;}
                    
                    String monthName = year+"-"+getMonthNumber(month)+"-"+dayName;
                    
                    // Days without a record are white and not clickable. A record whose mark is
                    // neither "P" nor "A" gets no colour and no listener.
                    if(studentData.get(monthName) == null) {
                        day.setBackgroundColor(Color.WHITE);
                    }
                    else if(studentData.get(monthName)[0].equals("P")) {
                        day.setBackgroundColor(Color.GREEN);
                        // The id holds the day number, which onClick uses to rebuild the date key.
                        day.setId(Integer.parseInt(label));
                        day.setOnClickListener(this);
                    }
                    else if(studentData.get(monthName)[0].equals("A")) {
                        day.setBackgroundColor(Color.RED);
                        day.setId(Integer.parseInt(label));
                        day.setOnClickListener(this);
                    }
                }
            }
            day.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            day.setTextColor(Color.BLACK);
            // Set after both branches, so this padding replaces the values set above for headers
            // and days alike.
            day.setPadding(buffer.scaledValues(12), 0, buffer.scaledValues(12), 0);
            overall.addView(day);      
        }
        else {
            // The recycled cell was built for this same position, so it already shows the right
            // content.
            overall = (LinearLayout)view;
        }        
        return overall;
    }
    
    /**Return label based on position
        @param pos
        @return label
    */
    private String getLabel(int pos) {
        String label = null;
        switch(pos) {
            case 0: label = "Mo";
                break;
            case 1: label = "Tu";
                break;
            case 2: label = "We";
                break;
            case 3: label = "Th";
                break;
            case 4: label = "Fr";
                break;
            case 5: label = "Sa";
                break;
            case 6: label = "Su";
                break;
            default: label = calendar[pos-7];                
                     if(label == null) {label = "";}
                     break;
        }
        return label;
    }
    
    /**Return number of days in a particular month
     @param month, year
     @return number of days
    */
    public int getDaysInMonth(int month, int year) {
        int dayCount = -1;
        switch (month) {
            case Calendar.JANUARY:
            {
                dayCount = 31;
                break;
            }
            case Calendar.FEBRUARY:
            {
                GregorianCalendar cal = new GregorianCalendar();
                if(cal.isLeapYear(year)) {
                    dayCount = 29;
                }
                else {
                    dayCount = 28;
                }
                break;
            }
            case Calendar.MARCH:
            {
                dayCount = 31;
                break;
            }
            case Calendar.APRIL:
            {
                dayCount = 30;
                break;
            }
            case Calendar.MAY:
            {
                dayCount = 31;
                break;
            }
            case Calendar.JUNE:
            {
                dayCount = 30;
                break;
            }
            case Calendar.JULY:
            {
                dayCount = 31;
                break;
            }
            case Calendar.AUGUST:
            {
                dayCount = 31;
                break;
            }
            case Calendar.SEPTEMBER:
            {
                dayCount = 30;
                break;
            }
            case Calendar.OCTOBER:
            {
                dayCount = 31;
                break;
            }
            case Calendar.NOVEMBER:
            {
                dayCount = 30;
                break;
            }
            case Calendar.DECEMBER:
            {
                dayCount = 31;
                break;
            }
        }
        return dayCount;            
    }
    
    /**
     * Only green and red days have this listener. It rebuilds the key from the day id and
     * getMonthValue, both zero-padded, so id 7 in Calendar.NOVEMBER gives "Y-11-07", the same form
     * getView looked up. A missing, empty, blank or "-" comment shows a toast instead of the
     * alert.
     */
    public void onClick(View view) {
        String day = Integer.toString(view.getId());
        
        if(view.getId() < 10) {day = "0"+view.getId();}
        
        String monthVal = Integer.toString(getMonthValue(month));
        
        if(getMonthValue(month) < 10) {
            monthVal = "0"+getMonthValue(month);
        }
        
        String date = year+"-"+monthVal+"-"+day;
        String[] info = studentData.get(date);
        
        if((info == null) || (info[1] == null) || 
                (info[1].trim().length() == 0) || info[1].equals("-")) {
            Toast.makeText(context,"No comment was added!",Toast.LENGTH_LONG).show();
        }
        else {
            UIHelper.showAlertMessage("Comment: "+info[1],(Activity)context);
        }
    }
    
    /**
     * Two-digit month for the date keys built in getView; null for a value outside
     * Calendar.JANUARY to Calendar.DECEMBER.
     */
    private String getMonthNumber(int month) {
        String monthNumber = null;
        
        switch(month) {
            case Calendar.JANUARY: monthNumber = "01";
                break;
            case Calendar.FEBRUARY: monthNumber = "02";
                break;
            case Calendar.MARCH: monthNumber = "03";
                break;
            case Calendar.APRIL: monthNumber = "04";
                break;
            case Calendar.MAY: monthNumber = "05";
                break;
            case Calendar.JUNE: monthNumber = "06";
                break;
            case Calendar.JULY: monthNumber = "07";
                break;
            case Calendar.AUGUST: monthNumber = "08";
                break;
            case Calendar.SEPTEMBER: monthNumber = "09";
                break;
            case Calendar.OCTOBER: monthNumber = "10";
                break;
            case Calendar.NOVEMBER: monthNumber = "11";
                break;
            case Calendar.DECEMBER: monthNumber = "12";
                break;
        }
        
        return monthNumber;
    }
    
    /**
     * One-based month number, which onClick pads itself; -1 for an unknown value.
     */
    private int getMonthValue(int month) {
        int monthNumber = -1;
        
        switch(month) {
            case Calendar.JANUARY: monthNumber = 1;
                break;
            case Calendar.FEBRUARY: monthNumber = 2;
                break;
            case Calendar.MARCH: monthNumber = 3;
                break;
            case Calendar.APRIL: monthNumber = 4;
                break;
            case Calendar.MAY: monthNumber = 5;
                break;
            case Calendar.JUNE: monthNumber = 6;
                break;
            case Calendar.JULY: monthNumber = 7;
                break;
            case Calendar.AUGUST: monthNumber = 8;
                break;
            case Calendar.SEPTEMBER: monthNumber = 9;
                break;
            case Calendar.OCTOBER: monthNumber = 10;
                break;
            case Calendar.NOVEMBER: monthNumber = 11;
                break;
            case Calendar.DECEMBER: monthNumber = 12;
                break;
        }
        
        return monthNumber;
    }
}
