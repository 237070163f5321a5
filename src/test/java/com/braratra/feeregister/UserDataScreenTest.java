package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataScreenTest {

	/** The batch spinner, the second spinner of the form after the class spinner. */
	private static Spinner batchSpinner(Activity form) {
		return (Spinner) form.findViewById(5);
	}

	@Test
	public void updateOfAStudentWithAnAdditionalBatchKeepsTheBatchItIsListedUnder() throws Exception {
		DBManager db = Ui.db();
		db.saveNewBatch("Evening", "Active", "1");
		db.saveNewBatch("Morning", "Active", "2");
		String asha = db.saveNewStudent("Asha", "Rao", "-", "-", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		db.saveStudentAdditionalBatch(asha, "Evening");

		Register register = Ui.start(Register.class, "batch", "Morning", "mode", "Active");
		Ui.choose(Ui.withText(register, "Asha Rao"), "Update Student");
		Activity form = Ui.follow();
		assertEquals("Morning", batchSpinner(form).getSelectedItem());
		Ui.click(form, "Update Student");
		assertEquals("Active", db.getDataForStudent(asha).get("status"));
		assertEquals("Morning", db.getDataForStudent(asha).get("batch"));
	}
}
