/*
 * Lets the user pick a backup file to restore, or long-press one to delete it. onCreate splits the
 * semicolon-separated "file_list" extra into fileList and shows it under a red warning and an
 * instruction line. A row tap stores the choice in selFile and asks for confirmation. Continue
 * runs DataBackup.restoreDataFromFile on a background thread behind a progress dialog; that
 * thread's result goes into retMessage, which onDismiss shows once the progress dialog closes. The
 * same onClick handles the confirmation buttons and the result alert's OK, and negative buttons
 * close the screen.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class BackupFileSelector extends Activity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	
	/**
	 * Timestamps in the order they appear in the extra; the list rows, the tap handler and the
	 * delete handler all index into it.
	 */
	private Vector<String> fileList = null;
	private ProgressDialog progDailog = null;
	/**
	 * Written by the restore thread and read in onDismiss on the UI thread.
	 */
	private String retMessage = null;
	/**
	 * Set by onItemClick and read by the restore thread started in onClick.
	 */
	private String selFile = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UIHelper.createHeader(this);
		this.setTitle("Restore Data");
		
		Intent intent = getIntent();
		String fileListStr = intent.getStringExtra("file_list");
		// StringTokenizer drops empty tokens, so "a;;b;" gives just "a" and "b".
		StringTokenizer st = new StringTokenizer(fileListStr,";");
		fileList = new Vector<String>();
		while ( st.hasMoreTokens() ) {
			fileList.addElement(st.nextToken());			
		}
			
		IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);
		Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);
		
		LinearLayout llCont = new LinearLayout(this);
		llCont.setOrientation(LinearLayout.VERTICAL);
		setContentView(llCont);
		
		LinearLayout llt = new LinearLayout(this);
		llt.setOrientation(LinearLayout.HORIZONTAL);
		llCont.addView(llt);
		
		TextView tvCapt = new TextView (this);
		int idCapt = 2001;
		tvCapt.setId(idCapt);
		tvCapt.setText("Note: Restoring backed up data deletes all existing data");
		tvCapt.setTextColor(Color.RED);
		tvCapt.setTypeface(tf);
		tvCapt.setTextSize(14f);		
		tvCapt.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(15), iconBuffer.scaledValues(5), iconBuffer.scaledValues(5));
		LinearLayout.LayoutParams llCaptionLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvCapt.setLayoutParams(llCaptionLP);
		llt.addView(tvCapt);
		
		llt = new LinearLayout(this);
		llt.setOrientation(LinearLayout.HORIZONTAL);
		llCont.addView(llt);
		
		tvCapt = new TextView (this);
		idCapt = 2000;
		tvCapt.setId(idCapt);
		tvCapt.setText("Backup files with the following timestamps are available. Touch the one you want to restore");
		tvCapt.setTextColor(Color.BLACK);
		tvCapt.setTypeface(tf);
		tvCapt.setTextSize(14f);		
		tvCapt.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(15), iconBuffer.scaledValues(5), iconBuffer.scaledValues(15));
		llCaptionLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvCapt.setLayoutParams(llCaptionLP);
		llt.addView(tvCapt);
		
		llt = new LinearLayout(this);
		llt.setOrientation(LinearLayout.HORIZONTAL);
		llCont.addView(llt);
		
		ListView lv = new ListView(this);
		ArrayList<String> listItems = new ArrayList<String>();
		for (int i=0; i < fileList.size(); i ++){
			listItems.add(fileList.elementAt(i));
		}
		// Rows show the same strings in the same order as fileList.
		ListAdapter listAdapter = new ListAdapter(this, android.R.layout.simple_list_item_1, listItems);
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(this);
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(lv);
		llt.addView(lv);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {		
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 0 is the id onContextItemSelected switches on.
		menu.add(0, 0, 0, "Delete Backup File");  		
		
	}	
	
	public boolean onContextItemSelected (MenuItem mi) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) mi.getMenuInfo();		
		// The row id is used as the index into fileList.
		String fileToDelete = fileList.elementAt((int)info.id);
		
		switch (mi.getItemId()) {
			case 0 :
				DataBackup dbackup = new DataBackup();
				if ( dbackup.deleteBackupFile(fileToDelete, this) ) {
					Intent result = new Intent();
					result.putExtra("sel_file", "re-launch");
					// Result code 400 with "re-launch" tells the caller the list changed. If the
					// delete fails, the screen stays open.
					setResult(400,result);
					finish();
				}
				break;			
		}	
		
		// Returns true for any item, handled or not.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		selFile = fileList.elementAt((int)id);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirmation");
		String msg = "Do you really want to restore this data from the file with timestamp " + selFile + "?";
		builder.setMessage(msg);
		// Both buttons call onClick below with this activity as the listener.
		builder.setPositiveButton("Continue",this);
		builder.setNegativeButton("Cancel",this);   
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onClick(DialogInterface dInterface, int buttonClicked) {
		if ( buttonClicked == DialogInterface.BUTTON_POSITIVE )  {
			 //Proceed with the COntinue
			progDailog = ProgressDialog.show(this, "Data Restore", "Data Restore in progress... Please wait!", true);			
			progDailog.setOnDismissListener(this);
			// The restore runs off the UI thread while the progress dialog is shown.
			new Thread() {
				
				public void run() {
					try{
						DataBackup dbackup = new DataBackup();
						// This is assigned before the finally block dismisses the dialog, so
						// onDismiss can see it. If the restore throws, retMessage stays unset and
						// no alert follows.
						retMessage = dbackup.restoreDataFromFile(selFile, BackupFileSelector.this);
					}catch (Exception e) {
						e.printStackTrace();
					}finally{
						progDailog.dismiss();
					}
				}
			}.start();		
			
		}else if ( buttonClicked == DialogInterface.BUTTON_NEGATIVE ) {
			// This also runs when OK is tapped in the result alert, because showAlert registers OK
			// as a negative button.
			finish();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The type check limits the result alert to the progress dialog's dismissal.
		if (dialog instanceof ProgressDialog && retMessage != null) 
			showAlert(retMessage);
	}
	
	private void showAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Message");		
		builder.setMessage(msg);
		// OK is the negative button, so tapping it closes this screen through onClick.
		builder.setNegativeButton("OK",this); 					
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		AlertDialog alert = builder.create();
		alert.show();		
	}
}
