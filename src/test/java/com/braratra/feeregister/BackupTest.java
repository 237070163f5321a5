/*
 * Robolectric tests of backup and restore, started from the MainMenu icons and writing under
 * fees_register_backup in external storage. Backup and restore finish on a worker thread, so
 * awaitAlert polls until the result alert appears. The tests cover storage permissions, the file
 * name, restoring changed data, deleting a backup file, a folder that cannot be made, an empty
 * value, and a file that lacks newer columns.
 */
package com.braratra.feeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	private final File folder = new File(Environment.getExternalStorageDirectory(), "fees_register_backup");
	private MainMenu menu;

	@Before
	public void aStudentWithAFee() {
		Ui.db().saveNewBatch("Morning", "Active", "1");
		Ui.db().saveNewStudent("Asha", "Rao", "-", "9876543210", "5", "Morning", "Active", 500, "--", "--", "--", "--");
		Ui.db().saveFeesForStudent("10001", "Jan, 2026", "Jan, 2026", "500", "--", "--", 1767225600000L);
		menu = Ui.start(MainMenu.class);
		// Backup and Restore are the last icons: scroll the grid down to them.
		GridView grid = Ui.views(menu, GridView.class).get(0);
		// Selecting the last item scrolls the grid; idling for 100 ms lets it lay out the icons
		// that are now visible.
		grid.setSelection(grid.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the worker thread finish and waits for the alert that starts with this text. */
	private static String awaitAlert(String start) throws InterruptedException {
		// Tries up to 500 times with 10 ms waits, about 5 seconds, then fails with the last
		// alert's text.
		for (int i = 0; i < 500; i++) {
			Ui.idle();
			if (Ui.alert() != null && Ui.alertMessage().startsWith(start)) {
				return Ui.alertMessage();
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no alert " + start + "; last: " + Ui.alertMessage());
	}

	private void backup() throws InterruptedException {
		// Granting the permissions first lets the click go straight to the backup without asking.
		shadowOf(menu).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		menu.findViewById(IconBuffer.BACKUP_ACTION).performClick();
		awaitAlert("The backup file");
	}

	private Activity restoreList() throws Exception {
		menu.findViewById(IconBuffer.RESTORE_ACTION).performClick();
		return Ui.follow();
	}

	private static void restore(Activity selector) throws InterruptedException {
		ListView files = Ui.views(selector, ListView.class).get(0);
		// Picks the first listed file; the positive button confirms the restore.
		files.performItemClick(null, 0, 0);
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		awaitAlert("Data restore from file");
	}

	@Test
	public void backupAsksForStorageAndWritesTheDataFile() throws Exception {
		// Without the permission, the click asks for it; answering request code 1001 with a denial
		// gives the toast.
		menu.findViewById(IconBuffer.BACKUP_ACTION).performClick();
		menu.onRequestPermissionsResult(1001, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Backup file NOT created!", ShadowToast.getTextOfLatestToast());

		backup();
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		// The expected name has the form fees_data_DD_Mon_YYYY_HH_MM_SS.txt.
		assertTrue(files[0].getName().matches("fees_data_\\d\\d_[A-Z][a-z][a-z]_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.txt"));
		assertTrue(Ui.alertMessage().endsWith(files[0].getName() + " was created successfully!"));
	}

	@Test
	public void restoreBringsBackTheDataOfTheBackup() throws Exception {
		backup();
		// Changed after the backup, so the restore must both remove the new student 10002 and
		// bring back the deleted fee.
		Ui.db().saveNewStudent("Bala", "-", "-", "-", "6", "Morning", "Active", 600, "--", "--", "--", "--");
		Ui.db().deleteFeesEntriesStudent("10001");

		Activity selector = restoreList();
		restore(selector);
		assertEquals("-", Ui.db().getStudentNameForId("10002"));
		assertEquals("Asha", Ui.db().getStudentNameForId("10001"));
		assertEquals("500", Ui.db().getFeesHistoryForStudent("10001")[0][2]);
		assertEquals("Jan, 2026", Ui.db().getDataForStudent("10001").get("last_fees_month"));
		// Dismissing the dialog that follows the restore closes the selector.
		Ui.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(selector.isFinishing());
	}

	@Test
	public void theContextMenuDeletesABackupFile() throws Exception {
		backup();
		Activity selector = restoreList();
		// Opens the context menu on the first file's row.
		Ui.choose(Ui.views(selector, ListView.class).get(0).getChildAt(0), "Delete Backup File");
		assertEquals(0, folder.listFiles().length);
		assertTrue(selector.isFinishing());
	}

	@Test
	public void aBackupFolderThatCannotBeMadeIsReported() throws Exception {
		// A link to nowhere stands where the folder would go, so it cannot be made
		Files.createSymbolicLink(folder.toPath(), new File(folder.getParentFile(), "missing/folder").toPath());
		shadowOf(menu).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		menu.findViewById(IconBuffer.BACKUP_ACTION).performClick();
		// The alert names the full folder path.
		awaitAlert("The backup directory " + folder + " could not be created");
	}

	@Test
	public void anEmptyValueComesBackFromABackup() throws Exception {
		// An empty code value must survive the backup and restore unchanged.
		Ui.db().updateCode("User Defined One", "");
		backup();
		restore(restoreList());
		assertEquals("", Ui.db().getCodesForKey("User Defined One"));
	}

	@Test
	public void restoreWithNoBackupSaysSo() {
		shadowOf(menu).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		menu.findViewById(IconBuffer.RESTORE_ACTION).performClick();
		// With the read permission granted and no folder present, the alert names the missing
		// folder.
		assertEquals("Data backup directory fees_register_backup does not exist", Ui.alertMessage());
	}

	@Test
	public void aBackupFromAnOlderVersionGetsTheColumnsItLacks() throws Exception {
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "fees_data_01_Jan_2026_10_00_00.txt"))) {
			// This file lacks columns that newer backups have, such as joined_on and the
			// attendance batch. The assertions below check the values that the restore fills in
			// for them.
			out.write(("{hns_student~\nstudent_id^first_name^last_name^class^batch^status^mobile^parent_name^amount^last_fees_month~\n"
					+ "10005^Chitra^-^7^Evening^Active^-^-^400^Feb, 2014~\n}\n"
					+ "{hns_fees~\nstudent_id^paid_on^amount^notified^batch^fees_month~\n"
					+ "10005^1391212800000^400^no^Evening^Feb, 2014~\n}\n"
					+ "{hns_batch~\nbatch^status^disporder~\nEvening^Active^1~\n}\n"
					+ "{hns_attendance~\nstudent_id^attend_date^attend_remarks^attend_status~\n10005^2014-02-03^-^A~\n}\n").getBytes());
		}
		// Starts the selector directly with this one entry in file_list instead of going through
		// the menu.
		restore(Ui.start(BackupFileSelector.class, "file_list", "01 Jan, 2026 10:00:00"));
		String[][] fees = Ui.db().getFeesHistoryForStudent("10005");
		assertEquals("Feb, 2014", fees[0][4]);
		assertEquals("--", fees[0][5]);
		assertEquals("--", Ui.db().getDataForStudent("10005").get("joined_on"));
		// The attendance row has no batch column, yet it is found under the student's batch,
		// Evening.
		assertEquals(1, Ui.db().getAttendanceDataBatch("Evening", "1 Feb, 2014").size());
	}
}
