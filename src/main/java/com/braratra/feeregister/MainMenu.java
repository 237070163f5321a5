/*
 * Builds the app's main menu as a grid of icons and routes each icon tap, matched by view id
 * against IconBuffer action constants, either to another screen or to a data backup or restore.
 * Backup and restore first pass through the runtime storage-permission flow: a permission already
 * held runs the action at once, a rationale alert asks again on OK, and otherwise the system
 * prompt answers through onRequestPermissionsResult. Two fields carry state between callbacks:
 * alertMode, set by showAlert, decides what the alert's OK does, and retMessage, written by the
 * backup thread, is shown when the progress dialog is dismissed. Results from child screens either
 * raise a toast or relaunch this activity so the grid is rebuilt.
 */
package com.braratra.feeregister;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.Toast;

public class MainMenu extends Activity implements View.OnClickListener,
		DialogInterface.OnDismissListener, DialogInterface.OnClickListener {

	private ProgressDialog progDailog = null;
	private String retMessage = null;
	/**
	 * Records which alert is on screen; onClick(DialogInterface, int) compares it with the three
	 * ALERT_ constants, and any other value, such as the initial empty string, makes OK simply
	 * close the dialog.
	 */
	private String alertMode = "";
	private final String ALERT_PERMISSION_WRITE = "permission_write";
	private final String ALERT_PERMISSION_READ = "permission_read";
	private final String ALERT_CONFIRMATION = "confirmation";
	/**
	 * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult
	 * to tell the backup answer from the restore answer.
	 */
	private final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_BACKUP = 1001;
	private final int PERMISSIONS_READ_EXTERNAL_STORAGE_RESTORE = 1002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.createHeader(this);
		setTitle("Main Menu");
		createUI();
	}

	private void createUI() {
		IconBuffer iBuf = IconBuffer.getIconBuffer(this);

		GridView gv = new GridView(this);
		gv.setLayoutParams(new GridView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		gv.setBackgroundColor(Color.WHITE);
		// Column count and spacing come from IconBuffer so the grid matches the scaled icon sizes
		// it supplies.
		gv.setNumColumns(iBuf.getNumGridCols());
		gv.setColumnWidth(GridView.AUTO_FIT);
		gv.setVerticalSpacing(iBuf.scaledValues(30));
		gv.setHorizontalSpacing(iBuf.scaledValues(0));
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		iBuf = IconBuffer.getIconBuffer(this);
		// IconBuffer is both the grid adapter and, after setMenu, holds this activity, and onClick
		// below expects each icon view's id to be one of IconBuffer's action constants.
		iBuf.setMenu(this);
		gv.setAdapter(iBuf);
		setContentView(gv);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		// Screens opened with startActivityForResult report back through onActivityResult, which
		// keys on the result code the child sets rather than on the request codes 100, 200 and 600
		// passed here.
		switch (v.getId()) {
		case IconBuffer.SEARCH_ACTION:
			intent = new Intent(getApplicationContext(), SearchStudent.class);
			startActivity(intent);

			break;

		case IconBuffer.TOTAL_FEES_ACTION:
			intent = new Intent(getApplicationContext(),
					TotalFeesDateScreen.class);
			startActivity(intent);
			break;

		case IconBuffer.ATTENDANCE_ACTION:
			intent = new Intent(getApplicationContext(),
					AttendanceView.class);
			startActivity(intent);
			break;

		case IconBuffer.LIST_BATCH_ACTION:
			intent = new Intent(getApplicationContext(), BatchSelector.class);
			startActivity(intent);
			break;

		case IconBuffer.NEW_STUDENT_ACTION:
			intent = new Intent(getApplicationContext(), UserDataScreen.class);
			intent.putExtra("mode", "New");
			startActivityForResult(intent, 100);

			break;

		case IconBuffer.NEW_BATCH_ACTION:
			intent = new Intent(getApplicationContext(), BatchScreen.class);
			intent.putExtra("mode", "New");
			startActivityForResult(intent, 200);

			break;

		// Pending fees opens the register for the batch named "Default" in "Active" mode.
		case IconBuffer.PENDING_FEES_ACTION:
			intent = new Intent(getApplicationContext(), Register.class);
			intent.putExtra("batch", "Default");
			intent.putExtra("mode", "Active");
			startActivity(intent);

			break;

		// Write permission is needed before a backup: if already granted the backup starts now; if
		// the system says a rationale should be shown, an explanation alert is shown and its OK
		// re-requests; otherwise the system prompt is shown directly.
		case IconBuffer.BACKUP_ACTION:
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // permission is not granted already
				if (ActivityCompat
						.shouldShowRequestPermissionRationale(
								this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) { // explain to the user about the write permission
					explainWritePermission();
				} else {
					// No explanation needed, ask for the permission.
					ActivityCompat
							.requestPermissions(
									this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									PERMISSIONS_WRITE_EXTERNAL_STORAGE_BACKUP);
				}
			} else { // permission is previously granted
				doBackupAction();
			}
			return;

		case IconBuffer.UPDATE_CODE_ACTION:
			intent = new Intent(getApplicationContext(), CodeUpdateScreen.class);
			startActivity(intent);

			break;

		case IconBuffer.HELP_ACTION:
			intent = new Intent(getApplicationContext(), HelpScreen.class);
			startActivity(intent);

			break;

		// Restore follows the same three-way permission flow as backup, but for read access.
		case IconBuffer.RESTORE_ACTION:
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // permission is not granted already
				if (ActivityCompat
						.shouldShowRequestPermissionRationale(
								this,
								Manifest.permission.READ_EXTERNAL_STORAGE)) { // explain to the user about the read permission
					explainReadPermission();
				} else {
					// No explanation needed, ask for the permission.
					ActivityCompat
							.requestPermissions(
									this,
									new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
									PERMISSIONS_READ_EXTERNAL_STORAGE_RESTORE);
				}
			} else { // permission is previously granted
				doRestoreAction();
			}
			return;

		case IconBuffer.INACT_BATCH_ACTION:
			intent = new Intent(getApplicationContext(),
					ManageInactiveBatch.class);
			intent.putExtra("mode", "Inactive");
			startActivityForResult(intent, 600);

			break;
		}
	}

	/**
	 * Runs the restore on the calling (UI) thread and shows an alert only when the returned
	 * message is anything other than "SUCCESS".
	 */
	private void doRestoreAction() {
		String message = (new DataBackup()).restoreData(this);

		if (!message.equals("SUCCESS")) {
			showAlert(message, ALERT_CONFIRMATION);
		}
	}

	private void doBackupAction() {
		// The indeterminate progress dialog blocks the menu while the backup runs on a worker
		// thread, and its dismiss listener is this activity, so onDismiss shows the outcome.
		progDailog = ProgressDialog.show(this,
				"Data Backup",
				"Data Backup in progress... Please wait!", true);
		progDailog.setOnDismissListener(this);
		new Thread() {
			public void run() {
				try {
					DataBackup dB = new DataBackup();
					// The backup's message is written here from the worker thread and read in
					// onDismiss after the dialog closes; if backupData throws, nothing new is
					// stored.
					retMessage = dB
							.backupData(MainMenu.this);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// dismiss the progress dialog
					progDailog.dismiss();
				}
			}
		}.start();

	}

	private void explainWritePermission() {
		showAlert(
				"The Backup feature creates a backup file with the data from the app in the devices storage. To enable this feature would you like to grant write access to the device storage?",
				ALERT_PERMISSION_WRITE);
	}

	private void explainReadPermission() {
		showAlert(
				"The Restore feature restores a previously backed up file from the devices storage. To enable this feature would you like to grant read access to the device storage?",
				ALERT_PERMISSION_READ);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 is a successful new student, reported with the id the child returned in
		// "new_id".
		if (resultCode == 100) {
			if (data.getExtras().get("ret_code").toString()
					.equals("success")) {
				Toast.makeText(
						this,
						"The New Student was added - ID: "
								+ data.getExtras().get("new_id").toString(),
						Toast.LENGTH_LONG).show();
			}
		} else if (resultCode == 200) {
			// Results 200, 300 and 600 relaunch this activity with its own intent so createUI
			// rebuilds the grid; 200 and 300 do this only on a "success" ret_code, 600
			// unconditionally.
			if (data.getExtras().get("ret_code").toString()
					.equals("success")) {
				Intent intent = getIntent();
				finish();
				startActivity(intent);

			}
		} else if (resultCode == 300) {
			if (data.getExtras().get("ret_code").toString()
					.equals("success")) {
				Intent intent = getIntent();
				finish();
				startActivity(intent);

			}
		} else if (resultCode == 400) {
			// Result 400 with sel_file "re-launch" runs the restore again.
			if (data.getExtras().get("sel_file").toString()
					.equals("re-launch")) {
				DataBackup dB = new DataBackup();
				dB.restoreData(this);
			}
		} else if (resultCode == 600) {
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// Only progress-dialog dismissals lead to an alert, and only once a backup message has
		// been stored.
		if (arg0 instanceof ProgressDialog) {
			if (retMessage != null) {
				showAlert(retMessage, ALERT_CONFIRMATION);
			}
		}
	}

	private void showAlert(String msgString, String mode) {
		// The mode must be set before showing, because the single OK button routes back to
		// onClick(DialogInterface, int), which reads alertMode to decide whether to re-request a
		// permission.
		alertMode = mode;

		AlertDialog.Builder altDialog = new AlertDialog.Builder(this);
		altDialog.setTitle("Message");
		altDialog.setMessage(msgString);
		altDialog.setPositiveButton("OK", this);
		altDialog.setIcon(android.R.drawable.ic_dialog_alert);
		AlertDialog alert = altDialog.create();
		alert.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (alertMode.equals(ALERT_PERMISSION_WRITE)) {
			if (which == DialogInterface.BUTTON_POSITIVE) { // requesting permission again by clicking on OK
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						PERMISSIONS_WRITE_EXTERNAL_STORAGE_BACKUP);
			} else {
				Toast.makeText(this, "Backup file NOT created!",
						Toast.LENGTH_LONG).show();
			}
		} else if (alertMode.equals(ALERT_PERMISSION_READ)) {
			if (which == DialogInterface.BUTTON_POSITIVE) { // requesting permission again by clicking on OK
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
						PERMISSIONS_READ_EXTERNAL_STORAGE_RESTORE);
			} else {
				Toast.makeText(this, "Backup file NOT restored!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// When the request is cancelled the results array is empty, so the length check treats
		// that as a denial and shows the "NOT created" or "NOT restored" toast.
		switch (requestCode) {
		case PERMISSIONS_WRITE_EXTERNAL_STORAGE_BACKUP: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission was granted
				doBackupAction();
			} else { // permission denied
				Toast.makeText(this, "Backup file NOT created!",
						Toast.LENGTH_LONG).show();
			}
			return;
		}

		case PERMISSIONS_READ_EXTERNAL_STORAGE_RESTORE: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission was granted
				doRestoreAction();
			} else { // permission denied
				Toast.makeText(this, "Backup file NOT restored!",
						Toast.LENGTH_LONG).show();
			}
			return;
		}

		}
	}
}
