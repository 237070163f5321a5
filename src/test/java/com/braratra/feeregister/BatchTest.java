/*
 * Drives the batch screens end to end under Robolectric: creating a batch from the main menu,
 * listing it with student and pending counts, renaming it and marking it Inactive, then opening it
 * from the inactive list. Other tests cover distinct pictures per card, the three refusals of the
 * batch form, the empty inactive list, and the storage permission requested before a batch
 * register opens. Each test saves its data through DBManager, then checks the screens and the
 * stored rows.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatchTest {

	/**
	 * Fills the batch form: view id 0 holds the name and id 1 the order, and both the new and the
	 * update form are expected to use these ids.
	 */
	private static void fill(Activity form, String name, String order) {
		((EditText) form.findViewById(0)).setText(name);
		((EditText) form.findViewById(1)).setText(order);
	}

	/** The batch card, the picture above the batch's name. */
	private static View card(Activity batches, String name) {
		// Takes the first child of the name's parent, so this relies on the picture sitting before
		// the name in the same container; a layout change breaks the casts in the callers.
		return ((ViewGroup) Ui.withText(batches, name).getParent()).getChildAt(0);
	}

	@Test
	public void newBatchShowsWithItsCountsAndAnUpdateMakesItInactive() throws Exception {
		MainMenu menu = Ui.start(MainMenu.class);
		menu.findViewById(IconBuffer.NEW_BATCH_ACTION).performClick();
		Activity form = Ui.follow();
		fill(form, "Morning", "1");
		Ui.click(form, "Save New Batch");
		// Returning the form's result to the menu is expected to finish the menu and start a fresh
		// MainMenu, which the next two checks confirm.
		Ui.returnResult(menu, form);
		assertTrue(menu.isFinishing());
		assertEquals(MainMenu.class.getName(), Ui.nextStarted().getComponent().getClassName());

		// The student goes straight into Morning with no fees saved, so the card should count one
		// student and one pending.
		Ui.db().saveNewStudent("Asha", "Rao", "-", "-", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		BatchSelector batches = Ui.start(BatchSelector.class);
		assertTrue(Ui.allText(batches).contains("Morning\nStudents: 1\nPending: 1"));

		Ui.choose(card(batches, "Morning"), "Update Batch");
		Activity update = Ui.follow();
		// Renaming to Dawn and picking spinner position 1 should store the batch as Inactive, and
		// the student's batch is expected to follow the rename.
		fill(update, "Dawn", "1");
		((Spinner) update.findViewById(2)).setSelection(1);
		Ui.click(update, "Update Batch");
		assertEquals("Inactive", Ui.db().getDataForBatch("Dawn")[0][1]);
		// Relies on the first student saved in a fresh database getting id 10001.
		assertEquals("Dawn", Ui.db().getDataForStudent("10001").get("batch"));

		// Opened in Inactive mode, a click on the card should start the register in the same mode,
		// listing the moved student.
		ManageInactiveBatch inactive = Ui.start(ManageInactiveBatch.class, "mode", "Inactive");
		card(inactive, "Dawn").performClick();
		Activity register = Ui.follow();
		assertEquals("Inactive", register.getIntent().getStringExtra("mode"));
		assertTrue(Ui.allText(register).contains("Asha Rao"));
	}

	@Test
	public void eachBatchCardGetsAPictureOfItsOwn() {
		Ui.db().saveNewBatch("Morning", "Active", "1");
		Ui.db().saveNewBatch("Evening", "Active", "2");
		BatchSelector batches = Ui.start(BatchSelector.class);
		// assertNotSame compares identity, so the two cards must hold distinct Bitmap objects, not
		// just different drawables.
		assertNotSame(((BitmapDrawable) ((ImageView) card(batches, "Morning")).getDrawable()).getBitmap(),
				((BitmapDrawable) ((ImageView) card(batches, "Evening")).getDrawable()).getBitmap());
	}

	@Test
	public void batchFormRefusesABlankNameADuplicateAndAnOrderThatIsNotANumber() {
		Ui.db().saveNewBatch("Morning", "Active", "1");
		Activity form = Ui.start(BatchScreen.class, "mode", "New");
		// A lone space counts as blank, and a lower-case copy of an existing name counts as a
		// duplicate.
		fill(form, " ", "1");
		Ui.click(form, "Save New Batch");
		assertEquals("Error: Batch name cannot be blank", Ui.alertMessage());
		fill(form, "morning", "2");
		Ui.click(form, "Save New Batch");
		assertEquals("Error: The batch already exists", Ui.alertMessage());
		// An order of 2a is not a whole number and is refused.
		fill(form, "Evening", "2a");
		Ui.click(form, "Save New Batch");
		assertEquals("Error: Valid order needs to be specified", Ui.alertMessage());
		// The count of 2 includes one batch this test did not save, so none of the three attempts
		// may add a row.
		assertEquals(2, Ui.db().getAllBatch().length);
	}

	@Test
	public void noInactiveBatchSaysSoAndOkCloses() {
		// With no inactive batch saved, the alert should appear as soon as the screen opens, and
		// its positive button should finish the activity.
		Activity inactive = Ui.start(ManageInactiveBatch.class, "mode", "Inactive");
		assertEquals("There are no inactive batches!", Ui.alertMessage());
		Ui.press(android.content.DialogInterface.BUTTON_POSITIVE);
		assertTrue(inactive.isFinishing());
	}

	@Test
	public void batchRegisterNeedsTheStoragePermission() throws Exception {
		Ui.db().saveNewBatch("Morning", "Active", "1");
		BatchSelector batches = Ui.start(BatchSelector.class);
		// Clicking the card should first request READ_EXTERNAL_STORAGE rather than open the
		// register.
		card(batches, "Morning").performClick();
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(batches).getLastRequestedPermission().requestedPermissions[0]);
		Ui.nextStarted();
		shadowOf(batches).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The permission result is delivered by hand as granted, and the register should then
		// start with the batch name in its batch extra.
		batches.onRequestPermissionsResult(1001, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				new int[] { android.content.pm.PackageManager.PERMISSION_GRANTED });
		assertEquals("Morning", Ui.nextStarted().getStringExtra("batch"));
	}
}
