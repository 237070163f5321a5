/*
 * Shows a spinner and status text while an SMSHandler sends messages, choosing title, text and
 * send call from the mode extra. Mode "SMS" sends a stored message id to a comma-separated student
 * list; mode "SINGLE_SMS" sends given text to one student id; any other mode builds the layout
 * with no title change, no text and no sending. doDismiss ends the screen with result code 500 and
 * a ret_code extra, the same code and extra that MessageScreen's onActivityResult shows as an
 * alert.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.StringTokenizer;
import java.util.Vector;

public class ProgressPanel extends Activity 
{
	
	/**
	 * Read once in onCreate and checked there to pick the title, the status text and the send
	 * path.
	 */
	private String mode = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 Intent currIntent = this.getIntent();
		 mode = currIntent.getStringExtra("mode");
		 if(mode.equals("SMS"))
			 this.setTitle("Send Messages");
		 else if(mode.equals("SINGLE_SMS"))
			 this.setTitle("Send Message");
		 DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 int width = metrics.widthPixels;
		
		if(width > metrics.heightPixels)
			width = metrics.heightPixels;
		IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);
		
		Typeface typeFaceBold = Typeface.create("sans-serif-light", Typeface.BOLD);
		 
		TableLayout tabLayout = new TableLayout(this);
		setContentView(tabLayout);
		TableRow imageRow = new TableRow(this);
		tabLayout.addView(imageRow);
		
		// Empty text view used as a spacer row above the spinner.
		TextView picView = new TextView(this);
		picView.setId(100);
		picView.setText("");
		imageRow.addView(picView,iconBuffer.scaledValues(60),iconBuffer.scaledValues(75));
		
		TableRow progRow = new TableRow(this);
		tabLayout.addView(progRow);
		ProgressBar processing = new ProgressBar(this);
		progRow.addView(processing,iconBuffer.scaledValues(60),iconBuffer.scaledValues(60));
		TextView textBox = new TextView(this);
		textBox.setTypeface(typeFaceBold);
		textBox.setTextSize(14);
		textBox.setId(200);
		if(mode.equals("SMS"))
			textBox.setText("Sending Messages. Please wait.");
		else if(mode.equals("SINGLE_SMS"))
			textBox.setText("Sending Message. Please wait.");
		// The text width is width minus 60 raw pixels: width 1080 gives 1020.
		progRow.addView(textBox, (width-60), iconBuffer.scaledValues(50));
		if(mode.equals("SMS"))
		{
			String student_list = currIntent.getStringExtra("student_list");
			String msg_id = currIntent.getStringExtra("msg_id");
			StringTokenizer tokens = new StringTokenizer(student_list,",");
			Vector<String> list = new Vector<String>();
			while(tokens.hasMoreElements())
				list.addElement(tokens.nextToken());
			SMSHandler smsHandler = new SMSHandler(list,msg_id,this);
			// Sending starts from onCreate. The exit flag has SMSHandler end this screen once the
			// SMS app is opened, or at once when no student has a mobile number.
			smsHandler.sendNextMessage(true);
		}
		else if(mode.equals("SINGLE_SMS"))
		{
			// Single sending uses the student_id and msg extras, a message text rather than a
			// stored message id.
			String studentId = currIntent.getStringExtra("student_id");
			String msg = currIntent.getStringExtra("msg");
			SMSHandler smsHandler = new SMSHandler(studentId,msg,this);
			smsHandler.sendNextMessage(true);
		}
	}
	
	/**
	 * Hands an outcome string back to the launching activity under ret_code with result code 500,
	 * then closes the screen.
	 */
	public void doDismiss(String ret)
	{
		Intent resultIntent = new Intent();
		resultIntent.putExtra("ret_code", ret);
		setResult(500,resultIntent);
		finish();
	}
	
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
	 
		  super.onActivityResult(requestCode, resultCode, data);
		  
	 }
}
