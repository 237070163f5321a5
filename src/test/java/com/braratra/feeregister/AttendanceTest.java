package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	private final GregorianCalendar now = new GregorianCalendar();
	private final String today = now.get(GregorianCalendar.DATE) + " "
			+ FeesPaidScreen.getMonthStr(now.get(GregorianCalendar.MONTH)) + ", " + now.get(GregorianCalendar.YEAR);
	private String asha;
	private String bala;

	@Before
	public void twoStudents() {
		DBManager db = Ui.db();
		db.saveNewBatch("Morning", "Active", "1");
		db.saveNewBatch("Evening", "Active", "2");
		asha = db.saveNewStudent("Asha", "Rao", "-", "-", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		bala = db.saveNewStudent("Bala", "-", "-", "-", "6", "Morning", "Active", 600, "--", "--", "--", "--");
	}

	@Test
	public void batchCalendarShowsAnAbsentDayInRedAndListsTheAbsentStudents() throws Exception {
		Ui.db().markStudentAttendance(asha, today, "A", "fever", "Morning");
		Ui.db().markStudentAttendance(bala, today, "P", "", "Morning");
		Activity search = Ui.start(AttendanceView.class);
		Ui.click(search, "Show Attendance");
		Activity calendar = Ui.follow();

		String day = Integer.toString(now.get(GregorianCalendar.DATE));
		TextView cell = null;
		for (TextView view : Ui.views(calendar, TextView.class)) {
			if (view.getText().toString().equals(day)) {
				cell = view;
			}
		}
		assertEquals(Color.RED, ((ColorDrawable) cell.getBackground()).getColor());
		cell.performClick();
		Ui.idle();
		assertEquals("Asha : fever", Ui.alertMessage());
	}

	@Test
	public void historyCountsADayAbsentWhenAnyBatchMarkedItAbsent() {
		Ui.db().saveStudentAdditionalBatch(asha, "Evening");
		Ui.db().markStudentAttendance(asha, today, "P", "", "Morning");
		Ui.db().markStudentAttendance(asha, today, "A", "", "Evening");

		Activity all = Ui.start(AttendanceHistory.class, "student_id", asha, "batch", "Default");
		assertEquals("1", Ui.valueOf(all, "Days Absent:"));
		assertEquals("0", Ui.valueOf(all, "Days Present:"));
		Activity morning = Ui.start(AttendanceHistory.class, "student_id", asha, "batch", "Morning");
		assertEquals("1", Ui.valueOf(morning, "Days Present:"));
		assertTrue(Ui.allText(morning).contains("Batch:\nMorning"));
	}
}
