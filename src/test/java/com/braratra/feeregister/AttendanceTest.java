/*
 * Robolectric tests of attendance. They cover the batch calendar's colours and its absent list,
 * history counts across several batches, the history month spinner, and grid cells that are reused
 * for another position.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	private final GregorianCalendar now = new GregorianCalendar();
	/**
	 * Built the same way as the dates in Register's attendance dialog, so marks saved here match
	 * what the screens look up.
	 */
	private final String today = now.get(GregorianCalendar.DATE) + " "
			+ FeesPaidScreen.getMonthStr(now.get(GregorianCalendar.MONTH)) + ", " + now.get(GregorianCalendar.YEAR);
	private String asha;
	private String bala;

	@Before
	public void twoStudents() {
		// Both students are placed in Morning; Evening exists for the additional-batch test.
		// saveNewStudent returns the new student's id.
		DBManager db = Ui.db();
		db.saveNewBatch("Morning", "Active", "1");
		db.saveNewBatch("Evening", "Active", "2");
		asha = db.saveNewStudent("Asha", "Rao", "-", "-", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		bala = db.saveNewStudent("Bala", "-", "-", "-", "6", "Morning", "Active", 600, "--", "--", "--", "--");
	}

	@Test
	public void batchCalendarShowsAnAbsentDayInRedAndListsTheAbsentStudents() throws Exception {
		// On the same day, one student is absent with a remark and the other is present.
		Ui.db().markStudentAttendance(asha, today, "A", "fever", "Morning");
		Ui.db().markStudentAttendance(bala, today, "P", "", "Morning");
		Activity search = Ui.start(AttendanceView.class);
		Ui.click(search, "Show Attendance");
		Activity calendar = Ui.follow();

		// The last cell whose text is today's day number is kept.
		String day = Integer.toString(now.get(GregorianCalendar.DATE));
		TextView cell = null;
		for (TextView view : Ui.views(calendar, TextView.class)) {
			if (view.getText().toString().equals(day)) {
				cell = view;
			}
		}
		// A red background marks a day with an absence.
		assertEquals(Color.RED, ((ColorDrawable) cell.getBackground()).getColor());
		cell.performClick();
		Ui.idle();
		// Tapping the day lists only the absent student, as "name : remark".
		assertEquals("Asha : fever", Ui.alertMessage());
	}

	@Test
	public void historyCountsADayAbsentWhenAnyBatchMarkedItAbsent() {
		// Same day, present in Morning but absent in Evening.
		Ui.db().saveStudentAdditionalBatch(asha, "Evening");
		Ui.db().markStudentAttendance(asha, today, "P", "", "Morning");
		Ui.db().markStudentAttendance(asha, today, "A", "", "Evening");

		// "Default" counts the marks of every batch, so a day absent in any batch counts as
		// absent.
		Activity all = Ui.start(AttendanceHistory.class, "student_id", asha, "batch", "Default");
		assertEquals("1", Ui.valueOf(all, "Days Absent:"));
		assertEquals("0", Ui.valueOf(all, "Days Present:"));
		// Limited to Morning, only the present mark counts.
		Activity morning = Ui.start(AttendanceHistory.class, "student_id", asha, "batch", "Morning");
		assertEquals("1", Ui.valueOf(morning, "Days Present:"));
		assertTrue(Ui.allText(morning).contains("Batch:\nMorning"));
	}

	@Test
	public void attendanceMarkedAfterTheCurrentMonthStillOpensTheHistory() {
		GregorianCalendar later = new GregorianCalendar();
		later.add(GregorianCalendar.MONTH, 2);
		// A mark two months ahead adds no month: the spinner with id 300 still holds only the
		// current month.
		Ui.db().markStudentAttendance(asha, "1 " + FeesPaidScreen.getMonthStr(later.get(GregorianCalendar.MONTH)) + ", "
				+ later.get(GregorianCalendar.YEAR), "P", "", "Morning");
		Spinner months = (Spinner) Ui.start(AttendanceHistory.class, "student_id", asha, "batch", "Morning").findViewById(300);
		assertEquals(1, months.getCount());
		// Month items have the "Mon, YYYY" form, which is today's string after its first space.
		assertEquals(today.substring(today.indexOf(' ') + 1), months.getSelectedItem());
	}

	private static String firstText(View cell) {
		return Ui.views(cell, TextView.class).get(0).getText().toString();
	}

	/** A cell that the grid recycles for another position shows that position, not its old one. */
	private static void assertRecycledCellShowsItsPosition(Activity screen) {
		GridView grid = Ui.views(screen, GridView.class).get(0);
		ListAdapter cells = grid.getAdapter();
		View first = cells.getView(0, null, grid);
		// Passing the view made for position 0 as the view to reuse for position 1 must give the
		// same first text as a freshly built view for position 1.
		assertEquals(firstText(cells.getView(1, null, grid)), firstText(cells.getView(1, first, grid)));
	}

	@Test
	public void recycledGridCellsShowTheirOwnPosition() throws Exception {
		// Checks the main menu grid, the history grid and the batch calendar grid in turn.
		assertRecycledCellShowsItsPosition(Ui.start(MainMenu.class));
		assertRecycledCellShowsItsPosition(Ui.start(AttendanceHistory.class, "student_id", asha, "batch", "Morning"));
		Activity search = Ui.start(AttendanceView.class);
		Ui.click(search, "Show Attendance");
		assertRecycledCellShowsItsPosition(Ui.follow());
	}
}
