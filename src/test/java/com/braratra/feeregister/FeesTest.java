/*
 * Exercises fee payment and fee history under Robolectric, with one student in one batch saved
 * before every test. Payments go through FeesPaidScreen, and the tests check the SMS receipt
 * intent, the stored history row and the student's last_fees_month. A from-month after the
 * to-month must be refused. Entries are then edited or deleted from FeesHistoryScreen, and
 * last_fees_month is checked as it follows the latest remaining payment.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class FeesTest {

	private String asha;
	/**
	 * The current month in the label form the screen uses, getMonthStr of the month, a comma, then
	 * the year; a payment with the default month choices is expected to cover exactly this month.
	 */
	private final String thisMonth = FeesPaidScreen.getMonthStr(new GregorianCalendar().get(GregorianCalendar.MONTH))
			+ ", " + new GregorianCalendar().get(GregorianCalendar.YEAR);

	@Before
	public void aStudent() {
		Ui.db().saveNewBatch("Morning", "Active", "1");
		asha = Ui.db().saveNewStudent("Asha", "Rao", "Ravi", "9876543210", "5", "Morning", "Active", 500, "--", "--", "--", "--");
	}

	@Test
	public void paymentWithSmsReceiptHandsTheSmsAppTheFilledReceipt() {
		Ui.installSmsApp();
		Activity fees = Ui.start(FeesPaidScreen.class, "student_id", asha);
		((EditText) fees.findViewById(7)).setText("450");
		Ui.click(fees, "Update Fees");

		Intent sms = Ui.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:9876543210", sms.getDataString());
		assertEquals("Received Rs. 450/- from Asha as fees for month(s) of " + thisMonth + " towards My Tution Class. Thanks!",
				sms.getStringExtra("sms_body"));
		assertTrue(fees.isFinishing());
		String[][] history = Ui.db().getFeesHistoryForStudent(asha);
		assertEquals(1, history.length);
		// Column 3 of the history row is expected to read yes after a payment sent with an SMS
		// receipt.
		assertEquals("yes", history[0][3]);
		assertEquals(thisMonth, Ui.db().getDataForStudent(asha).get("last_fees_month"));
	}

	@Test
	public void paymentFromAMonthAfterTheToMonthIsRefused() {
		Activity fees = Ui.start(FeesPaidScreen.class, "student_id", asha);
		// View id 3 is the from-month spinner and id 30 the to-month spinner; the last from-month
		// and the first to-month put from after to.
		Spinner from = (Spinner) fees.findViewById(3);
		from.setSelection(from.getCount() - 1);
		((Spinner) fees.findViewById(30)).setSelection(0);
		Ui.idle();
		Ui.click(fees, "Update Fees");
		assertEquals("The fees paid from date cannot be greater than to date!", Ui.alertMessage());
		assertEquals(0, Ui.db().getFeesHistoryForStudent(asha).length);
	}

	private void twoPayments() {
		long now = System.currentTimeMillis();
		// The first payment is dated 86400000 ms, one day, before the second, so the Feb to Mar
		// payment is the latest and its to-month sets last_fees_month.
		Ui.db().saveFeesForStudent(asha, "Jan, 2026", "Jan, 2026", "500", "--", "--", now - 86400000L);
		Ui.db().saveFeesForStudent(asha, "Feb, 2026", "Mar, 2026", "1000", "--", "--", now);
	}

	@Test
	public void historyEditsAnEntry() throws Exception {
		twoPayments();
		Activity history = Ui.start(FeesHistoryScreen.class, "student_id", asha);
		// The first Paid on entry shown is the one edited, and rows[0] below holds its new amount.
		Ui.choose(Ui.withText(history, "Paid on:"), "Edit Fees Entry");
		Ui.views(Ui.alert().getWindow().getDecorView(), EditText.class).get(0).setText("900");
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		// Saving the edit finishes this history screen and a fresh one shows the new amount;
		// editing only the amount leaves last_fees_month at the later to-month.
		assertTrue(history.isFinishing());
		assertTrue(Ui.allText(Ui.follow()).contains("900"));
		String[][] rows = Ui.db().getFeesHistoryForStudent(asha);
		assertEquals("900", rows[0][2]);
		assertEquals("Mar, 2026", Ui.db().getDataForStudent(asha).get("last_fees_month"));
	}

	@Test
	public void deletingTheLatestEntryMovesTheLastPaidMonthBack() throws Exception {
		twoPayments();
		Activity history = Ui.start(FeesHistoryScreen.class, "student_id", asha);
		// The entry chosen is the latest payment, so deleting it moves last_fees_month back to the
		// earlier payment's to-month.
		Ui.choose(Ui.withText(history, "Paid on:"), "Delete Fees Entry");
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, Ui.db().getFeesHistoryForStudent(asha).length);
		assertEquals("Jan, 2026", Ui.db().getDataForStudent(asha).get("last_fees_month"));
		assertTrue(history.isFinishing());
	}
}
