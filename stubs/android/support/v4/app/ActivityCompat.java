/*
 * Stand-in for the Android support library's ActivityCompat, which no registry here serves with
 * these members. Each call is handed on to the platform's own Activity method (API 23 and up).
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	/**
	 * Below API 23 this stub throws, as the Activity method is missing; the support library
	 * returns false there.
	 */
	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
