/*
 * Exercises the student form, UserDataScreen, in its new, update and copy modes. Each test seeds
 * batches and students through DBManager, opens the form from the main menu, from a Register
 * context menu or directly with a mode extra, and then checks what DBManager stores. Form fields
 * are reached by their numeric view ids. A content provider registered under the contacts
 * authority feeds the Phone Book path, and Ui.returnResult carries chosen contacts and saved
 * students back to the screen that asked.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class UserDataScreenTest {

	/** The batch spinner of the student form. */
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

		// The extras open the register on Morning in Active mode, so Asha appears under her
		// primary batch.
		Register register = Ui.start(Register.class, "batch", "Morning", "mode", "Active");
		Ui.choose(Ui.withText(register, "Asha Rao"), "Update Student");
		Activity form = Ui.follow();
		// The form preselects Asha's primary batch, Morning, not her additional Evening batch.
		assertEquals("Morning", batchSpinner(form).getSelectedItem());
		Ui.click(form, "Update Student");
		// Saving without changes must keep both her status and her primary batch.
		assertEquals("Active", db.getDataForStudent(asha).get("status"));
		assertEquals("Morning", db.getDataForStudent(asha).get("batch"));
	}

	/** Stand-in for the phone's contacts: one contact with a mobile and a home number. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The contacts query returns one contact, id "7", flagged as having phone numbers.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				contacts.addRow(new Object[] { "7", "Ravi Rao", "1" });
				return contacts;
			}
			// Any other URI is answered as the phone query, and args[0] holds the contact id. Only
			// "7" gets rows, and any other id gets an empty cursor.
			MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.TYPE,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			if ("7".equals(args[0])) {
				// The numbers carry spaces, a dash and a country code, so the test below can check
				// how the app normalises them.
				phones.addRow(new Object[] { ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "+91 98765-43210" });
				phones.addRow(new Object[] { ContactsContract.CommonDataKinds.Phone.TYPE_HOME, "080 2222 3333" });
			}
			return phones;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Activity newStudentForm(MainMenu menu) throws Exception {
		// The new-student icon is found by its IconBuffer id, and Ui.follow opens the form it
		// started.
		menu.findViewById(IconBuffer.NEW_STUDENT_ACTION).performClick();
		return Ui.follow();
	}

	@Test
	public void newStudentFromTheMainMenuIsSavedAndTheToastNamesItsId() throws Exception {
		Ui.db().saveNewBatch("Morning", "Active", "1");
		MainMenu menu = Ui.start(MainMenu.class);
		Activity form = newStudentForm(menu);
		((EditText) form.findViewById(0)).setText("Asha");
		((EditText) form.findViewById(3)).setText("9876543210");
		Ui.click(form, "Save New Student");
		// The toast naming the new id appears only once the menu receives the form's result.
		Ui.returnResult(menu, form);
		assertEquals("The New Student was added - ID: 10001", ShadowToast.getTextOfLatestToast());
		Hashtable<String, String> saved = Ui.db().getDataForStudent("10001");
		assertEquals("Asha", saved.get("first_name"));
		assertEquals("9876543210", saved.get("mobile"));
		assertEquals("Morning", saved.get("batch"));
		// A new student starts with "-" as the last fees month.
		assertEquals("-", saved.get("last_fees_month"));
	}

	@Test
	public void aMobileWithOtherThanDigitsAndABlankFirstNameAreRefused() throws Exception {
		Activity form = Ui.start(UserDataScreen.class, "mode", "New");
		((EditText) form.findViewById(3)).setText("98765 43210");
		// The first-name check runs before the mobile check, so the first click reports the blank
		// name even though the mobile is invalid too.
		Ui.click(form, "Save New Student");
		assertEquals("Error: First name cannot be blank", Ui.alertMessage());
		((EditText) form.findViewById(0)).setText("Asha");
		Ui.click(form, "Save New Student");
		assertEquals("Error: Please specify a valid mobile number", Ui.alertMessage());
		// "-" for id 10001 shows that neither refused save stored a student.
		assertEquals("-", Ui.db().getStudentNameForId("10001"));
	}

	@Test
	public void phoneBookFillsTheParentNameAndMobile() throws Exception {
		// With the provider registered and READ_CONTACTS granted in advance, no permission prompt
		// interrupts the flow.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Activity form = Ui.start(UserDataScreen.class, "mode", "New");
		Ui.click(form, "Phone Book");
		// Advancing the main looper by one second also runs work the click posted with a delay,
		// before the contacts screen is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity contacts = Ui.follow();
		// Each number is listed under its type label. The expected text shows the mobile reduced
		// to digits without its country code, and the home number reduced to digits.
		assertTrue(Ui.allText(contacts).contains("Ravi Rao\nMobile: 9876543210\nHome: 08022223333"));
		Ui.click(contacts, "Mobile: 9876543210");
		Ui.returnResult(form, contacts);
		// Choosing the mobile fills view 2, the parent's name, with the contact name and view 3
		// with the number.
		assertEquals("Ravi Rao", ((EditText) form.findViewById(2)).getText().toString());
		assertEquals("9876543210", ((EditText) form.findViewById(3)).getText().toString());
	}

	@Test
	public void copyFromTheRegisterSavesANewStudentAndDetailsShowTheStoredFields() throws Exception {
		DBManager db = Ui.db();
		db.saveNewBatch("Morning", "Active", "1");
		String asha = db.saveNewStudent("Asha", "Rao", "Ravi", "9876543210", "5", "Morning", "Active", 600, "--", "--", "--", "--");
		Register register = Ui.start(Register.class, "batch", "Morning", "mode", "Active");
		Ui.choose(Ui.withText(register, "Asha Rao"), "Copy Student");
		Activity form = Ui.follow();
		((EditText) form.findViewById(0)).setText("Anu");
		Ui.click(form, "Copy Student");
		// The copy gets the next id, 10002. It keeps fields left unchanged, such as last name and
		// joined-on, while the source student stays as it was.
		assertEquals("Anu", db.getStudentNameForId("10002"));
		assertEquals("Rao", db.getDataForStudent("10002").get("last_name"));
		assertEquals("--", db.getDataForStudent("10002").get("joined_on"));
		assertEquals("Asha", db.getStudentNameForId(asha));

		// Resuming the register lets its list pick up the new student before the context menu is
		// used again.
		Ui.comeBack(register);
		Ui.choose(Ui.withText(register, "Anu Rao"), "Student Details");
		String shown = Ui.allText(Ui.follow());
		assertTrue(shown, shown.contains("Student's First Name\nAnu\nStudent's Last Name\nRao\nParent's Name\nRavi\n"
				+ "Mobile Number\n9876543210\nClass\n5\nBatch\nMorning\nFees\n600"));
	}

	@Test
	public void copyFromAnAdditionalBatchIntoAnotherLeavesTheSourceStudentsBatches() throws Exception {
		DBManager db = Ui.db();
		db.saveNewBatch("Morning", "Active", "1");
		db.saveNewBatch("Evening", "Active", "2");
		db.saveNewBatch("Noon", "Active", "3");
		String asha = db.saveNewStudent("Asha", "Rao", "-", "-", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		db.saveStudentAdditionalBatch(asha, "Evening");

		// The register is opened on Evening, which is only Asha's additional batch.
		Register register = Ui.start(Register.class, "batch", "Evening", "mode", "Active");
		Ui.choose(Ui.withText(register, "Asha Rao"), "Copy Student");
		Activity form = Ui.follow();
		Spinner batches = batchSpinner(form);
		// Noon is picked by its text, so the test does not depend on the spinner's item order.
		for (int i = 0; i < batches.getCount(); i++) {
			if (batches.getItemAtPosition(i).equals("Noon")) {
				batches.setSelection(i);
			}
		}
		Ui.click(form, "Copy Student");
		assertEquals("Noon", db.getDataForStudent("10002").get("batch"));
		// Copying into Noon leaves the source student's additional batches at just Evening.
		assertEquals("[Evening]", db.getAdditionalBatchesForStudent(asha).toString());
	}
}
