/*
 * Checks the fee totals flow. Fees are seeded through DBManager, a month range is picked on
 * TotalFeesDateScreen, and the screen it starts is read back as text. The results give per-month
 * totals split by batch, a grand total, a refusal when the range is reversed, and a no-fees alert
 * whose OK closes both screens once the result is handed back.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TotalFeesTest {

	/**
	 * Spinner 0 is the From month and spinner 1 the To month, and each argument is a position in
	 * its list. The date screen is returned so a test can later pass the totals screen's result
	 * back to it.
	 */
	private static Activity range(int from, int to) {
		Activity dates = Ui.start(TotalFeesDateScreen.class);
		List<Spinner> spinners = Ui.views(dates, Spinner.class);
		spinners.get(0).setSelection(from);
		spinners.get(1).setSelection(to);
		Ui.click(dates, "Compute Fees");
		return dates;
	}

	@Test
	public void computeFeesShowsEachMonthsTotalPerBatchAndTheGrandTotal() throws Exception {
		DBManager db = Ui.db();
		db.saveNewBatch("Morning", "Active", "1");
		db.saveNewBatch("Evening", "Active", "2");
		String asha = db.saveNewStudent("Asha", "-", "-", "-", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		String bala = db.saveNewStudent("Bala", "-", "-", "-", "6", "Evening", "Active", 700, "--", "--", "--", "--");
		db.saveFeesForStudent(asha, "Jan, 2026", "Jan, 2026", "500", "--", "--", 1767225600000L);
		db.saveFeesForStudent(bala, "Jan, 2026", "Jan, 2026", "700", "--", "--", 1767225600000L);
		db.saveFeesForStudent(bala, "Feb, 2026", "Feb, 2026", "300", "--", "--", 1769904000000L);
		db.saveFeesForStudent(asha, "Mar, 2026", "Mar, 2026", "900", "--", "--", 1772323200000L);

		// Positions 0 to 1 cover the first two months, so the third month's 900 is left out and
		// the grand total is 500 + 700 + 300 = 1500.
		range(0, 1);
		String shown = Ui.allText(Ui.follow());
		// A batch with no fees in a month still gets a row of 0.0, so each month lists its total
		// and then every batch.
		assertTrue(shown, shown.contains(" Feb, 2026\nTotal\n300.0\n Morning\n0.0\n Evening\n300.0\n"));
		assertTrue(shown, shown.contains(" Jan, 2026\nTotal\n1200.0\n Morning\n500.0\n Evening\n700.0\n"));
		assertTrue(shown, shown.contains(" Grand Total\n1500.0"));
	}

	@Test
	public void aFromMonthAfterTheToMonthIsRefused() {
		// No batch is saved here, so the student's batch name matches none. Only the range check
		// is under test.
		Ui.db().saveNewStudent("Asha", "-", "-", "-", "5", "Discontinued", "Active", 500, "--", "--", "--", "--");
		// "10001" is the id the first saved student receives.
		Ui.db().saveFeesForStudent("10001", "Jan, 2026", "Jan, 2026", "500", "--", "--", 1767225600000L);
		// With From after To, an error alert is shown and no totals screen is started.
		range(1, 0);
		assertEquals("Error: From Date cannot be after To Date", Ui.alertMessage());
		assertEquals(null, Ui.nextStarted());
	}

	@Test
	public void noFeesSaysSoAndOkClosesBothScreens() throws Exception {
		// With no fees at all, the range is still accepted, and the totals screen itself reports
		// the empty result.
		Activity dates = range(0, 0);
		Activity totals = Ui.follow();
		assertEquals("No fees has been accrued yet!", Ui.alertMessage());
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(totals.isFinishing());
		// The date screen finishes only after it receives the totals screen's result.
		Ui.returnResult(dates, totals);
		assertTrue(dates.isFinishing());
	}
}
