package com.braratra.feeregister;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user does: starts screens from the intents that the app itself sends,
 * finds views by their text and hands results back to the screen that asked for them.
 */
final class Ui {

	private Ui() {
	}

	static Intent intent(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	static <T extends Activity> T start(Class<T> screen, String... extras) {
		return Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
	}

	static DBManager db() {
		return new DBManager(RuntimeEnvironment.getApplication());
	}

	/** The next activity that the app started, or null. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for last, as the system would. */
	static Activity follow() throws ClassNotFoundException {
		Intent next = nextStarted();
		assertNotNull("no screen was started", next);
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Hands the result that child finished with back to parent, as the system would. */
	static void returnResult(Activity parent, Intent request, Activity child) {
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<TextView> texts(View root) {
		List<TextView> found = new ArrayList<TextView>();
		collect(root, found);
		return found;
	}

	private static void collect(View view, List<TextView> found) {
		if (view instanceof TextView) {
			found.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	static String allText(Activity activity) {
		StringBuilder text = new StringBuilder();
		for (TextView view : texts(activity.getWindow().getDecorView())) {
			text.append(view.getText()).append('\n');
		}
		return text.toString();
	}

	static TextView withText(Activity activity, String text) {
		for (TextView view : texts(activity.getWindow().getDecorView())) {
			if (view.getText().toString().equals(text)) {
				return view;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	static void click(Activity activity, String text) {
		withText(activity, text).performClick();
		idle();
	}

	static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Presses a button of the dialog that shows last. */
	static void press(int which) {
		alert().getButton(which).performClick();
		idle();
	}

	static String alertMessage() {
		return shadowOf(alert()).getMessage().toString();
	}
}
