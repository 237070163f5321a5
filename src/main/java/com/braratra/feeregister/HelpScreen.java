package com.braratra.feeregister;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Displays the help screen that easily allows the user to find out the 
 * details of the application. This screen needs a back key press 
 * to return back to the main launcher screen.
 *
 */
public class HelpScreen extends Activity {
	
	/**
	 * This method is fired right after this class comes to life.
	 * <p>	 
	 * We manifest the help message on a web view.
	 * 	
	 * @param	savedInstanceState - Loading the content from an old state 
	 * 		if already available or not
	 * 
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
		UIHelper.createHeader(this);
    	String caption = "App Usage Help";    			
		setTitle(caption);
		
		android.app.ActionBar ab=getActionBar();
		// getActionBar() is used without a null check, so this screen relies on a theme that
		// provides an action bar.
		ab.setDisplayHomeAsUpEnabled(true);
	    
	    WebView wb=new WebView(this);	    	
	    // The help page is loaded from the HTML file packaged in the app assets, and the web view
	    // is used as the whole content view.
	    wb.loadUrl("file:///android_asset/html/FeesRegister.html");
	    setContentView(wb);
    }
    
    /**
     * When the top left app icon is pressed. Go back home/top.
     * <p>
     * @param item The menu item
     * <p>
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    // Every options item, including the home/up icon, just closes this screen and returns to
	    // the one below it.
	    finish();
	    return true;
	}

}
