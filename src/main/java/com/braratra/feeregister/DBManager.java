/*
 * Keeps a fee register in an SQLite database through SQLiteOpenHelper. The data covers students,
 * fee payments, message templates, batches, named code settings, a one-row signed flag, attendance
 * marks and extra batch memberships. onCreate builds and seeds every table, and onUpgrade walks an
 * older schema forward block by block. Nearly every other public method opens a handle, runs its
 * queries and closes it before returning, so the helper's shared database object is never held
 * across calls. Readers return String arrays or Hashtables whose slot positions and keys form a
 * contract with the screens, and empty values are filled with "-" or "--". Fee months are compared
 * through FeesPaidScreen helpers, while attendance dates are converted between the screen form
 * such as 22 Jan, 2014 and the sortable YYYY-MM-DD text kept in the table.
 */
package com.braratra.feeregister;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class DBManager extends SQLiteOpenHelper {

	public static final String DB_NAME = "hns_fees_register.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
	 * next open. Each increase needs a matching oldVersion block there and the same change in
	 * onCreate, because fresh installs run only onCreate and never the upgrade blocks.
	 */
	public static final int DB_VERSION = 8;
	
	/**
	 * Table names. Several column constants below, such as STUDENT_ID, BATCH, STATUS and
	 * FEES_AMOUNT, name columns in more than one of these tables, so one where clause string can
	 * serve queries on different tables.
	 */
	public static final String TABLE_STUDENT = "hns_student";
	public static final String TABLE_FEES = "hns_fees";
	public static final String TABLE_MSGS = "hns_messages";
	public static final String TABLE_BATCH = "hns_batch";
	public static final String TABLE_CODES = "hns_codes";
	public static final String TABLE_EULA = "hns_eula";
	public static final String TABLE_ATTENDANCE = "hns_attendance";
	public static final String TABLE_SBATCH = "hns_sbatch";
	
	public static final String STUDENT_ID = "student_id";
	public static final String FEES_MONTH = "fees_month";
	public static final String FEES_AMOUNT = "amount";
	public static final String FEES_MONTH_TO = "fees_month_to";
	public static final String FEES_MONTH_DATE = "fees_month_date";
	public static final String FEES_MONTH_TO_DATE = "fees_month_to_date";
	public static final String LAST_FEES_MONTH = "last_fees_month";

	public static final String MSG_ID = "msg_id";
	public static final String MSG_TITLE = "msg_title";
	public static final String NOTIFIED = "notified";
	public static final String MSG_TEXT = "msg_text";
	public static final String PAID_ON = "paid_on";
	public static final String BATCH = "batch";
	public static final String STATUS = "status";
	/**
	 * Batch display order, stored in the disporder column. getAllBatch, getAllActiveBatch and
	 * getInactiveBatch sort on it.
	 */
	public static final String ORDER = "disporder";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String PARENT_NAME = "parent_name";
	public static final String MOBILE = "mobile";
	public static final String CLASS = "class";
	public static final String CODE_NAME = "code_name";
	public static final String CODE_VALUES = "code_values";
	public static final String USER_SIGNED = "user_signed";
	public static final String SIGNED_ON = "signed_on";
	public static final String ATTENDANCE_DATE = "attend_date";
	public static final String ATTENDANCE_REMARKS = "attend_remarks";
	public static final String ATTENDANCE_STATUS = "attend_status";
	public static final String JOINED_ON = "joined_on";
	public static final String USERCOL_ONE = "usercol_one";
	public static final String USERCOL_TWO = "usercol_two";
	public static final String USERCOL_THREE = "usercol_three";
	
	Context context = null;

	/**
	 * Only records the context. SQLiteOpenHelper opens or creates the file on the first
	 * getReadableDatabase or getWritableDatabase call, and that is when onCreate or onUpgrade
	 * runs.
	 */
	public DBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String DB_QUERY = null;

		// student_id is a TEXT key holding numbers that saveNewStudent increments. last_fees_month
		// starts as "-" for a student who has not paid; several readers test for that marker
		// before looking up fee rows.
		DB_QUERY = "CREATE TABLE " + TABLE_STUDENT + " (" + STUDENT_ID
				+ " TEXT PRIMARY KEY, " + FIRST_NAME + " TEXT, " + LAST_NAME
				+ " TEXT, " + CLASS + " TEXT, " + BATCH + " TEXT, " + STATUS
				+ " TEXT, " + MOBILE + " TEXT, " + PARENT_NAME + " TEXT, "
				+ FEES_AMOUNT + " INTEGER, " + LAST_FEES_MONTH + " TEXT, " + JOINED_ON + " TEXT, " 
				+ USERCOL_ONE + " TEXT, " + USERCOL_TWO + " TEXT, " + USERCOL_THREE + " TEXT" + ")";
		db.execSQL(DB_QUERY);

		// Fee rows have no primary key. A payment is identified by student_id plus paid_on, which
		// saveFeesForStudent and updateFeesEntry keep apart per student by bumping paid_on.
		// notified holds "no" until updateReceiptSentStatus sets "yes".
		DB_QUERY = "CREATE TABLE " + TABLE_FEES + " (" + STUDENT_ID + " TEXT, "
				+ PAID_ON + " INTEGER, " + FEES_AMOUNT + " TEXT, " + NOTIFIED
				+ " TEXT, " + BATCH + " TEXT, " + FEES_MONTH + " TEXT, " + FEES_MONTH_TO
				+ " TEXT, " +FEES_MONTH_DATE +" TEXT, "+ FEES_MONTH_TO_DATE + " TEXT" + ")";
		db.execSQL(DB_QUERY);

		DB_QUERY = "CREATE TABLE " + TABLE_MSGS + " (" + MSG_ID + " TEXT PRIMARY KEY, "
				+ MSG_TEXT + " TEXT, " + MSG_TITLE + " TEXT" + ")";
		db.execSQL(DB_QUERY);
		// Seeds template MSG01. The $ placeholders stay in the stored text for the screens to
		// fill, and saveNewMessage numbers later templates after the highest existing id.
		DB_QUERY = "INSERT INTO " + TABLE_MSGS + " (" + MSG_ID + "," + MSG_TITLE
				+ "," + MSG_TEXT
				+ ") VALUES ('MSG01','Fee Receipt',"
				+ "'Received Rs. $fees/- from $student as fees for month(s) of $fee_months towards $class. Thanks!')";

		db.execSQL(DB_QUERY);

		DB_QUERY = "CREATE TABLE " + TABLE_BATCH + " (" + BATCH + " TEXT PRIMARY KEY, " + STATUS
		+ " TEXT, " + ORDER + " INTEGER)";
		db.execSQL(DB_QUERY);
		// Seeds the Discontinued batch that inactive students are moved into by saveNewStudent and
		// updateStudent. Its large display order sorts it after batches given smaller orders.
		DB_QUERY = "INSERT INTO " + TABLE_BATCH + " (" + BATCH + "," + STATUS + "," + ORDER
		+ ") VALUES ('Discontinued','Active','999999')";
		db.execSQL(DB_QUERY);		

		DB_QUERY = "CREATE TABLE " + TABLE_CODES + " (" + CODE_NAME + " TEXT PRIMARY KEY, "+ CODE_VALUES
		+ " TEXT)";
		db.execSQL(DB_QUERY);
		// Each code row holds either a comma separated list or a single value, read back raw
		// through getCodesForKey. Default Date feeds getDefaulterStudents, and the User rows
		// describe the three optional student columns.
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
				+ ") VALUES ('Fees','500,550,600,650,700,750')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('Class','LKG,UKG,1,2,3,4,5,6,7,8,9,10,11,12,-')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('Name','My Tution Class')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('Default Date','7')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Defined One','-')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Defined Two','-')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Defined Three','-')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User One Enabled','no')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Two Enabled','no')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Three Enabled','no')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO "+TABLE_CODES+" (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Display Fields','last_fees_month,joined_on')";
		db.execSQL(DB_QUERY);

		// One row, answered NO until updateEULA marks it. recreateDB does not empty this table, so
		// the signed flag survives a reset.
		DB_QUERY = "CREATE TABLE " + TABLE_EULA + " (" + USER_SIGNED + " TEXT, "+ SIGNED_ON
		+ " TEXT)";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO "+TABLE_EULA+" (" + USER_SIGNED + "," + SIGNED_ON
				+ ") VALUES ('NO','-')";
		db.execSQL(DB_QUERY);	

		// markStudentAttendance treats student, attend_date and batch together as the identity of
		// a mark. attend_date is stored as YYYY-MM-DD, so text comparison and ORDER BY follow the
		// calendar.
		DB_QUERY = "CREATE TABLE " + TABLE_ATTENDANCE + " (" + STUDENT_ID + " TEXT, "+ ATTENDANCE_DATE
		+ " TEXT, " +ATTENDANCE_REMARKS+" TEXT, " +ATTENDANCE_STATUS+" TEXT, "+ BATCH + " TEXT)";
		db.execSQL(DB_QUERY);
		
		// Extra batch memberships beyond the student's main batch in hns_student, one row per
		// student and batch, with no key.
		DB_QUERY = "CREATE TABLE " + TABLE_SBATCH + " (" + STUDENT_ID + " TEXT, "+ BATCH
				+ " TEXT)";
		db.execSQL(DB_QUERY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String DB_QUERY = null;
		if(oldVersion == 1){
			// Rewrites stored 'Amy, 2014' month text to 'May, 2014' in fee rows. Version 2
			// installs skip this and only get the student table counterpart in the next block.
			DB_QUERY = "UPDATE " + TABLE_FEES + " SET " + FEES_MONTH +"='May, 2014' WHERE " +FEES_MONTH+"='Amy, 2014'";
			db.execSQL(DB_QUERY);
		}
		if(oldVersion <= 2){
			//Update last fees month to May, 2014
			DB_QUERY = "UPDATE " + TABLE_STUDENT + " SET " + LAST_FEES_MONTH +"='May, 2014' WHERE " +LAST_FEES_MONTH+"='Amy, 2014'";
			db.execSQL(DB_QUERY);
			//Create Default Date Code
			DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
			+ ") VALUES ('Default Date','7')";
			db.execSQL(DB_QUERY);
		}
		if(oldVersion <= 3){
			// The fee rows are read before the new column exists. Each row then gets fees_month_to
			// equal to its own fees_month, so a payment recorded before this version spans a
			// single month. The row is matched on student, paid_on and month because fee rows have
			// no key.
			String[][] feesData = _getFeesDataOrig(db);
			DB_QUERY = "ALTER TABLE " + TABLE_FEES + " ADD COLUMN " + FEES_MONTH_TO + " TEXT";
			db.execSQL(DB_QUERY);
			for(int i=0; i<feesData.length; i++){
				ContentValues values = new ContentValues();
				values.put(FEES_MONTH_TO, feesData[i][2]);
				db.update(TABLE_FEES, values ,STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(feesData[i][0])+" AND "+PAID_ON+"="+DatabaseUtils.sqlEscapeString(feesData[i][1])+" AND "+FEES_MONTH+"="+DatabaseUtils.sqlEscapeString(feesData[i][2]),null);
			}
		}
		if(oldVersion <= 4){
			//Create columns fees_month_date & fees_month_to_date in TABLE_FEES
			DB_QUERY = "ALTER TABLE " + TABLE_FEES + " ADD COLUMN " + FEES_MONTH_DATE + " TEXT";
			db.execSQL(DB_QUERY);
			DB_QUERY = "ALTER TABLE " + TABLE_FEES + " ADD COLUMN " + FEES_MONTH_TO_DATE + " TEXT";
			db.execSQL(DB_QUERY);
			// Rows from before this version get "--" in both new date columns, the same filler the
			// readers use when no fee row exists. Passing a null where clause updates every row.
			ContentValues values = new ContentValues();
			values.put(FEES_MONTH_DATE, "--");
			values.put(FEES_MONTH_TO_DATE, "--");
			db.update(TABLE_FEES, values,null,null);
			//Create column joined_on in TABLE_STUDENT
			DB_QUERY = "ALTER TABLE " + TABLE_STUDENT + " ADD COLUMN " + JOINED_ON + " TEXT";
			db.execSQL(DB_QUERY);
		}
		if(oldVersion <= 5){
			// Created without the batch column. The version 7 block adds it, so an install coming
			// from version 5 or earlier ends with the same columns onCreate builds.
			DB_QUERY = "CREATE TABLE " + TABLE_ATTENDANCE + " (" + STUDENT_ID + " TEXT, "+ ATTENDANCE_DATE
			+ " TEXT, " +ATTENDANCE_REMARKS+" TEXT, " +ATTENDANCE_STATUS+" TEXT)";
			db.execSQL(DB_QUERY);
		}
		if(oldVersion <= 6){
			// Adds the three optional student columns. Existing students keep null there, which
			// getDataForStudent turns into "--". The code rows that follow are the same seeds
			// onCreate writes.
			DB_QUERY = "ALTER TABLE " + TABLE_STUDENT + " ADD COLUMN " + USERCOL_ONE + " TEXT";
			db.execSQL(DB_QUERY);
			DB_QUERY = "ALTER TABLE " + TABLE_STUDENT + " ADD COLUMN " + USERCOL_TWO + " TEXT";
			db.execSQL(DB_QUERY);
			DB_QUERY = "ALTER TABLE " + TABLE_STUDENT + " ADD COLUMN " + USERCOL_THREE + " TEXT";
			db.execSQL(DB_QUERY);
				
			DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
			+ ") VALUES ('User Defined One','-')";
			db.execSQL(DB_QUERY);
			DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
			+ ") VALUES ('User Defined Two','-')";
			db.execSQL(DB_QUERY);
			DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
			+ ") VALUES ('User Defined Three','-')";
			db.execSQL(DB_QUERY);
			DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
			+ ") VALUES ('User One Enabled','no')";
			db.execSQL(DB_QUERY);
			DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
			+ ") VALUES ('User Two Enabled','no')";
			db.execSQL(DB_QUERY);
			DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
			+ ") VALUES ('User Three Enabled','no')";
			db.execSQL(DB_QUERY);
			DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
			+ ") VALUES ('User Display Fields','last_fees_month,joined_on')";
			db.execSQL(DB_QUERY);
		}

		if(oldVersion <= 7){
			// Adds batch tracking to attendance, then copies each student's main batch onto all of
			// that student's attendance rows. Students in Discontinued are skipped, so their rows
			// keep a null batch. updateBatchAttendance repeats the same copy outside an upgrade.
			DB_QUERY = "CREATE TABLE " + TABLE_SBATCH + " (" + STUDENT_ID + " TEXT, "+ BATCH
			+ " TEXT)";
			db.execSQL(DB_QUERY);
			DB_QUERY = "ALTER TABLE " + TABLE_ATTENDANCE + " ADD COLUMN " + BATCH + " TEXT";
			db.execSQL(DB_QUERY);
			Cursor cur = db.query(TABLE_STUDENT, new String[] { STUDENT_ID, BATCH },
					null, null, null, null, null);
			while (cur.moveToNext()) {
				String sid = cur.getString(cur.getColumnIndex(STUDENT_ID));
				String sbatch = cur.getString(cur.getColumnIndex(BATCH));
				if(sbatch.equals("Discontinued"))
					continue;
				ContentValues values = new ContentValues();
				values.put(BATCH, sbatch);
				String whereClause = STUDENT_ID +"="+DatabaseUtils.sqlEscapeString(sid);
				db.update(TABLE_ATTENDANCE, values, whereClause, null);
			}
			cur.close();
		}
	}

	/**
	 * Empties every table except the signed flag table and reseeds the defaults that onCreate
	 * writes, with the same statements. The schema is kept as it is, so columns added by upgrades
	 * remain.
	 */
	public void recreateDB() {
		String DB_QUERY = null;

		SQLiteDatabase db = this.getWritableDatabase();

		DB_QUERY = "DELETE FROM " + TABLE_BATCH;
		db.execSQL(DB_QUERY);
		DB_QUERY = "DELETE FROM " + TABLE_CODES;
		db.execSQL(DB_QUERY);
		DB_QUERY = "DELETE FROM " + TABLE_FEES;
		db.execSQL(DB_QUERY);
		DB_QUERY = "DELETE FROM " + TABLE_MSGS;
		db.execSQL(DB_QUERY);
		DB_QUERY = "DELETE FROM " + TABLE_STUDENT;
		db.execSQL(DB_QUERY);
		DB_QUERY = "DELETE FROM " + TABLE_ATTENDANCE;
		db.execSQL(DB_QUERY);
		DB_QUERY = "DELETE FROM " + TABLE_SBATCH;
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_MSGS + " (" + MSG_ID + "," + MSG_TITLE
				+ "," + MSG_TEXT
				+ ") VALUES ('MSG01','Fee Receipt',"
				+ "'Received Rs. $fees/- from $student as fees for month(s) of $fee_months towards $class. Thanks!')";

		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_BATCH + " (" + BATCH + "," + STATUS + "," + ORDER
		+ ") VALUES ('Discontinued','Active','999999')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
				+ ") VALUES ('Fees','500,550,600,650,700,750')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('Class','LKG,UKG,1,2,3,4,5,6,7,8,9,10,11,12,-')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('Name','My Tution Class')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('Default Date','7')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Defined One','-')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Defined Two','-')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Defined Three','-')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User One Enabled','no')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Two Enabled','no')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO " + TABLE_CODES + " (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Three Enabled','no')";
		db.execSQL(DB_QUERY);
		DB_QUERY = "INSERT INTO "+TABLE_CODES+" (" + CODE_NAME + "," + CODE_VALUES
		+ ") VALUES ('User Display Fields','last_fees_month,joined_on')";
		db.execSQL(DB_QUERY);

		db.close();
	}

	/**
	 * Returns one row of batch, status and display order. For an unknown batch the row is still
	 * returned with all three slots null, so callers cannot detect a miss by array length.
	 */
	public String[][] getDataForBatch(String batch) {
		String[][] data = new String[1][3];
		String DB_QUERY = null;
		Cursor cur = null;

		SQLiteDatabase db = this.getReadableDatabase();

		DB_QUERY = BATCH + "=" + DatabaseUtils.sqlEscapeString(batch);
		cur = db.query(TABLE_BATCH, new String[] { BATCH, STATUS, ORDER },
				DB_QUERY, null, null, null, null);
		if (cur.moveToNext()) {
			data[0][0] = cur.getString(cur.getColumnIndex(BATCH));
			data[0][1] = cur.getString(cur.getColumnIndex(STATUS));
			data[0][2] = cur.getString(cur.getColumnIndex(ORDER));
		}
		cur.close();
		db.close();
		return data;
	}

	/**
	 * Get student details
	 */
	public Hashtable<String,String> getDataForStudent(String studentId) {
		// Builds a map keyed by the column constants, first from the student row and then from
		// that student's newest fee row. If no student matches, the map holds only the fee keys.
		String DB_QUERY = null;
		Cursor cur = null;
		Hashtable<String,String> stuData = new Hashtable<String,String>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		// One where clause serves both queries, since student_id is a column in both hns_student
		// and hns_fees.
		DB_QUERY = STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(studentId);
		
		//Retrieve student details
		cur = db.query(TABLE_STUDENT, new String[] { FIRST_NAME, LAST_NAME,
				PARENT_NAME, MOBILE, CLASS, BATCH, STATUS, FEES_AMOUNT,
				LAST_FEES_MONTH, JOINED_ON, USERCOL_ONE, USERCOL_TWO, USERCOL_THREE }, DB_QUERY, null, null, null, null);
		if (cur.moveToNext()) {
			stuData.put(FIRST_NAME, cur.getString(cur.getColumnIndex(FIRST_NAME)));
			stuData.put(LAST_NAME, cur.getString(cur.getColumnIndex(LAST_NAME)));
			stuData.put(PARENT_NAME, cur.getString(cur.getColumnIndex(PARENT_NAME)));
			stuData.put(MOBILE, cur.getString(cur.getColumnIndex(MOBILE)));
			stuData.put(CLASS, cur.getString(cur.getColumnIndex(CLASS)));
			stuData.put(BATCH, cur.getString(cur.getColumnIndex(BATCH)));
			stuData.put(STATUS, cur.getString(cur.getColumnIndex(STATUS)));
			stuData.put(FEES_AMOUNT, cur.getString(cur.getColumnIndex(FEES_AMOUNT)));
			stuData.put(LAST_FEES_MONTH, cur.getString(cur.getColumnIndex(LAST_FEES_MONTH)));
			// Hashtable refuses null values. Columns that can be empty, such as those added by
			// upgrades, therefore fall back to "--".
			if(cur.getString(cur.getColumnIndex(JOINED_ON)) != null)
				stuData.put(JOINED_ON, cur.getString(cur.getColumnIndex(JOINED_ON)));
			else
				stuData.put(JOINED_ON, "--");
			if(cur.getString(cur.getColumnIndex(USERCOL_ONE)) != null)
				stuData.put(USERCOL_ONE, cur.getString(cur.getColumnIndex(USERCOL_ONE)));
			else
				stuData.put(USERCOL_ONE, "--");
			if(cur.getString(cur.getColumnIndex(USERCOL_TWO)) != null)
				stuData.put(USERCOL_TWO, cur.getString(cur.getColumnIndex(USERCOL_TWO)));
			else
				stuData.put(USERCOL_TWO, "--");
			if(cur.getString(cur.getColumnIndex(USERCOL_THREE)) != null)
				stuData.put(USERCOL_THREE, cur.getString(cur.getColumnIndex(USERCOL_THREE)));
			else
				stuData.put(USERCOL_THREE, "--");
		}
		cur.close();
		
		//Retrieve last fees paid details
		cur = db.query(TABLE_FEES, new String[] { FEES_MONTH, FEES_MONTH_DATE, FEES_MONTH_TO_DATE}, DB_QUERY, null, null, null, PAID_ON+" DESC");
		if(cur.moveToNext()) {
			stuData.put(FEES_MONTH, cur.getString(cur.getColumnIndex(FEES_MONTH)));
			stuData.put(FEES_MONTH_DATE, cur.getString(cur.getColumnIndex(FEES_MONTH_DATE)));
			stuData.put(FEES_MONTH_TO_DATE, cur.getString(cur.getColumnIndex(FEES_MONTH_TO_DATE)));
		}else{
			stuData.put(FEES_MONTH, "-");
			stuData.put(FEES_MONTH_DATE, "--");
			stuData.put(FEES_MONTH_TO_DATE, "--");
		}

		cur.close();
		db.close();
		return stuData;
	}

	/**
	 * Function to get ALL data from Messages Table
	 */
	public String[][] getAllMessages() {
		// The array is sized from getCount before any row is read, so it has exactly one row per
		// template, sorted by msg_id as text.
		Cursor cur = null;
		String[][] msgs;
		int i = 0;
		
		SQLiteDatabase db = this.getReadableDatabase();

		cur = db.query(TABLE_MSGS, new String[] { MSG_ID, MSG_TITLE, MSG_TEXT},
				null, null, null, null, MSG_ID);
		
		int size = cur.getCount();
		msgs = new String[size][3];
		
		while (cur.moveToNext()) {
			msgs[i][0] = cur.getString(cur.getColumnIndex(MSG_ID));
			msgs[i][1] = cur.getString(cur.getColumnIndex(MSG_TITLE));
			msgs[i][2] = cur.getString(cur.getColumnIndex(MSG_TEXT));
			i++;
		}
		
		cur.close();
		db.close();
		return msgs;
	}

	/**
	 * Reads student id, paid on and fees month of every existing fees record.
	 * Called from onUpgrade() on the given database so that the newly added
	 * fees_month_to column can be filled from fees_month for the old records.
	 */
	public String[][] _getFeesDataOrig(SQLiteDatabase db) {
		// Does not close the handle, because it works on the database that onUpgrade receives, and
		// the helper still owns that object after this returns.
		String[][] fees;
		int i = 0;

		Cursor cur = db.query(TABLE_FEES, new String[] { STUDENT_ID, PAID_ON, FEES_MONTH }, null, null,
				null, null, null);
		int size = cur.getCount();
		fees = new String[size][3];
		
		while (cur.moveToNext()) {
			fees[i][0] = cur.getString(cur.getColumnIndex(STUDENT_ID));
			fees[i][1] = cur.getString(cur.getColumnIndex(PAID_ON));
			fees[i][2] = cur.getString(cur.getColumnIndex(FEES_MONTH));
			i++;
		}
		
		cur.close();
		return fees;
	}

	/**
	 * Returns month, amount and batch for every fee row in table order, with no filter.
	 * getFeesDataFor narrows this list by month.
	 */
	public String[][] getAllFeesData() {
		Cursor cur = null;
		String[][] fees;
		int i = 0;

		SQLiteDatabase db = this.getReadableDatabase();

		cur = db.query(TABLE_FEES, new String[] { FEES_MONTH, FEES_AMOUNT, BATCH},
				null, null, null, null, null);
		int size = cur.getCount();
		fees = new String[size][3];
		
		while (cur.moveToNext()) {
			fees[i][0] = cur.getString(cur.getColumnIndex(FEES_MONTH));
			fees[i][1] = cur.getString(cur.getColumnIndex(FEES_AMOUNT));
			fees[i][2] = cur.getString(cur.getColumnIndex(BATCH));	
			i++;
		}
		cur.close();
		db.close();
		return fees;
	}

	/**
	 * Returns fees collected during the specific date range
	 */
	public String[][] getFeesDataFor(String fromDate, String toDate) {
		// Copies matching rows into a buffer that grows 32 rows at a time, then trims it to the
		// match count. compareMonths is tested only for its -1 and 1 results, so a row whose month
		// equals fromDate or toDate passes both tests and is kept.
		String[][] f1 = getAllFeesData();
        String[][] f2 = null;
        int j=0;
        
        if(f1.length != 0) {
        	f2 = new String[32][f1[0].length];
		}
		else
			f2 = new String[0][0];

        for(int i=0; i<f1.length; i++) {
            //Keep entries whose month lies within fromDate..toDate (both inclusive)
            if((FeesPaidScreen.compareMonths(f1[i][0], fromDate) != -1) && (FeesPaidScreen.compareMonths(f1[i][0], toDate) != 1)) {
                for(int k=0; k<f1[i].length; k++)
                    f2[j][k] = f1[i][k];
                j++;
                // When the buffer is full it is replaced by one 32 rows larger. System.arraycopy
                // copies row references, so the existing rows are reused, not duplicated.
                if(j == f2.length) {
                	String[][] t1 = new String[f2.length + 32][f2[0].length];
            		System.arraycopy(f2, 0, t1, 0, f2.length);
            		f2=t1;
                }
            }
        }

        // Cuts the buffer down to the rows actually filled. For example, 40 matches grow the
        // buffer from 32 to 64 rows, and this step trims it back to 40.
        if(j != f2.length) {
    		String[][] t1 = new String[j][f2[0].length];
    		System.arraycopy(f2, 0, t1, 0, j);
    		f2 = t1;
    	}

		return f2;
	}

	/**
	 * Returns first name, main batch, last_fees_month and amount from the student row, plus the
	 * month fields of the newest fee row. Unlike getDataForStudent, no null checks are made, and a
	 * missing student leaves those four keys absent.
	 */
	public Hashtable<String,String> getLastFeesForStudent(String studentId) {
		Hashtable<String,String> lastFeesData = new Hashtable<String,String>();
		Cursor cur = null;

		SQLiteDatabase db = this.getReadableDatabase();

		cur = db.query(TABLE_STUDENT, new String[] { FIRST_NAME, BATCH, LAST_FEES_MONTH, FEES_AMOUNT}, STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(studentId), null, null, null, null);
		if (cur.moveToNext()) {
			lastFeesData.put(FIRST_NAME, cur.getString(cur.getColumnIndex(FIRST_NAME)));
			lastFeesData.put(BATCH, cur.getString(cur.getColumnIndex(BATCH)));
			lastFeesData.put(LAST_FEES_MONTH, cur.getString(cur.getColumnIndex(LAST_FEES_MONTH)));
			lastFeesData.put(FEES_AMOUNT, cur.getString(cur.getColumnIndex(FEES_AMOUNT)));	
		}
		cur.close();

		cur = db.query(TABLE_FEES, new String[] { FEES_MONTH, FEES_MONTH_DATE, FEES_MONTH_TO_DATE}, STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(studentId), null, null, null, PAID_ON+" DESC");
		if (cur.moveToNext()) {
			lastFeesData.put(FEES_MONTH, cur.getString(cur.getColumnIndex(FEES_MONTH)));
			lastFeesData.put(FEES_MONTH_DATE, cur.getString(cur.getColumnIndex(FEES_MONTH_DATE)));
			lastFeesData.put(FEES_MONTH_TO_DATE, cur.getString(cur.getColumnIndex(FEES_MONTH_TO_DATE)));
		} else {
			lastFeesData.put(FEES_MONTH, "-");
			lastFeesData.put(FEES_MONTH_DATE, "--");
			lastFeesData.put(FEES_MONTH_TO_DATE, "--");
		}
		cur.close();
		db.close();
		return lastFeesData;
	}

	/**
	 * Picks the newest paid_on among this student's fee rows whose fees_month_to equals feeMonth.
	 * The value comes back as text, or "-" when nothing matches. updateReceiptSentStatus uses it
	 * to single out one row.
	 */
	public String getLastFeesPaidOnForStudent(String studentId, String feeMonth) {
		Cursor cur = null;
		String paidOn = "-";

		SQLiteDatabase db = this.getReadableDatabase();
		cur = db.query(TABLE_FEES, new String[] { PAID_ON}, STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(studentId)+" AND "+FEES_MONTH_TO+"="+DatabaseUtils.sqlEscapeString(feeMonth), null, null, null, PAID_ON+" DESC");
		if (cur.moveToNext()) {
			paidOn = cur.getString(cur.getColumnIndex(PAID_ON));	
		}
		cur.close();
		db.close();
		return paidOn;
	}
	
	/**
	 * Returns the first name, or "-" when no student has this id.
	 */
	public String getStudentNameForId(String studentId) {
		Cursor cur = null;
		String name = "-";

		SQLiteDatabase db = this.getReadableDatabase();
		cur = db.query(TABLE_STUDENT, new String[] { FIRST_NAME}, STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(studentId), null, null, null, null);
		if (cur.moveToNext()) {
			name = cur.getString(cur.getColumnIndex(FIRST_NAME));	
		}
		cur.close();
		db.close();
		return name;
	}

	/**
	 * Get all the fees paid data for this student
	 */
	public String[][] getFeesHistoryForStudent(String studentId) {
		// Rows come newest payment first. The slot order differs from the query column order: 0
		// paid_on, 1 fees_month, 2 amount, 3 notified, 4 fees_month_to, and 5 and 6 the two date
		// fields.
		String[][] feesHistory = null;
		Cursor cur = null;
		int i=0;

		SQLiteDatabase db = this.getReadableDatabase();

		cur = db.query(TABLE_FEES, new String[] { PAID_ON, FEES_AMOUNT,
				FEES_MONTH, FEES_MONTH_TO, FEES_MONTH_DATE, FEES_MONTH_TO_DATE, NOTIFIED },
				STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId), null, null, null,
				PAID_ON + " DESC");
		feesHistory = new String[cur.getCount()][7];

		while (cur.moveToNext()) {
			feesHistory[i][0] = cur.getString(cur.getColumnIndex(PAID_ON));
			feesHistory[i][1] = cur.getString(cur.getColumnIndex(FEES_MONTH));
			feesHistory[i][2] = cur.getString(cur.getColumnIndex(FEES_AMOUNT));
			feesHistory[i][3] = cur.getString(cur.getColumnIndex(NOTIFIED));
			feesHistory[i][4] = cur.getString(cur.getColumnIndex(FEES_MONTH_TO));
			feesHistory[i][5] = cur.getString(cur.getColumnIndex(FEES_MONTH_DATE));
			feesHistory[i][6] = cur.getString(cur.getColumnIndex(FEES_MONTH_TO_DATE));
			i++;
		}

		cur.close();
		db.close();
		return feesHistory;
	}

	/**
	 * Get student count from student table for that particular batch
	 */
	public int getStudentCountForBatch(String batch) {
		// Counts students whose main batch matches or who list this batch in hns_sbatch. COUNT
		// runs over student rows, so a student matching both ways counts once. COUNT(*) yields
		// exactly one row, so the cursor is read after moveToNext without testing its result.
		String DB_QUERY = null;
		Cursor cur = null;
		int studentCount;
		SQLiteDatabase db = this.getReadableDatabase();

		DB_QUERY = BATCH + "=" + DatabaseUtils.sqlEscapeString(batch)+" OR "+STUDENT_ID+" IN (SELECT "+STUDENT_ID+" FROM "+TABLE_SBATCH+ " WHERE "+BATCH+"="+DatabaseUtils.sqlEscapeString(batch)+")";	
		cur = db.query(TABLE_STUDENT, new String[] { "COUNT(*) AS total" },
				DB_QUERY, null, null, null, null);
		cur.moveToNext();
		studentCount = cur.getInt(cur.getColumnIndex("total"));
		cur.close();
		db.close();
		return studentCount;
	}

	/**
	 * Returns 15-slot rows ordered by first name: 0 id, 1 first name, 2 last_fees_month, 3 last
	 * name, 4 mobile, 5 to 7 the newest fee row's month and two dates, 8 the batch name passed in,
	 * 9 joined_on, 10 amount, 11 class, and 12 to 14 the optional columns.
	 */
	public String[][] getStudentListForBatch(String batch) {
		String[][] students = null;
		String[] feesData = new String[] { FEES_MONTH, FEES_MONTH_TO, FEES_MONTH_DATE, FEES_MONTH_TO_DATE };
		Cursor feesCur = null;
		Cursor cur = null;
		String DB_QUERY = null;
		SQLiteDatabase db = this.getReadableDatabase();
		
		//If searching for discontinued students - get those whose status == inactive
		if(batch.equals("Discontinued"))
			DB_QUERY = STATUS+"='Inactive'";
		else
			DB_QUERY = "("+BATCH + "=" + DatabaseUtils.sqlEscapeString(batch)+" AND "+STATUS+"='Active') OR "+STUDENT_ID+" IN (SELECT "+STUDENT_ID+" FROM "+TABLE_SBATCH+ " WHERE "+BATCH+"="+DatabaseUtils.sqlEscapeString(batch)+")";
		
		// For Discontinued, the selection goes by status alone. Otherwise it takes active students
		// in the main batch plus anyone listed in hns_sbatch for that batch; the hns_sbatch part
		// sits outside the parentheses, so it applies whatever the student's status.
		cur = db.query(TABLE_STUDENT, new String[] { STUDENT_ID, FIRST_NAME,
				LAST_FEES_MONTH, LAST_NAME, MOBILE, JOINED_ON, FEES_AMOUNT, CLASS, USERCOL_ONE, USERCOL_TWO, USERCOL_THREE },
				DB_QUERY, null, null, null, FIRST_NAME);

		// STUDENT_ID, FIRST_NAME, LAST_FEES_MONTH, LAST_NAME, MOBILE,
		// 3 fees details, BATCH, JOINED_ON, FEES_AMOUNT, CLASS
		// + 3 user defined columns = 15
		students = new String[cur.getCount()][15];

		int i = 0;
		while (cur.moveToNext()) {
			students[i][0] = cur.getString(cur.getColumnIndex(STUDENT_ID));
			students[i][1] = cur.getString(cur.getColumnIndex(FIRST_NAME));
			students[i][2] = cur.getString(cur.getColumnIndex(LAST_FEES_MONTH));
			students[i][3] = cur.getString(cur.getColumnIndex(LAST_NAME));
			students[i][4] = cur.getString(cur.getColumnIndex(MOBILE));
			// Slot 8 receives the batch being listed, not the student's own main batch, so a
			// student shown through hns_sbatch carries the extra batch's name here.
			students[i][8] = batch;
			students[i][9] = cur.getString(cur.getColumnIndex(JOINED_ON));
			students[i][10] = cur.getString(cur.getColumnIndex(FEES_AMOUNT));
			students[i][11] = cur.getString(cur.getColumnIndex(CLASS));
			students[i][12] = cur.getString(cur.getColumnIndex(USERCOL_ONE));
			students[i][13] = cur.getString(cur.getColumnIndex(USERCOL_TWO));
			students[i][14] = cur.getString(cur.getColumnIndex(USERCOL_THREE));

			//Find fee month details from paid fees table
			students[i][5] = "-";
			students[i][6] = "--";
			students[i][7] = "--";
			// A last_fees_month of "-" marks a student with no payment, so the fee lookup is
			// skipped and slots 5 to 7 keep their fillers. Each paying student costs one extra
			// query on the same open handle.
			if (!students[i][2].equals("-")) {		
				// Latest fees record of this student
				feesCur = db.query(TABLE_FEES, feesData, STUDENT_ID + "="
						+ DatabaseUtils.sqlEscapeString(students[i][0]), null, null, null, PAID_ON + " DESC");
				if (feesCur.moveToNext()) {
					students[i][5] = feesCur.getString(feesCur
							.getColumnIndex(FEES_MONTH));
					students[i][6] = feesCur.getString(feesCur
							.getColumnIndex(FEES_MONTH_DATE));
					students[i][7] = feesCur.getString(feesCur
							.getColumnIndex(FEES_MONTH_TO_DATE));
				}
				feesCur.close();
			} 
			i++;
		}
		cur.close();
		db.close();
		return students;
	}

	/**
	 * Gives the list of students who have not paid fees till "important day"
	 * (from codes table) of the current month
	 */
	public String[][] getDefaulterStudents(String batch) {
		// Reads the Default Date code and derives the month that students must have paid up to. It
		// keeps students whose last_fees_month is "-" or earlier than that month, in the same
		// 15-slot layout as getStudentListForBatch, except that slot 8 lists the main batch and
		// the extra batches.
		Cursor cur = null;
		Cursor feesCur = null;
		String[][] defaulter = null;
		String prevMonth = null;
		String myDate = null;
		String DB_QUERY;
		SQLiteDatabase db = this.getReadableDatabase();
		
		DB_QUERY = CODE_NAME + "='Default Date'";
		// Expects the Default Date row to exist. onCreate, recreateDB and the version 2 upgrade
		// each insert it. A non-numeric value is replaced by 7 just below.
		cur = db.query(TABLE_CODES, new String[] { CODE_VALUES }, DB_QUERY, null, null, null, null);
		cur.moveToNext();
		myDate = cur.getString(cur.getColumnIndex(CODE_VALUES)).trim();
		cur.close();
		
		//If not a number use default date 7th of every month
		if(!UserDataScreen.isInteger(myDate))
			myDate = "7";

		// Month numbers follow GregorianCalendar, where JANUARY is 0, and the date is the day of
		// the month.
		GregorianCalendar cal = new GregorianCalendar();
		int currentMonth = cal.get(GregorianCalendar.MONTH);
		int currentYear = cal.get(GregorianCalendar.YEAR);
		int currentDate = cal.get(GregorianCalendar.DATE);

		// Starts with the current month. If today is on or before the due day, the chain below
		// steps back one month, and only January crosses into the previous year. Example: with due
		// day 7, today 5 January 2015 yields December 2014, while 8 January 2015 keeps January
		// 2015.
		prevMonth = FeesPaidScreen.getMonthStr(currentMonth) + ", " + currentYear;
		
		//if current date is <= myDate (default due date) then show defaulter before 1 month
		if(currentDate <= Integer.parseInt(myDate)) {
			if (currentMonth == GregorianCalendar.JANUARY) {
				currentYear--;
				currentMonth = GregorianCalendar.DECEMBER;
			} else if (currentMonth == GregorianCalendar.DECEMBER) {
				currentMonth = GregorianCalendar.NOVEMBER;
			} else if (currentMonth == GregorianCalendar.NOVEMBER) {
				currentMonth = GregorianCalendar.OCTOBER;
			} else if (currentMonth == GregorianCalendar.OCTOBER) {
				currentMonth = GregorianCalendar.SEPTEMBER;
			} else if (currentMonth == GregorianCalendar.SEPTEMBER) {
				currentMonth = GregorianCalendar.AUGUST;
			} else if (currentMonth == GregorianCalendar.AUGUST) {
				currentMonth = GregorianCalendar.JULY;
			} else if (currentMonth == GregorianCalendar.JULY) {
				currentMonth = GregorianCalendar.JUNE;
			} else if (currentMonth == GregorianCalendar.JUNE) {
				currentMonth = GregorianCalendar.MAY;
			} else if (currentMonth == GregorianCalendar.MAY) {
				currentMonth = GregorianCalendar.APRIL;
			} else if (currentMonth == GregorianCalendar.APRIL) {
				currentMonth = GregorianCalendar.MARCH;
			} else if (currentMonth == GregorianCalendar.MARCH) {
				currentMonth = GregorianCalendar.FEBRUARY;
			} else if (currentMonth == GregorianCalendar.FEBRUARY) {
				currentMonth = GregorianCalendar.JANUARY;
			}

			prevMonth = FeesPaidScreen.getMonthStr(currentMonth) + ", " + currentYear;
		}
		
		// SQL binds AND tighter than OR. With a batch given, this selects active students whose
		// main batch matches, plus every student listed in hns_sbatch for that batch. A null batch
		// selects all active students. Results are ordered by main batch.
		if(batch != null)
			DB_QUERY = STATUS+"='Active' AND "+BATCH+"=" + DatabaseUtils.sqlEscapeString(batch) + " OR "+STUDENT_ID+" IN (SELECT "+STUDENT_ID+" FROM "+TABLE_SBATCH+ " WHERE "+BATCH+"="+DatabaseUtils.sqlEscapeString(batch)+")";
		else
			DB_QUERY = STATUS+"='Active'";

		cur = db.query(TABLE_STUDENT, new String[] { STUDENT_ID, FIRST_NAME,
				LAST_FEES_MONTH, LAST_NAME, MOBILE, BATCH, JOINED_ON, FEES_AMOUNT, CLASS, USERCOL_ONE, USERCOL_TWO, USERCOL_THREE },
				DB_QUERY, null, null,
				null, BATCH);

		defaulter = new String[cur.getCount()][15]; // This will be max
		// possible rows
		String[] feesData = new String[] { FEES_MONTH, FEES_MONTH_TO, FEES_MONTH_DATE, FEES_MONTH_TO_DATE };
		
		int i = 0;
		while (cur.moveToNext()) {
			// A student whose last paid month reaches or passes the derived month is skipped and
			// leaves no row in the result. The counter i advances only for defaulters.
			String lastFeesMonth = cur.getString(cur.getColumnIndex(LAST_FEES_MONTH));
			
			//Defaulter if never paid or last paid month is before prevMonth
			if(lastFeesMonth.equals("-") || (FeesPaidScreen.compareMonths(prevMonth, lastFeesMonth) > 0)) {
				defaulter[i][0] = cur.getString(cur.getColumnIndex(STUDENT_ID));
				defaulter[i][1] = cur.getString(cur.getColumnIndex(FIRST_NAME));
				defaulter[i][2] = cur.getString(cur.getColumnIndex(LAST_FEES_MONTH));
				defaulter[i][3] = cur.getString(cur.getColumnIndex(LAST_NAME));
				defaulter[i][4] = cur.getString(cur.getColumnIndex(MOBILE));
			
				/**
				 * Main batch followed by additional batches
				 */
				DB_QUERY = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(defaulter[i][0]);
				// Slot 8 joins the main batch with each hns_sbatch entry in query order. For
				// example, main batch Morning with one extra batch Evening gives 'Morning,
				// Evening'.
				Cursor sBatchCur = db.query(TABLE_SBATCH, new String[] {BATCH}, DB_QUERY, null, null, null, null);
				String batches = cur.getString(cur.getColumnIndex(BATCH));
				while(sBatchCur.moveToNext()) {
					batches = batches + ", "+sBatchCur.getString(sBatchCur.getColumnIndex(BATCH));						
				}
				sBatchCur.close();
				defaulter[i][8] = batches;
				defaulter[i][9] = cur.getString(cur.getColumnIndex(JOINED_ON));
				defaulter[i][10] = cur.getString(cur.getColumnIndex(FEES_AMOUNT));
				defaulter[i][11] = cur.getString(cur.getColumnIndex(CLASS));
				defaulter[i][12] = cur.getString(cur.getColumnIndex(USERCOL_ONE));
				defaulter[i][13] = cur.getString(cur.getColumnIndex(USERCOL_TWO));
				defaulter[i][14] = cur.getString(cur.getColumnIndex(USERCOL_THREE));

				defaulter[i][5] = "-";
				defaulter[i][6] = "--";
				defaulter[i][7] = "--";
				// Looks up the fee row only for students who have paid before. Defaulters who have
				// not paid keep "-" and "--" in slots 5 to 7.
				if(!defaulter[i][2].equals("-")) {
					DB_QUERY = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(defaulter[i][0]);
					feesCur = db.query(TABLE_FEES, feesData, DB_QUERY, null, null, null, PAID_ON+" DESC");
					if (feesCur.moveToNext()) {
						defaulter[i][5] = feesCur.getString(feesCur
								.getColumnIndex(FEES_MONTH));
						defaulter[i][6] = feesCur.getString(feesCur
								.getColumnIndex(FEES_MONTH_DATE));
						defaulter[i][7] = feesCur.getString(feesCur
								.getColumnIndex(FEES_MONTH_TO_DATE));
					}
					feesCur.close();
				}
				i++;
			}
		}
		cur.close();
		db.close();

		// Trims the array to the defaulters found. With no students the array already has length 0
		// and equals i, so defaulter[0] is reached only when at least one row exists. With
		// students but no defaulters, the result is an empty array of 15-slot width.
		if(i != defaulter.length) {
			String[][] t1 = new String[i][defaulter[0].length];
			System.arraycopy(defaulter, 0, t1, 0, i);
			defaulter = t1;
		}
		return defaulter;
	}

	/**
	 * Searches for specific field in Student table and return matching records
	 * (or) return ALL active students if field value = *
	 */
	public String[][] searchStudents(String field, String value) {
		// Runs in one of three modes. A first name search matches the value anywhere in first or
		// last name, "*" returns all active students, and any other field is matched with LIKE
		// against %value%. Every mode keeps only active students and sorts by first name. field
		// goes into the SQL as given, so it must be a student column name.
		String DB_QUERY = null;
		String[][] students = null;
		Cursor feesCur = null;

		SQLiteDatabase db = this.getReadableDatabase();
		if(field.equals(FIRST_NAME) && !value.equals("*")) {
			String pattern = DatabaseUtils.sqlEscapeString("%" + value + "%");
			DB_QUERY = " (" + FIRST_NAME + " LIKE " + pattern + " OR " + LAST_NAME + " LIKE " + pattern + ") AND "+STATUS+"='Active'";
		}
		else if(value.equals("*"))
			DB_QUERY = STATUS+"='Active'";
		else
			DB_QUERY = field + " LIKE " + DatabaseUtils.sqlEscapeString("%" + value + "%") + " AND "+STATUS+"='Active'";

		Cursor cur = db.query(TABLE_STUDENT, new String[] { STUDENT_ID, FIRST_NAME,
				LAST_FEES_MONTH, LAST_NAME, MOBILE, BATCH, JOINED_ON, FEES_AMOUNT, CLASS, USERCOL_ONE, USERCOL_TWO, USERCOL_THREE },
				DB_QUERY, null, null, null, FIRST_NAME);
		// Uses the same 15-slot layout as getDefaulterStudents, with slot 8 listing the main batch
		// followed by the extra batches.
		students = new String[cur.getCount()][15];
		String[] feesData = new String[] { FEES_MONTH, FEES_MONTH_TO, FEES_MONTH_DATE, FEES_MONTH_TO_DATE };
		
		int i = 0;
		while (cur.moveToNext()) {
			students[i][0] = cur.getString(cur.getColumnIndex(STUDENT_ID));
			students[i][1] = cur.getString(cur.getColumnIndex(FIRST_NAME));
			students[i][2] = cur.getString(cur.getColumnIndex(LAST_FEES_MONTH));
			students[i][3] = cur.getString(cur.getColumnIndex(LAST_NAME));
			students[i][4] = cur.getString(cur.getColumnIndex(MOBILE));
			// Overwritten a few lines below with the joined list of batches.
			students[i][8] = cur.getString(cur.getColumnIndex(BATCH));

			/**
			 * Main batch followed by additional batches
			 */
			DB_QUERY = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(students[i][0]);
			Cursor sBatchCur = db.query(TABLE_SBATCH, new String[] {BATCH}, DB_QUERY, null, null, null, null);
			String batches = cur.getString(cur.getColumnIndex(BATCH));
			while(sBatchCur.moveToNext()) {
				batches = batches + ", "+sBatchCur.getString(sBatchCur.getColumnIndex(BATCH));						
			}
			sBatchCur.close();
			students[i][8] = batches;
			
			students[i][9] = cur.getString(cur.getColumnIndex(JOINED_ON));
			students[i][10] = cur.getString(cur.getColumnIndex(FEES_AMOUNT));
			students[i][11] = cur.getString(cur.getColumnIndex(CLASS));
			students[i][12] = cur.getString(cur.getColumnIndex(USERCOL_ONE));
			students[i][13] = cur.getString(cur.getColumnIndex(USERCOL_TWO));
			students[i][14] = cur.getString(cur.getColumnIndex(USERCOL_THREE));

			students[i][5] = "-";
			students[i][6] = "--";
			students[i][7] = "--";
			if(!students[i][2].equals("-")) {
				DB_QUERY = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(students[i][0]);
				feesCur = db.query(TABLE_FEES, feesData, DB_QUERY, null, null, null, PAID_ON+" DESC");
				if (feesCur.moveToNext()) {
					students[i][5] = feesCur.getString(feesCur
							.getColumnIndex(FEES_MONTH));
					students[i][6] = feesCur.getString(feesCur
							.getColumnIndex(FEES_MONTH_DATE));
					students[i][7] = feesCur.getString(feesCur
							.getColumnIndex(FEES_MONTH_TO_DATE));
				}
				feesCur.close();
			}	
			i++;	
		}
		cur.close();
		db.close();
		return students;
	}

	/**
	 * Save a new message 
	 */
	public String saveNewMessage(String messageTitle, String messageText) {
		// Takes the highest existing id, strips its three-character prefix, adds one and pads to
		// two digits, then inserts under that id and returns it. Examples: highest MSG09 gives
		// MSG10, MSG07 gives MSG08, and an empty table gives MSG01.
		Cursor cur = null;
		String[] cols = { MSG_ID };
		String qry = null;
		
		SQLiteDatabase db = this.getReadableDatabase();

		//Get a valid message ID for new message; shorter ids sort first, so MSG100 comes after MSG99
		cur = db.query(TABLE_MSGS, cols, qry, null, null, null, "LENGTH(" + MSG_ID + ") DESC, " + MSG_ID + " DESC");
		if (cur.moveToNext()) {
			// Expects every id to be three prefix characters followed by digits. A non-numeric
			// remainder makes parseInt throw before anything is inserted.
			int tMsgID = Integer.parseInt(cur.getString(cur
					.getColumnIndex(MSG_ID)).substring(3)) + 1;

			if (tMsgID < 10)
				qry = "MSG0" + tMsgID;
			else
				qry = "MSG" + tMsgID;
		} else
			qry = "MSG01";
		
		cur.close();
		// The read handle is closed before getWritableDatabase is called, because SQLiteOpenHelper
		// hands out one shared database object for both.
		db.close();
		
		//Define values & insert to table
		SQLiteDatabase dbW = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MSG_ID, qry);
		values.put(MSG_TITLE, messageTitle);
		values.put(MSG_TEXT, messageText);
	    dbW.insert(TABLE_MSGS, null, values);
		dbW.close();

		return qry;
	}

	public String saveNewStudent(String firstName, String lastName,
			String parentName, String mobile, String clazz, String batch, String status,
			int amount, String joinedOn, String userOne, String userTwo, String userThree) {

		// Chooses an id one above the highest seen in both the student and fee tables, so the id
		// of a deleted student whose fee rows remain is not handed out again. Ids start at 10001.
		// Example: the newest student 10005 with fee rows up to 10009 gives 10010.
		Cursor cur = null;
		Cursor feesCur = null;
		String newStudentID = "10001";
		String[] cols = { STUDENT_ID };
		String qry = null;
		SQLiteDatabase db = null;
		
		//Get a valid student ID for new student
		db = this.getReadableDatabase();
		// The sort is on a TEXT column, so it is string order. That matches numeric order while
		// all ids have the same number of digits.
		cur = db.query(TABLE_STUDENT, cols, qry, null, null, null, STUDENT_ID + " DESC");
		if (cur.moveToNext())
			newStudentID = Integer.toString(Integer.parseInt(cur.getString(cur.getColumnIndex(STUDENT_ID))) + 1);
		cur.close();

		//Verify whether the same student id exists in past or not
		//This scenario will come to play when we delete student
		//and re-add another student.  	
		String[] feesCols = { STUDENT_ID };
		feesCur = db.query(TABLE_FEES, feesCols, qry, null, null, null, STUDENT_ID + " DESC");
		if (feesCur.moveToNext()) {
			// Got the latest Student ID ^^
			// Compare with the value we got for students table (1 row)
			int sid = Integer.parseInt(feesCur.getString(feesCur.getColumnIndex(STUDENT_ID)));
			if ((sid + 1) > Integer.parseInt(newStudentID))
				newStudentID = Integer.toString(sid + 1);
		}
		feesCur.close();
		db.close();

		//Now, we have new student id in newStudentID - add student
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(STUDENT_ID, newStudentID);
		values.put(FIRST_NAME, firstName);
		values.put(LAST_NAME, lastName);
		values.put(PARENT_NAME, parentName);
		values.put(MOBILE, mobile);
		values.put(CLASS, clazz);
		
		// Status and batch are coupled. Inactive forces the Discontinued batch, and the
		// Discontinued batch forces Inactive. Example: status Inactive with batch Morning stores
		// Discontinued and Inactive, and batch Discontinued with status Active stores Discontinued
		// and Inactive.
		if(status.equals("Inactive"))
			values.put(BATCH, "Discontinued");
		else
			values.put(BATCH, batch);

		if(batch.equals("Discontinued"))
			values.put(STATUS, "Inactive");
		else
		values.put(STATUS, status);
		
		values.put(FEES_AMOUNT, amount);
		// "-" marks a student with no payment yet. The list, search and defaulter readers test for
		// it.
		values.put(LAST_FEES_MONTH, "-");
		values.put(JOINED_ON, joinedOn);
		values.put(USERCOL_ONE, userOne);
		values.put(USERCOL_TWO, userTwo);
		values.put(USERCOL_THREE, userThree);
		
	    db.insert(TABLE_STUDENT, null, values);
		db.close();

		return newStudentID;
	}

	/**
	 * The batch name is the table key. An insert with an existing name fails inside insert, which
	 * reports the failure through its return value rather than an exception.
	 */
	public void saveNewBatch(String batch, String status, String disporder) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(BATCH, batch);
		values.put(STATUS, status);
		values.put(ORDER, disporder);
	    db.insert(TABLE_BATCH, null, values);
		db.close();
	}

	/**
	 * Writes one fee row and moves the student's last_fees_month to feesMonthTo. paid_on is first
	 * raised by 10000 until no fee row of this student has it. Example: if paidOn and paidOn+10000
	 * are both taken, paidOn+20000 is stored. Each feesRecordExists call opens and closes the
	 * shared handle, which is why the loop runs before this method opens its own.
	 */
	public void saveFeesForStudent(String studentId, String feeMonth, String feesMonthTo,
			String amount, String feesMonthDate, String feesMonthToDate, long paidOn) {
		ContentValues values = null;
		Cursor cur = null;
		String[] cols = { BATCH };
		String qry = null;
		String batch = null;

		//Before saving make sure Paid on is Unique
		while(feesRecordExists(studentId, paidOn)) 
			paidOn = paidOn + 10000;
		
		//Get the student's batch from student table
		SQLiteDatabase db = this.getReadableDatabase();
		// The fee row records the batch the student is in at the time of payment. If the student
		// is unknown, batch stays null and is stored that way.
		qry = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId);
		cur = db.query(TABLE_STUDENT, cols, qry, null, null, null, null);
		if (cur.moveToNext()) {
			batch = cur.getString(cur.getColumnIndex(BATCH));
		}

		cur.close();
		db.close();

		// The insert and the student update below are two separate statements on one write handle,
		// not one transaction.
		db = this.getWritableDatabase();
		values = new ContentValues();
		values.put(STUDENT_ID, studentId);
		values.put(FEES_MONTH, feeMonth);
		values.put(FEES_MONTH_TO, feesMonthTo);
		values.put(NOTIFIED, "no");
		values.put(FEES_AMOUNT, amount);
		values.put(BATCH, batch);
		values.put(PAID_ON, paidOn);
		values.put(FEES_MONTH_DATE, feesMonthDate);
		values.put(FEES_MONTH_TO_DATE, feesMonthToDate);		
	    db.insert(TABLE_FEES, null, values);

		// Also, update the student.last_fees_month
		values = new ContentValues();
		// last_fees_month takes the end month of the payment, not its start. A payment covering
		// three months therefore advances it to the third month.
		values.put(LAST_FEES_MONTH, feesMonthTo);

		qry = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId);
		db.update(TABLE_STUDENT, values, qry, null);

		db.close();
	}

	/**
	 * Only the text changes and the title stays. The id passed in is returned whether or not a row
	 * matched.
	 */
	public String updateMessage(String msg_id, String msg_text) {
		String qry = null;
		ContentValues values = null;

		SQLiteDatabase db = this.getWritableDatabase();

		// Make changes
		values = new ContentValues();
		values.put(MSG_TEXT, msg_text);
		qry = MSG_ID + "=" + DatabaseUtils.sqlEscapeString(msg_id);
		db.update(TABLE_MSGS, values, qry, null);

		db.close();
		return msg_id;
	}

	/**
	 * Rewrites the batch on every fee row of the student, past payments included.
	 */
	public void updateFeesPaidBatch(String studentId, String batch) {
		String qry = null;
		ContentValues values = null;

		SQLiteDatabase db = this.getWritableDatabase();
		// Make changes
		values = new ContentValues();
		values.put(BATCH, batch);
		qry = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId);
		db.update(TABLE_FEES, values, qry, null);

		db.close();
	}

	/**
	 * Changes the status and order of one batch found by name. The name itself is left alone;
	 * updateBatchName handles renames.
	 */
	public void updateBatch(String batch, String status, String disporder) {
		String qry = null;
		ContentValues values = null;
		SQLiteDatabase db = this.getWritableDatabase();

		// Make changes
		values = new ContentValues();
		values.put(STATUS, status);
		values.put(ORDER, disporder);
		qry = BATCH + "=" + DatabaseUtils.sqlEscapeString(batch);
		db.update(TABLE_BATCH, values, qry, null);

		db.close();
	}
	
	/**
	 * Renames the batch in the batch, student and extra batch tables, so memberships follow the
	 * new name. Fee and attendance rows are not touched and keep the old name.
	 */
	public void updateBatchName(String oldBatch, String newBatch, String status, String disporder) {
		String qry = null;
		ContentValues values = null;
		SQLiteDatabase db = this.getWritableDatabase();

		// Make changes
		values = new ContentValues();
		values.put(BATCH, newBatch);
		values.put(STATUS, status);
		values.put(ORDER, disporder);
		qry = BATCH + "=" + DatabaseUtils.sqlEscapeString(oldBatch);
		db.update(TABLE_BATCH, values, qry, null);
		values = new ContentValues();
		values.put(BATCH, newBatch);
		qry = BATCH + "=" + DatabaseUtils.sqlEscapeString(oldBatch);
		db.update(TABLE_STUDENT, values, qry, null);
		
		values = new ContentValues();
		values.put(BATCH, newBatch);
		qry = BATCH + "=" + DatabaseUtils.sqlEscapeString(oldBatch);
		db.update(TABLE_SBATCH, values, qry, null);

		db.close();
	}


	/**
	 * Applies the same status and batch coupling as saveNewStudent. It leaves last_fees_month and
	 * the id alone and returns the id passed in.
	 */
	public String updateStudent(String studentId, String firstName,
			String lastName, String parentName, String mobile, String clazz, String batch, String status,
			int amount, String joinedOn, String userOne, String userTwo, String userThree) {

		String qry = null;
		ContentValues values = null;

		SQLiteDatabase db = this.getWritableDatabase();

		// Make changes
		values = new ContentValues();
		values.put(FIRST_NAME, firstName);
		values.put(LAST_NAME, lastName);
		values.put(PARENT_NAME, parentName);
		values.put(MOBILE, mobile);
		values.put(CLASS, clazz);

		if(status.equals("Inactive"))
			values.put(BATCH, "Discontinued");
		else
			values.put(BATCH, batch);
		
		if(batch.equals("Discontinued"))
			values.put(STATUS, "Inactive");
		else
		values.put(STATUS, status);
		values.put(FEES_AMOUNT, amount);
		values.put(JOINED_ON, joinedOn);
		values.put(USERCOL_ONE, userOne);
		values.put(USERCOL_TWO, userTwo);
		values.put(USERCOL_THREE, userThree);

		qry = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId);
		db.update(TABLE_STUDENT, values, qry, null);

		//If the student status is inactive delete entries from hns_sbatch too
		if(values.get(STATUS).equals("Inactive")) {
			// values.get returns what was put above, so this tests the status as stored after the
			// coupling. For example, batch Discontinued with status Active still removes the
			// student's extra batches.
			db.delete(TABLE_SBATCH, STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId), null);	
		}
		
		db.close();
		return studentId;
	}

	/**
	 * Returns a one-row array of title then text, the reverse of the query column order, or null
	 * when the id is unknown.
	 */
	public String[][] getMessageForId(String msg_id) {
		String[][] message = null;
		
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cur = db.query(TABLE_MSGS,
				new String[] { MSG_TEXT, MSG_TITLE},
				MSG_ID + "=" + DatabaseUtils.sqlEscapeString(msg_id), null, null, null, null);

		if (cur.moveToNext()) {
			message = new String[1][2];
			message[0][0] = cur.getString(cur.getColumnIndex(MSG_TITLE));
			message[0][1] = cur.getString(cur.getColumnIndex(MSG_TEXT));
		}
		cur.close();
		db.close();
		return message;
	}

	/**
	 * Returns active batch names sorted by display order. The seeded Discontinued batch is stored
	 * as Active, so it is listed here too.
	 */
	public String[] getAllActiveBatch() {
		String[] batch = null;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query(TABLE_BATCH, new String[] { BATCH }, 
				STATUS+"='Active'", null, null, null, ORDER);
		batch = new String[cur.getCount()];
		int j=0;
		while (cur.moveToNext()) {
			batch[j] = cur.getString(cur.getColumnIndex(BATCH));
			j++;
		}
		cur.close();
		db.close();
		return batch;
	}
	
	/**
	 * Returns every batch name regardless of status, sorted by display order.
	 */
	public String[] getAllBatch() {
		String[] batch = null;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query(TABLE_BATCH, new String[] { BATCH }, 
				null, null, null, null, ORDER);
		batch = new String[cur.getCount()];
		int j=0;
		while (cur.moveToNext()) {
			batch[j] = cur.getString(cur.getColumnIndex(BATCH));
			j++;
		}
		cur.close();
		db.close();
		return batch;
	}
	
	/**
	 * Returns only batches marked Inactive. The seeded Discontinued batch is stored as Active, so
	 * it is left out unless its status is changed.
	 */
	public String[] getInactiveBatch() {
		String[] batch = null;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query(TABLE_BATCH, new String[] { BATCH }, 
				STATUS+"='Inactive'", null, null, null, ORDER);
		batch = new String[cur.getCount()];
		int j=0;
		while (cur.moveToNext()) {
			batch[j] = cur.getString(cur.getColumnIndex(BATCH));
			j++;
		}
		cur.close();
		db.close();
		return batch;
	}

	/**
	 * Returns the id of the first template with exactly this title, or "-" when none has it.
	 */
	public String getMessageIdForTitle(String title) {
		Cursor cur = null;
		SQLiteDatabase db = this.getReadableDatabase();
		String msgId = "-";
		cur = db.query(TABLE_MSGS, new String [] { MSG_ID }, MSG_TITLE+"="+DatabaseUtils.sqlEscapeString(title) ,null, null, null, null);
		if (cur.moveToNext()) {
			msgId = cur.getString(cur.getColumnIndex(MSG_ID));
		}
		cur.close();
		db.close();
		return msgId;
	}

	/**
	 * Returns notified from the newest fee row whose start month fees_month equals feeMonth, or
	 * null when no row matches.
	 */
	public String getReceiptStatus(String studentId, String feeMonth) {
		String DB_QUERY = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = null;

		DB_QUERY = FEES_MONTH + "=" + DatabaseUtils.sqlEscapeString(feeMonth) + " AND " + STUDENT_ID
				+ "=" + DatabaseUtils.sqlEscapeString(studentId);
		cur = db.query(TABLE_FEES, new String[] { NOTIFIED }, DB_QUERY, null,
				null, null, PAID_ON + " DESC");
		String notified = null;
		if (cur.moveToNext()) {
			notified = cur.getString(cur.getColumnIndex(NOTIFIED));
		}
		cur.close();
		db.close();
		return notified;
	}

	/**
	 * Marks one fee row as sent: the newest payment ending in feeMonth, found through
	 * getLastFeesPaidOnForStudent before this method opens its own handle. When no such row
	 * exists, paidOn is "-", which matches no row, so nothing changes. This lookup goes by
	 * fees_month_to while getReceiptStatus goes by fees_month; for a single-month payment both
	 * hold the same month.
	 */
	public void updateReceiptSentStatus(String studentId, String feeMonth) {
		String DB_QUERY = null;

		String paidOn = getLastFeesPaidOnForStudent(studentId, feeMonth);
		
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(NOTIFIED, "yes");

		DB_QUERY = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId) + " AND "+FEES_MONTH_TO+"=" + DatabaseUtils.sqlEscapeString(feeMonth) + " AND "+PAID_ON+"="+DatabaseUtils.sqlEscapeString(paidOn);
		db.update(TABLE_FEES, values, DB_QUERY, null);
		db.close();
	}

	/**
	 * Returns all rows of the table. Row [0] holds the column names,
	 * data rows start from [1] to [n]
	 */
	public String[][] getAllDataFromTable(String tableName) {
		// Reads every column as text, since getString converts numbers, so paid_on and amounts
		// come back as strings. An empty table still yields the header row, giving an array of
		// length 1. tableName is used as given.
		Cursor cur = null;

		SQLiteDatabase db = this.getReadableDatabase();
		cur = db.query(tableName, null, null, null, null, null, null);
		
		String[][] mData = new String[cur.getCount()+1][cur.getColumnCount()];
		
		//Get the column names from cursor
		for(int i=0; i<cur.getColumnCount(); i++)
			mData[0][i] = cur.getColumnName(i);	
		
		int j=1;
		
		while (cur.moveToNext()) {
			for(int k = 0; k<cur.getColumnCount(); k++)
				mData[j][k] = cur.getString(k);
			j++;
		}
		
		cur.close();
		db.close();
		return mData;
	}
	
	/**
	 * Saves passed data into respective Table's name.
	 * colNames should be the column names of the Table
	 * and colValues be in same order as the colNames
	 */
	public void saveDataToTable(String tableName, Vector<String> colNames, Vector<String> colValues) {
		// colValues must hold at least as many entries as colNames, matched by position. Every
		// value is put as text, and SQLite's column affinity converts numbers where a column is
		// INTEGER.
		SQLiteDatabase dbW = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		for(int i=0; i<colNames.size(); i++) {
			values.put(colNames.elementAt(i), colValues.elementAt(i));
		} 
	    dbW.insert(tableName, null, values);
		dbW.close();
	}
	
	/**
	 * Updates the rows whose key column equals keyValue; the key column itself is not changed
	 */
	public void updateDataToTable(String tableName, String key, String keyValue, Vector<String> colNames, Vector<String> colValues) {
		// Example: key student_id with columns student_id and first_name updates only first_name,
		// on rows whose student_id equals keyValue.
		SQLiteDatabase dbW = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		for(int i=0; i<colNames.size(); i++) {
			if(!colNames.elementAt(i).equals(key))
				values.put(colNames.elementAt(i), colValues.elementAt(i));
		} 
	    dbW.update(tableName, values, key+"="+DatabaseUtils.sqlEscapeString(keyValue), null);
	    dbW.close();
	}
	
	/**
	 * Returns the raw stored string, for example '500,550,600,650,700,750' for Fees, or null when
	 * the key is absent. Callers do the splitting.
	 */
	public String getCodesForKey(String key) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cur = db.query(TABLE_CODES, new String[] { CODE_VALUES }, CODE_NAME+"="+DatabaseUtils.sqlEscapeString(key), null, null, null, null);
		String codes=null;
		if(cur.moveToNext()) {
			codes = cur.getString(cur.getColumnIndex(CODE_VALUES));
		}
		cur.close();
		db.close();
		return codes;
	}

	/**
	 * First colm has the code name AND second colm its values
	 */
	public String[][] getAllCodes() {
		// Returns every code row, including Default Date and the optional column settings, in the
		// order the query yields them.
		String[][] codes;
		int i=0;
		
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cur = db.query(TABLE_CODES, new String[] { CODE_NAME, CODE_VALUES}, null, null, null, null, null);
		codes = new String[cur.getCount()][2];
		
		while (cur.moveToNext()) {
			codes[i][0] = cur.getString(cur.getColumnIndex(CODE_NAME));	
			codes[i][1] = cur.getString(cur.getColumnIndex(CODE_VALUES));
			i++;
		}
		cur.close();
		db.close();
		return codes;
	}

	/**
	 * Updates only an existing code name. An unknown key changes nothing, and no new row is added.
	 */
	public void updateCode(String key, String codes) {
		ContentValues values = null;
		String qry = null;

		SQLiteDatabase db = this.getWritableDatabase();

		// Make changes
		values = new ContentValues();
		values.put(CODE_VALUES, codes);
		qry = CODE_NAME + "=" + DatabaseUtils.sqlEscapeString(key);
		db.update(TABLE_CODES, values, qry, null);
	
		db.close();
	}
	
	/**
	 * Returns user_signed from the first row. That is NO until updateEULA runs, and null if the
	 * table is empty.
	 */
	public String getEULA() {
		Cursor cur = null;
		
		SQLiteDatabase db = this.getReadableDatabase();
		cur = db.query(TABLE_EULA, new String[] {USER_SIGNED}, null, null, null, null, null);
		
		String eula = null;
		if(cur.moveToNext()) {
			eula = cur.getString(cur.getColumnIndex(USER_SIGNED));
		}
		cur.close();
		db.close();
		return eula;
	}

	/**
	 * A null where clause updates every row of the table. onCreate seeds exactly one row.
	 */
	public void updateEULA(String signedOn) {
		ContentValues values = null;
		String qry = null;

		SQLiteDatabase dbW = this.getWritableDatabase();
		values = new ContentValues();
		values.put(USER_SIGNED, "YES");
		values.put(SIGNED_ON, signedOn);
		
	    dbW.update(TABLE_EULA, values, qry, null);
	    dbW.close();
	}

	/**
	 * Starts with the current month as both ends of a range, widens the range to cover every
	 * distinct fee start month, then lists each month from start to end. Example: with stored
	 * months 'Mar, 2014' and 'May, 2014' and a current month between them, the list holds March,
	 * April and May 2014.
	 */
	public Vector<String> getFeesDateRange() {
		SQLiteDatabase db = this.getReadableDatabase();
		Vector<String> dateRange = new Vector<String>();
		String rawQ = "SELECT DISTINCT " + FEES_MONTH + " FROM " + TABLE_FEES;
		Cursor cur = db.rawQuery(rawQ, null);

		Vector<String> allMonths = new Vector<String>();

		while (cur.moveToNext()) {
			allMonths.addElement(cur.getString(cur.getColumnIndex(FEES_MONTH)));
		}

		GregorianCalendar cal = new GregorianCalendar();
		String startMonth = FeesPaidScreen.getMonthStr(cal.get(GregorianCalendar.MONTH)) + ", " + cal.get(GregorianCalendar.YEAR);
		String endMonth = startMonth;

		for (int i = 0; i < allMonths.size(); i++) {
			if (FeesPaidScreen.compareMonths(allMonths.elementAt(i), startMonth) == -1)
				startMonth = allMonths.elementAt(i);
			if (FeesPaidScreen.compareMonths(allMonths.elementAt(i), endMonth) == 1)
				endMonth = allMonths.elementAt(i);
		}

		// The loop ends only when rollMonths produces text equal to endMonth. Both strings must
		// therefore share the same month text form as getMonthStr.
		while (!startMonth.equals(endMonth)) {
			dateRange.addElement(startMonth);
			startMonth = FeesPaidScreen.rollMonths(startMonth, 1);
		}
		dateRange.addElement(startMonth);
		
		cur.close();
		db.close();
		return dateRange;
	}
	
	/**
	 * Deletes the template by id. If it was the highest id, saveNewMessage will hand that id out
	 * again.
	 */
	public void deleteMessage(String msgId) {
		String qry = null;
		SQLiteDatabase dbW = this.getWritableDatabase();
		qry = MSG_ID + "=" + DatabaseUtils.sqlEscapeString(msgId);
	    dbW.delete(TABLE_MSGS, qry, null);
		dbW.close();
	}

	/**
	 * Returns the amount of the newest payment as stored text, or "-" when the student has no fee
	 * rows.
	 */
	public String getLatestFeesAmtForStudent(String studentId) {
		Cursor cur = null;
		SQLiteDatabase db = this.getReadableDatabase();
		cur = db.query(TABLE_FEES, new String[] { FEES_AMOUNT}, STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId), null, null, null, PAID_ON+" DESC");

		String amount = "-";
		
		if (cur.moveToNext()) {
			amount = cur.getString(cur.getColumnIndex(FEES_AMOUNT));	
		}
		cur.close();
		db.close();
		return amount;
	}
	
	/**
	 * paidOn is a long written straight into the SQL, so it is compared as a number with the
	 * INTEGER column.
	 */
	public boolean feesRecordExists(String studentId, long paidOn) {
		boolean dupPaidOn = false;
		Cursor cur = null;
		SQLiteDatabase db = this.getReadableDatabase();
		cur = db.query(TABLE_FEES, new String[] { FEES_AMOUNT}, PAID_ON + "=" + paidOn + " AND "+STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(studentId), null, null, null, null);

		if(cur.moveToNext()) {
			dupPaidOn = true;
		}
		cur.close();
		db.close();
		return dupPaidOn;
	}
	
	/**
	 * paidOn arrives as text and is quoted. The INTEGER affinity of paid_on makes SQLite compare
	 * it as a number.
	 */
	public void deleteFeesEntry(String studentId, String paidOn) {
		String qry = null;
		SQLiteDatabase dbW = this.getWritableDatabase();
		qry = PAID_ON + "=" + DatabaseUtils.sqlEscapeString(paidOn)+" AND "+STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(studentId);
	    dbW.delete(TABLE_FEES, qry, null);
		dbW.close();
	}
	
	/**
	 * Removes every fee row of the student. deleteStudent does not call this, so callers run the
	 * two as separate steps.
	 */
	public void deleteFeesEntriesStudent(String studentId) {
		String qry = null;
		SQLiteDatabase dbW = this.getWritableDatabase();
		qry = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId);
	    dbW.delete(TABLE_FEES, qry, null);
		dbW.close();
	}
	
	/**
	 * Removes only the student row. Fee, attendance and extra batch rows stay, and saveNewStudent
	 * still sees the remaining fee rows when it picks new ids.
	 */
	public void deleteStudent(String studentId) {
		String qry = null;
		SQLiteDatabase dbW = this.getWritableDatabase();
		qry = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId);
	    dbW.delete(TABLE_STUDENT, qry, null);
		dbW.close();
	}
	
	/**
	 * Finds the row by its old paidOn and rewrites it, including a new paid_on raised by 10000
	 * until unique for the student. If newPaidOn equals the row's own current paid_on, that row
	 * counts as taken, and the value is still raised.
	 */
	public void updateFeesEntry(String studentId, String paidOn, String amount, String feeMonth, String feesMonthTo, String feesMonthDate, String feesMonthToDate, long newPaidOn) {
		ContentValues values= null;
		//Before saving make sure Paid on is Unique
		while(feesRecordExists(studentId, newPaidOn)) 
			newPaidOn = newPaidOn + 10000;

		SQLiteDatabase dbW = this.getWritableDatabase();
		values = new ContentValues();
		values.put(FEES_MONTH_TO, feesMonthTo);
		values.put(FEES_MONTH, feeMonth);
		values.put(FEES_AMOUNT, amount);
		values.put(FEES_MONTH_DATE, feesMonthDate);
		values.put(FEES_MONTH_TO_DATE, feesMonthToDate);
		values.put(PAID_ON, newPaidOn);
	    dbW.update(TABLE_FEES, values, STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId) + " AND "+PAID_ON+"="+DatabaseUtils.sqlEscapeString(paidOn), null);
		dbW.close();
	}
	
	/**
	 * Sets last_fees_month to the given text without checking fee rows. "-" is the value the
	 * readers treat as no payment.
	 */
	public void updateLastFeesMonth(String studentId, String lastFeesMonth) {
		ContentValues values = null;
		SQLiteDatabase dbW = this.getWritableDatabase();
		values = new ContentValues();
		values.put(LAST_FEES_MONTH, lastFeesMonth);
	    dbW.update(TABLE_STUDENT, values, STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId), null);
		dbW.close();
	}

	/**
	 * Inserts or updates a mark keyed on student, date and batch, so one student can hold separate
	 * marks for one date in different batches. Blank or null remarks are stored as "-".
	 */
	public void markStudentAttendance(String studentId, String attendDate, String attendStatus, String attendRemarks, String batch) {
		ContentValues values = null;
		Cursor cur = null;
	
		//Convert date to YYYY-MM-DD format to save in DB
		attendDate = convertDateYYYYMMDD(attendDate);
		
		// Existence is checked on a read handle that is closed before the write handle opens. The
		// check and the write are separate steps, not one transaction.
		SQLiteDatabase db = this.getReadableDatabase();
		cur = db.query(TABLE_ATTENDANCE, new String[] { STUDENT_ID }, STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId) + " AND "+ATTENDANCE_DATE+"="+DatabaseUtils.sqlEscapeString(attendDate)+" AND "+BATCH+"="+DatabaseUtils.sqlEscapeString(batch), null, null, null, null);
		boolean recordExists=false;
		
		if (cur.moveToNext()) {
			recordExists=true;
		}	
		cur.close();
		db.close();
		
		SQLiteDatabase dbW = this.getWritableDatabase();
		if(attendRemarks==null || attendRemarks.trim().length()==0)
			attendRemarks = "-";
		
		if(recordExists)	{
			values = new ContentValues();
			values.put(ATTENDANCE_STATUS, attendStatus);
			values.put(ATTENDANCE_REMARKS, attendRemarks);
		    dbW.update(TABLE_ATTENDANCE, values, STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId) + " AND " + ATTENDANCE_DATE +"="+DatabaseUtils.sqlEscapeString(attendDate)+ " AND "+BATCH+"="+DatabaseUtils.sqlEscapeString(batch), null);
		}
		else{	
			values = new ContentValues();
			values.put(STUDENT_ID, studentId);
			values.put(ATTENDANCE_DATE, attendDate);
			values.put(ATTENDANCE_STATUS, attendStatus);
			values.put(ATTENDANCE_REMARKS, attendRemarks);
			values.put(BATCH, batch);
		    dbW.insert(TABLE_ATTENDANCE, null, values);
		}
	    
		dbW.close();
	}

	/**
	 * COlm1] student id
	 * COlm2] P/A status
	 * @param batch -> batch name
	 * @param attendDate -> Format - 22 Jan, 2014
	 */
	public String[][] getAttendanceBatch(String batch, String attendDate) {
		// Returns id and status for each mark in this batch on this date. Students with no mark
		// that day do not appear.
		String[][] att;
		
		attendDate = convertDateYYYYMMDD(attendDate);
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query(TABLE_ATTENDANCE, new String[] { STUDENT_ID, ATTENDANCE_STATUS }, BATCH+ "=" + DatabaseUtils.sqlEscapeString(batch) + " AND "+ATTENDANCE_DATE+"="+DatabaseUtils.sqlEscapeString(attendDate), null, null, null, null);
		att = new String[cur.getCount()][2];
		int i=0;
		
		while(cur.moveToNext()) {
			att[i][0] = cur.getString(cur.getColumnIndex(STUDENT_ID));
			att[i][1] = cur.getString(cur.getColumnIndex(ATTENDANCE_STATUS));
			i++;
		}
		cur.close();
		db.close();
		return att;
	}

	/**
	 * Collects every student id into an IN list, each one quoted, then reads that day's marks with
	 * their batch. A student marked in two batches yields two rows.
	 */
	public String[][] getAttendanceAll(String attendDate) {
		String[][] att;
		String idList = "";
		
		attendDate = convertDateYYYYMMDD(attendDate);
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cur = db.query(TABLE_STUDENT, new String[] { STUDENT_ID }, null, null, null, null, null);
		//STUDENT_ID IN (ID1, ID2)
		while(cur.moveToNext()) {
			if(idList.length() != 0)
				idList = idList+ ", ";
			idList = idList+DatabaseUtils.sqlEscapeString(cur.getString(cur.getColumnIndex(STUDENT_ID)));
		}
		cur.close();
		
		cur = db.query(TABLE_ATTENDANCE, new String[] { STUDENT_ID, ATTENDANCE_STATUS, BATCH }, STUDENT_ID + " IN ("+idList+") AND "+ATTENDANCE_DATE+"="+DatabaseUtils.sqlEscapeString(attendDate), null, null, null, null);
		att = new String[cur.getCount()][3];
		int i=0;
		
		while(cur.moveToNext()) {
			att[i][0] = cur.getString(cur.getColumnIndex(STUDENT_ID));
			att[i][1] = cur.getString(cur.getColumnIndex(ATTENDANCE_STATUS));
			att[i][2] = cur.getString(cur.getColumnIndex(BATCH));
			i++;
		}
		cur.close();
		db.close();
		return att;
	}
	
	/**
	 * Returns one student's marks for the whole month containing date, keyed by YYYY-MM-DD.
	 * Example: '22 Jan, 2014' gives the range 2014-01-01 to 2014-01-31, or up to today's day when
	 * January 2014 is the current month. A batch of ALL drops the batch filter.
	 */
	public Hashtable<String,String[]> getAttendanceData(String studentId, String date, String batch) {
		String DB_QUERY = null;
		Cursor cur = null;
		// getMaxDay receives the text after the first space, for example 'Jan, 2014'.
		int maxDay = getMaxDay(date.substring(date.indexOf(" ")+1).trim());
		String attendDate = null;
		date = convertDateYYYYMMDD(date);
		StringTokenizer st = new StringTokenizer(date,"-");
		String year = st.nextToken();
		String month = st.nextToken();
		String fromDate = year+"-"+month+"-01";
		String toDate = year+"-"+month+"-"+maxDay;
		String[] myData = null;
		Hashtable<String,String[]> table=new Hashtable<String,String[]>();
		SQLiteDatabase db = this.getReadableDatabase();
		
		if(!batch.equals("ALL")) {
			DB_QUERY = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId) + " AND "+ATTENDANCE_DATE+">="+DatabaseUtils.sqlEscapeString(fromDate)+" AND "+ATTENDANCE_DATE+"<="+DatabaseUtils.sqlEscapeString(toDate)+" AND "+BATCH+"="+DatabaseUtils.sqlEscapeString(batch);
			cur = db.query(TABLE_ATTENDANCE, 
					new String[] { ATTENDANCE_STATUS, ATTENDANCE_REMARKS, ATTENDANCE_DATE }, 
					DB_QUERY, null, null, null, null);
		}
		else {
			DB_QUERY = STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId) + " AND "+ATTENDANCE_DATE+">="+DatabaseUtils.sqlEscapeString(fromDate)+" AND "+ATTENDANCE_DATE+"<="+DatabaseUtils.sqlEscapeString(toDate);
			cur = db.query(TABLE_ATTENDANCE, 
				new String[] { ATTENDANCE_STATUS, ATTENDANCE_REMARKS, ATTENDANCE_DATE }, 
				DB_QUERY, null, null, null, null);
		}
		
		while(cur.moveToNext()) {
			myData = new String[2];
			myData[0] = cur.getString(cur.getColumnIndex(ATTENDANCE_STATUS));
			myData[1] = cur.getString(cur.getColumnIndex(ATTENDANCE_REMARKS));
			attendDate = cur.getString(cur.getColumnIndex(ATTENDANCE_DATE));
			
			//For the same date a present mark is replaced by a later record
			String[] myData2;
			// Once a status other than P is stored for a date, later rows for that date are
			// ignored. With ALL, one batch's non-P mark therefore outweighs another batch's P
			// mark.
			if((myData2 = table.get(attendDate))==null) {
				table.put(attendDate, myData);
			} else {
				if(myData2[0].equals("P"))
					table.put(attendDate, myData);
			}
		}
		cur.close();
		db.close();
		return table;
	}
	
	/**
	 * Groups one batch's marks for the month by date. Each entry holds student id, status and
	 * remarks, and dates with no marks have no key.
	 */
	public Hashtable<String,Vector<String[]>> getAttendanceDataBatch(String batch, String date) {
		String DB_QUERY = null;
		Cursor cur = null;
		int maxDay = getMaxDay(date.substring(date.indexOf(" ")+1).trim());
		String attendDate = null;
		date = convertDateYYYYMMDD(date);
		StringTokenizer st = new StringTokenizer(date,"-");
		String year = st.nextToken();
		String month = st.nextToken();
		String fromDate = year+"-"+month+"-01";
		String toDate = year+"-"+month+"-"+maxDay;
		String[] myData = null;
		Hashtable<String,Vector<String[]>> table=new Hashtable<String,Vector<String[]>>();
		Vector<String[]> records;
		SQLiteDatabase db = this.getReadableDatabase();
		
		DB_QUERY = BATCH+"="+ DatabaseUtils.sqlEscapeString(batch)+" AND "+ATTENDANCE_DATE+">="+DatabaseUtils.sqlEscapeString(fromDate)+" AND "+ATTENDANCE_DATE+"<="+DatabaseUtils.sqlEscapeString(toDate);
		cur = db.query(TABLE_ATTENDANCE, 
					new String[] { ATTENDANCE_STATUS, ATTENDANCE_REMARKS, ATTENDANCE_DATE, STUDENT_ID }, 
					DB_QUERY, null, null, null, null);
		
		while(cur.moveToNext()) {
			attendDate = cur.getString(cur.getColumnIndex(ATTENDANCE_DATE));
			if((records = table.get(attendDate))==null) {
				records = new Vector<String[]>();
				table.put(attendDate, records);
			} 
			myData = new String[3];
			myData[0] = cur.getString(cur.getColumnIndex(STUDENT_ID));
			myData[1] = cur.getString(cur.getColumnIndex(ATTENDANCE_STATUS));
			myData[2] = cur.getString(cur.getColumnIndex(ATTENDANCE_REMARKS));
			records.add(myData);
		}
		cur.close();
		db.close();
		return table;
	}
	
	/**
	 * Returns the student's earliest mark in screen form, for example 2014-01-05 as '5 Jan, 2014',
	 * or null when there are no marks. The ascending sort is chronological because dates are
	 * stored as YYYY-MM-DD text, and "0,1" is the SQL limit taking one row.
	 */
	public String getFirstAttendance(String studentId) {	
		Cursor cur = null;
		SQLiteDatabase db = this.getReadableDatabase();
		String attendDate = null;
		cur = db.query(TABLE_ATTENDANCE, new String[] { ATTENDANCE_DATE }, 
				STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId),	null, null, null,
				ATTENDANCE_DATE+" ASC", "0,1");

		if (cur.moveToNext()) {
			attendDate = cur.getString(cur.getColumnIndex(ATTENDANCE_DATE));
		}
		
		cur.close();
		db.close();
		if(attendDate != null)
			return convertDateDDMYYYY(attendDate);
		else
			return attendDate;
	}
	
	/**
	 * Get the additional batches of the student
	 */
	public Vector<String> getAdditionalBatchesForStudent(String studentId) {	
		// Returns extra batches only, in query order. The main batch stays in the student row.
		Cursor cur = null;
		SQLiteDatabase db = this.getReadableDatabase();
		String batch = null;
		Vector<String> batches = new Vector<String>();
		cur = db.query(TABLE_SBATCH, new String[] { BATCH }, 
				STUDENT_ID + "=" + DatabaseUtils.sqlEscapeString(studentId),	null, null, null, null);

		while (cur.moveToNext()) {
			batch = cur.getString(cur.getColumnIndex(BATCH));
			batches.addElement(batch);
		}
		
		cur.close();
		db.close();
		return batches;
	}
	
	/**
	 * Adds one extra membership row. hns_sbatch has no key, so the caller decides whether the pair
	 * already exists.
	 */
	public void saveStudentAdditionalBatch(String studentId, String batch) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(STUDENT_ID, studentId);
		values.put(BATCH, batch);
	    db.insert(TABLE_SBATCH, null, values);
		db.close();
	}
	
	/**
	 * Changes only the main batch. Extra batches and past fee rows keep their values, and the
	 * status coupling of updateStudent is not applied.
	 */
	public void updateStudentBatch(String studentId, String batch) {
		ContentValues values = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
		values = new ContentValues();
		values.put(BATCH, batch);
		db.update(TABLE_STUDENT, values, STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(studentId), null);
	
		db.close();
	}
	
	/**
	 * Moves one extra membership of this student from oldBatch to newBatch. Other students in
	 * oldBatch are not touched.
	 */
	public void updateAddnlBatch(String studentId, String oldBatch, String newBatch) {
		ContentValues values = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
		values = new ContentValues();
		values.put(BATCH, newBatch);
		db.update(TABLE_SBATCH, values, STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(studentId)+" AND "+BATCH+"="+DatabaseUtils.sqlEscapeString(oldBatch), null);
	
		db.close();
	}
	
	/**
	 * Delete additional batch entry from hns_sbatch table
	 */
	public void deleteAddlnBatch(String studentId, String batch) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SBATCH, STUDENT_ID+"="+DatabaseUtils.sqlEscapeString(studentId)+" AND "+BATCH+"="+DatabaseUtils.sqlEscapeString(batch), null);
		db.close();
	}
	
	/**
	 * Copies hns_student.batch into hns_attendance.batch for every student
	 * that is not in the Discontinued batch
	 */
	public void updateBatchAttendance() {
		// Performs the same copy as the version 7 upgrade, on a write handle opened here. Every
		// attendance row of a student is overwritten with the current main batch, whatever batch
		// the mark was made under.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = null;
		Cursor cur = null;
		String sid;
		String sbatch;
		
		cur = db.query(TABLE_STUDENT, new String[] { STUDENT_ID, BATCH },
				null, null, null, null, null);
		while (cur.moveToNext()) {
			sid = cur.getString(cur.getColumnIndex(STUDENT_ID));
			sbatch = cur.getString(cur.getColumnIndex(BATCH));
			if(sbatch.equals("Discontinued"))
				continue;
			values = new ContentValues();
			values.put(BATCH, sbatch);
			String whereClause = STUDENT_ID +"="+DatabaseUtils.sqlEscapeString(sid);
			db.update(TABLE_ATTENDANCE, values, whereClause, null);
		}
		cur.close();
		db.close();
	}


	/**
	 * Convert UI Date (22 Jan, 2014) to DB format (YYYY-MM-DD)
	 */
	private String convertDateYYYYMMDD(String date) {
		// Expects 'D Mon, YYYY'. Example: '5 Jan, 2014' splits at the first space and the comma
		// into 5, Jan and 2014, pads the day to 05, and gives '2014-01-05'. Month text outside Jan
		// to Dec is left unchanged.
		String d = null;
		String m = null;
		String y = null;
		
		d = date.substring(0,date.indexOf(" "));
		date = date.substring(date.indexOf(" ")+1);
		int _day = Integer.parseInt(d);
		if(_day < 10)
			d = "0"+d;
		m = date.substring(0,date.indexOf(","));
		y = date.substring(date.indexOf(",")+1).trim();
		
		if(m.equals("Jan"))
			m = "01";
		else if(m.equals("Feb"))
			m = "02";
		else if(m.equals("Mar"))
			m = "03";
		else if(m.equals("Apr"))
			m = "04";
		else if(m.equals("May"))
			m = "05";
		else if(m.equals("Jun"))
			m = "06";
		else if(m.equals("Jul"))
			m = "07";
		else if(m.equals("Aug"))
			m = "08";
		else if(m.equals("Sep"))
			m = "09";
		else if(m.equals("Oct"))
			m = "10";
		else if(m.equals("Nov"))
			m = "11";
		else if(m.equals("Dec"))
			m = "12";

		date = y+"-"+m+"-"+d;
		return date;
	}
	
	/**
	 * Reverses convertDateYYYYMMDD. '2014-01-05' gives '5 Jan, 2014', with the day losing its
	 * leading zero through parseInt.
	 */
	private String convertDateDDMYYYY(String date) {
		String d=null;
		String m=null;
		String y=null;
		StringTokenizer st = new StringTokenizer(date,"-");
		y = st.nextToken();
		m = st.nextToken();
		d = st.nextToken();

		if(m.equals("01"))
			m = "Jan";
		else if(m.equals("02"))
			m = "Feb";
		else if(m.equals("03"))
			m = "Mar";
		else if(m.equals("04"))
			m = "Apr";
		else if(m.equals("05"))
			m = "May";
		else if(m.equals("06"))
			m = "Jun";
		else if(m.equals("07"))
			m = "Jul";
		else if(m.equals("08"))
			m = "Aug";
		else if(m.equals("09"))
			m = "Sep";
		else if(m.equals("10"))
			m = "Oct";
		else if(m.equals("11"))
			m = "Nov";
		else if(m.equals("12"))
			m = "Dec";

		int _day = Integer.parseInt(d);
		d = ""+_day;
		date = d+" "+m+", "+y;
		return date;		
	}
	
	/**
	 * Takes 'Mon, YYYY' and returns the last day to include: today's date when that month is the
	 * current month and year, otherwise the month's length. Examples: 'Feb, 2016' gives 29, 'Feb,
	 * 2015' gives 28, 'Apr, 2015' gives 30, and an unrecognised month gives 0.
	 */
	private int getMaxDay(String uiDate) {
		int maxDay = 0;
		String month = uiDate.substring(0,uiDate.indexOf(",")).trim();
		uiDate = uiDate.substring(uiDate.indexOf(",")+1).trim();
		int year = Integer.parseInt(uiDate);

		//Month lengths are hard coded
		//Feb has leap & non-leap years
		GregorianCalendar cal = new GregorianCalendar();
		int currentYear = cal.get(GregorianCalendar.YEAR);
		maxDay = 31;

		// If we are in the current month & current year,
		// set the max day as the current day.
		if (currentYear == year) {
			// FeesPaidScreen.getMonthValue is compared with Calendar.MONTH, so it must map month
			// names in the same zero-based way.
			if (cal.get(GregorianCalendar.MONTH) == FeesPaidScreen
					.getMonthValue(month)) {
				maxDay = cal.get(GregorianCalendar.DATE);
				return maxDay;
			}
		}

		// Months of 31 days keep the default through the empty branches.
		if (month.equals("Jan"))
			;
		else if (month.equals("Feb")) {
			cal = new GregorianCalendar();
			if (cal.isLeapYear(year)) {
				maxDay = 29;
			} else {
				maxDay = 28;
			}
		} else if (month.equals("Mar"))
			;
		else if (month.equals("Apr"))
			maxDay = 30;
		else if (month.equals("May"))
			;
		else if (month.equals("Jun"))
			maxDay = 30;
		else if (month.equals("Jul"))
			;
		else if (month.equals("Aug"))
			;
		else if (month.equals("Sep"))
			maxDay = 30;
		else if (month.equals("Oct"))
			;
		else if (month.equals("Nov"))
			maxDay = 30;
		else if (month.equals("Dec"))
			;
		else
			maxDay = 0; // unknown month

		return maxDay;
	}
}
