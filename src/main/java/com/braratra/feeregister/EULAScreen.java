package com.braratra.feeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import java.util.GregorianCalendar;

/**
 * Displays the EULA of this  application. The application has to be used 
 * only if the user accepts the EULA. This is a classical EULA for an 
 * application with no warranties and especially no liabilities.
 *
 */
public class EULAScreen extends Activity implements DialogInterface.OnClickListener {
	
	/**
	 * This method is fired right after this class comes to life.
	 * <p>	 
	 * We would be start the main activity of this application if the 
	 * user has already accepted the terms and gone through this EULA 
	 * screen sometime in the past.
	 * <p>
	 * Otherwise we would revert to showing
	 * an alert dialog with this application's EULA. We shall step forward only 
	 * and only if the user indicates his/her willingness to adhere to the EULA.
	 * 	
	 * @param	savedInstanceState - Loading the content from an old state 
	 * 		if already available or not
	 * 
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	
		UIHelper.createHeader(this);
		String caption = "End User License Agreement";    			
		setTitle(caption);
    	
		DBManager aManager = new DBManager(EULAScreen.this);
		String aussage = aManager.getEULA();
		
		// Only the exact stored value "NO" shows the dialog; any other stored value, such as an
		// earlier acceptance timestamp, skips straight on to the splash screen.
		if (aussage.equals("NO")) {
	    	
	    	AlertDialog.Builder alert = new AlertDialog.Builder(EULAScreen.this);
	    	alert.setTitle(caption);
	 	    // The field initializer for eulaStr has already run before onCreate, so the text is
	 	    // available here even though it is declared further down.
	 	    alert.setMessage(eulaStr);
	 	    
	     	alert.setPositiveButton("Accept",this);    	
	     	alert.setNegativeButton("Cancel",this);
	 	  
	 	    AlertDialog alertDialog = alert.create();
	 	    // The message view is looked up only after show(), because the dialog's content views
	 	    // exist only once it has been shown.
	 	    alertDialog.show();
	 	    TextView tv = (TextView)alertDialog.findViewById(android.R.id.message);  	    
	 	    Typeface typeFace=Typeface.create("sans-serif-light",Typeface.NORMAL);

	 	    // Applies the light font and the 14 size to the message text view only; the title and
	 	    // buttons keep the dialog defaults.
	 	    tv.setTypeface(typeFace);
	 	    tv.setTextSize(14);
	
		} else {
			
			Intent nextMoveIntent = new Intent(
		
			   getApplicationContext(), 
				  Splash.class);
		
			// Finishing before the new activity is started keeps this screen off the back stack,
			// so pressing back from the splash screen does not return here.
			finish();
			startActivity(nextMoveIntent);	
		}

    }
    
	/**
	 * End user license agreement of this application.
	 * 
	 */
    private final String eulaStr = "End User License Agreement for the Android Application \"Student Fees Register\" referred to as the 'Application'.\n\n"
    + "Please read this document carefully before using the Application. This document provides important information concerning the Application and contains warranty and liability information.\n\n"
    + "By using the Application, you are accepting the Application \"as is\" and agreeing to be bound by the terms of this agreement. In no event will the author(s) be held liable for any damages arising from the use of the Application.\n\n"
    + " If you do not accept these terms, do not use the Application.\n\n"
    + "1. Terms of Agreement\nThis Agreement allows you to use the Application free of any charges what-so-ever to be paid to the author(s) of the Application.\n\n"
    + "2. Usage cost liabilities\nAny costs incurred in the due course of using the Application will be fully borne by the user of the Application and the author(s) of the Application will not be held liable for such costs what-so-ever.\n\n"
    + "3. Restrictions on Use\nUnless Sample Studio (www.samplestudio.example - admin@samplestudio.example) has authorized you to distribute the Application, you shall not make or distribute copies of the Application. You shall not de-compile, reverse engineer, disassemble, include in other software, or translate the Application. You shall not modify, alter, change or otherwise make any modification to the Application or create derivative works based upon the Application. You shall not rent, lease, resell, license, assign, distribute or otherwise transfer the Application.\n\n"
    + "4. Disclaimer of Warranties and Technical Support\nThe Application is provided to you on an \"AS IS\" basis, without any technical support or warranty of any kind including, without limitation, any warranty or condition of merchantability, fitness for a particular purpose and non-infringement. Any requests for enhancements and/or defect fixes in the Application will be taken up at the sole discretion of the author(s) of the Application.\n\n"
    + "The usage of this application is at your sole discretion and any consequence arising out of using or misusing any of the features in this application will be your sole liability.";
	
