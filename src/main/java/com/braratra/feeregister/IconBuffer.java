package com.braratra.feeregister;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * This class helps load the various bitmaps that power up the graphics 
 * on this application. We create an instance of a hash table to pre hold our
 * bitmaps ready and give then over to the various activities for their 
 * honorary display on their respective UI views.
 * <p>
 * As of now we have to request the loading process when the first request
 * is made by the respective activity.
 *
 */
public class IconBuffer extends BaseAdapter {
	
	/**
	 * Event that is associated with the show batches view.
	 * 
	 */
	public static final int LIST_BATCH_ACTION=7;
	
	/**
	 * Event that is associated with the create new student view.
	 * 
	 */
	public static final int NEW_STUDENT_ACTION=14;
	
	/**
	 * Event that is associated with the create new batch view.
	 * 
	 */
	public static final int NEW_BATCH_ACTION=21;
	
	/**
	 * Event that is associated with the pending fees view.
	 * 
	 */
	public static final int PENDING_FEES_ACTION=28;
	
	/**
	 * Event that is associated with the current total fees view.
	 * 
	 */
	public static final int TOTAL_FEES_ACTION=35;
	
	/**
	 * Event that is associated with the attendance view.
	 * 
	 */
	public static final int ATTENDANCE_ACTION=84;
	
	/**
	 * Event that is associated with the inactive batches view.
	 * 
	 */
	public static final int INACT_BATCH_ACTION=63;
	
	/**
	 * Event that is associated with the settings view.
	 * 
	 */
	public static final int UPDATE_CODE_ACTION=49;
	
	/**
	 * Event that is associated with the help view.
	 * 
	 */
	public static final int HELP_ACTION=56;
	
	/**
	 * Event that is associated with the search view.
	 * 
	 */
	public static final int SEARCH_ACTION=42;
	
	/**
	 * Event that is associated with the static backup view.
	 * 
	 */
	public static final int BACKUP_ACTION=70;
	
	/**
	 * Event that is associated with the restore view.
	 * 
	 */
	public static final int RESTORE_ACTION=77;
	
