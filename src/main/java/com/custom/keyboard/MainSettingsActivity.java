/*
 * Settings hub for the keyboard: three toggles for vibration, sound and key preview write the
 * vibrate_on, sound_on and popup_on preferences. Rows open the theme, language and number-string
 * screens, and a test EditText lets the user try the keyboard. onCreate loads the three booleans
 * (default true), initializeViews applies them to the toggles, and each later toggle change is
 * written at once through the shared editor field. Like LanguageSelectionActivity, it closes on
 * resume unless this package is the default input method. Its back arrow, set-the-keyboard button
 * and back key finish either immediately or after AdHelper reports that the actionNames[1]
 * interstitial closed.
 */
package com.custom.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.custom.keyboard.helpers.AdHelper;

import java.util.List;

public class MainSettingsActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdHelper.InterstitialInterface {
	/**
	 * Request code for the theme screen; a RESULT_OK return reopens the keyboard on the test
	 * field.
	 */
	private static final int THEME_REQUEST_CODE = 10001;
	RelativeLayout themeSelection;
	RelativeLayout languageSelection;
	RelativeLayout numberStrings;
	Button setTheKeyboard;

	// ad layout................
	RelativeLayout BannerLayout;

	// toggle buttons........
	ToggleButton vibrationToggle;
	ToggleButton soundToggle;
	ToggleButton previewToggle;

	// shared preferences
	SharedPreferences sp;
	/**
	 * One editor is created in onCreate and reused for every later write, each followed by
	 * SharedPreferencesCompat.apply.
	 */
	SharedPreferences.Editor editor;

	// indicators
	Boolean vibrationOn = true;
	/**
	 * These flags and vibrationOn are loaded once in onCreate and are not updated when the toggles
	 * change later.
	 */
	Boolean soundOn = true;
	Boolean previewOn = true;

	// test EditText
	EditText testEditText;

	ImageView backButton;

