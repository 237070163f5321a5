/*
 * Tests the batch register with two students in Morning and an empty Evening batch. It covers
 * paying fees from the pending list, the fields shown for each student, search by mobile, marking
 * attendance, updating a student, adding to and removing from another batch, the batch choices
 * offered, deleting a student with their fees, and passing student ids to MessageScreen. Actions
 * on a student are picked by title from each row's menu.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private String asha;
	private String bala;

	@Before
	public void twoStudentsInMorning() {
		DBManager db = Ui.db();
		db.saveNewBatch("Morning", "Active", "1");
		db.saveNewBatch("Evening", "Active", "2");
		// The tenth value, R7, is stored as user_def_1 and is shown later under the label Roll No.
		asha = db.saveNewStudent("Asha", "Rao", "Ravi", "9876543210", "5", "Morning", "Active", 500, "--", "R7", "--", "--");
		bala = db.saveNewStudent("Bala", "-", "-", "9123400000", "6", "Morning", "Active", 600, "--", "R8", "--", "--");
	}

	/** The row of the register that shows this name. */
	private static View row(Activity register, String name) {
		View view = Ui.withText(register, name);
		// Climbs two levels from the text to the row, so this depends on the row layout nesting
		// the name two levels deep.
		return (View) view.getParent().getParent();
	}

	private static Register morningRegister() {
		return Ui.start(Register.class, "batch", "Morning", "mode", "Active");
	}

	@Test
	public void feePaidFromPendingFeesTakesTheStudentOffAndShowsInFeesHistory() throws Exception {
		MainMenu menu = Ui.start(MainMenu.class);
		menu.findViewById(IconBuffer.PENDING_FEES_ACTION).performClick();
		Register pending = (Register) Ui.follow();
		// A student with no payment shows Fees not paid yet under the name.
		assertTrue(Ui.allText(pending).contains("Asha Rao\nFees not paid yet"));

		Ui.choose(row(pending, "Asha Rao"), "Fees Paid");
		Activity fees = Ui.follow();
		// The lookup fails if the SMS Receipt option is missing; the first check box is then
		// clicked before the amount is set.
		Ui.withText(fees, "SMS Receipt");
		Ui.views(fees, CheckBox.class).get(0).performClick();
		((EditText) fees.findViewById(7)).setText("450");
		Ui.click(fees, "Update Fees");
		assertTrue(fees.isFinishing());
		// Shown again after the payment, the pending list drops the student who paid and keeps the
		// other.
		Ui.comeBack(pending);
		assertFalse(Ui.allText(pending).contains("Asha"));
		assertTrue(Ui.allText(pending).contains("Bala"));

		Register morning = morningRegister();
		Ui.choose(row(morning, "Asha Rao"), "Fees History");
		assertTrue(Ui.allText(Ui.follow()).contains("450"));
	}

	@Test
	public void batchListsItsStudentsWithTheChosenFields() throws Exception {
		// Mobile, class and user_def_1 are shown in that order with their labels, user_def_1
		// labelled Roll No; storage is granted first so the card click opens the register at once.
		Ui.db().updateCode("User Display Fields", "mobile,class,user_def_1");
		Ui.db().updateCode("User Defined One", "Roll No");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		BatchSelector batches = Ui.start(BatchSelector.class);
		((ViewGroup) Ui.withText(batches, "Morning").getParent()).getChildAt(0).performClick();
		Register register = (Register) Ui.follow();
		String shown = Ui.allText(register);
		assertTrue(shown, shown.contains("Asha Rao\nFees not paid yet\nMobile: 9876543210\nClass: 5\nRoll No: R7"));
		assertTrue(shown, shown.contains("Bala\nFees not paid yet\nMobile: 9123400000\nClass: 6\nRoll No: R8"));
	}

	@Test
	public void searchByMobileListsTheMatch() throws Exception {
		SearchStudent search = Ui.start(SearchStudent.class);
		// Spinner position 2 selects mobile, and 5432 is part of the first student's number only.
		Ui.views(search, Spinner.class).get(0).setSelection(2);
		((EditText) search.findViewById(2)).setText("5432");
		Ui.click(search, "Search Student");
		String shown = Ui.allText(Ui.follow());
		assertTrue(shown.contains("Asha Rao"));
		assertFalse(shown.contains("Bala"));
	}

	@Test
	public void attendanceMarkedInTheRegisterShowsInAttendanceHistory() throws Exception {
		Register register = morningRegister();
		// The view with id Integer.MAX_VALUE - 1 opens a dialog listing students by first name;
		// the ticked student is recorded absent and the other present.
		register.findViewById(Integer.MAX_VALUE - 1).performClick();
		for (CheckBox box : Ui.views(Ui.alert().getWindow().getDecorView(), CheckBox.class)) {
			if (box.getText().toString().equals("Asha")) {
				box.performClick();
			}
		}
		Ui.press(DialogInterface.BUTTON_POSITIVE);

		Ui.choose(row(register, "Asha Rao"), "Attendance History");
		Activity history = Ui.follow();
		assertEquals("1", Ui.valueOf(history, "Days Absent:"));
		assertEquals("0", Ui.valueOf(history, "Days Present:"));
		Ui.choose(row(register, "Bala"), "Attendance History");
		assertEquals("1", Ui.valueOf(Ui.follow(), "Days Present:"));
	}

	@Test
	public void updateFromTheRegisterChangesTheStudent() throws Exception {
		Register register = morningRegister();
		Ui.choose(row(register, "Bala"), "Update Student");
		Activity form = Ui.follow();
		// The row menu passes the register's batch on to the form.
		assertEquals("Morning", form.getIntent().getStringExtra("batch"));
		((EditText) form.findViewById(0)).setText("Balan");
		Ui.click(form, "Update Student");
		assertEquals("Balan", Ui.db().getDataForStudent(bala).get("first_name"));
		assertEquals("Morning", Ui.db().getDataForStudent(bala).get("batch"));
		Ui.comeBack(register);
		assertTrue(Ui.allText(register).contains("Balan"));
	}

	@Test
	public void addToBatchListsTheStudentThereAndRemoveTakesItOff() throws Exception {
		Register register = morningRegister();
		Ui.choose(row(register, "Asha Rao"), "Add to Batch");
		// Item 0 is Evening, the first batch the student is not in.
		shadowOf(Ui.alert()).clickOnItem(0);
		Ui.idle();

		Register evening = Ui.start(Register.class, "batch", "Evening", "mode", "Active");
		assertTrue(Ui.allText(evening).contains("Asha Rao"));
		assertFalse(Ui.allText(evening).contains("Bala"));
		Ui.choose(row(evening, "Asha Rao"), "Remove from Batch");
		assertFalse(Ui.allText(evening).contains("Asha"));
		// Removal takes the student off Evening only; Morning still lists them.
		assertTrue(Ui.allText(morningRegister()).contains("Asha Rao"));
	}

	@Test
	public void addToBatchOffersOnlyTheBatchesTheStudentIsNotIn() throws Exception {
		Ui.db().saveNewBatch("Late", "Active", "3");
		Ui.db().saveNewBatch("Weekend", "Active", "4");
		Ui.db().saveStudentAdditionalBatch(asha, "Evening");
		Ui.db().saveStudentAdditionalBatch(asha, "Late");
		Register register = morningRegister();
		Ui.choose(row(register, "Asha Rao"), "Add to Batch");
		ListView choices = Ui.alert().getListView();
		// With Morning, Evening and Late already taken, the only choices left are Weekend, then
		// Discontinued.
		assertEquals(2, choices.getAdapter().getCount());
		assertEquals("Weekend", choices.getAdapter().getItem(0));
		assertEquals("Discontinued", choices.getAdapter().getItem(1));
	}

	@Test
	public void deleteRemovesTheStudentAndItsFees() throws Exception {
		Ui.db().saveFeesForStudent(asha, "Jan, 2026", "Jan, 2026", "500", "--", "--", 1767225600000L);
		Register register = morningRegister();
		Ui.choose(row(register, "Asha Rao"), "Delete Student");
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(Ui.allText(register).contains("Asha"));
		// A removed id is expected to give - as its name, and the payment saved above must be gone
		// too.
		assertEquals("-", Ui.db().getStudentNameForId(asha));
		assertEquals(0, Ui.db().getFeesHistoryForStudent(asha).length);
	}

	@Test
	public void sendMessageHandsMessageScreenTheIds() throws Exception {
		Register register = morningRegister();
		// The view with id Integer.MAX_VALUE - 2 sends to the whole batch, with ids joined by
		// commas in list order; the row menu sends only that row's id.
		register.findViewById(Integer.MAX_VALUE - 2).performClick();
		Intent all = Ui.nextStarted();
		assertEquals(MessageScreen.class.getName(), all.getComponent().getClassName());
		assertEquals(asha + "," + bala, all.getStringExtra("student_list"));
		Ui.choose(row(register, "Bala"), "Send Message");
		assertEquals(bala, Ui.nextStarted().getStringExtra("student_list"));
	}
}
