/*
 * Walks the app's start path under Robolectric. On first launch the EULA screen shows an
 * Accept/Cancel dialog, and the choice is stored through DBManager. Accept leads on through the
 * splash to the main menu, while a stored acceptance skips the dialog and goes straight to the
 * splash.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	@Test
	public void firstLaunchShowsTheEulaAndAcceptLeadsToTheMainMenu() throws Exception {
		EULAScreen eula = Ui.start(EULAScreen.class);
		AlertDialog dialog = Ui.alert();
		assertTrue(dialog.isShowing());
		assertEquals("Accept", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// Accept must both store "YES" and finish the EULA screen. Ui.follow then launches the
		// Splash that the EULA screen started.
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("YES", Ui.db().getEULA());
		assertTrue(eula.isFinishing());
		Splash splash = (Splash) Ui.follow();

		// Rather than waiting for a timer, a single touch-down on the splash content is what
		// starts the main menu here.
		long now = SystemClock.uptimeMillis();
		splash.findViewById(android.R.id.content).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		MainMenu menu = (MainMenu) Ui.follow();
		// The grid is read as the first child of the content frame, so this breaks if the menu
		// wraps it in another layout.
		GridView grid = (GridView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(12, grid.getAdapter().getCount());
		assertTrue(Ui.allText(menu).contains("Pending Fees"));
	}

	@Test
	public void cancelRecordsNothing() {
		EULAScreen eula = Ui.start(EULAScreen.class);
		// Cancel finishes the screen and leaves the stored value at "NO", the value present before
		// any choice.
		Ui.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(eula.isFinishing());
		assertEquals("NO", Ui.db().getEULA());
	}

	@Test
	public void laterLaunchSkipsTheEula() throws Exception {
		// A stored value other than "NO" counts as accepted, so the EULA screen starts the splash
		// at once and shows no dialog.
		Ui.db().updateEULA("_01 Jan, 2026 10:00:00");
		Ui.start(EULAScreen.class);
		Splash splash = (Splash) Ui.follow();
		// Back stops the splash timer, so it opens no main menu during a later test.
		splash.onBackPressed();
	}
}