	//flegovi za proveru dal treba exit------------
	boolean finish = false;
	boolean fbLoading = false;
	boolean fbFinishLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_settings);
		testEditText = (EditText) findViewById(R.id.test_edit_text);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();

		// preuzmi vrednosti iz preferences
		vibrationOn = sp.getBoolean("vibrate_on", true);
		soundOn = sp.getBoolean("sound_on", true);
		previewOn = sp.getBoolean("popup_on", true);

		initializeViews();

		// postavi preferences na trenutne vrednosti
		editor.putBoolean("vibrate_on", vibrationToggle.isChecked());
		// Together with the vibrate_on write above, stores the toggles' state right away, so on
		// first launch, when no key exists yet, all three are stored as true.
		editor.putBoolean("sound_on", soundToggle.isChecked());
		editor.putBoolean("popup_on", previewToggle.isChecked());
		SharedPreferencesCompat.apply(editor);

		Log.v("SETTINGS_KB", vibrationOn.toString() +
				 soundOn.toString() +
				 previewOn.toString());

		AdHelper.getInstance(this).addBanner(BannerLayout);
	}
	/*
	 * Initialize all views and create on click listeners on buttons
	 */
	private void initializeViews() {
		BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
		backButton = (ImageView) findViewById(R.id.main_settings_back);
		backButton.setOnClickListener(this);

		vibrationToggle = (ToggleButton) findViewById(R.id.vibration_onoff);
		soundToggle = (ToggleButton) findViewById(R.id.sound_onoff);
		previewToggle = (ToggleButton) findViewById(R.id.previewn_onoff);

		// postavi toggle buttons na tacnu vrednost
		Log.v( "CHECK_TEST", "vibrationOn = " + vibrationOn);
		// setChecked runs before the listeners are attached below, so restoring state does not
		// reach onCheckedChanged.
		if (vibrationOn) 
		{
			vibrationToggle.setChecked(true);
		} 
		else 
		{
			vibrationToggle.setChecked(false);
		}
		if (soundOn) 
		{
			soundToggle.setChecked(true);
		} 
		else 
		{
			soundToggle.setChecked(false);
		}
		if (previewOn) 
		{
			previewToggle.setChecked(true);
		} 
		else 
		{
			previewToggle.setChecked(false);
		}

		vibrationToggle.setOnCheckedChangeListener(this);
		soundToggle.setOnCheckedChangeListener(this);
		previewToggle.setOnCheckedChangeListener(this);

		themeSelection = (RelativeLayout) findViewById(R.id.theme_selection_layout);
		themeSelection.setOnClickListener(this);
		languageSelection = (RelativeLayout) findViewById(R.id.language_selection_layout);
		languageSelection.setOnClickListener(this);
		numberStrings = (RelativeLayout) findViewById(R.id.string_selection_layout);
		numberStrings.setOnClickListener(this);

		setTheKeyboard = (Button) findViewById(R.id.set_the_keyboard_button);
		setTheKeyboard.setOnClickListener(this);
	}

	@Override
	public void onPause()
	{
		// Hides the soft keyboard from the test field before pausing so it does not stay open over
		// the next screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
		super.onPause();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.main_settings_back:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
			// A false return means no interstitial is pending, so the activity finishes now. A
			// true return leaves finishing to interstitialClose for the same actionNames[1] entry.
			if ( !AdHelper.getInstance(this).showInterstitalForActionName( getResources().getStringArray(R.array.actionNames)[1] ) ) 
			{
				finish();
			}
			break;
		case R.id.theme_selection_layout:
			Intent i = new Intent(this, ThemeSelectionActivity.class);
			// Started for a result so onActivityResult can reopen the keyboard when the theme
			// screen returns.
			startActivityForResult(i, THEME_REQUEST_CODE);
			break;
		case R.id.language_selection_layout:
			Intent i2 = new Intent(this, LanguageSelectionActivity.class);
			startActivity(i2);
			break;
		case R.id.string_selection_layout:
			Intent i3 = new Intent(this, StringsForNumbersActivity.class);
			startActivity(i3);
			break;
		// Same exit path as the back arrow: hide the soft keyboard, then finish now or after the
		// actionNames[1] interstitial closes.
		case R.id.set_the_keyboard_button:
			InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
			if (!AdHelper.getInstance(this).showInterstitalForActionName( getResources().getStringArray(R.array.actionNames)[1] )){
				finish();
			}
			
			break;

		default:
			break;
		}

	}
	
	@Override
	public void onBackPressed() 
	{
		if ( !AdHelper.getInstance(this).showInterstitalForActionName( getResources().getStringArray(R.array.actionNames)[1] ) ) 
		{
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Without this keyboard as the default input method, the screen finishes on every resume;
		// the AdHelper calls below still run afterwards, registering this activity for
		// interstitialClose.
		if (!isDefaultKeyboard()) {
			finish();
		}
		AdHelper.getInstance(this).onResume();
		AdHelper.getInstance(this).setListener(this);
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		AdHelper.getInstance(this).onStop();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Each toggle writes only its own key, read from the toggle itself, e.g. turning sound off
		// stores sound_on = false.
		switch (buttonView.getId()) {
		case R.id.vibration_onoff:
			editor.putBoolean("vibrate_on", vibrationToggle.isChecked());
			Log.v("CHECK_TEST", "check = " + vibrationToggle.isChecked());
			SharedPreferencesCompat.apply(editor);
			break;
		case R.id.sound_onoff:
			editor.putBoolean("sound_on", soundToggle.isChecked());
			Log.v("CHECK_TEST", "check = " + soundToggle.isChecked());
			SharedPreferencesCompat.apply(editor);
			break;
		case R.id.previewn_onoff:
			editor.putBoolean("popup_on", previewToggle.isChecked());
			Log.v("CHECK_TEST", "check = " + previewToggle.isChecked());
			SharedPreferencesCompat.apply(editor);
			break;
		default:
			break;
		}

		// Runs after any toggle change, including ids that match no case.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful theme result forces the soft input open on the focused test field; a
		// cancelled return leaves it closed.
		if (requestCode == THEME_REQUEST_CODE && resultCode == RESULT_OK) {
			testEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		}
	}

	/*
	 * Checks if this keyboard is the default input method
	 */
	public boolean isDefaultKeyboard() {
		// Returns true only if the enabled input method whose id equals the system
		// DEFAULT_INPUT_METHOD setting belongs to this package; an empty list or no match gives
		// false.
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

		final int N = mInputMethodProperties.size();
		boolean isDefault = false;
		for (int i = 0; i < N; i++) {
			InputMethodInfo imi = mInputMethodProperties.get(i);
			if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
				if (imi.getPackageName().equals(getPackageName())) {
					isDefault = true;
				} else {
					isDefault = false;
				}
			}
		}
		return isDefault;
	}

	@Override
	public void interstitialShow( String actionName ) 
	{
		
	}
	@Override
	public void interstitialClose( String actionName ) 
	{
		// Only the interstitial requested with actionNames[1] finishes this screen; closes for
		// other action names are ignored.
		if ( actionName.equalsIgnoreCase( getResources().getStringArray(R.array.actionNames)[1] ) )
		{
			finish();
		}
	}
	
}
