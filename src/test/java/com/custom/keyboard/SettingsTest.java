/*
 * Tests the settings screen and its three sub-screens by reaching them as a user does, from Main's
 * customize step, then checking what each shows and what it writes to the default shared
 * preferences. openSettings and openFromSettings take the intent each click started and launch it
 * with StartApp, so every screen gets the exact intent and extras the app sent. Saved values are
 * seeded before a screen opens and read back after a click, a back press or a pause, matching the
 * moment each screen is expected to write.
 */
package com.custom.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The same default preferences the screens use; Robolectric gives each test a new application,
	 * so they start empty.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Opens the settings as the app does: through Main's third step, with this keyboard the default. */
	private static ActivityController<? extends Activity> openSettings() {
		// Main's third step is open only when the keyboard is both enabled and default, so both
		// flags are true.
		Activity main = MainTest.startApp(true, true).get();
		main.findViewById(R.id.customize_kb_layout).performClick();
		return follow(main);
	}

	/** Opens the sub-screen behind a row of the settings, with the intent that the row started. */
	private static ActivityController<? extends Activity> openFromSettings(int row) {
		// Each call starts a fresh Main and settings screen, so a sub-screen opened twice in one
		// test sees what the previous one saved.
		Activity settings = openSettings().get();
		settings.findViewById(row).performClick();
		return follow(settings);
	}

	private static ActivityController<? extends Activity> follow(Activity from) {
		// The started intent must name its class, since StartApp.start builds the activity from
		// the component; the activity is created, started and resumed before this returns.
		return StartApp.start(shadowOf(from).getNextStartedActivity());
	}

	private static boolean checked(Activity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	@Test
	public void screenClosesAtResumeWhenKeyboardIsNotDefault() {
		ActivityController<? extends Activity> controller = openSettings();
		assertFalse(controller.get().isFinishing());
		MainTest.setKeyboard(true, false);
		// Pausing and resuming gives the screen its chance to check again, since it is expected to
		// close itself on resume once the keyboard stops being default.
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void togglesShowSavedValuesAndSaveEachChange() {
		// commit writes at once, so the screen reads false on create; sound and preview have no
		// saved value and are expected to show on.
		prefs.edit().putBoolean("vibrate_on", false).commit();
		Activity settings = openSettings().get();
		assertFalse(checked(settings, R.id.vibration_onoff));
		assertTrue(checked(settings, R.id.sound_onoff));
		assertTrue(checked(settings, R.id.previewn_onoff));

		settings.findViewById(R.id.sound_onoff).performClick();
		// Each tap saves at once, without a pause; the preview toggle is stored under popup_on.
		assertFalse(prefs.getBoolean("sound_on", true));
		settings.findViewById(R.id.vibration_onoff).performClick();
		assertTrue(prefs.getBoolean("vibrate_on", false));
		settings.findViewById(R.id.previewn_onoff).performClick();
		assertFalse(prefs.getBoolean("popup_on", true));
	}

	@Test
	public void rowsOpenSubScreensAndThemeResultShowsKeyboard() {
		Activity settings = openSettings().get();
		settings.findViewById(R.id.theme_selection_layout).performClick();
		ShadowActivity.IntentForResult theme = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(ThemeSelectionActivity.class.getName(), theme.intent.getComponent().getClassName());
		assertEquals(10001, theme.requestCode);
		// An OK result from the theme screen is expected to focus the test field and show the soft
		// keyboard.
		shadowOf(settings).receiveResult(theme.intent, Activity.RESULT_OK, null);
		assertTrue(settings.findViewById(R.id.test_edit_text).isFocused());
		InputMethodManager imm = (InputMethodManager) settings.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		settings.findViewById(R.id.language_selection_layout).performClick();
		assertEquals(LanguageSelectionActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.string_selection_layout).performClick();
		assertEquals(StringsForNumbersActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backImageSetButtonAndBackKeyCloseSettings() {
		// Each button finishes its screen, so a new settings screen is opened for every id.
		for (int id : new int[] {R.id.main_settings_back, R.id.set_the_keyboard_button}) {
			Activity settings = openSettings().get();
			settings.findViewById(id).performClick();
			assertTrue(settings.isFinishing());
		}
		Activity settings = openSettings().get();
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void themeRowSavesItsThemeAndBackKeySavesNothing() {
		int[] boxes = {R.id.checkbox_theme_1, R.id.checkbox_theme_2, R.id.checkbox_theme_3,
				R.id.checkbox_theme_4, R.id.checkbox_theme_5, R.id.checkbox_theme_6};
		Activity theme = openFromSettings(R.id.theme_selection_layout).get();
		for (int i = 0; i < 6; i++) {
			// With no theme saved, only the first box is checked.
			assertEquals(i == 0, checked(theme, boxes[i]));
		}
		// Back closes the theme screen without writing the key.
		theme.onBackPressed();
		assertTrue(theme.isFinishing());
		assertFalse(prefs.contains(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT));

		theme = openFromSettings(R.id.theme_selection_layout).get();
		// The box itself ignores taps; the row is what selects, saving the theme's zero-based
		// index as a string, so the fourth row gives 3, then setting RESULT_OK and closing.
		assertFalse(theme.findViewById(R.id.checkbox_theme_4).isClickable());
		theme.findViewById(R.id.theme_4).performClick();
		assertEquals("3", prefs.getString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, null));
		assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());
		assertTrue(theme.isFinishing());

		theme = openFromSettings(R.id.theme_selection_layout).get();
		for (int i = 0; i < 6; i++) {
			// The saved 3 comes back as the fourth box checked.
			assertEquals(i == 3, checked(theme, boxes[i]));
		}
	}

	@Test
	public void languagesShowSavedCodesAndSaveCheckedOnLeaving() {
		// Codes are stored comma-separated, each followed by a comma.
		prefs.edit().putString("selected_languages", "en,fr,").commit();
		ActivityController<? extends Activity> controller = openFromSettings(R.id.language_selection_layout);
		Activity languages = controller.get();
		// Boxes are in alphabetical order, so the seeded value marks en and fr.
		int[] boxes = {R.id.lang_de, R.id.lang_en, R.id.lang_es, R.id.lang_fr, R.id.lang_it};
		boolean[] expected = {false, true, false, true, false};
		for (int i = 0; i < 5; i++) {
			assertEquals(expected[i], checked(languages, boxes[i]));
		}
		((CheckBox) languages.findViewById(R.id.lang_it)).setChecked(true);
		((CheckBox) languages.findViewById(R.id.lang_de)).setChecked(true);
		((CheckBox) languages.findViewById(R.id.lang_en)).setChecked(false);
		// Checking it and de and unchecking en leaves de, fr and it; they are saved in box order,
		// not tap order, giving de,fr,it, with its trailing comma, and the value is read only
		// after the pause, where the save is expected.
		languages.onBackPressed();
		controller.pause();
		assertEquals("de,fr,it,", prefs.getString("selected_languages", null));

		controller = openFromSettings(R.id.language_selection_layout);
		for (int id : boxes) {
			((CheckBox) controller.get().findViewById(id)).setChecked(false);
		}
		// With every box unchecked the key is removed rather than saved as an empty list, and the
		// next screen then shows none checked.
		controller.pause();
		assertFalse(prefs.contains("selected_languages"));
		languages = openFromSettings(R.id.language_selection_layout).get();
		for (int id : boxes) {
			assertFalse(checked(languages, id));
		}
	}

	@Test
	public void stringFieldsShowSavedValuesAndSaveButtonSavesOnTheWayBack() {
		// Only field 3 has a saved value; the other nine are expected to show an empty string.
		prefs.edit().putString("num_string_3", "three").commit();
		ActivityController<? extends Activity> controller = openFromSettings(R.id.string_selection_layout);
		Activity strings = controller.get();
		int[] fields = {R.id.number_0_text, R.id.number_1_text, R.id.number_2_text, R.id.number_3_text, R.id.number_4_text,
				R.id.number_5_text, R.id.number_6_text, R.id.number_7_text, R.id.number_8_text, R.id.number_9_text};
		for (int i = 0; i < 10; i++) {
			assertEquals(i == 3 ? "three" : "", ((EditText) strings.findViewById(fields[i])).getText().toString());
			((EditText) strings.findViewById(fields[i])).setText("s" + i);
		}
		// The button returns to settings with FLAG_ACTIVITY_CLEAR_TOP set, and values are read
		// only after the pause, so they may be written as the screen leaves rather than at the
		// click; field i is stored under num_string_i.
		strings.findViewById(R.id.save_strings).performClick();
		Intent back = shadowOf(strings).getNextStartedActivity();
		assertEquals(MainSettingsActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		controller.pause();
		for (int i = 0; i < 10; i++) {
			assertEquals("s" + i, prefs.getString("num_string_" + i, null));
		}
	}
}
