package com.braratra.feeregister;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * This class uses the directives issued by a double tap of the screen and 
 * handles them accordingly.
 *
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * The activity with which this gesture interacts.
	 * 
	 */
	private GestureInterface target=null;
	
	/**
	 * Constructor to set the target activity that we are dealing with.
	 * 
	 * @param	theTarget - The target activity
	 */
	public GestureListener(GestureInterface theTarget) {
		
		super();
		
		target=theTarget;		
	}

	/**
	 * This method initiates a handling of the double tap event. 
	 * It consummates the tap event by delegating the call to the target 
	 * activity that was setup from the creation of the listener instance.
	 * 
	 * @param	event - The raw motion event that came to us
	 * 
	 * @return	true
	 * 
	 */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
    
	    // Every double tap is passed to the target activity. The target is not checked for null,
	    // so it must be set through the constructor before any tap arrives.
	    target.handleDoubleTap();
	    
	    return true;
    }
    
    /**
     * Invoked when a press on the screen begins.
     * <p>
     * This implementation does nothing and just returns true in the  end.
     * 
     * @param	event - The down motion event
     * 
     * @return	true
     * 
     */
	@Override
	public boolean onDown(MotionEvent event) {
		// Returning true from onDown is what lets GestureDetector keep tracking the gesture; if
		// this returned false, onDoubleTap would never be reported.
		return true;
	}
	
}
