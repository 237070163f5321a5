/*
 * Provides date and time helpers that parse and format MM/DD/YYYY and HH:MM strings, step
 * calendars by days and months, list or count the days between two dates, and convert between
 * several text layouts. Parsing goes through convertToDate and formatting through convertToString.
 * The day-walking methods (getDaysInBetween, getDaysPrior, getWorkingDaysInBetween,
 * getActualDates) advance a GregorianCalendar with rollCalendarByOne or rollCalendarBackByOne
 * until its day, month and year match a target. Working-day logic combines a Saturday/Sunday test,
 * a caller-supplied holiday list and an optional override table whose rows carry a Date at index 1
 * and a status string at index 2. The only shared state is the lazily created instance; the roll
 * methods change the calendar passed in, while the others build their own.
 */
package com.braratra.feeregister;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

public class DBDateUtility
{
 /**
  * Lazily created shared instance handed out by getInstance; the private constructor leaves that
  * method as the only way to obtain an instance.
  */
 private static DBDateUtility theInstance = null;

 private DBDateUtility()
 {
 }

 /**
  * Class-level synchronization keeps two first callers from each creating an instance; this locks
  * the class object, while the instance methods below lock the instance itself, so the two groups
  * do not exclude each other.
  */
 public static synchronized DBDateUtility getInstance()
 {
  if (theInstance==null)
   theInstance = new DBDateUtility();

  return theInstance;
 }

 /**
  * Treats two Dates as equal when day, month, year, hour of day, minute and second agree in the
  * default time zone; milliseconds are ignored, so 10:15:30.100 and 10:15:30.900 match. Both
  * arguments must be non-null.
  */
 public static synchronized boolean isDateEqual(Date firstDate, Date secondDate)
 {
  GregorianCalendar c1 = new GregorianCalendar();
  c1.setTime(firstDate);

  GregorianCalendar c2 = new GregorianCalendar();
  c2.setTime(secondDate);

  if (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) &&
   c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
   c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
   c1.get(Calendar.HOUR_OF_DAY) == c2.get(Calendar.HOUR_OF_DAY) &&
   c1.get(Calendar.MINUTE) == c2.get(Calendar.MINUTE) &&
   c1.get(Calendar.SECOND) == c2.get(Calendar.SECOND))
   return true;

