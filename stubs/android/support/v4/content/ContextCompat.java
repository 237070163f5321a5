/*
 * Stand-in for the Android support library's ContextCompat, which no registry here serves with
 * this member. It hands the call on to the platform's own Context method (API 23 and up).
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		// Below API 23 this stub throws; the support library still answers through
		// checkPermission.
		return context.checkSelfPermission(permission);
	}
}
