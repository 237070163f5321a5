/*
 * A Robolectric smoke test that draws the launcher screen, and any dialog showing over it, into
 * one bitmap and prints every visible text. It asserts nothing, so it fails only when an exception
 * is thrown.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does: the LAUNCHER activity is resolved from the manifest through
 * the package manager and started. What shows on the screen, the window and the dialog over it,
 * is saved to target/screens/launch.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded from the resolved component name and narrowed to Activity so that
		// buildActivity accepts it.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume to a visible, laid-out
		// window.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getSimpleName() + ": " + activity.getTitle());

		View window = activity.getWindow().getDecorView();
		// The decor view must be laid out with a non-zero size, because createBitmap rejects a
		// zero width or height.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		window.draw(canvas);
		printTexts(window);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View over = dialog.getWindow().getDecorView();
			// Dims the screen with half-transparent black, then draws the dialog centred on it.
			canvas.drawARGB(0x80, 0, 0, 0);
			// save and restore undo the translation, so the canvas is back at its origin
			// afterwards.
			canvas.save();
			canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
			over.draw(canvas);
			canvas.restore();
			printTexts(over);
		}
		File out = new File("target/screens/launch.png");
		// The folder is relative to the working directory and is created if it is missing.
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Prints only TextViews that are shown and not empty, buttons included. Any other
		// ViewGroup is walked child by child.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
