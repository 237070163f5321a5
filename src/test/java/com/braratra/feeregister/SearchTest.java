/*
 * Tests the student search form: a value with no field chosen is refused and nothing opens, while
 * a name search matches first or last names, ignoring case, among Active students only.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Spinner position 0 means no field and 1 means name; view id 2 holds the search value.
	 */
	private static Activity search(int field, String value) {
		Activity search = Ui.start(SearchStudent.class);
		Ui.views(search, Spinner.class).get(0).setSelection(field);
		((EditText) search.findViewById(2)).setText(value);
		Ui.click(search, "Search Student");
		return search;
	}

	@Test
	public void aValueWithoutAFieldIsRefused() {
		search(0, "Asha");
		assertEquals("Error: Please select a search field", Ui.alertMessage());
		assertEquals(null, Ui.nextStarted());
	}

	@Test
	public void aNameMatchesFirstOrLastNamesOfActiveStudentsOnly() throws Exception {
		Ui.db().saveNewBatch("Morning", "Active", "1");
		Ui.db().saveNewStudent("Asha", "Rao", "-", "-", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		Ui.db().saveNewStudent("Ravi", "Kumar", "-", "-", "5", "Morning", "Inactive", 500, "--", "--", "--", "--");
		Ui.db().saveNewStudent("Bala", "-", "-", "-", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		// RA matches Rao and Ravi ignoring case, but the Ravi student is Inactive and is left out;
		// Bala contains no ra.
		search(1, "RA");
		String shown = Ui.allText(Ui.follow());
		assertTrue(shown.contains("Asha Rao"));
		assertFalse(shown.contains("Ravi"));
		assertFalse(shown.contains("Bala"));
	}
}