	/**
	 * The display order of this buffered graphics.
	 * 
	 */
	private static final String[] dispOrder = {
		"batches",
		"newstudent",
		"newbatch",
		"pendingfees",
		"totalfees",
		"attendance",
		"search",		
		"codes",
		"inactivebatches",			
		"help",		
		"backup",
		"restore"		
		};
	
	
	/**
	 * Labels of the respective buffered graphics elements.
	 * 
	 */
	private static final String[] labels = {
		"Batches",
		"New Student",
		"New Batch",
		"Pending Fees",
		"Total Fees",
		"Attendance",
		"Search",		
		"Settings",
		"Inactive Batches",			
		"Help",		
		"Backup",
		"Restore"		
		};
	
	
	/**
	 * Actions that are associated with the respective buffered graphics.
	 * 
	 */
	private static final int[] actionIds = {
		LIST_BATCH_ACTION,
		NEW_STUDENT_ACTION,
		NEW_BATCH_ACTION,
		PENDING_FEES_ACTION,
		TOTAL_FEES_ACTION,
		ATTENDANCE_ACTION,
		SEARCH_ACTION,		
		UPDATE_CODE_ACTION,
		INACT_BATCH_ACTION,			
		HELP_ACTION,		
		BACKUP_ACTION, 
		RESTORE_ACTION 		
		};
	
	
	/**
	 * Creating instance of the only buffer that wold be available 
	 * in the vicinity of this project.
	 * 
	 */
	private static IconBuffer theInstance = null;
	
	
	/**
	 * Scale factor for making the views proportionate and application
	 * readable on varying screen sizes.
	 * 
	 */
	private float scaleFactor=-1;
	
	
	/**
	 * The main actor that is responsible for holding the hash table of
	 * the loaded bitmaps, keyed by their names.
	 * 
	 */
	private Hashtable<String, Bitmap> iconData=null;
	
	
	/**
	 * Width of the device where the application is running.
	 * <p>
	 * The value is given as absolute number of pixels.
	 * 
	 */
	private int width=0;
	
	
	/**
	 * Size of the icon image used on the main menu. This is the 
	 * side of the image and here it is considered to be a square shaped bitmap.
	 * 
	 */
	private final int iconSize=90;
	
	
	/**
	 * Size of the icon image used on the parent batches list. This is the 
	 * side of the image and here it is considered to be a square shaped bitmap.
	 * 
	 */
	private final int batchIconSize=90;
	
	
	/**
	 * Number of columns for the grid of the bitmaps that are used in the main
	 * menu. This value is calculated from the actual width of the device and 
	 * the individual bitmap's width.
	 * 
	 */
	private int numGridCols=0;
	
	
	/**
	 * Number of columns for the grid of the bitmaps that are used in the activity
	 * for population of the parent batches list. This value is calculated from 
	 * the actual width of the device and the individual bitmap's width.
	 * 
	 */
	private int numBatchGridCols=0;
	
	
	/**
	 * The main menu this icon buffer interacts with.
	 * 
	 */
	private MainMenu mainMenu=null;
	
	
	/**
	 * Hiding the constructor to ward off unwarranted clients.
	 * <p>
	 * Necessary to ensure that only the core class methods could create instances,
	 * other than the class loader that is.
	 * 
	 */	
	private IconBuffer() {
		super();
	}
	
	
	/**
	 * Returns an instance of this class to the caller.
	 * <p>
	 * Necessary to ensure that the client classes pick up the same instance 
	 * or instances of this class that has undergone the rightful 
	 * initialization process.
	 * 
	 * @param	myActivity - Own Activity
	 * 
	 * @return	The <code>IconBuffer</code> instance
	 * 
	 */
	public static synchronized IconBuffer getIconBuffer(Activity myActivity) {
		
		// The buffer is built on first use with the display metrics of the calling activity. Later
		// calls reuse that state even when they come from a different activity.
		if (theInstance==null) {
			
			theInstance=new IconBuffer();
			theInstance.initializeBuffer(myActivity);	
			
		} else if (theInstance.iconData==null) {
			
			theInstance.initializeBuffer(myActivity);				
		}
		
		return theInstance;
	}
	
	
	/**
	 * Set the menu activity who owns this item.
	 * 
	 * @param	mainMenu - The main Options menu
	 * 
	 */
	public void setMenu(MainMenu mainMenu) {
		
		this.mainMenu=mainMenu;
	}
	
	
	/**
	 * Internal helper method that is fired up when 
	 * the instances are activated as a part of the initialization
	 * process.
	 * 
	 * @param	myActivity - Own Activity
	 * 
	 */
	private void initializeBuffer(Activity myActivity) {
		
		DisplayMetrics metrics = new DisplayMetrics();
	    myActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    width = metrics.widthPixels;
	    // The scale factor is the horizontal dpi divided by 160. For example, at 320 xdpi it is
	    // 2.0, so a 90 pixel icon becomes 180 pixels.
	    scaleFactor = metrics.xdpi/160;
	    
		iconData=new Hashtable<String, Bitmap>();
		
		// The icons must be loaded and the scale factor set before the column counts are worked
		// out, because scaledValues depends on scaleFactor.
		loadIcons(myActivity);
		
		// The column count is the screen width divided by one scaled icon width. For example, 720
		// / 180 gives 4 columns. A very small scale factor would make the divisor 0.
		numGridCols=width/scaledValues(iconSize);
		numBatchGridCols=width/scaledValues(batchIconSize);		
	}
	
	
	/**
	 * Updates the hashtable so that the data that is available is 
	 * most updated one.
	 * <p>
	 * The full sized source images are loaded and then scaled down
	 * to the sizes needed by this application.
	 * 
	 * @param	myActivity - Own Activity
	 * 
	 */
	private void loadIcons(Activity myActivity) {
		
		// The table is recreated on every load, so any bitmaps cached earlier are replaced rather
		// than merged.
		iconData=new Hashtable<String, Bitmap>();
		
		int backupNum = myActivity.getResources().getIdentifier(
			"drawable/backup",null,myActivity.getPackageName());				
        
		// This cast works only when the drawable resource is a plain bitmap; if the resource is a
		// different drawable type, a ClassCastException is thrown.
		Bitmap fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(backupNum)).getBitmap();
								
