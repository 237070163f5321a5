/*
 * Tests the message screen with two students in one batch and an SMS app present. It covers
 * skipping a fee receipt for a student with no payments, adding a keyword message through
 * MessageAdd, editing and deleting a saved message, and sending one message to several students as
 * a single SENDTO intent. Further tests show the progress panel closing once the SMS app opens,
 * and the refusals for no message, two messages, or a keyword message chosen for several students.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageScreenTest {

	private String asha;
	private String bala;

	@Before
	public void aStudentAndTheSmsApp() {
		Ui.installSmsApp();
		DBManager db = Ui.db();
		db.saveNewBatch("Morning", "Active", "1");
		asha = db.saveNewStudent("Asha", "Rao", "Ravi", "9876543210", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		bala = db.saveNewStudent("Bala", "-", "-", "9123400000", "6", "Morning", "Active", 600, "--", "--", "--", "--");
	}

	/**
	 * Ticks the message at the given row, clicks the send view with id 14 and confirms the dialog
	 * with its positive button.
	 */
	private static void send(MessageScreen screen, int row) {
		Ui.views(screen, CheckBox.class).get(row).performClick();
		screen.findViewById(14).performClick();
		Ui.idle();
		Ui.press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void feeReceiptForAStudentWhoPaidNothingIsSkipped() {
		MessageScreen screen = Ui.start(MessageScreen.class, "student_list", asha);
		// Row 0 is expected to be the fee receipt; with no payment saved, a toast reports the skip
		// and no activity is started.
		send(screen, 0);
		assertEquals("Asha has not paid any fees. Skipping receipt...", ShadowToast.getTextOfLatestToast());
		assertNull(Ui.nextStarted());
	}

	/**
	 * A down event and an up event 20 ms apart at the same point make one tap at the given time.
	 */
	private static void tap(View view, long at) {
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void newMessageWithAKeywordIsAddedThroughMessageAdd() throws Exception {
		MessageScreen screen = Ui.start(MessageScreen.class, "student_list", asha);
		screen.findViewById(7).performClick();
		MessageAdd add = (MessageAdd) Ui.follow();
		Ui.click(add, "Save Message");
		assertEquals("Error: Title cannot be blank", Ui.alertMessage());

		((EditText) add.findViewById(0)).setText("Greeting");
		EditText text = (EditText) add.findViewById(1);
		text.setText("Dear ");
		text.setSelection(5);
		long now = SystemClock.uptimeMillis();
		// Two taps 100 ms apart are sent to the text box, then the cursor is set back to 5 so the
		// keyword lands after "Dear ".
		tap(text, now);
		tap(text, now + 100);
		text.setSelection(5);
		// Calling onItemClick directly with position 5 picks the keyword expected to be $student
		// and inserts it at the cursor.
		add.onItemClick(null, null, 5, 5);
		assertEquals("Dear $student", text.getText().toString());
		Ui.click(add, "Save Message");
		// The new message's result goes back to the message screen, which finishes and is
		// reopened; the new message gets id MSG02, so one message is already present.
		Ui.returnResult(screen, add);
		assertTrue(screen.isFinishing());
		assertTrue(Ui.allText(Ui.follow()).contains("MSG02\nGreeting\nDear $student"));
	}

	/**
	 * Save Updates buttons carry their row as a string tag, and only the button whose tag equals
	 * row is clicked.
	 */
	private static void saveUpdates(MessageScreen screen, String row) {
		for (Button save : Ui.views(screen, Button.class)) {
			if (save.getText().toString().equals("Save Updates") && row.equals(save.getTag())) {
				save.performClick();
			}
		}
	}

	@Test
	public void anEditedTextIsSaved() {
		Ui.db().saveNewMessage("Holiday", "No class today");
		MessageScreen screen = Ui.start(MessageScreen.class, "student_list", asha);
		EditText text = (EditText) Ui.withText(screen, "No class today");
		text.setText(" ");
		// Row tag 1 is the row of the message saved here, MSG02, so a blank text is refused there
		// and the new text is stored under that id.
		saveUpdates(screen, "1");
		assertEquals("Error: Message text cannot be blank", Ui.alertMessage());
		text.setText("No class tomorrow");
		saveUpdates(screen, "1");
		assertEquals("No class tomorrow", Ui.db().getMessageForId("MSG02")[0][1]);
	}

	@Test
	public void aMessageIsDeletedAfterConfirmation() {
		Ui.db().saveNewMessage("Holiday", "No class today");
		MessageScreen screen = Ui.start(MessageScreen.class, "student_list", asha);
		Ui.click(screen, "Delete");
		assertEquals("Message MSG02 will be deleted", Ui.alertMessage());
		// Cancelling keeps both messages; confirming removes MSG02 and finishes the screen.
		Ui.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, Ui.db().getAllMessages().length);
		Ui.click(screen, "Delete");
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		assertNull(Ui.db().getMessageForId("MSG02"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aMessageIsSentToTheChosenStudents() {
		Ui.db().saveNewMessage("Holiday", "No class today");
		// Students arrive as a comma-separated id list, and the SENDTO data joins their mobiles
		// with semicolons after smsto:.
		MessageScreen screen = Ui.start(MessageScreen.class, "student_list", asha + "," + bala);
		// Check box 1 is the plain message saved here, which may go to both students at once.
		Ui.views(screen, CheckBox.class).get(1).performClick();
		screen.findViewById(14).performClick();
		assertEquals("Message MSG02 will be sent to : Asha, Bala", Ui.alertMessage());
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		Intent sms = Ui.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:9876543210;9123400000", sms.getDataString());
		assertEquals("No class today", sms.getStringExtra("sms_body"));
	}

	@Test
	public void theProgressPanelClosesOnceTheSmsAppIsOpened() {
		// The panel gets its mode, one student id and the text straight through its extras.
		ProgressPanel panel = Ui.start(ProgressPanel.class, "mode", "SINGLE_SMS", "student_id", asha, "msg", "No class today");
		assertEquals("smsto:9876543210", Ui.nextStarted().getDataString());
		assertTrue(panel.isFinishing());
	}

	@Test
	public void sendNeedsOneMessageAndNoKeywordsForSeveralStudents() {
		Ui.db().saveNewMessage("Holiday", "No class today");
		MessageScreen screen = Ui.start(MessageScreen.class, "student_list", asha + "," + bala);
		screen.findViewById(14).performClick();
		assertEquals("Please select a message to send!", Ui.alertMessage());
		// Ticking both rows selects two messages; unticking row 1 then leaves only row 0, which is
		// refused as a template message for two students.
		Ui.views(screen, CheckBox.class).get(0).performClick();
		Ui.views(screen, CheckBox.class).get(1).performClick();
		screen.findViewById(14).performClick();
		assertEquals("Please select only one message!", Ui.alertMessage());
		Ui.views(screen, CheckBox.class).get(1).performClick();
		screen.findViewById(14).performClick();
		assertEquals("Messages with templates can only be sent to a single student at a time!", Ui.alertMessage());
		assertNull(Ui.nextStarted());
	}
}
