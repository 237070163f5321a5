/*
 * Shows a portrait start screen with a title block at the top and a credits block at the bottom,
 * then moves on to MainMenu. Row heights come from heightSplit applied to 80% of the screen
 * height, and each row is as wide as the shorter screen side. A background thread started at the
 * end of onCreate waits 15 seconds and opens MainMenu unless stopFlag has been set by then. A
 * touch anywhere opens MainMenu at once and sets the flag, and Back sets it so the timer does
 * nothing.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Splash extends Activity implements Runnable, OnTouchListener {

	/**
	 * Checked by both the timer thread and onTouch; once it is true, neither of them opens
	 * MainMenu.
	 */
	private boolean stopFlag = false;
	
	// Fractions of the usable screen height given to each text row, in the
	// order the rows are added
	private float[] heightSplit = { 0.15f, 0.07f, 0.235f, 0.075f, 0.12f,
			0.09f, 0.07f, 0.06f, 0.05f, 0.06f };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to be called before setContentView, which happens further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);

		getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = (metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels
				: metrics.heightPixels);
		// Width is the shorter side and height is 80% of the full height; e.g. 1280 px gives 1024,
		// so the title row gets (int)(1024 * 0.15) = 153 px. Header rows 0 to 4 take 0.65 of this
		// height and footer rows 5 to 9 take 0.33.
		int height = (int) (metrics.heightPixels * 0.8);

		Typeface tfNormal = Typeface.create("sans-serif-light", Typeface.NORMAL);
		Typeface tfBold = Typeface.create("sans-serif-light", Typeface.BOLD);
		
		RelativeLayout baseLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		baseLayout.setLayoutParams(rlLp);
		setContentView(baseLayout);
		// The touch listener sits on the full-screen base layout, so a touch anywhere dismisses
		// the screen.
		baseLayout.setOnTouchListener(this);
		
		TableLayout infoLayoutHead = new TableLayout(this);
		rlLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		baseLayout.addView(infoLayoutHead, rlLp);
		
		TableRow txtHeadPrompt = new TableRow(this);
		infoLayoutHead.addView(txtHeadPrompt);
		
		TextView t = new TextView(this);
		t.setId(0);
		t.setTypeface(tfBold); // Default typeface bold
		t.setTextSize(24);
		t.setGravity(Gravity.CENTER);
		t.setText("Fees & Attendance Register");
		t.setTextColor(Color.BLACK);
		txtHeadPrompt.addView(t, width, (int) (height * heightSplit[0]));
		
		TableRow txtForPrompt = new TableRow(this);
		infoLayoutHead.addView(txtForPrompt);
		
		t = new TextView(this);
		t.setId(1);
		t.setTypeface(tfNormal); // Default typeface normal
		t.setTextSize(18);
		t.setGravity(Gravity.CENTER);
		t.setText("For");
		t.setTextColor(Color.BLACK);
		txtForPrompt.addView(t, width, (int) (height * heightSplit[1]));
		
		DBManager db = new DBManager(this);
		// The third row shows the value stored under the "Name" code, the same value SMSHandler
		// puts in place of $class.
		String s = db.getCodesForKey("Name");
		
		TableRow txtCompNamePrompt = new TableRow(this);
		infoLayoutHead.addView(txtCompNamePrompt);
		
		t = new TextView(this);
		t.setId(2);
		t.setTypeface(tfBold); // Default typeface bold
		t.setTextSize(20);
		t.setGravity(Gravity.CENTER);
		t.setText(s);
		t.setTextColor(Color.BLUE);
		txtCompNamePrompt.addView(t, width, (int) (height * heightSplit[2]));

		TableRow txtHelpPrompt = new TableRow(this);
		infoLayoutHead.addView(txtHelpPrompt);
		
		t = new TextView(this);
		t.setId(3);
		t.setTypeface(tfBold); // Default typeface bold
		t.setTextSize(12);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(Color.DKGRAY);
		t.setText("View Help by touching the help icon in the first sceen to learn how to work with the application");
		txtHelpPrompt.addView(t, width, (int) (height * heightSplit[3]));
		
		TableRow txtVersionPrompt = new TableRow(this);
		infoLayoutHead.addView(txtVersionPrompt);
		
		t = new TextView(this);
		t.setId(4);
		t.setTypeface(tfBold); // Default typeface bold
		t.setTextSize(16);
		t.setGravity(Gravity.CENTER);
		t.setText("Version 2.6"); // ************ UPDATE WHENEVER VERSION CHANGES
								// *************
		t.setTextColor(Color.BLACK);
		txtVersionPrompt.addView(t, width, (int) (height * heightSplit[4]));
		
		TableRow txtLogoPrompt = new TableRow(this);
		infoLayoutHead.addView(txtLogoPrompt);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(iconBuffer.getIcon("logo", this));
		// The logo row takes the bitmap's own height rather than a heightSplit fraction.
		txtLogoPrompt.addView(iv, width, iconBuffer.getIcon("logo", this).getHeight());
		

		// ----------------------------------------------------------------------------
		// Footer
		// ----------------------------------------------------------------------------
		TableLayout infoLayoutFoot = new TableLayout(this);
		rlLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The footer table is pinned to the bottom, so its position does not depend on the
		// header's height.
		rlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		baseLayout.addView(infoLayoutFoot, rlLp);
		
		txtHeadPrompt = new TableRow(this);
		infoLayoutFoot.addView(txtHeadPrompt);
		
		t = new TextView(this);
		t.setId(5);
		t.setTypeface(tfNormal); // Default typeface normal
		t.setTextSize(20);
		t.setGravity(Gravity.CENTER);
		t.setText("Android App Developed By");
		t.setTextColor(Color.BLACK);
		txtHeadPrompt.addView(t, width, (int) (height * heightSplit[5]));
		
		txtForPrompt = new TableRow(this);
		infoLayoutFoot.addView(txtForPrompt);
		
		t = new TextView(this);
		t.setId(6);
		t.setTypeface(tfBold); // Default typeface bold
		t.setTextSize(22);
		t.setGravity(Gravity.CENTER);
		// The later setTextColor call wins, so this row is drawn in black.
		t.setTextColor(Color.WHITE);
		t.setText("Sample Studio");
		t.setTextColor(Color.BLACK);
		txtForPrompt.addView(t, width, (int) (height * heightSplit[6]));
		
		txtCompNamePrompt = new TableRow(this);
		infoLayoutFoot.addView(txtCompNamePrompt);
		
		t = new TextView(this);
		t.setId(7);
		t.setTypeface(tfNormal); // Default typeface normal
		t.setTextSize(20);
		t.setGravity(Gravity.CENTER);
		t.setText("www.studio.example");
		t.setTextColor(Color.BLACK);
		txtCompNamePrompt.addView(t, width, (int) (height * heightSplit[7]));

		txtHelpPrompt = new TableRow(this);
		infoLayoutFoot.addView(txtHelpPrompt);
		
		t = new TextView(this);
		t.setId(8);
		t.setTypeface(tfNormal); // Default typeface normal
		t.setTextSize(14);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(Color.BLACK);
		t.setText("Contact: admin@studio.example");
		txtHelpPrompt.addView(t, width, (int) (height * heightSplit[8]));
		
		txtVersionPrompt = new TableRow(this);
		infoLayoutFoot.addView(txtVersionPrompt);
		
		t = new TextView(this);
		t.setId(9);
		t.setTypeface(tfNormal); // Default typeface normal
		t.setTextSize(12);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(Color.BLACK);
		t.setText("(Touch to dismiss this screen)");
		txtVersionPrompt.addView(t, width, (int) (height * heightSplit[9]));
		
		// Started only after the whole view tree is built; the thread runs run() below.
		new Thread(this).start();
	}

	// Make the thread for sleep interval and force go the next intent in there
	public void run()
	{
	   try
	    {
	        Thread.sleep(15*1000);  // Stay on splash screen for 15 seconds if nothing is pressed, if nothing is pressed this also does the following three lines 
	    	// stopFlag is read only after the wait, so a touch or Back during those 15 seconds
	    	// cancels this navigation; any exception, including an interrupted sleep, is only
	    	// printed.
	    	if(!stopFlag) {
	    		Intent mainIntent = new Intent(getApplicationContext(), MainMenu.class);
	    		// Finishing before starting MainMenu keeps the splash screen out of the back
	    		// stack.
	    		finish();
	    		startActivity(mainIntent);
	    	}
	    }catch (Exception e) {
	        e.printStackTrace();
	    }	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Setting the flag keeps the pending timer from opening MainMenu after the user has left
		// with Back.
		stopFlag = true;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) { 
    	// The flag makes the several events of one touch (down, move, up) open MainMenu only once;
    	// returning true consumes every event.
    	if(!stopFlag) {
    		stopFlag = true;
    		Intent mainIntent = new Intent(getApplicationContext(), MainMenu.class);
    		finish();
    		startActivity(mainIntent);
    	}
		return true; 
	} 

}