		Bitmap scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("backup",scaledBitmap);
		
		int batchesNum = myActivity.getResources().getIdentifier(
			"drawable/batches",null,myActivity.getPackageName());				
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(batchesNum)).getBitmap();
			
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("batches",scaledBitmap);
			
			
		// The same batches image is also stored under a separate key, "batch_icon", scaled with
		// batchIconSize for the batch list grid.
		int batchIconNum = myActivity.getResources().getIdentifier(
			"drawable/batches",null,myActivity.getPackageName());				
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(batchIconNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(batchIconSize),scaledValues(batchIconSize),
				true);
		
		iconData.put("batch_icon",scaledBitmap);
			
		int codesNum = myActivity.getResources().getIdentifier(
			"drawable/codes",null,myActivity.getPackageName());				
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(codesNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("codes",scaledBitmap);
			
		int helpNum = myActivity.getResources().getIdentifier(
			"drawable/help",null,myActivity.getPackageName());				
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(helpNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("help",scaledBitmap);
		
		int newBatchNum = myActivity.getResources().getIdentifier(
			"drawable/newbatch",null,myActivity.getPackageName());				
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(newBatchNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("newbatch",scaledBitmap);
			
		int newStudentNum = myActivity.getResources().getIdentifier(
			"drawable/newstudent",null,myActivity.getPackageName());				
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(newStudentNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("newstudent",scaledBitmap);
			
		int pendingfeesNum = myActivity.getResources().getIdentifier(
			"drawable/pendingfees",null,myActivity.getPackageName());
				
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(pendingfeesNum)).getBitmap();
						
		scaledBitmap = 
				Bitmap.createScaledBitmap(
			fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
			true);
		
		iconData.put("pendingfees",scaledBitmap);
			
		int restoreNum = myActivity.getResources().getIdentifier(
			"drawable/restore",null,myActivity.getPackageName());				
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(restoreNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("restore",scaledBitmap);
			
		int searchNum = myActivity.getResources().getIdentifier(
			"drawable/search",null,myActivity.getPackageName());				
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(searchNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("search",scaledBitmap);
			
		int totalfeesNum = myActivity.getResources().getIdentifier(
			"drawable/totalfees",null,myActivity.getPackageName());				
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(totalfeesNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("totalfees",scaledBitmap);	
			
		int inactivebatchesNum = myActivity.getResources().getIdentifier(
			"drawable/inactivebatches",null,myActivity.getPackageName());				
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(inactivebatchesNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("inactivebatches",scaledBitmap);		
		
		int cameraNum = myActivity.getResources().getIdentifier(
			"drawable/camera",null,myActivity.getPackageName());
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(cameraNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("camera",scaledBitmap);	
		
		int galleryNum = myActivity.getResources().getIdentifier(
			"drawable/gallery",null,myActivity.getPackageName());
        
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(galleryNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("gallery",scaledBitmap);			
			
		
		int deleteProfileNum = myActivity.getResources().getIdentifier(
			"drawable/deleteprofile",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(deleteProfileNum)).getBitmap();
						
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true);
		
		iconData.put("deleteprofile",scaledBitmap);	
			
		
		int rotateLeft = myActivity.getResources().getIdentifier(
			"drawable/rotateleft",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(rotateLeft)).getBitmap();
						
		// The rotate icons use a fixed base size of 30 before scaling, which makes them smaller
		// than the menu icons.
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(30),scaledValues(30),
				true);
		
		iconData.put("rotateleft",scaledBitmap);	
			
	int rotateRight = myActivity.getResources().getIdentifier(
		"drawable/rotateright",null,myActivity.getPackageName());				
			
	fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(rotateRight)).getBitmap();
						
	scaledBitmap = 
		Bitmap.createScaledBitmap(
			fullSizeBitmap, 
			scaledValues(30),scaledValues(30),
			true);
			
	iconData.put("rotateright",scaledBitmap);	
				
		
		int studentNum = myActivity.getResources().getIdentifier(
			"drawable/student",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(studentNum)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(60),scaledValues(60),
				true);
		
		iconData.put("student",scaledBitmap);		
		
		
		int theLine = myActivity.getResources().getIdentifier(
			"drawable/line",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(theLine)).getBitmap();
					
		// The line image is stored at its original size and is not scaled.
		scaledBitmap =  fullSizeBitmap; 
		
		iconData.put("line",scaledBitmap);		
		
		
		int theLogo = myActivity.getResources().getIdentifier(
			"drawable/logo",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(theLogo)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(45),scaledValues(45),
				true); 
		
		iconData.put("logo",scaledBitmap);		
			
		
		int bookNum = myActivity.getResources().getIdentifier(
			"drawable/receipt",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(bookNum)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(45),scaledValues(45),
				true); 
		
		iconData.put("receipt",scaledBitmap);		
			
		
		int addBatchNum = myActivity.getResources().getIdentifier(
			"drawable/newbatch",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(addBatchNum)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(45),scaledValues(45),
				true); 
		
		// The "addbatch", "addstudent", "helpsmall" and "attendancesmall" keys reuse images that
		// are already loaded, this time at the smaller 45 size.
		iconData.put("addbatch",scaledBitmap);		
			
		
		int addStudentNum = myActivity.getResources().getIdentifier(
			"drawable/newstudent",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(addStudentNum)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(45),scaledValues(45),
				true); 
		
		iconData.put("addstudent",scaledBitmap);		
			
		
		int messageNum = myActivity.getResources().getIdentifier(
			"drawable/message",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(messageNum)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(45),scaledValues(45),
				true); 
		
		iconData.put("message",scaledBitmap);		
			
		
		int newMsgNum = myActivity.getResources().getIdentifier(
			"drawable/newmsg",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(newMsgNum)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(45),scaledValues(45),
				true); 
		
		iconData.put("newmsg",scaledBitmap);		
			
		
		int sendMsgNum = myActivity.getResources().getIdentifier(
			"drawable/sendmsg",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(sendMsgNum)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(45),scaledValues(45),
				true); 
		
		iconData.put("sendmsg",scaledBitmap);		
		
		
		int hNum = myActivity.getResources().getIdentifier(
			"drawable/help",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(hNum)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(45),scaledValues(45),
				true); 
		
		iconData.put("helpsmall",scaledBitmap);		
			
		
		int attendNum = myActivity.getResources().getIdentifier(
			"drawable/attendance",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(attendNum)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(iconSize),scaledValues(iconSize),
				true); 
		
		iconData.put("attendance",scaledBitmap);	
			
		
		int attendSmallNum = myActivity.getResources().getIdentifier(
			"drawable/attendance",null,myActivity.getPackageName());				
		
		fullSizeBitmap = ((BitmapDrawable)myActivity.getResources()
				.getDrawable(attendSmallNum)).getBitmap();
					
		scaledBitmap = 
			Bitmap.createScaledBitmap(
				fullSizeBitmap, 
				scaledValues(45),scaledValues(45),
				true); 
		
		iconData.put("attendancesmall",scaledBitmap);			

	}
	
	
	/**
	 * Returns the number of columns that will be used to arrange the grid 
	 * of bitmaps that would be placed to show the various available features 
	 * in the application.
	 * <p>
	 * If this number is greater than the number of items in the application 
	 * then most of the time, some of the cells in the grid remain empty.
	 * 
	 * @return	The number of columns
	 * 
	 */
	public int getNumGridCols() {
		
		return numGridCols;
	}
	
	
	/**
	 * Returns the number of columns that will be used to arrange the grid 
	 * of bitmaps that would be placed to show the batches 
	 * in the application.
	 * <p>
	 * If this number is greater than the number of items in the application 
	 * then most of the time, some of the cells in the grid remain empty.
	 * 
	 * @return	The number of columns
	 * 
	 */
	public int getNumBatchGridCols() {
		
		return numBatchGridCols;
	}

	
	
	/**
	 * Returns the scaled values for the given value so that it 
	 * would suit well in every device.
	 * 
	 * @param	value - The scalable value 
	 * 
	 * @return	The scaled value
	 * 
	 */
	public int scaledValues(int value) {
		
		// The scaled value is truncated toward zero, so 45 * 1.5 = 67.5 becomes 67.
		return (int) (value * scaleFactor);
	}

	
	@Override
	public int getCount() {
		
		// dispOrder, labels and actionIds are matched by index, so all three arrays must keep the
		// same length and order.
		return dispOrder.length;
	}

	
	@Override
	public Object getItem(int pos) {
		
		// The position itself is returned as the item, and every item id is 0, so ids cannot tell
		// the items apart.
		return pos;
	}

	
	@Override
	public long getItemId(int pos) {
		
		return 0;
	}

	
	@Override
	public View getView(int pos, View view, ViewGroup parentVg) {
		
		LinearLayout linearLayout=null;
		
		// A recycled view is returned unchanged only for the position it was built for; any other
		// position gets a new view with its own icon, label and action id.
		if (view == null || !Integer.valueOf(pos).equals(view.getTag())) {
			
			// Views are built with mainMenu as their context, so setMenu must be called before the
			// grid asks for views.
			linearLayout=new LinearLayout(mainMenu);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setTag(pos);
			
			ImageView imgView = new ImageView(mainMenu);
			imgView.setPadding(
					scaledValues(10), scaledValues(0), 
					scaledValues(10), scaledValues(0));
			// Each icon's view id is set to its action constant, which is how the main menu's
			// click listener can tell which feature was tapped.
			imgView.setId(actionIds[pos]);
			
			imgView.setImageBitmap(iconData.get(dispOrder[pos]));
			imgView.setLayoutParams(
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
			
			imgView.setOnClickListener(mainMenu);
			linearLayout.addView(imgView);
			
			TextView textView=new TextView(mainMenu);
			textView.setText(labels[pos]);
			textView.setTextSize(
				TypedValue.COMPLEX_UNIT_DIP, 11);
			
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(scaledValues(2),0,scaledValues(2),0);
			// The label width is the scaled menu icon size, which keeps each label centred under
			// its icon.
			textView.setLayoutParams(new LinearLayout
					.LayoutParams(scaledValues(iconSize),LayoutParams.WRAP_CONTENT));
			
			linearLayout.addView(textView);
			
		} else {
			
			linearLayout=(LinearLayout)view;						
		}
		
		return linearLayout;
	}
	
	
	/**
	 * Returns the required bitmap disposition that are included for the given
	 * string.
	 * 
	 * @param	prop - Property required
	 * @param	myActivity - The activity that owns this buffer
	 * 
	 * @return	The required bitmap
	 * 
	 */
	public Bitmap getIcon(String prop, Activity myActivity) {
		
		if (iconData==null) {
			
			// If the table is missing, it is reloaded from the given activity before the lookup. A
			// key that was never loaded returns null.
			loadIcons(myActivity);			
		} 
		
			return iconData.get(prop);
	}

}
