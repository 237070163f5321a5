package com.braratra.feeregister;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drives the app as a user does: starts screens from the intents that the app itself sends,
 * finds views by their text and hands results back to the screen that asked for them.
 */
final class Ui {

	/**
	 * Weak keys let activities from earlier tests be collected; the map is only read by comeBack.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();

	private Ui() {
	}

	static Intent intent(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come as key, value pairs; an odd count throws on the last key.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	static <T extends Activity> T start(Class<T> screen, String... extras) {
		return launch(screen, intent(screen, extras));
	}

	private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup drives create, start, resume and makes the window visible, as after a real launch.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Brings a screen back to the front, as when the screen over it closes. */
	static void comeBack(Activity activity) {
		// Only screens opened through start or follow are in the map; any other gives a
		// NullPointerException.
		controllers.get(activity).pause().resume();
		idle();
	}

	static DBManager db() {
		return new DBManager(RuntimeEnvironment.getApplication());
	}

	/** The next activity that the app started, or null. */
	static Intent nextStarted() {
		// Robolectric removes the intent from its queue, so each started screen can be followed
		// only once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for last, as the system would. */
	static Activity follow() throws ClassNotFoundException {
		Intent next = nextStarted();
		assertNotNull("no screen was started", next);
		// Needs an explicit intent; one without a component throws here.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return launch(screen, next);
	}

	/** Hands the result that child finished with back to parent, as the system would. */
	static void returnResult(Activity parent, Activity child) {
		// The child's own intent tells Robolectric which request of parent this answers.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** The button of this screen that carries the tag. */
	static Button button(Activity activity, String tag) {
		for (Button button : views(activity, Button.class)) {
			if (tag.equals(button.getTag())) {
				return button;
			}
		}
		throw new AssertionError("no button tagged " + tag);
	}

	/** Puts a stand-in for the phone's SMS app into the package manager, so SMS intents resolve. */
	static void installSmsApp() {
		ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("smsto");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(sms);
		packages.addIntentFilterForActivity(sms, filter);
	}

	static void idle() {
		// Runs only tasks due now; delayed ones such as a splash timer stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every view of this type under root, in drawing order. */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	static <T extends View> List<T> views(Activity activity, Class<T> type) {
		return views(activity.getWindow().getDecorView(), type);
	}

	/**
	 * Depth first, each parent ahead of its children.
	 */
	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	static String allText(Activity activity) {
		StringBuilder text = new StringBuilder();
		for (TextView view : views(activity, TextView.class)) {
			// Buttons and EditTexts are TextViews, so their text is included too, one line per
			// view.
			text.append(view.getText()).append('\n');
		}
		return text.toString();
	}

	static TextView withText(Activity activity, String text) {
		for (TextView view : views(activity, TextView.class)) {
			if (view.getText().toString().equals(text)) {
				return view;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	/** The text shown right after the label, in the same row. */
	static String valueOf(Activity activity, String label) {
		TextView labelView = withText(activity, label);
		ViewGroup row = (ViewGroup) labelView.getParent();
		// Throws if the label is last in its row or the next child is not a TextView.
		return ((TextView) row.getChildAt(row.indexOfChild(labelView) + 1)).getText().toString();
	}

	/** Opens the context menu of a view with a long press and chooses the item with this title. */
	static void choose(View view, String title) {
		view.performLongClick();
		idle();
		// The context menu shows as the latest AlertDialog, holding its items in a list.
		ListView items = alert().getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(title)) {
				// No item view is passed; only the position and id reach the listener.
				items.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	static void click(Activity activity, String text) {
		withText(activity, text).performClick();
		idle();
	}

	static AlertDialog alert() {
		// The latest dialog created, even if it has since been dismissed.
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
