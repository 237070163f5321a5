package com.braratra.feeregister;

/**
 * Signature of the methods that will be used to actually take up
 * an action with view selections by the user.
 *
 */
public interface GestureInterface {
	
	/**
	 * @see GestureListener#onDoubleTap
	 */
	public void handleDoubleTap();

}
