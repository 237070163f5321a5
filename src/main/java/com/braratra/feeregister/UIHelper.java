package com.braratra.feeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewParent;

// Helper class for creating header in all the screen
public class UIHelper implements DialogInterface.OnClickListener {
	
	// This function can be used in all the activity to force the portrait mode
	// The background of the title bar is changed here.
	public static final void createHeader(Activity activity)
	{
		
		// Locking to portrait keeps the width calculations in screens such as TotalFeesScreen
		// valid.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		
		// The title view is present only when the window has a standard title bar; if it is absent
		// the colour step is skipped without error.
		View titleView = activity.getWindow().findViewById(android.R.id.title);

		if(titleView != null) 
		{
			ViewParent parent = titleView.getParent();
			if((parent != null) && (parent instanceof View)) 
			{
				View parentView = (View)parent;
				parentView.setBackgroundColor(Color.rgb(0x88, 0x33, 0x33));
			}
		}
	
	}
	
	
	//This method will display Message for the system.
	public static void showAlertMessage(String message, Activity activity) {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(activity);
		alertBox.setTitle("Message");
		alertBox.setMessage(message);
		// OK only dismisses the dialog, because the UIHelper onClick does nothing; the activity
		// stays open.
		alertBox.setNegativeButton("OK", new UIHelper());
		alertBox.setIcon(android.R.drawable.ic_dialog_alert);
		alertBox.create().show();
	}
	
	//This method will display Message for the system with differents Title.
		public static void showAlertMessageTitle(String message, Activity activity,String title) {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(activity);
			alertBox.setTitle(title);
			// The message is parsed as HTML, so markup in it is rendered and a literal "<" or "&"
			// may not show as typed.
			alertBox.setMessage(Html.fromHtml(message));
			alertBox.setNegativeButton("OK", new UIHelper());
			alertBox.setIcon(android.R.drawable.ic_dialog_alert);
			alertBox.create().show();
		}
	
	public void onClick(DialogInterface dialog, int which) {

	}

}