    /**
     * This method is fired right after the user clicks either on the 'Accept' / 'Cancel' 
     * buttons. 
     * <p>
     * Record the acceptance and start the splash screen if the user accepts the EULA.
	 * <p>
     * Return out from the current activity if the user does not accept the EULA.
     * 
     * @param	dialog - The calling dialog
     * @param	whichButton - The button which was clicked by the user to come here
     * 
     */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {	  
		
		// The value -1 is the positive button (Accept) and -2 is the negative button (Cancel); any
		// other value falls through and does nothing.
		if (whichButton==-1) {
			
			
			// The stored acceptance value is a timestamp such as "_05 Mar, 2012 09:07:03". Because
			// it is not "NO", later launches skip the dialog.
			String eulaText = getTS();   
		
			DBManager eulaManager = new DBManager(EULAScreen.this);
			// The acceptance is recorded before the splash screen starts, so a crash further on
			// does not bring the dialog back on the next launch.
			eulaManager.updateEULA(eulaText);
			dialog.dismiss();
			
			Intent nextMoveIntent = new Intent(
		
			   getApplicationContext(), 
				  Splash.class);
		
			finish();
			startActivity(nextMoveIntent);	

						
		} else if (whichButton==-2) { 
			
			dialog.dismiss();
			
			// Cancel only closes this screen and records nothing, so the stored value stays "NO"
			// and the dialog shows again on the next launch.
			finish();
			
		}
						
	}
	  
	
	/**
	 * This method gets the time/date/year stamp from the phone.
	 * <p>
	 * The string will be in this format : _DD Month, Year hrs:mts:sec 
	 * e.g. _01 Jan, 2010 20:46:59 or _30 Dec, 2011 17:14:21.
	 * 
	 * @return	The formatted time now
	 * 
	 */
	private String getTS() {
		
		String timeStamp = "";
    	GregorianCalendar nowDate = new GregorianCalendar();    	
    		
    	// The day is zero padded to two digits: day 7 becomes "_07 " and day 23 becomes "_23 ".
    	if (nowDate.get(GregorianCalendar.DATE)<10) {
    		
    		timeStamp += "_0"+nowDate.get(GregorianCalendar.DATE)+" ";
    		
    	} else {
    		
    		timeStamp += "_"+nowDate.get(GregorianCalendar.DATE)+" ";
    	}
    	
    	// GregorianCalendar months are zero based, so case 0 is January and case 11 is December.
    	switch (nowDate.get(GregorianCalendar.MONTH)) {
    	
	    	case 0 :
	    		timeStamp += "Jan, "; break;	    			    			
			case 1 :
	    		timeStamp += "Feb, "; break;	    			    			
			case 2 :
	    		timeStamp += "Mar, "; break;	    			    			
			case 3 :
	    		timeStamp += "Apr, "; break;	    			    			
			case 4 :
	    		timeStamp += "May, "; break;	    			    			
			case 5 :
	    		timeStamp += "Jun, "; break;	    			    			
			case 6 :
	    		timeStamp += "Jul, "; break;	    			    			
			case 7 :
	    		timeStamp += "Aug, "; break;	    			    			
			case 8 :
	    		timeStamp += "Sep, "; break;	    			    			
			case 9 :
	    		timeStamp += "Oct, "; break;	    			    			
			case 10 :
	    		timeStamp += "Nov, "; break;	    			    			
			case 11 :
	    		timeStamp += "Dec, "; break;	    			    			
	    		
    	}
    	
    	timeStamp += nowDate.get(GregorianCalendar.YEAR)+" ";
    	
    	// Hours use the 24 hour field and are zero padded, so 9 becomes "09:" and 17 becomes
    	// "17:".
    	if (nowDate.get(GregorianCalendar.HOUR_OF_DAY)<10) {
    		
    		timeStamp += "0"+nowDate.get(GregorianCalendar.HOUR_OF_DAY)+":";
    		
    	} else {
    		
    		timeStamp += nowDate.get(GregorianCalendar.HOUR_OF_DAY)+":";
    	}
    	
    	if (nowDate.get(GregorianCalendar.MINUTE)<10) {
    		
    		timeStamp += "0"+nowDate.get(GregorianCalendar.MINUTE)+":";
    		
    	} else {
    		
    		timeStamp += nowDate.get(GregorianCalendar.MINUTE)+":";
    	}
    	
    	if (nowDate.get(GregorianCalendar.SECOND)<10) {
    		
    		// The seconds come last, so no separator follows them.
    		timeStamp += "0"+nowDate.get(GregorianCalendar.SECOND);	    		
    		
    	} else {
    		
    		timeStamp += nowDate.get(GregorianCalendar.SECOND);
    	}
    	
    	return timeStamp;
	}

}
