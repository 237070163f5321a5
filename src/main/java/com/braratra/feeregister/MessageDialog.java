/*
 * Shows a title, a wrapped message of up to four lines, and either one OK button or a labelled
 * action button plus Cancel. Any button dismisses it, and getDialogState then reports whether a
 * button other than Cancel was pressed.
 */
package com.braratra.feeregister;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class MessageDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Becomes true when any button not labelled "Cancel" is clicked, including the lone "OK" used
	 * when butText is null.
	 */
	private boolean state = false;
	private String dialogTitle = null;
	
	public MessageDialog(Context ctx, String title, String msg, String butText, int wd) {
		super(ctx);
		setTitle(title);
		dialogTitle = title;
		TableLayout tLay = new TableLayout(ctx);
		setContentView(tLay);
		TextView txtView = new TextView(ctx);
		txtView.setSingleLine(false);
		txtView.setHorizontallyScrolling(false);
		txtView.setMaxLines(4);
		txtView.setText(msg);
		// The message view is the given width less 20 px wide and 100 px high.
		tLay.addView(txtView, wd - 20, 100);
		TableRow tRow = new TableRow(ctx);
		tLay.addView(tRow);
		if (butText != null) {
			Button okButton = new Button(ctx);
			okButton.setText(butText);
			tRow.addView(okButton, 100, 40);
			okButton.setOnClickListener(this);
		}
		Button cancelButton = new Button(ctx);
		if (butText != null) {
			cancelButton.setText("Cancel");
		} else {
			cancelButton.setText("OK");
		}
		tRow.addView(cancelButton, 100, 40);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v instanceof Button) {
			if (!((Button) v).getText().equals("Cancel")) {
				state = true;
			}
			dismiss();
		}
	}
	
	public boolean getDialogState() {
		return state;
	}
	
	public String getDialogTitle() {
		return dialogTitle;
	}
}
