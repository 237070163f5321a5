/*
 * Tests when a student appears in the pending fees register, the Default batch in Active mode,
 * depending on the Default Date setting. It also checks that marking a student Inactive moves them
 * to Discontinued, clears their extra batches and drops them from that list. Setup saves one
 * payment covering only the previous month.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PendingFeesTest {

	private String asha;

	@Before
	public void aStudentWhoPaidTillLastMonth() {
		GregorianCalendar now = new GregorianCalendar();
		// rollMonthsBack by 1 turns this month's label into last month's, so fees are paid up to
		// the month before the current one.
		String lastMonth = FeesPaidScreen.rollMonthsBack(FeesPaidScreen.getMonthStr(now.get(GregorianCalendar.MONTH))
				+ ", " + now.get(GregorianCalendar.YEAR), 1);
		Ui.db().saveNewBatch("Morning", "Active", "1");
		asha = Ui.db().saveNewStudent("Asha", "Rao", "-", "-", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		Ui.db().saveFeesForStudent(asha, lastMonth, lastMonth, "500", "--", "--", now.getTimeInMillis());
	}

	private static String pendingList() {
		return Ui.allText(Ui.start(Register.class, "batch", "Default", "mode", "Active"));
	}

	@Test
	public void lastMonthsFeesAreDueOnlyAfterTheDefaultDate() {
		// With Default Date 31 the student is not yet listed as pending; with 0 the student is.
		Ui.db().updateCode("Default Date", "31");
		assertFalse(pendingList().contains("Asha"));
		Ui.db().updateCode("Default Date", "0");
		assertTrue(pendingList().contains("Asha"));
	}

	@Test
	public void anInactiveStudentMovesToDiscontinuedAndOffPendingFees() throws Exception {
		Ui.db().updateCode("Default Date", "0");
		Ui.db().saveNewBatch("Evening", "Active", "2");
		Ui.db().saveStudentAdditionalBatch(asha, "Evening");
		Activity form = Ui.start(UserDataScreen.class, "mode", "Update", "student_id", asha, "batch", "Morning");
		((Spinner) form.findViewById(7)).setSelection(1);
		Ui.click(form, "Update Student");

		assertEquals("Discontinued", Ui.db().getDataForStudent(asha).get("batch"));
		assertEquals(0, Ui.db().getAdditionalBatchesForStudent(asha).size());
		assertFalse(pendingList().contains("Asha"));
		assertTrue(Ui.allText(Ui.start(Register.class, "batch", "Discontinued", "mode", "Active")).contains("Asha Rao"));
	}
}
