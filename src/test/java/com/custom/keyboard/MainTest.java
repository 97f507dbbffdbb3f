/*
 * Drives the launcher screen through Robolectric, setting the device's enabled and default
 * keyboards before each start and checking the three setup steps, the intro and tutorial dialogs,
 * and where each row leads. setKeyboard writes the system state that Main reads, startApp applies
 * it and then launches through StartApp, and assertSteps reads each step's image and clickability
 * back. Tests that change the keyboard while Main is open do so between lifecycle or focus events,
 * because those events are when the screen is expected to check the state again.
 */
package com.custom.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Sets the device's input methods as a user would in the system settings. Another package's
	 * keyboard is always enabled, and it is the default unless this one is.
	 */
	static void setKeyboard(boolean enabled, boolean isDefault) {
		Application app = RuntimeEnvironment.getApplication();
		InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), "com.custom.keyboard.Ime", "Custom Keyboard", null);
		InputMethodInfo other = new InputMethodInfo("com.other.ime", "com.other.ime.Ime", "Other", null);
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		// When this keyboard is disabled the enabled list holds only the other keyboard, so the
		// list is never empty.
		shadowOf(imm).setEnabledInputMethodInfoList(enabled ? Arrays.asList(other, ours) : Arrays.asList(other));
		// The default is kept as the entry's id in the secure settings; isDefault with enabled
		// false would make a keyboard default that is missing from the enabled list, a case no
		// test uses.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, (isDefault ? ours : other).getId());
	}

	static ActivityController<? extends Activity> startApp(boolean enabled, boolean isDefault) {
		setKeyboard(enabled, isDefault);
		// setKeyboard runs first so the state is in place when the activity is created and
		// resumed; the launcher intent is expected to resolve to Main, as
		// startShowsMainWithIntroDialog checks.
		return StartApp.start(StartApp.launchIntent());
	}

	/** Each step shows the image given for it, and only the one to take now is clickable. */
	private static void assertSteps(Activity main, int... images) {
		// rows and views are indexed alike: 0 is the enable step, 1 the default step, 2 the
		// customize step, so images must hold at least three entries.
		int[] rows = {R.id.enable_kb_layout, R.id.default_kb_layout, R.id.customize_kb_layout};
		int[] views = {R.id.enable_kb_image, R.id.default_kb_image, R.id.customize_kb_image};
		for (int i = 0; i < 3; i++) {
			ImageView image = (ImageView) main.findViewById(views[i]);
			assertEquals("step " + (i + 1), images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			// A row must be clickable exactly when its image is dugme_normal_click, so steps shown
			// as dugme_ok or dugme_no_press must ignore taps.
			assertEquals("step " + (i + 1), images[i] == R.drawable.dugme_normal_click, main.findViewById(rows[i]).isClickable());
		}
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsMainWithIntroDialog() {
		Activity main = startApp(false, false).get();
		assertTrue(main instanceof Main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.notification_caption), text(dialog, R.id.dialog_text_caption));
		// The message is the keyboard's name followed directly by the warning text, with nothing
		// between them.
		assertEquals(main.getString(R.string.english_ime_name) + main.getString(R.string.notification_warning), text(dialog, R.id.dialog_text));
		// With the keyboard neither enabled nor default, only the first step is open.
		assertSteps(main, R.drawable.dugme_normal_click, R.drawable.dugme_no_press, R.drawable.dugme_no_press);
	}

	@Test
	public void openingMarksDoneStepsAndOpensTheNext() {
		Activity main = startApp(true, false).get();
		// Robolectric resets dialogs for each test, so null here shows that no intro dialog
		// appears once the keyboard is enabled.
		assertNull(ShadowDialog.getLatestDialog());
		assertSteps(main, R.drawable.dugme_ok, R.drawable.dugme_normal_click, R.drawable.dugme_no_press);

		// A second launch in the same test builds a new Main against the changed state; with both
		// steps done, only customize is open.
		main = startApp(true, true).get();
		assertSteps(main, R.drawable.dugme_ok, R.drawable.dugme_ok, R.drawable.dugme_normal_click);
	}

	@Test
	public void enableStepOpensInputSettingsAndReturnOpensStepTwo() {
		ActivityController<? extends Activity> controller = startApp(false, false);
		Activity main = controller.get();
		main.findViewById(R.id.enable_kb_layout).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, sent.intent.getAction());
		assertEquals(2000, sent.requestCode);

		// Mirrors a return from the system settings: Main is paused while away, the state changes
		// there, the result arrives, then Main resumes; the canceled result shows the step is
		// rechecked whatever code comes back.
		controller.pause();
		setKeyboard(true, false);
		shadowOf(main).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
		controller.resume();
		assertSteps(main, R.drawable.dugme_ok, R.drawable.dugme_normal_click, R.drawable.dugme_no_press);
	}

	@Test
	public void defaultStepRechecksWhenThePickerGivesBackTheFocus() {
		Activity main = startApp(true, false).get();
		main.findViewById(R.id.default_kb_layout).performClick();
		// The picker opens over Main without pausing it, so the change is made while Main stays
		// resumed and only the focus events can reveal it.
		setKeyboard(true, true);
		main.onWindowFocusChanged(false);
		// Losing focus alone leaves the steps as they were; the recheck is expected only when
		// focus returns.
		assertSteps(main, R.drawable.dugme_ok, R.drawable.dugme_normal_click, R.drawable.dugme_no_press);
		main.onWindowFocusChanged(true);
		assertSteps(main, R.drawable.dugme_ok, R.drawable.dugme_ok, R.drawable.dugme_normal_click);
	}

	@Test
	public void customizeStepStartsSettings() {
		Activity main = startApp(true, true).get();
		main.findViewById(R.id.customize_kb_layout).performClick();
		// Only the started intent is checked; the settings screen itself is not launched here.
		assertEquals(MainSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void instructionsOpenTutorialThatOkDismisses() {
		Activity main = startApp(true, true).get();
		main.findViewById(R.id.instructions_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String name = main.getString(R.string.english_ime_name);
		assertEquals(main.getString(R.string.tutorial_caption), text(dialog, R.id.dialog_text_caption));
		assertEquals(main.getString(R.string.tutorial_text_1) + name + main.getString(R.string.tutorial_text_2) + name
				+ main.getString(R.string.tutorial_text_3), text(dialog, R.id.dialog_text));
		// The tutorial's single button is expected to dismiss the dialog.
		dialog.findViewById(R.id.dialog_button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backClosesMain() {
		Activity main = startApp(true, true).get();
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
