/*
 * Launches the app's launcher activity under Robolectric and, as a test of its own, prints the
 * screen's class and every non-empty text on it and on a showing dialog. launchIntent and start
 * are shared with MainTest and SettingsTest, which build every screen through them.
 */
package com.custom.keyboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host does, from the package's launcher intent, and prints what the
 * started screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity activity = start(launchIntent()).get();
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView());
		}
	}

	/** The launcher intent that the package manager resolves from the manifest. */
	static Intent launchIntent() {
		Application app = RuntimeEnvironment.getApplication();
		// Gives null when the manifest declares no launcher activity, and start then fails on it.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Creates, starts and resumes the activity that the intent names, with the intent. */
	static ActivityController<? extends Activity> start(Intent intent) {
		try {
			// The intent must carry a component; its class is loaded by name and must extend
			// Activity, or asSubclass throws ClassCastException.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs create, start, post-create and resume and makes the window visible, so
			// the screen is fully shown on return.
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view) {
		// A text view with empty text prints nothing and, having no children, ends the walk there;
		// groups are visited depth-first in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
