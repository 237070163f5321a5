/*
 * Tests CodeUpdateScreen, which stores settings as codes read back through DBManager. It covers
 * saving the fee, class, name and default-date values, refusing non-numeric fees and blank values,
 * and enabling a user-defined field so it shows on the student form. It also checks that a
 * disabled user field leaves the display fields, and that display fields must number between one
 * and three.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Replaces the text of the box that shows the current value, and presses its Save. */
	private static void save(Activity settings, String code, String oldValue, String newValue) {
		// The box is found by its current text, so oldValue must match the stored value exactly;
		// the Save button is found by the setting's code.
		Ui.withText(settings, oldValue).setText(newValue);
		Ui.button(settings, code).performClick();
		Ui.idle();
	}

	/**
	 * Check boxes carry a field name or setting as their tag, and a missing tag fails the test at
	 * once.
	 */
	private static CheckBox box(Activity settings, String tag) {
		for (CheckBox box : Ui.views(settings, CheckBox.class)) {
			if (tag.equals(box.getTag())) {
				return box;
			}
		}
		throw new AssertionError("no check box " + tag);
	}

	@Test
	public void savesFeesClassNameAndDefaultDateAndTheSplashShowsTheName() {
		Activity settings = Ui.start(CodeUpdateScreen.class);
		save(settings, "Fees", "500,550,600,650,700,750", "400,450");
		save(settings, "Class", "LKG,UKG,1,2,3,4,5,6,7,8,9,10,11,12,-", "A,B");
		save(settings, "Name", "My Tution Class", "Bright Minds");
		save(settings, "Default Date", "7", "10");
		DBManager db = Ui.db();
		assertEquals("400,450", db.getCodesForKey("Fees"));
		assertEquals("A,B", db.getCodesForKey("Class"));
		assertEquals("10", db.getCodesForKey("Default Date"));
		// Each save shows a toast naming its code, so the latest toast names the last save.
		assertEquals("The code list was updated for Default Date", ShadowToast.getTextOfLatestToast());

		Splash splash = Ui.start(Splash.class);
		assertTrue(Ui.allText(splash).contains("Bright Minds"));
		splash.onBackPressed();
	}

	@Test
	public void refusesAFeeListThatIsNotNumbersAndABlankValue() {
		Activity settings = Ui.start(CodeUpdateScreen.class);
		// A list holding a non-number and a lone space are both refused, and neither value is
		// stored.
		save(settings, "Fees", "500,550,600,650,700,750", "500,five");
		assertEquals("Error: Fees value(s) can only be whole numbers.", Ui.alertMessage());
		save(settings, "Name", "My Tution Class", " ");
		assertEquals("Error: Code Values Cannot be blank!", Ui.alertMessage());
		assertEquals("500,550,600,650,700,750", Ui.db().getCodesForKey("Fees"));
		assertEquals("My Tution Class", Ui.db().getCodesForKey("Name"));
	}

	@Test
	public void anEnabledUserFieldShowsInTheStudentForm() {
		Activity settings = Ui.start(CodeUpdateScreen.class);
		// Enabling the first user field while its label is blank is refused with a toast and
		// leaves User One Enabled at no.
		box(settings, "User Defined Value One").performClick();
		Ui.button(settings, "User Defined One").performClick();
		assertEquals("User Defined one is blank", ShadowToast.getTextOfLatestToast());
		assertEquals("no", Ui.db().getCodesForKey("User One Enabled"));

		// The fifth EditText holds the label of the first user-defined field.
		Ui.views(settings, EditText.class).get(4).setText("Roll No");
		Ui.button(settings, "User Defined One").performClick();
		assertEquals("yes", Ui.db().getCodesForKey("User One Enabled"));
		assertTrue(Ui.allText(Ui.start(UserDataScreen.class, "mode", "New")).contains("Roll No"));
	}

	@Test
	public void aDisabledUserFieldLeavesTheDisplayFields() {
		Ui.db().updateCode("User Defined One", "Roll No");
		Ui.db().updateCode("User One Enabled", "yes");
		Activity settings = Ui.start(CodeUpdateScreen.class);
		// Ticking user_def_1 appends it after the two default fields; once the user field is
		// disabled, saving the display fields drops it again.
		box(settings, "user_def_1").performClick();
		Ui.button(settings, "Display Fields").performClick();
		assertEquals("last_fees_month,joined_on,user_def_1", Ui.db().getCodesForKey("User Display Fields"));

		box(settings, "User Defined Value One").performClick();
		Ui.button(settings, "User Defined One").performClick();
		Ui.button(settings, "Display Fields").performClick();
		assertEquals("last_fees_month,joined_on", Ui.db().getCodesForKey("User Display Fields"));
	}

	@Test
	public void savesUpToThreeDisplayFields() {
		Activity settings = Ui.start(CodeUpdateScreen.class);
		// The defaults last_fees_month and joined_on plus mobile and class make four, which is
		// refused and leaves the stored list as it was.
		box(settings, "mobile").performClick();
		box(settings, "class").performClick();
		Ui.button(settings, "Display Fields").performClick();
		assertEquals("Cannot display more than 3 fields.", ShadowToast.getTextOfLatestToast());
		assertEquals("last_fees_month,joined_on", Ui.db().getCodesForKey("User Display Fields"));

		// Unticking joined_on leaves three; the stored order is class, mobile, last_fees_month,
		// not the order of the clicks.
		box(settings, "joined_on").performClick();
		Ui.button(settings, "Display Fields").performClick();
		assertEquals("class,mobile,last_fees_month", Ui.db().getCodesForKey("User Display Fields"));

		// Unticking all three leaves none, which is refused and keeps the last saved list.
		for (String tag : new String[] { "class", "mobile", "last_fees_month" }) {
			box(settings, tag).performClick();
		}
		Ui.button(settings, "Display Fields").performClick();
		assertEquals("Please select at least one field to display", ShadowToast.getTextOfLatestToast());
		assertEquals("class,mobile,last_fees_month", Ui.db().getCodesForKey("User Display Fields"));
	}
}
