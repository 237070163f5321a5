package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageScreenTest {

	private String asha;

	@Before
	public void aStudentAndTheSmsApp() {
		Ui.installSmsApp();
		DBManager db = Ui.db();
		db.saveNewBatch("Morning", "Active", "1");
		asha = db.saveNewStudent("Asha", "Rao", "Ravi", "9876543210", "5", "Morning", "Active", 500, "--", "--", "--", "--");
	}

	private static void send(MessageScreen screen, int row) {
		Ui.views(screen, CheckBox.class).get(row).performClick();
		screen.findViewById(14).performClick();
		Ui.idle();
		Ui.press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void feeReceiptForAStudentWhoPaidNothingIsSkipped() {
		MessageScreen screen = Ui.start(MessageScreen.class, "student_list", asha);
		send(screen, 0);
		assertEquals("Asha has not paid any fees. Skipping receipt...", ShadowToast.getTextOfLatestToast());
		assertNull(Ui.nextStarted());
	}
}
