/*
 * Builds a scrollable list of students from DBManager, chosen by the "batch" extra, and rebuilds
 * it every time the screen resumes. Each row's tag holds its index into students.
 * onCreateContextMenu copies that index into selPos, so the menu actions and the dialogs answered
 * later all act on the same row. One dialog listener serves three dialogs, and dialogMode, set
 * just before each dialog is shown, tells it which one answered. The attendance dialog keeps one
 * checkbox and one remark field per student, parallel to students. Its date spinner reloads the
 * saved marks whenever the chosen day changes.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * The student register: lists the students of a batch, the pending fees list ("Default") or the
 * matches of a search ("Search"), and leads from each student to the per-student screens. The
 * toolbar sends a message to every listed student, marks their attendance or opens the help.
 */
public class Register extends Activity implements View.OnClickListener, DialogInterface.OnClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Toolbar view ids sit at the top of the int range, as in BatchSelector, so they never clash
	 * with the row positions kept in the row tags.
	 */
	private static final int SEND_MESSAGE = Integer.MAX_VALUE - 2;
	private static final int MARK_ATTENDANCE = Integer.MAX_VALUE - 1;
	private static final int HELP_ACTION = Integer.MAX_VALUE;
	/**
	 * Context menu items, one for each action on a student.
	 */
	private static final int FEES_PAID = 0;
	private static final int FEES_HISTORY = 1;
	private static final int ATTENDANCE_HISTORY = 2;
	private static final int STUDENT_DETAILS = 3;
	private static final int UPDATE_STUDENT = 4;
	private static final int COPY_STUDENT = 5;
	private static final int SEND_STUDENT_MESSAGE = 6;
	private static final int ADD_TO_BATCH = 7;
	/**
	 * Added to the menu only when isAdditionalBatchRow holds for the pressed row.
	 */
	private static final int REMOVE_FROM_BATCH = 8;
	private static final int DELETE_STUDENT = 9;
	/**
	 * Display field keys as CodeUpdateScreen stores them in "User Display Fields", and the column
	 * of the 15-column student rows that each one shows.
	 */
	private static final String[] FIELD_KEYS = { "class", "batch", "mobile", "amount", "last_fees_month",
			"joined_on", "student_id", "user_def_1", "user_def_2", "user_def_3" };
	/**
	 * Parallel to FIELD_KEYS by index: "amount" is at index 3, so FIELD_COLUMNS[3] = 10 is the
	 * student column it reads.
	 */
	private static final int[] FIELD_COLUMNS = { 11, 8, 4, 10, 2, 9, 0, 12, 13, 14 };
	/**
	 * Indexed by the digit after "user_def_" minus one, so "user_def_2" reads the "User Defined
	 * Two" code, whose value is the label shown.
	 */
	private static final String[] USER_FIELD_CODES = { "User Defined One", "User Defined Two", "User Defined Three" };

	/**
	 * "Default", "Search" or a batch name, taken from the intent; search is read only in "Search"
	 * mode and holds "column=value".
	 */
	private String batch = null;
	private String search = null;
	/**
	 * Each row has 15 columns: 0 is the id, 1 the name, 2 the last fees month ("-" when none) and
	 * 8 the comma-separated batches. The array starts empty, so the toolbar handlers see no
	 * students until loadStudents has run.
	 */
	private String[][] students = new String[0][15];
	/**
	 * The container that loadStudents empties and refills.
	 */
	private LinearLayout listLayout = null;
	/**
	 * Row of the student whose context menu is open, and the batches offered by Add to Batch.
	 */
	private int selPos = -1;
	/**
	 * The item index that the dialog listener receives is used as an index into this array.
	 */
	private String[] addBatchChoices = null;
	/**
	 * Tells the shared dialog handler which dialog answered: "DELETE", "ADD_BATCH" or
	 * "ATTENDANCE".
	 */
	private String dialogMode = null;
	/**
	 * Rebuilt each time the attendance dialog opens; presentBoxes[i] and remarkEdits[i] belong to
	 * students[i].
	 */
	private Spinner attendDateSpin = null;
	private CheckBox[] presentBoxes = null;
	private EditText[] remarkEdits = null;
	private Typeface fontNormal = Typeface.create("sans-serif-light", Typeface.NORMAL);
	private Typeface fontBold = Typeface.create("sans-serif-light", Typeface.BOLD);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.createHeader(this);
		// The up arrow lands in onOptionsItemSelected, which finishes on any item.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		batch = getIntent().getStringExtra("batch");
		search = getIntent().getStringExtra("search");
		// The "batch" extra must be present, because every branch here and in loadStudents calls
		// equals on it.
		if (batch.equals("Default")) {
			setTitle("Pending Fees");
		} else if (batch.equals("Search")) {
			setTitle("Search Results");
		} else if ("Inactive".equals(getIntent().getStringExtra("mode"))) {
			setTitle("Register - " + batch + " (Inactive)");
		} else {
			setTitle("Register - " + batch);
		}

		IconBuffer buffer = IconBuffer.getIconBuffer(this);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		setContentView(content);

		LinearLayout part = new LinearLayout(this);
		part.setOrientation(LinearLayout.HORIZONTAL);
		part.setPadding(buffer.scaledValues(5), buffer.scaledValues(5), buffer.scaledValues(5), 0);
		// Children keep the order they are added in, so Help comes first and Message ends at the
		// right edge.
		part.setGravity(Gravity.RIGHT);
		content.addView(part);
		addTrigger(part, buffer, "Help", "helpsmall", HELP_ACTION);
		addTrigger(part, buffer, "Attendance", "attendancesmall", MARK_ATTENDANCE);
		addTrigger(part, buffer, "Message", "message", SEND_MESSAGE);

		LinearLayout polyLine = new LinearLayout(this);
		polyLine.setOrientation(LinearLayout.HORIZONTAL);
		polyLine.setPadding(buffer.scaledValues(5), 0, buffer.scaledValues(5), 0);
		content.addView(polyLine);
		ImageView line = new ImageView(this);
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// FIT_XY stretches the separator image across the full width of the row.
		line.setScaleType(ImageView.ScaleType.FIT_XY);
		line.setImageBitmap(buffer.getIcon("line", this));
		polyLine.addView(line);

		ScrollView scrollView = new ScrollView(this);
		content.addView(scrollView);
		// Left empty here; onResume fills it through loadStudents.
		listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(listLayout);
	}

	/**
	 * The list is read again whenever the register comes to the front, so a payment, an update or
	 * a deletion made on another screen shows at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadStudents();
	}

	/**
	 * Puts a small caption above an icon. The icon's id is the toolbar constant that onClick
	 * compares against.
	 */
	private void addTrigger(LinearLayout part, IconBuffer buffer, String caption, String icon, int id) {
		LinearLayout triggerPart = new LinearLayout(this);
		triggerPart.setOrientation(LinearLayout.VERTICAL);
		part.addView(triggerPart);

		TextView option = new TextView(this);
		option.setText(caption);
		option.setTypeface(fontNormal);
		option.setTextColor(Color.BLACK);
		option.setGravity(Gravity.CENTER_HORIZONTAL);
		option.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		option.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		triggerPart.addView(option);

		ImageView trigger = new ImageView(this);
		trigger.setPadding(buffer.scaledValues(5), 0, buffer.scaledValues(5), 0);
		trigger.setId(id);
		trigger.setImageBitmap(buffer.getIcon(icon, this));
		trigger.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		trigger.setOnClickListener(this);
		triggerPart.addView(trigger);
	}

	private void loadStudents() {
		DBManager manager = new DBManager(this);
		if (batch.equals("Default")) {
			students = manager.getDefaulterStudents(null);
		} else if (batch.equals("Search")) {
			// The value may hold '=' itself, so only the first one splits column from value.
			int split = search.indexOf("=");
			// For example, "mobile=98765" gives the column "mobile" and the value "98765".
			students = manager.searchStudents(search.substring(0, split), search.substring(split + 1));
		} else {
			students = manager.getStudentListForBatch(batch);
		}

		// A comma-separated list of keys such as "class,amount"; labels[f] is the caption for
		// fields[f].
		String[] fields = manager.getCodesForKey("User Display Fields").split(",");
		String[] labels = new String[fields.length];
		for (int f = 0; f < fields.length; f++) {
			labels[f] = CodeUpdateScreen.displayMap.get(fields[f]);
			if (fields[f].startsWith("user_def_")) {
				// substring(9) is what follows the 9-character "user_def_" prefix, so "user_def_3"
				// gives 3 and index 2.
				labels[f] = manager.getCodesForKey(USER_FIELD_CODES[Integer.parseInt(fields[f].substring(9)) - 1]);
			}
		}

		IconBuffer buffer = IconBuffer.getIconBuffer(this);
		// Cleared first so that each resume replaces the rows instead of adding a second copy.
		listLayout.removeAllViews();
		for (int i = 0; i < students.length; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(buffer.scaledValues(5), buffer.scaledValues(10), buffer.scaledValues(5), 0);
			// Stored as a string; onCreateContextMenu parses it back into the index into students.
			row.setTag(Integer.toString(i));
			// A tap and a long press both reach the context menu, because onClick opens it for any
			// view that is not a toolbar icon.
			row.setOnClickListener(this);
			registerForContextMenu(row);
			listLayout.addView(row);

			ImageView icon = new ImageView(this);
			icon.setImageBitmap(buffer.getIcon("student", this));
			icon.setPadding(0, 0, buffer.scaledValues(10), 0);
			row.addView(icon);

			LinearLayout info = new LinearLayout(this);
			info.setOrientation(LinearLayout.VERTICAL);
			row.addView(info);

			String name = students[i][1];
			// Column 3 is added to the name unless it is null or "-".
			if (students[i][3] != null && !students[i][3].equals("-")) {
				name += " " + students[i][3];
			}
			addLine(info, name, fontBold, 16, Color.BLACK);
			// "-" in column 2 means no fees month has been recorded yet.
			if (students[i][2].equals("-")) {
				addLine(info, "Fees not paid yet", fontNormal, 13, Color.RED);
			} else {
				addLine(info, "Fees paid till " + students[i][2], fontNormal, 13, Color.rgb(0x2E, 0x7D, 0x32));
			}
			// Shows at most the first three display fields, in their stored order. A key that is
			// not in FIELD_KEYS adds no line, and a null value shows as "--".
			for (int f = 0; f < fields.length && f < 3; f++) {
				for (int k = 0; k < FIELD_KEYS.length; k++) {
					if (FIELD_KEYS[k].equals(fields[f])) {
						String value = students[i][FIELD_COLUMNS[k]];
						addLine(info, labels[f] + ": " + (value == null ? "--" : value), fontNormal, 13, Color.DKGRAY);
					}
				}
			}
		}

		// The alert appears after the list has been cleared, so an empty list replaces any old
		// rows.
		if (students.length == 0) {
			UIHelper.showAlertMessage("There are no students to show in this list!", this);
		}
	}

	private void addLine(LinearLayout parent, String text, Typeface face, int size, int color) {
		TextView line = new TextView(this);
		line.setText(text);
		line.setTypeface(face);
		line.setTextSize(size);
		line.setTextColor(color);
		parent.addView(line);
	}

	/**
	 * True for a register of one named batch, false for the pending fees list and search results,
	 * which list students of every batch.
	 */
	private boolean listsOneBatch() {
		return !batch.equals("Default") && !batch.equals("Search");
	}

	/**
	 * The batch a row is listed under: the register's own batch, or the student's main batch (the
	 * first name in column 8) in the pending fees list and in search results.
	 */
	private String rowBatch(int pos) {
		if (!listsOneBatch()) {
			// For example, "Morning, Evening" gives "Morning".
			return students[pos][8].split(",")[0].trim();
		}
		return batch;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == HELP_ACTION) {
			startActivity(new Intent(getApplicationContext(), HelpScreen.class));
		} else if (view.getId() == SEND_MESSAGE) {
			// Builds a comma-separated list such as "10001,10002"; with no students it is the
			// empty string.
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < students.length; i++) {
				if (i > 0) {
					ids.append(",");
				}
				ids.append(students[i][0]);
			}
			openMessageScreen(ids.toString());
		} else if (view.getId() == MARK_ATTENDANCE) {
			showAttendanceDialog();
		} else {
			// Any other view is a student row.
			openContextMenu(view);
		}
	}

	private void openMessageScreen(String studentList) {
		Intent intent = new Intent(getApplicationContext(), MessageScreen.class);
		intent.putExtra("student_list", studentList);
		startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// selPos stays set after the menu closes, because the add-batch and delete dialogs read it
		// when they are answered.
		selPos = Integer.parseInt(v.getTag().toString());
		menu.setHeaderTitle(students[selPos][1]);
		menu.add(0, FEES_PAID, 0, "Fees Paid");
		menu.add(0, FEES_HISTORY, 0, "Fees History");
		menu.add(0, ATTENDANCE_HISTORY, 0, "Attendance History");
		menu.add(0, STUDENT_DETAILS, 0, "Student Details");
		menu.add(0, UPDATE_STUDENT, 0, "Update Student");
		menu.add(0, COPY_STUDENT, 0, "Copy Student");
		menu.add(0, SEND_STUDENT_MESSAGE, 0, "Send Message");
		menu.add(0, ADD_TO_BATCH, 0, "Add to Batch");
		if (isAdditionalBatchRow(selPos)) {
			menu.add(0, REMOVE_FROM_BATCH, 0, "Remove from Batch");
		}
		menu.add(0, DELETE_STUDENT, 0, "Delete Student");
	}

	/**
	 * A named batch lists a student under it either as the main batch or as one of the student's
	 * additional batches.
	 */
	private boolean isAdditionalBatchRow(int pos) {
		if (!listsOneBatch() || batch.equals("Discontinued")) {
			return false;
		}
		// Compares the register's batch with the student's stored main batch. For example, an
		// "Evening" register listing a student whose main batch is "Morning" gives true.
		return !batch.equals(new DBManager(this).getDataForStudent(students[pos][0]).get("batch"));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Read before the switch; the action cases use it directly, and the cases that break put
		// it into the intent at the end.
		String studentId = students[selPos][0];
		Intent intent = null;
		switch (item.getItemId()) {
		case FEES_PAID:
			intent = new Intent(getApplicationContext(), FeesPaidScreen.class);
			break;
		case FEES_HISTORY:
			intent = new Intent(getApplicationContext(), FeesHistoryScreen.class);
			break;
		case ATTENDANCE_HISTORY:
			intent = new Intent(getApplicationContext(), AttendanceHistory.class);
			// Passes the register's own batch, which may also be "Default" or "Search".
			intent.putExtra("batch", batch);
			break;
		case STUDENT_DETAILS:
			intent = new Intent(getApplicationContext(), StudentDetails.class);
			break;
		case UPDATE_STUDENT:
		case COPY_STUDENT:
			intent = new Intent(getApplicationContext(), UserDataScreen.class);
			intent.putExtra("mode", item.getItemId() == UPDATE_STUDENT ? "Update" : "Copy");
			// rowBatch gives pending-fees and search rows the student's own main batch, not the
			// list name.
			intent.putExtra("batch", rowBatch(selPos));
			break;
		case SEND_STUDENT_MESSAGE:
			openMessageScreen(studentId);
			return true;
		case ADD_TO_BATCH:
			showAddBatchDialog(studentId);
			return true;
		case REMOVE_FROM_BATCH:
			// Removes this register's batch from the student's additional batches; reloading then
			// drops the row from this register.
			new DBManager(this).deleteAddlnBatch(studentId, batch);
			loadStudents();
			return true;
		case DELETE_STUDENT:
			// Set before the dialog is shown, so that the OK button is handled as a delete.
			dialogMode = "DELETE";
			showConfirmation("Student " + students[selPos][1] + " and all the fees paid by the student will be deleted");
			return true;
		}
		// Reached only by the cases that break out of the switch.
		intent.putExtra("student_id", studentId);
		startActivity(intent);
		return true;
	}

	private void showAddBatchDialog(String studentId) {
		DBManager manager = new DBManager(this);
		String mainBatch = manager.getDataForStudent(studentId).get("batch");
		ArrayList<String> current = new ArrayList<String>(manager.getAdditionalBatchesForStudent(studentId));
		ArrayList<String> choices = new ArrayList<String>();
		for (String each : manager.getAllActiveBatch()) {
			// Offers the active batches minus the main batch and the batches already added. With
			// Morning, Evening and Weekend active, main batch Morning and Evening already added,
			// only Weekend is left.
			if (!each.equals(mainBatch) && !current.contains(each)) {
				choices.add(each);
			}
		}
		// With nothing to offer, no dialog opens and dialogMode keeps its old value.
		if (choices.size() == 0) {
			UIHelper.showAlertMessage("There is no other batch to add the student to!", this);
			return;
		}
		addBatchChoices = choices.toArray(new String[choices.size()]);
		dialogMode = "ADD_BATCH";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add to Batch");
		// A tapped item reaches onClick with its index as which (0 or more); Cancel arrives as
		// BUTTON_NEGATIVE.
		builder.setItems(addBatchChoices, this);
		builder.setNegativeButton("Cancel", this);
		builder.create().show();
	}

	private void showConfirmation(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Message");
		builder.setMessage(msg);
		// OK arrives as BUTTON_POSITIVE, and onClick then acts according to dialogMode.
		builder.setPositiveButton("OK", this);
		builder.setNegativeButton("Cancel", this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.create().show();
	}

	/**
	 * Marks every listed student Present or Absent for one of the last 31 days, today first. The
	 * choices start from the marks already saved for that day.
	 */
	private void showAttendanceDialog() {
		IconBuffer buffer = IconBuffer.getIconBuffer(this);
		ScrollView scroll = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(buffer.scaledValues(10), buffer.scaledValues(5), buffer.scaledValues(10), 0);
		scroll.addView(layout);

		ArrayList<String> dates = new ArrayList<String>();
		GregorianCalendar cal = new GregorianCalendar();
		// Builds 31 strings made of the day, the month text from FeesPaidScreen.getMonthStr and
		// the year. Stepping back one day at a time lets GregorianCalendar cross month and year
		// ends. Marks are saved and looked up under these exact strings.
		for (int d = 0; d < 31; d++) {
			dates.add(cal.get(GregorianCalendar.DATE) + " " + FeesPaidScreen.getMonthStr(cal.get(GregorianCalendar.MONTH))
					+ ", " + cal.get(GregorianCalendar.YEAR));
			cal.add(GregorianCalendar.DATE, -1);
		}
		attendDateSpin = new Spinner(this);
		attendDateSpin.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, dates));
		layout.addView(attendDateSpin);

		presentBoxes = new CheckBox[students.length];
		remarkEdits = new EditText[students.length];
		for (int i = 0; i < students.length; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(row);
			presentBoxes[i] = new CheckBox(this);
			presentBoxes[i].setText(students[i][1]);
			presentBoxes[i].setTypeface(fontNormal);
			presentBoxes[i].setTextColor(Color.BLACK);
			// Present is the default; prefillAttendance then applies any saved marks.
			presentBoxes[i].setChecked(true);
			// A weight of 1 on both views splits each row evenly between the name box and the
			// remark.
			row.addView(presentBoxes[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			remarkEdits[i] = new EditText(this);
			remarkEdits[i].setTypeface(fontNormal);
			remarkEdits[i].setTextSize(14);
			remarkEdits[i].setHint("remark");
			row.addView(remarkEdits[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// Set only after all the boxes exist, because prefillAttendance writes to every one of
		// them.
		attendDateSpin.setOnItemSelectedListener(this);
		prefillAttendance(dates.get(0));

		dialogMode = "ATTENDANCE";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Attendance (ticked is Present)");
		builder.setView(scroll);
		builder.setPositiveButton("Save", this);
		builder.setNegativeButton("Cancel", this);
		builder.create().show();
	}

	private void prefillAttendance(String date) {
		DBManager manager = new DBManager(this);
		boolean named = listsOneBatch();
		// A named batch reads only that batch's marks; other lists read the marks of all batches
		// for the date. Each mark row holds the student id at [0], the status at [1] and the batch
		// at [2].
		String[][] marks = named ? manager.getAttendanceBatch(batch, date) : manager.getAttendanceAll(date);
		for (int i = 0; i < students.length; i++) {
			// Reset first, so that a date with no saved mark shows present instead of the previous
			// date's choice.
			presentBoxes[i].setChecked(true);
			for (int m = 0; m < marks.length; m++) {
				// In the pending and search lists, a mark counts only if it comes from the row's
				// main batch. When several marks match, the last one decides.
				if (marks[m][0].equals(students[i][0]) && (named || rowBatch(i).equals(marks[m][2]))) {
					// Any status other than "A" shows as present.
					presentBoxes[i].setChecked(!marks[m][1].equals("A"));
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reloads the ticks for the newly chosen date; ticks changed but not saved are replaced.
		prefillAttendance(parent.getItemAtPosition(position).toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel does nothing in any of the three modes.
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			return;
		}
		DBManager manager = new DBManager(this);
		// which >= 0 means a list item was tapped in the add-batch dialog.
		if (dialogMode.equals("ADD_BATCH") && which >= 0) {
			manager.saveStudentAdditionalBatch(students[selPos][0], addBatchChoices[which]);
			loadStudents();
		} else if (dialogMode.equals("DELETE")) {
			// Deletes the student record and then the student's fee entries, before rebuilding the
			// list.
			manager.deleteStudent(students[selPos][0]);
			manager.deleteFeesEntriesStudent(students[selPos][0]);
			loadStudents();
		} else if (dialogMode.equals("ATTENDANCE")) {
			// The date is read at save time, so the day showing in the spinner is the one stored.
			String date = attendDateSpin.getSelectedItem().toString();
			for (int i = 0; i < students.length; i++) {
				// Stores "P" or "A" with the remark under rowBatch, which is the student's main
				// batch in the pending-fees and search lists.
				manager.markStudentAttendance(students[i][0], date, presentBoxes[i].isChecked() ? "P" : "A",
						remarkEdits[i].getText().toString(), rowBatch(i));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any options item, including the up arrow, closes the screen.
		finish();
		return true;
	}
}
