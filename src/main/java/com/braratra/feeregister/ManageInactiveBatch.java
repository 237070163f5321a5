/*
 * Shows the batches DBManager reports as inactive in a grid, with each cell's tag parsed as its
 * index into batchList. A tap opens the register for that batch in "Inactive" mode, and a long
 * press offers "Update Batch", which opens BatchScreen in update mode. A successful update is
 * passed back to the caller as result 600 with ret_code "success", and this screen closes. With no
 * inactive batches only an alert is shown, and its OK closes the screen.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;

public class ManageInactiveBatch extends Activity implements
		DialogInterface.OnClickListener, View.OnClickListener {

	private int width = 0;
	private String[] batchList = null;
	private String selBatch = null;
	/**
	 * Set when the context menu is built from the long-pressed cell's tag and read when a menu
	 * item is chosen, so it always refers to the most recently long-pressed cell.
	 */
	private int selBatchPos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.createHeader(this);

		setTitle("Inactive Batches");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Keeps the smaller screen dimension, the width in portrait orientation.
		if (width > dm.heightPixels)
			width = dm.heightPixels;

		IconBuffer iBuf = IconBuffer.getIconBuffer(this);
		DBManager dbman = new DBManager(this);
		batchList = dbman.getInactiveBatch();
		// No content view is set in the empty case; the alert's OK handler finishes the activity.
		if (batchList.length == 0) {
			String message = "There are no inactive batches!";
			showAlert(message);
		} else { // Inactive batches found
			GridView gv = new GridView(this);
			gv.setLayoutParams(new GridView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			gv.setBackgroundColor(Color.WHITE);
			gv.setNumColumns(iBuf.getNumBatchGridCols());
			gv.setColumnWidth(GridView.AUTO_FIT);
			gv.setVerticalSpacing(iBuf.scaledValues(30));
			gv.setHorizontalSpacing(iBuf.scaledValues(0));
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

			gv.setAdapter(new BatchViewAdapter(batchList, this, true));

			setContentView(gv);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, 0, Menu.NONE,
				"Update Batch");
		// The cell's tag holds its position as text, for example "2" selects batchList[2].
		selBatchPos = Integer.parseInt(v.getTag().toString());
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		selBatch = batchList[selBatchPos];
		if (menuItem.getItemId() == 0) {
			Intent intent = new Intent(getApplicationContext(),
					BatchScreen.class);
			intent.putExtra("mode", "Update");
			intent.putExtra("batch_name", selBatch);
			startActivityForResult(intent, 300);
		}
		// The selected name is cleared once the intent is built, so it is meaningful only inside
		// this method.
		selBatch = null;
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 300 comes from BatchScreen; on success this screen forwards result 600 and
		// finishes, and the caller relaunches itself to pick up the change.
		if (resultCode == 300) {
			if (data.getExtras().get("ret_code").toString()
					.equals("success")) {
				Intent intent = new Intent();
				intent.putExtra("ret_code", "success");
				setResult(600, intent);
				finish();
			}
		}
	}

	private void showAlert(String msgString) {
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
		if (which == DialogInterface.BUTTON_POSITIVE) {
			finish();
		}
	}

	@Override
	public void onClick(View img) {
		Intent intent = new Intent(getApplicationContext(), Register.class);
		// The tapped cell's tag gives the index of the batch to open.
		intent.putExtra("batch", batchList[Integer.parseInt(img.getTag()
				.toString())]);
		intent.putExtra("mode", "Inactive");
		startActivity(intent);
	}
}