  return false;
 }

 /**
  * Counts calendar days from the earlier to the later date with both ends included, ignoring time
  * of day; the swap makes argument order irrelevant. 03/01/2004 to 03/03/2004 rolls twice (count
  * 2) and the final increment returns 3; equal dates return 1.
  */
 public synchronized int getDaysInBetween(Date dateFrom, Date dateTo)
 {
  Date d1;
  Date d2;

  int daysBetween = 0;

  if (dateFrom.after(dateTo))
  {
   d1 = dateTo;
   d2 = dateFrom;
  }
  else
  {
   d1 = dateFrom;
   d2 = dateTo;
  }

  GregorianCalendar c1 = new GregorianCalendar();
  GregorianCalendar c2 = new GregorianCalendar();

  c1.setTime(d1);
  c2.setTime(d2);

  boolean bDateMatched = false;

  // The loop ends only when c1 reaches c2's day, which the swap above guarantees is not behind it.
  do
  {
   if (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) &&
    c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
    c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
    bDateMatched = true;
   else
   {
    rollCalendarByOne(c1);
    daysBetween++;
   }
  }
  while (bDateMatched == false);

  // The pre-increment adds the starting day, which the loop never counts.
  return ++daysBetween;
 }

 /**
  * Lists every day from the earlier to the later string as zero-padded MM/DD/YYYY, both ends
  * included and in ascending order; 12/30/2003 to 01/01/2004 gives 12/30/2003, 12/31/2003,
  * 01/01/2004. Both strings must parse through convertToDate.
  */
 public synchronized Vector<String> getDaysInBetween(String dateStringFrom, String dateStringTo)
 {
  Vector<String> daysBetween = new Vector<String>();

  Date d1;
  Date d2;

  Date dateFrom = convertToDate(dateStringFrom);
  Date dateTo = convertToDate(dateStringTo);

  if (dateFrom.after(dateTo))
  {
   d1 = dateTo;
   d2 = dateFrom;
  }
  else
  {
   d1 = dateFrom;
   d2 = dateTo;
  }

  GregorianCalendar c1 = new GregorianCalendar();
  GregorianCalendar c2 = new GregorianCalendar();

  c1.setTime(d1);
  c2.setTime(d2);

  boolean bDateMatched = false;

  // The first day is added up front because the loop adds a day only after rolling to it.
  daysBetween.addElement(convertToString(d1));

  do
  {
   if (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) &&
    c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
    c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
    bDateMatched = true;
   else
   {
    rollCalendarByOne(c1);
    daysBetween.addElement(convertToString(c1.getTime()));
   }
  }
  while (bDateMatched == false);

  return daysBetween;
 }

 /**
  * Returns the noOfDays days before startDate, nearest first, excluding startDate itself. 03/03
  * with 2 gives 03/02 and 03/01. A zero or negative count gives an empty list.
  */
 public synchronized Vector<String> getDaysPrior(String startDate, int noOfDays)
 {
  Vector<String> daysPrior = new Vector<String>();

  Date d1 = convertToDate(startDate);

  GregorianCalendar c1 = new GregorianCalendar();

  c1.setTime(d1);

  int i = 0;

  while (i < noOfDays)
  {
   // Stepping back before adding is what leaves startDate out; month and year edges come from
   // rollCalendarBackByOne, so 01/01/2004 with 1 gives 12/31/2003.
   rollCalendarBackByOne(c1);
   i++;
   daysPrior.addElement(convertToString(c1.getTime()));
  }

  return daysPrior;
 }

 /**
  * Parses month/day/year tokens split on slashes, with no zero padding needed ("3/5/2004" works).
  * The calendar starts at the current moment and set changes only date fields, so the Date carries
  * the time of day of the call. Null gives null; fewer than three tokens throw
  * NoSuchElementException and non-numeric ones NumberFormatException. The default lenient calendar
  * carries an out-of-range day forward, so 02/30/2004 becomes 03/01/2004.
  */
 public synchronized Date convertToDate(String sDate)
 {
  Date d = null;

  if (sDate != null)
  {
   GregorianCalendar calendar = new GregorianCalendar();

   StringTokenizer strToken = new StringTokenizer(sDate, "/");

   int month = Integer.parseInt(strToken.nextToken());
   int day = Integer.parseInt(strToken.nextToken());
   int year = Integer.parseInt(strToken.nextToken());

   // Calendar months are zero-based, hence the minus one.
   calendar.set(year, month - 1, day);
   d = calendar.getTime();
  }

  return d;
 }

 /**
  * Pads a one-digit month and day with zeros, so "1/5/2004" becomes "01/05/2004"; null or blank
  * input comes back unchanged. Non-blank input must be long enough for the index 1 and index 4
  * checks or charAt throws.
  */
 public synchronized String convertDate(String sDate)
 {
  if (sDate != null && sDate.trim().length() != 0)
  {
   // pad single digit month / day and a two digit year
   if (sDate.charAt(1) == '/')
    sDate = "0" + sDate;

   // With the month now two digits, a slash at index 4 means a one-digit day, and the zero goes
   // right after the first slash.
   if (sDate.charAt(4) == '/' && sDate.indexOf("/") >= 0)
    sDate =
     sDate.substring(0, sDate.indexOf("/"))
      + "/0"
      + sDate.substring(sDate.indexOf("/") + 1);

   // Fires only when exactly two characters follow the last slash, and puts two zeros before them.
   if (sDate.lastIndexOf("/") >= 0
    && (sDate.length() - sDate.lastIndexOf("/")) - 1 == 2)
   {
    String temp = sDate.substring(sDate.lastIndexOf("/") + 1);
    sDate =
     sDate.substring(0, sDate.lastIndexOf("/")) + "/" + "00" + temp;
   }
  }

  return sDate;
 }

 /**
  * Null or blank input comes back unchanged; any other input needs at least two characters for the
  * index 1 check.
  */
 public synchronized String convertTime(String sTime)
 {
  if (sTime != null && sTime.trim().length() != 0)
   // pad a single digit hour, e.g. 9:30
   if (sTime.charAt(1) == ':')
    sTime = "0" + sTime;

  return sTime;
 }

 /**
  * Accepts M/D/YYYY with or without zero padding and checks real ranges: month 1 to 12, year 1582
  * to 9999, day at least 1 and no more than the month's length. "02/29/2003" fails because 2003 is
  * not a leap year; "04/31/2004" fails because April has 30 days. Null, missing slashes, extra
  * slashes and non-numeric parts throw inside the try, print a stack trace and return false.
  */
 public synchronized boolean isDateValid(String sDate)
 {
  boolean isValid = false;

  try
  {
   // The month is zero-based from here on, matching Calendar constants, so 1 means February below.
   int month = Integer.parseInt(sDate.substring(0, sDate.indexOf("/"))) - 1;
   sDate = sDate.substring(sDate.indexOf("/") + 1);

   int day = Integer.parseInt(sDate.substring(0, sDate.indexOf("/")));
   sDate = sDate.substring(sDate.indexOf("/") + 1);

   int year = Integer.parseInt(sDate);

   GregorianCalendar calendar = new GregorianCalendar();

   if (month >= 0
    && month <= 11
    && year >= 1582
    && year <= 9999
    && day >= 1)
   {
    if (month == 1)
    {
     // Leap years follow GregorianCalendar.isLeapYear.
     if (day == 29 && calendar.isLeapYear(year) == false)
      return isValid;

     if (day > 29)
      return isValid;
    }
    else
    {
     // Every month other than February falls in one of these two lists, so each month gets a
     // length check.
     if (month == 0 || month == 2 || month == 4 || month == 6 || month == 7 || month == 9 || month == 11)
     {
      if (day > 31)
       return isValid;
     }

     else if (month == 3 || month == 5 || month == 8 || month == 10)
     {
      if (day > 30)
       return isValid;
     }
    }
   }
   else
    return isValid;

   // Reached only when no range check returned early.
   isValid = true;
  }
  catch (Exception e)
  {
      e.printStackTrace();
  }

  return isValid;
 }

 /**
  * Accepts only exactly five characters with the colon at index 2, so "9:30" must first go through
  * convertTime. Hour must be 0 to 24 and minute 0 to 59; null gives false, and unparseable parts
  * give false after printing a stack trace.
  */
 public synchronized boolean isTimeValid(String sTime)
 {
  boolean isValid = false;

  if (sTime != null)
  {
   try
   {
    if (sTime.trim().length() != 0 && sTime.length() == 5 && sTime.indexOf(":") == 2)
    {
     int nHour = Integer.parseInt(sTime.substring(0, sTime.indexOf(":")));
     sTime = sTime.substring(sTime.indexOf(":") + 1);

     int nMin = Integer.parseInt(sTime);

     if ((nHour >= 0 && nHour <= 24) && (nMin >= 0 && nMin <= 59))
      isValid = true;
    }
   }
   catch (Exception e)
   {
       e.printStackTrace();
   }
  }

  return isValid;
 }

 /**
  * Returns sTime minus startTime in minutes: "10:15" against "09:45" gives 60 - 30 = 30, and a
  * negative value means sTime is earlier. Both strings need a colon; without one indexOf is -1 and
  * substring throws.
  */
 public synchronized int compareTimes(String sTime, String startTime)
 {
  int nHour = Integer.parseInt(sTime.substring(0, sTime.indexOf(":")));
  sTime = sTime.substring(sTime.indexOf(":") + 1);
  int nMin = Integer.parseInt(sTime);

  int stHour = Integer.parseInt(startTime.substring(0, startTime.indexOf(":")));
  startTime = startTime.substring(startTime.indexOf(":") + 1);
  int stMin = Integer.parseInt(startTime);

  return ((nHour - stHour) * 60) + (nMin - stMin);
 }

 /**
  * Returns -1, 0 or 1. Both strings go through convertToDate, so each Date carries the time of day
  * at which it was parsed; 0 means isDateEqual matched them to the second, otherwise before or
  * after decides the sign.
  */
 public synchronized int compareDates(String sDate1, String sDate2)
 {
  Date d1 = convertToDate(sDate1);
  Date d2 = convertToDate(sDate2);

  if (isDateEqual(d1, d2) == false)
  {
   if (d1.before(d2))
    return -1;
   else if (d1.after(d2))
   return 1;
  }

  return 0;
 }

 /**
  * Returns -1, 0 or 1; dates within the same second count as equal because isDateEqual ignores
  * milliseconds, and only otherwise do before and after decide.
  */
 public synchronized int compareDates(Date d1, Date d2)
 {
  if (isDateEqual(d1, d2) == false)
  {
   if (d1.before(d2))
    return -1;
   else if (d1.after(d2))
   return 1;
  }

  return 0;
 }

 /**
  * Cuts the span from st to et into back-to-back slots of nSlotTime minutes, each row holding
  * start and end as HH:MM: 09:00 to 10:10 with 30 gives 09:00-09:30 and 09:30-10:00. Returns null
  * when the span is shorter than one slot, including an et before st; a zero nSlotTime with a
  * non-negative span throws ArithmeticException.
  */
 public synchronized String[][] splitRange(String st, String et, int nSlotTime)
 {
  String stFromTime = st;
  String stToTime = et;
  int ntimeslottime = nSlotTime;
  int nTimeDiff = compareTimes(stToTime, stFromTime);
  String[][] slots = null;

  if (nTimeDiff >= ntimeslottime)
  {
   // Integer division sets the row count, so leftover minutes never form a partial slot.
   slots = new String[nTimeDiff / ntimeslottime][2];
   String currentTime = stFromTime;
   for (int i = 0; i < nTimeDiff / ntimeslottime; i++)
   {
    slots[i][0] = currentTime;
    slots[i][1] = advanceTime(currentTime, ntimeslottime);
    // Each slot starts where the previous one ended, so the rows chain without gaps.
    currentTime = slots[i][1];
   }
  }

  return slots;
 }

 /**
  * Adds minutes to HH:MM and returns zero-padded HH:MM. 23:50 plus 20 gives 00:10. Hours wrap by
  * 24, so 22:00 plus 180 gives 01:00.
  */
 public synchronized String advanceTime(String sTime, int nnumberminutes)
 {
  // Splits the added minutes into whole hours and a remainder: 135 gives 2 hours and 15 minutes.
  int nExtraHours = nnumberminutes / 60;
  int nExtraMins = nnumberminutes % 60;

  String sRetValue = "";

  int nHour = Integer.parseInt(sTime.substring(0, sTime.indexOf(":")));
  sTime = sTime.substring(sTime.indexOf(":") + 1);
  int nMin = Integer.parseInt(sTime);

  nHour += nExtraHours;
  nMin += nExtraMins;

  // The remainder is below 60, so with a minute part of 0 to 59 the sum stays under 120 and a
  // single carry is enough.
  if (nMin >= 60)
  {
   nMin -= 60;
   ++nHour;
  }

  // Only hours wrap; the day change is dropped, so the result is just a time of day.
  if (nHour >= 24)
   nHour %= 24;

  sRetValue = Integer.toString(nHour);

  if (nHour < 10)
   sRetValue = "0" + sRetValue;

  sRetValue += ":";

  sTime = Integer.toString(nMin);

  if (nMin < 10)
   sTime = "0" + sTime;

  sRetValue += sTime;

  return sRetValue;
 }
 /**
  * Formats as MM/DD/YYYY in the default time zone, padding month and day to two digits but not the
  * year; a date on 3 January 2004 gives "01/03/2004". Null gives null.
  */
 public synchronized String convertToString(Date firstDate)
 {
  String sRetDate = null;

  if (firstDate != null)
  {
   GregorianCalendar calendar = new GregorianCalendar();
   calendar.setTime(firstDate);

   // Calendar months are zero-based, so the value is raised by one before printing.
   int month = calendar.get(Calendar.MONTH);
   month++;

   int day = calendar.get(Calendar.DAY_OF_MONTH);
   int year = calendar.get(Calendar.YEAR);
   sRetDate = "";

   if (month < 10)
    sRetDate += "0" + month + "/";
   else
    sRetDate += month + "/";

   if (day < 10)
    sRetDate += "0" + day + "/";
   else
    sRetDate += day + "/";

   sRetDate += year ;

  }

  return sRetDate;
 }

 /**
  * Moves the calendar forward one day, keeping its time of day. roll on DAY_OF_MONTH wraps within
  * the month without touching month or year, so each month end is caught first. 02/28/2003 gives
  * 03/01/2003, while 02/28/2004 falls through to the plain day roll and gives 02/29/2004.
  */
 public synchronized void rollCalendarByOne(GregorianCalendar calendar)
 {
  int day = calendar.get(Calendar.DAY_OF_MONTH);
  int month = calendar.get(Calendar.MONTH);
  int year = calendar.get(Calendar.YEAR);

  // to differentiate month lengths
  if (calendar.isLeapYear(year) && month == 1 && day == 29)
  {
   // Rolling MONTH on a month end clamps the day to the next month's length but keeps the year,
   // which is why December has its own branch; setting day 1 afterwards gives the first of the
   // next month.
   calendar.roll(Calendar.MONTH, 1);
   calendar.set(Calendar.DAY_OF_MONTH, 1);
  }
  else if (
   (month == 0 || month == 2 || month == 4 || month == 6 || month == 7 || month == 9)
    && day == 31)
  {
   calendar.roll(Calendar.MONTH, 1);
   calendar.set(Calendar.DAY_OF_MONTH, 1);
  }
  else if ((month == 3 || month == 5 || month == 8 || month == 10) && day == 30)
  {
   calendar.roll(Calendar.MONTH, 1);
   calendar.set(Calendar.DAY_OF_MONTH, 1);
  }
  else if (!calendar.isLeapYear(year) && month == 1 && day == 28)
  {
   calendar.roll(Calendar.MONTH, 1);
   calendar.set(Calendar.DAY_OF_MONTH, 1);
  }
  else if (month == 11 && day == 31)
  {
   // Rolling YEAR alone would leave 31 December, so the day and month are then set to 1 January of
   // the new year.
   calendar.roll(Calendar.YEAR, 1);
   calendar.set(Calendar.DAY_OF_MONTH, 1);
   calendar.set(Calendar.MONTH, 0);
  }
  else
   calendar.roll(Calendar.DAY_OF_MONTH, 1);
 }

 /**
  * Moves the calendar back one day, keeping its time of day. Day 1 of each month is caught before
  * the plain day roll, which would otherwise wrap to the end of the same month; the month is
  * rolled back and the day set to that previous month's length. The leap-year test for 1 March
  * must stay ahead of the plain 1 March case, which sets 28.
  */
 public synchronized void rollCalendarBackByOne(GregorianCalendar calendar)
 {
  int day = calendar.get(Calendar.DAY_OF_MONTH);
  int month = calendar.get(Calendar.MONTH);

  // to differentiate month lengths
  if (calendar.isLeapYear(calendar.get(Calendar.YEAR))
   && month == 2
   && day == 1)
  {
   calendar.roll(Calendar.MONTH, -1);
   calendar.set(Calendar.DAY_OF_MONTH, 29);
  }
  else if ((month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10)
   && day == 1)
  {
   // These are February, April, June, August, September and November, each preceded by a 31-day
   // month.
   calendar.roll(Calendar.MONTH, -1);
   calendar.set(Calendar.DAY_OF_MONTH, 31);
  }
  else if ((month == 4 || month == 6 || month == 9 || month == 11)
   && day == 1)
  {
   // May, July, October and December, each preceded by a 30-day month.
   calendar.roll(Calendar.MONTH, -1);
   calendar.set(Calendar.DAY_OF_MONTH, 30);
  }
  else if (month == 2 && day == 1)
  {
   calendar.roll(Calendar.MONTH, -1);
   calendar.set(Calendar.DAY_OF_MONTH, 28);
  }
  else if (month == 0 && day == 1)
  {
   // 1 January rolls the year back, then the day and month are set to 31 December.
   calendar.roll(Calendar.YEAR, -1);
   calendar.set(Calendar.DAY_OF_MONTH, 31);
   calendar.set(Calendar.MONTH, 11);
  }
  else
   calendar.roll(Calendar.DAY_OF_MONTH, -1);
 }

 /**
  * Applies rollCalendarByOne nNoOfRolls times to the given calendar; zero or a negative count
  * leaves it unchanged.
  */
 public synchronized void rollCalendarBy(int nNoOfRolls, GregorianCalendar calendar)
 {
  for (int i = 0; i < nNoOfRolls; i++)
   rollCalendarByOne(calendar);
 }

 /**
  * Applies rollCalendarBackByOne nNoOfRolls times; zero or a negative count leaves the calendar
  * unchanged.
  */
 public synchronized void rollCalendarBackBy(int nNoOfRolls, GregorianCalendar calendar)
 {
  for (int i = 0; i < nNoOfRolls; i++)
   rollCalendarBackByOne(calendar);
 }

 /**
  * Moves the calendar back by whole months. Month and year are stepped arithmetically, then a day
  * past the end of the target month is cut to its last day: 03/31/2004 back one month gives
  * 02/29/2004, and 05/31/2004 gives 04/30/2004.
  */
 public synchronized void rollCalendarBackByMonth(int nNoOfMonthRolls, GregorianCalendar calendar)
 {
  int day = calendar.get(Calendar.DAY_OF_MONTH);
  int month = calendar.get(Calendar.MONTH);
  int year = calendar.get(Calendar.YEAR);

  for (int i = 0; i < nNoOfMonthRolls; i++)
  {
   if (month == 0)
   {
    month = 11;
    year--;
   }
   else
    month--;
  }

  if (month == 3 || month == 5 || month == 8 || month == 10)
  {
   if (day == 31)
    day = 30;
  }

  else if (month == 1)
  {
   if (calendar.isLeapYear(year) && day > 29)
    day = 29;
   else if (day > 28)
    day = 28;
  }

  // set with year, month and day keeps the calendar's time-of-day fields.
  calendar.set(year, month, day);
 }

 /**
  * Moves the calendar forward by whole months with the same clamp: 01/31/2003 forward one month
  * gives 02/28/2003, and 12/15/2003 forward two gives 02/15/2004.
  */
 public synchronized void rollCalendarByMonth(int nNoOfMonthRolls, GregorianCalendar calendar)
 {
  int day = calendar.get(Calendar.DAY_OF_MONTH);
  int month = calendar.get(Calendar.MONTH);
  int year = calendar.get(Calendar.YEAR);

  for (int i = 0; i < nNoOfMonthRolls; i++)
  {
   if (month == 11)
   {
    month = 0;
    year++;
   }
   else
    month++;
  }

  if (month == 3 || month == 5 || month == 8 || month == 10)
  {
   if (day == 31)
    day = 30;
  }

  else if (month == 1)
  {
   if (calendar.isLeapYear(year) && day > 29)
    day = 29;
   else if (day > 28)
    day = 28;
  }

  calendar.set(year, month, day);
 }

 public synchronized void rollCalendarByOneWorkingDay(GregorianCalendar calendar, Vector<Date> vHolidays)
 {
 }

 public synchronized void rollCalendarByWorkingDays(int nNoOfMonthRolls, GregorianCalendar calendar, Vector<Date> vHolidays)
 {
 }

 /**
  * Counts working days from the earlier to the later date, both ends included. Without an override
  * table a day counts unless it is a Saturday, Sunday or in vHolidays, so Friday 01/02/2004 to
  * Monday 01/05/2004 gives 2. With a table, a row whose index-1 Date matches the day decides
  * alone: status "Working" counts it and any other status skips it. Matching uses isDateEqual, so
  * listed dates must share the earlier input's time of day to the second, which every day of the
  * walk keeps.
  */
 public synchronized int getWorkingDaysInBetween(Date dateFrom, Date dateTo, Vector<Date> vHolidays, Object[][] objWeekendCalendar)
 {
  Date d1;
  Date d2;

  int daysBetween = 0;

  if (dateFrom.after(dateTo))
  {
   d1 = dateTo;
   d2 = dateFrom;
  }
  else
  {
   d1 = dateFrom;
   d2 = dateTo;
  }

  GregorianCalendar c1 = new GregorianCalendar();
  GregorianCalendar c2 = new GregorianCalendar();

  c1.setTime(d1);
  c2.setTime(d2);

  boolean bDateMatched = false;

  do
  {
   if (objWeekendCalendar != null)
   {
    boolean bProcess = true;

    // The first matching row wins; later rows for the same day are never looked at.
    for (int i = 0; i < objWeekendCalendar.length; i++)
    {
     if (isDateEqual(((Date) objWeekendCalendar[i][1]), c1.getTime()))
     {
      if (objWeekendCalendar[i][2].equals("Working"))
       daysBetween++;

      // Clearing bProcess stops the weekend and holiday tests below from counting the day again.
      bProcess = false;

      break;
     }
    }

    // Days with no matching row fall back to the weekend test and then the holiday list; a null
    // vHolidays skips the list.
    if (bProcess  && isHoliday(c1.getTime()) == false)
    {
     boolean bHoliday = false;

     for (int i = 0; vHolidays != null && i < vHolidays.size(); i++)
     {
      if (isDateEqual(c1.getTime(), vHolidays.elementAt(i)))
      {
       bHoliday = true;
       break;
      }
     }

     if (bHoliday == false)
      daysBetween++;
    }

    // The end check comes after counting, so the final day is included.
    if (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) &&
     c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
     c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
     bDateMatched = true;
    else
     rollCalendarByOne(c1);
   }
   else if (isHoliday(c1.getTime()))
   {
    // Weekend day without a table: nothing is counted, only the walk advances.
    if (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) &&
     c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
     c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
     bDateMatched = true;
    else
     rollCalendarByOne(c1);
   }
   else
   {
    // Weekday without a table: counted unless vHolidays holds it; a null vHolidays counts every
    // weekday.
    boolean bHoliday = false;

    for (int i = 0; vHolidays != null && i < vHolidays.size(); i++)
    {
     if (isDateEqual(c1.getTime(), vHolidays.elementAt(i)))
     {
      bHoliday = true;
      break;
     }
    }

    if (bHoliday == false)
     daysBetween++;

    if (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) &&
     c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
     c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
     bDateMatched = true;
    else
     rollCalendarByOne(c1);
   }

  }
  while (bDateMatched == false);

  return daysBetween;
 }

 /**
  * True only for Saturday and Sunday in the default time zone; no holiday list is consulted.
  */
 public synchronized boolean isHoliday(Date dateToBeChecked)
 {
  GregorianCalendar c = new GregorianCalendar();
  c.setTime(dateToBeChecked);

  return (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
 }

 /**
  * Reports whether a day is off. With an override table, a row matching the day decides alone:
  * status "Holiday" gives true and any other status false. Days with no row, and every day when
  * the table is null, are off if they fall on a weekend or match an entry of vHolidays; matching
  * uses isDateEqual, so times must agree to the second.
  */
 public synchronized boolean isAnyHoliday(Date dateToBeChecked, Vector<Date> vHolidays, Object[][] objWeekendCalendar)
 {
  GregorianCalendar c = new GregorianCalendar();
  c.setTime(dateToBeChecked);

  boolean isHoliday = false;

  if (objWeekendCalendar != null)
  {
   boolean bProcess = true;

   for (int i = 0; i < objWeekendCalendar.length; i++)
   {
    if (isDateEqual(((Date) objWeekendCalendar[i][1]), c.getTime()))
    {
     if (objWeekendCalendar[i][2].equals("Holiday"))
     {
      isHoliday = true;
     }
     // Keeps the fallback tests below from overriding the row's verdict.
     bProcess = false;

     break;
    }
   }

   if (bProcess)
   {
    if (isHoliday(c.getTime()))
     return true;

    for (int i = 0; vHolidays != null && i < vHolidays.size(); i++)
    {
     if (isDateEqual(c.getTime(), vHolidays.elementAt(i)))
      return true;
    }
   }
  }
  else
  {
   if (isHoliday(c.getTime()))
    return true;

   for (int i = 0; vHolidays != null && i < vHolidays.size(); i++)
   {
    if (isDateEqual(c.getTime(), vHolidays.elementAt(i)))
     return true;
   }
  }

  return isHoliday;
 }

 /**
  * True only when stCompare lies strictly between stFrom and stTo; with 09:00 to 10:00, both 09:00
  * and 10:00 give false.
  */
 public synchronized boolean checkTimeInBetween(String stCompare, String stFrom, String stTo)
 {
  int nMinutesFrom = compareTimes(stCompare, stFrom);
  int nMinutesTo = compareTimes(stTo, stCompare);

  if (nMinutesFrom > 0 && nMinutesTo > 0)
   return true;

  return false;
 }

 /**
  * True when stToCompareFrom is not before stFrom and stToCompareTo is not after stTo, ends
  * included: 09:00-10:00 inside 09:00-17:00 gives true.
  */
 public synchronized boolean checkTimeRangeInBetween(String stToCompareFrom,
 String stToCompareTo, String stFrom, String stTo)
 {
  int nMinutesFrom = compareTimes(stToCompareFrom, stFrom);
  int nMinutesTo = compareTimes(stTo, stToCompareTo);

  if (nMinutesFrom >= 0 && nMinutesTo >= 0)
   return true;

  return false;
 }

 /**
  * Inclusive check in which bound order does not matter, since the bounds are swapped when st is
  * after et. An end counts as matched when isDateEqual agrees to the second; otherwise the date
  * must lie strictly between them in milliseconds.
  */
 public synchronized boolean checkDateInBetween(Date dateToCompare, Date st, Date et)
 {
  Date stFrom = st;
  Date stTo = et;

  if (stFrom.after(stTo))
  {
   stTo = st;
   stFrom = et;
  }

  if (isDateEqual(dateToCompare, stFrom) || isDateEqual(dateToCompare, stTo))
   return true;

  else if (dateToCompare.after(stFrom) && dateToCompare.before(stTo))
   return true;

  return false;
 }

 /**
  * Checks shape only: ten characters, slashes at indexes 2 and 5, digits elsewhere. "13/45/2004"
  * passes, so range checks are left to isDateValid.
  */
 public synchronized boolean isDateStringFormatValid(String dateText)
 {
  if (dateText == null || dateText.length() != 10)
   return false;

  if (dateText.charAt(2) != '/')
   return false;

  if (dateText.charAt(5) != '/')
   return false;

  for (int i = 0; i < 10; i++)
   if (i != 2 && i != 5)
    if (dateText.charAt(i) < '0' || dateText.charAt(i) > '9')
     return false;

  return true;
 }

 /**
  * Current moment as "MM/DD/YYYY HH:MM:SS" on a 24-hour clock.
  */
 public synchronized String getCurrentTimeStamp()
 {
  return getTimeStamp(null);
 }

 /**
  * The current moment as a Date.
  */
 public synchronized Date getTimeStamp()
 {
     Date date = new GregorianCalendar().getTime();

     return date;
 }

 /**
  * Pads every part but the year to two digits; 5 March 2004 at 14:07:09 gives "03/05/2004
  * 14:07:09". A null calendar means the current moment.
  */
 private String getTimeStamp(GregorianCalendar c)
 {
  if (c == null)
   c = new GregorianCalendar();

  String stMonth = "";
  String stDay = "";
  String stHour = "";
  String stMin = "";
  String stSecond = "";

  // MONTH is zero-based, hence the plus one before padding.
  if (c.get(Calendar.MONTH) + 1 < 10)
   stMonth = "0" + (c.get(Calendar.MONTH) + 1);
  else
   stMonth = "" + (c.get(Calendar.MONTH) + 1);

  if (c.get(Calendar.DAY_OF_MONTH) < 10)
   stDay = "0" + c.get(Calendar.DAY_OF_MONTH);
  else
   stDay = "" + c.get(Calendar.DAY_OF_MONTH);

  if (c.get(Calendar.HOUR_OF_DAY) < 10)
   stHour = "0" + c.get(Calendar.HOUR_OF_DAY);
  else
   stHour = "" + c.get(Calendar.HOUR_OF_DAY);

  if (c.get(Calendar.MINUTE) < 10)
   stMin = "0" + c.get(Calendar.MINUTE);
  else
   stMin = "" + c.get(Calendar.MINUTE);

  if (c.get(Calendar.SECOND) < 10)
   stSecond = "0" + c.get(Calendar.SECOND);
  else
   stSecond = "" + c.get(Calendar.SECOND);

  return stMonth + "/" + stDay + "/" + c.get(Calendar.YEAR) + " " + stHour + ":" + stMin + ":" + stSecond;
 }

 /**
  * Public entry to the formatter above; passing null gives the current moment.
  */
 public synchronized String convertToTimeStamp(GregorianCalendar c)
 {
  return getTimeStamp(c);
 }

 /**
  * Formats the given calendar's month name and year, as in "March, 2004".
  */
 public synchronized String getCurrentMonthYear(GregorianCalendar calendar)
 {
  String sRetDate = "";
  int m;

  m = calendar.get(Calendar.MONTH);

  switch (m)
  {
   case Calendar.JANUARY:
    sRetDate = "January";
    break;

   case Calendar.FEBRUARY:
    sRetDate = "February";
    break;

   case Calendar.MARCH:
    sRetDate = "March";
    break;

   case Calendar.APRIL:
    sRetDate = "April";
    break;

   case Calendar.MAY:
    sRetDate = "May";
    break;

   case Calendar.JUNE:
    sRetDate = "June";
    break;

   case Calendar.JULY:
    sRetDate = "July";
    break;

   case Calendar.AUGUST:
    sRetDate = "August";
    break;

   case Calendar.SEPTEMBER:
    sRetDate = "September";
    break;

   case Calendar.OCTOBER:
    sRetDate = "October";
    break;

   case Calendar.NOVEMBER:
    sRetDate = "November";
    break;

   case Calendar.DECEMBER:
    sRetDate = "December";
    break;
  }

  sRetDate += ", ";
  sRetDate += calendar.get(Calendar.YEAR);

  return sRetDate;
 }

 /**
  * Today as day, full month name and year, with no day padding: "5 March, 2004".
  */
 public synchronized String getCurrentDayMonthYear()
 {
  GregorianCalendar calendar = new GregorianCalendar();

  int m;

  String sRetDate = "";

  sRetDate = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)) + " ";

  m = calendar.get(Calendar.MONTH);

  switch (m)
  {
   case Calendar.JANUARY:
    sRetDate += "January";
    break;

   case Calendar.FEBRUARY:
    sRetDate += "February";
    break;

   case Calendar.MARCH:
    sRetDate += "March";
    break;

   case Calendar.APRIL:
    sRetDate += "April";
    break;

   case Calendar.MAY:
    sRetDate += "May";
    break;

   case Calendar.JUNE:
    sRetDate += "June";
    break;

   case Calendar.JULY:
    sRetDate += "July";
    break;

   case Calendar.AUGUST:
    sRetDate += "August";
    break;

   case Calendar.SEPTEMBER:
    sRetDate += "September";
    break;

   case Calendar.OCTOBER:
    sRetDate += "October";
    break;

   case Calendar.NOVEMBER:
    sRetDate += "November";
    break;

   case Calendar.DECEMBER:
    sRetDate += "December";
    break;
  }

  sRetDate += ", ";

  sRetDate += calendar.get(Calendar.YEAR);

  return sRetDate;
 }

 /**
  * Today as an eight-digit YYYYMMDD string such as "20040305"; the switch supplies the padded
  * month number.
  */
 public synchronized String getCurrentYearMonthDay()
 {
   GregorianCalendar calendar = new GregorianCalendar();

 int m;

 String sRetDate = "";

 sRetDate = Integer.toString(calendar.get(Calendar.YEAR)) ;

 m = calendar.get(Calendar.MONTH);

 switch (m)
 {
  case Calendar.JANUARY:
   sRetDate += "01";
   break;

  case Calendar.FEBRUARY:
   sRetDate += "02";
   break;

  case Calendar.MARCH:
   sRetDate += "03";
   break;

  case Calendar.APRIL:
   sRetDate += "04";
   break;

  case Calendar.MAY:
   sRetDate += "05";
   break;

  case Calendar.JUNE:
   sRetDate += "06";
   break;

  case Calendar.JULY:
   sRetDate += "07";
   break;

  case Calendar.AUGUST:
   sRetDate += "08";
   break;

  case Calendar.SEPTEMBER:
   sRetDate += "09";
   break;

  case Calendar.OCTOBER:
   sRetDate += "10";
   break;

  case Calendar.NOVEMBER:
   sRetDate += "11";
   break;

  case Calendar.DECEMBER:
   sRetDate += "12";
   break;
 }

 int day = calendar.get(Calendar.DAY_OF_MONTH);

 if(day < 10)
    sRetDate += "0"+ Integer.toString(day) ;
 else
    sRetDate += Integer.toString(day) ;


 return sRetDate;
 }

 /**
  * Converts an all-digit date in the format YYYYMMDD to a readable format.
  * Ex.. if input date is 20061230, the result date will be 30 Dec, 2006.
  * Input containing any non-digit character is returned unchanged.
  */
 public synchronized String convertFormat(String sDate)
 {
  boolean bChange = true;

  for(int i = 0; i < sDate.length(); i++)
  {
   if(sDate.charAt(i) < '0' || sDate.charAt(i) > '9')
   {
    bChange = false;
    break;
   }
  }

  // Only all-digit strings reach here, but they still need at least eight characters or substring
  // throws; an empty string also takes this path.
  if(bChange)
  {
   String sYear = sDate.substring(0,4);
   String sDay = sDate.substring(6,8);
   String sMonth = null;
   // Case labels are Calendar constants plus one because Calendar months start at 0; a month
   // outside 01 to 12 leaves sMonth null, which concatenation prints as "null".
   int iMONTH = Integer.parseInt(sDate.substring(4,6));

   switch (iMONTH)
    {
     case Calendar.JANUARY+1:
      sMonth = "Jan";
      break;

     case Calendar.FEBRUARY+1:
      sMonth = "Feb";
      break;

     case Calendar.MARCH+1:
      sMonth = "Mar";
      break;

     case Calendar.APRIL+1:
      sMonth = "Apr";
      break;

     case Calendar.MAY+1:
      sMonth = "May";
      break;

     case Calendar.JUNE+1:
      sMonth = "Jun";
      break;

     case Calendar.JULY+1:
      sMonth = "Jul";
      break;

     case Calendar.AUGUST+1:
      sMonth = "Aug";
      break;

     case Calendar.SEPTEMBER+1:
      sMonth = "Sep";
      break;

     case Calendar.OCTOBER+1:
      sMonth = "Oct";
      break;

     case Calendar.NOVEMBER+1:
      sMonth = "Nov";
      break;

     case Calendar.DECEMBER+1:
      sMonth = "Dec";
      break;
    }

    sDate = sDay + " " + sMonth + ", " + sYear;

  }

  return sDate;
 }

    /**
     * Converts a date in the format MM/DD/YYYY
     * to the readable format DD Mon, YYYY
     *
     * @param sDate
     * @return
     */
 public synchronized String convertFormatDDMMMYYYY(String sDate)
 {
   // Reads fixed positions, so the input must be zero-padded: "03/05/2004" gives "05 Mar, 2004",
   // and the year is everything after index 6.
   String sYear = sDate.substring(6);
   String sDay = sDate.substring(3,5);
   String sMonth = null;
   int iMONTH = Integer.parseInt(sDate.substring(0,2));

   switch (iMONTH)
    {
     case Calendar.JANUARY+1:
      sMonth = "Jan";
      break;

     case Calendar.FEBRUARY+1:
      sMonth = "Feb";
      break;

     case Calendar.MARCH+1:
      sMonth = "Mar";
      break;

     case Calendar.APRIL+1:
      sMonth = "Apr";
      break;

     case Calendar.MAY+1:
      sMonth = "May";
      break;

     case Calendar.JUNE+1:
      sMonth = "Jun";
      break;

     case Calendar.JULY+1:
      sMonth = "Jul";
      break;

     case Calendar.AUGUST+1:
      sMonth = "Aug";
      break;

     case Calendar.SEPTEMBER+1:
      sMonth = "Sep";
      break;

     case Calendar.OCTOBER+1:
      sMonth = "Oct";
      break;

     case Calendar.NOVEMBER+1:
      sMonth = "Nov";
      break;

     case Calendar.DECEMBER+1:
      sMonth = "Dec";
      break;
    }

    sDate = sDay + " " + sMonth + ", " + sYear;

  return sDate;
 }


    /**
     * This converts the input date format YYYYMMDD
     * to the readable format MM/DD/YYYY
     *
     * @param sDate
     * @return
     */
 public synchronized String convertToMMDDYYYYFormat(String sDate)
 {
   // Fixed positions: "20040305" gives "03/05/2004"; characters after index 8 are dropped.
   String sYear = sDate.substring(0,4);
   String sDay = sDate.substring(6,8);
   String sMonth = "";

   sMonth = sDate.substring(4,6);
   sDate = sMonth + "/" + sDay + "/" + sYear;

  return sDate;
 }

 /**
  * Reverse of convertToMMDDYYYYFormat, reading fixed positions of a zero-padded MM/DD/YYYY:
  * "03/05/2004" gives "20040305".
  */
 public synchronized String convertToYYYYMMDDFormat(String sDate)
 {
   String sYear = sDate.substring(6);
   String sDay = sDate.substring(3,5);
   String sMonth = "";

   sMonth = sDate.substring(0,2);
   sDate = sYear + sMonth + sDay;

  return sDate;
 }





 /**
  * Same layout as getCurrentDayMonthYear() but for the given calendar: "5 March, 2004".
  */
 public synchronized String getCurrentDayMonthYear(GregorianCalendar calendar)
 {
  int m;

  String sRetDate = "";

  sRetDate = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)) + " ";

  m = calendar.get(Calendar.MONTH);

  switch (m)
  {
   case Calendar.JANUARY:
    sRetDate += "January";
    break;

   case Calendar.FEBRUARY:
    sRetDate += "February";
    break;

   case Calendar.MARCH:
    sRetDate += "March";
    break;

   case Calendar.APRIL:
    sRetDate += "April";
    break;

   case Calendar.MAY:
    sRetDate += "May";
    break;

   case Calendar.JUNE:
    sRetDate += "June";
    break;

   case Calendar.JULY:
    sRetDate += "July";
    break;

   case Calendar.AUGUST:
    sRetDate += "August";
    break;

   case Calendar.SEPTEMBER:
    sRetDate += "September";
    break;

   case Calendar.OCTOBER:
    sRetDate += "October";
    break;

   case Calendar.NOVEMBER:
    sRetDate += "November";
    break;

   case Calendar.DECEMBER:
    sRetDate += "December";
    break;
  }

  sRetDate += ", ";

  sRetDate += calendar.get(Calendar.YEAR);

  return sRetDate;
 }

 /**
  * Pads a month/day/two-digit-year string to MM/DD/20YY: "3/5/04" becomes "03/5/04", then
  * "03/05/04", then "03/05/2004". Null and strings of five characters or fewer come back
  * unchanged.
  */
 public synchronized String convertDateFormat(String sDate)
 {
  if (sDate != null && sDate.length() > 5)
  {
   if(sDate.charAt(1) == '/')
    sDate = "0"+sDate;
   if (sDate.charAt(4) == '/')
    sDate = sDate.substring(0, sDate.indexOf("/") + 1)
      + "0"
      + sDate.substring(sDate.indexOf("/") + 1);

   // Any eight-character result is taken to hold a two-digit year, so this step must come after
   // both paddings.
   if (sDate.length() == 8)
    sDate = sDate.substring(0, sDate.lastIndexOf("/")+1)
      + "20"
      + sDate.substring(sDate.lastIndexOf("/") + 1);
  }

  return sDate;
 }

 /**
  * Absolute gap in minutes with a fractional part, in either order: 90 seconds gives 1.5.
  */
 public synchronized float getTimeDifference(Date dateStart, Date dateEnd)
 {
  return Math.abs(dateEnd.getTime() - dateStart.getTime())/(1000f * 60f);
 }

 /**
  * Unlike the HH:MM overload, returns milliseconds: start minus end, positive when dateStart is
  * later.
  */
 public synchronized long compareTimes(Date dateStart, Date dateEnd)
 {
  return dateStart.getTime() - dateEnd.getTime();
 }

 /**
  * Compares the MM/DD/YYYY part of the current timestamp with the argument through
  * compareDates(String, String), so the argument must be slash-separated month, day and year.
  */
 public synchronized boolean isTodaysDate(String sDateToCompare)
 {
  String st = getCurrentTimeStamp();

  String stDate = st.substring(0, st.indexOf(" "));

  if (compareDates(stDate, sDateToCompare) == 0)
   return true;

  return false;
 }

 /**
  * Reverses convertFormat: "05 Mar, 2004" gives "20040305". The day is copied as written before
  * the first space, so it needs two digits for an eight-digit result, and the input must contain a
  * space and a comma.
  */
 public synchronized String convertTextDate(String sDate)
   {
   String stImportDate = sDate;
   String stDay = stImportDate.substring(0, stImportDate.indexOf(" "));
   String stMonth = stImportDate.substring(stImportDate.indexOf(" ") + 1,
     stImportDate.indexOf(",")).trim();
   String stYear = stImportDate.substring(stImportDate.indexOf(",") + 1)
     .trim();
   // an unrecognised month name is kept as it is
   String stDate = stMonth;

   // Three-letter names must match exactly, including case.
   if (stMonth.equals("Jan"))
    stDate = "01";
   else if (stMonth.equals("Feb"))
    stDate = "02";
   else if (stMonth.equals("Mar"))
    stDate = "03";
   else if (stMonth.equals("Apr"))
    stDate = "04";
   else if (stMonth.equals("May"))
    stDate = "05";
   else if (stMonth.equals("Jun"))
    stDate = "06";
   else if (stMonth.equals("Jul"))
    stDate = "07";
   else if (stMonth.equals("Aug"))
    stDate = "08";
   else if (stMonth.equals("Sep"))
    stDate = "09";
   else if (stMonth.equals("Oct"))
    stDate = "10";
   else if (stMonth.equals("Nov"))
    stDate = "11";
   else if (stMonth.equals("Dec"))
    stDate = "12";

   stDate += stDay;
   stDate = stYear + stDate;

   return stDate;
   }

  /**
    *
    * @param startDate String [Ex. "12/24/2003"]
    * @param endDate String [Ex. "04/08/2004"]
    * @param frequency String [Ex. Weekly / Fortnightly / Monthly]
    * @param dayOfWeekOrMonth String [Ex. For Weekly=> Monday or Tuesday or..But for Monthly=> 1 or 2 or ...31]
    * @return Vector [Ex. {"12/24/2003", "12/31/2003"}]
    */
   public Vector<String> getActualDates(String startDate, String endDate, String frequency, String dayOfWeekOrMonth)
   {
      Vector<String> vectDates = new Vector<String>();

      // -1 matches no weekday or day of month, so an unrecognised frequency or day name yields an
      // empty list.
      int nDayToCompare = -1;

      if(frequency.equals("Weekly") || frequency.equals("Fortnightly"))
      {
         // Numbers follow Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday 7.
         if(dayOfWeekOrMonth.equals("Monday"))
            nDayToCompare = 2;
         else if(dayOfWeekOrMonth.equals("Tuesday"))
            nDayToCompare = 3;
         else if(dayOfWeekOrMonth.equals("Wednesday"))
            nDayToCompare = 4;
         else if(dayOfWeekOrMonth.equals("Thursday"))
            nDayToCompare = 5;
         else if(dayOfWeekOrMonth.equals("Friday"))
            nDayToCompare = 6;
         else if(dayOfWeekOrMonth.equals("Saturday"))
            nDayToCompare = 7;
         else if(dayOfWeekOrMonth.equals("Sunday"))
            nDayToCompare = 1;
      }
      else if(frequency.equals("Monthly"))
         nDayToCompare = Integer.parseInt(dayOfWeekOrMonth);

      GregorianCalendar calendar = new GregorianCalendar();

      calendar.setTime(convertToDate(startDate));

      //Now check for actual dates between the startDate and endDate
      int nWeekCount = -1;

      // The start day is examined before the end test runs, so it is processed even when endDate
      // is earlier; the loop goes on while compareDates does not report the calendar after
      // endDate, so the end day itself is examined too.
      do
      {
         if(frequency.equals("Weekly"))
         {
            if(calendar.get(Calendar.DAY_OF_WEEK) == nDayToCompare)
               vectDates.addElement(convertToString(calendar.getTime()));
         }
         else if(frequency.equals("Fortnightly"))
         {
            // nWeekCount stays -1 until the first matching weekday, then counts days since the
            // last hit. From Wednesday 12/24/2003 the hit sets 0, fourteen rolls later the count
            // reaches 14 on Wednesday 01/07/2004, which is added and resets the count.
            if(nWeekCount >= 0)
               nWeekCount++;

            if(nWeekCount == -1 && calendar.get(Calendar.DAY_OF_WEEK) == nDayToCompare)
            {
               vectDates.addElement(convertToString(calendar.getTime()));
               nWeekCount = 0;
            }
            else if(nWeekCount == 14 && calendar.get(Calendar.DAY_OF_WEEK) == nDayToCompare)
            {
               vectDates.addElement(convertToString(calendar.getTime()));
               nWeekCount = 0;
            }
         }
         else if(frequency.equals("Monthly"))
         {
            // A day number larger than a month's length never matches, so such months add nothing:
            // day 31 skips April.
            if(calendar.get(Calendar.DAY_OF_MONTH) == nDayToCompare)
               vectDates.addElement(convertToString(calendar.getTime()));
         }

         rollCalendarBy(1, calendar);
      }
      while(compareDates(calendar.getTime(), convertToDate(endDate)) != 1);

      return vectDates;
   }

   /**
    * @param dateToFindLast String [Ex. 02/15/2004]
    * @return String [Ex. 02/29/2004]
    */
 public String getLastDayOfMonth(String dateToFindLast)
 {
  // The month text is kept exactly as written up to the first slash, then the last day and year
  // are appended: "02/15/2004" gives "02/29/2004" and "4/10/2003" gives "4/30/2003".
  String formatLastDay = dateToFindLast.substring(0, dateToFindLast.indexOf("/") + 1);

  GregorianCalendar calendar = new GregorianCalendar();

  calendar.setTime(convertToDate(dateToFindLast));

  // February's length depends on calendar.isLeapYear.
  switch (calendar.get(Calendar.MONTH))
  {
   case Calendar.JANUARY:
     formatLastDay += "31/";
   break;

   case Calendar.FEBRUARY:
     if(calendar.isLeapYear(calendar.get(Calendar.YEAR)))
      formatLastDay += "29/";
     else
      formatLastDay += "28/";
   break;

   case Calendar.MARCH:
      formatLastDay += "31/";
   break;

   case Calendar.APRIL:
      formatLastDay += "30/";
   break;

   case Calendar.MAY:
      formatLastDay += "31/";
   break;

   case Calendar.JUNE:
      formatLastDay += "30/";
   break;

   case Calendar.JULY:
      formatLastDay += "31/";
   break;

   case Calendar.AUGUST:
      formatLastDay += "31/";
   break;

   case Calendar.SEPTEMBER:
      formatLastDay += "30/";
   break;

   case Calendar.OCTOBER:
      formatLastDay += "31/";
   break;

   case Calendar.NOVEMBER:
      formatLastDay += "30/";
   break;

   case Calendar.DECEMBER:
      formatLastDay += "31/";
   break;
  }

  formatLastDay += calendar.get(Calendar.YEAR);

  return formatLastDay;
 }

 /**
  * Parses "MM/DD/YYYY HH:MM:SS", the layout getTimeStamp produces, into a Date; the time needs all
  * three parts or nextToken throws. Milliseconds are never set, so they keep the value from the
  * moment of the call.
  */
 public Date convertFullDate(String dateTimeString)
 {
   GregorianCalendar calendar = new GregorianCalendar();

   String sDate = dateTimeString.substring(0, dateTimeString.indexOf(" "));
   StringTokenizer strToken = new StringTokenizer(sDate, "/");

   calendar.set(Calendar.MONTH, (Integer.parseInt(strToken.nextToken()))-1);
   calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strToken.nextToken()));
   calendar.set(Calendar.YEAR, Integer.parseInt(strToken.nextToken()));

   String sTime = dateTimeString.substring(dateTimeString.indexOf(" ")+1);
   StringTokenizer strTok = new StringTokenizer(sTime, ":");

   calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strTok.nextToken()));
   calendar.set(Calendar.MINUTE, Integer.parseInt(strTok.nextToken()));
   calendar.set(Calendar.SECOND, Integer.parseInt(strTok.nextToken()));

   return calendar.getTime();
 }
}
