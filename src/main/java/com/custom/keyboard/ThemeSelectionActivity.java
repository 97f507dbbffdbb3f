/*
 * Lets the user pick one of six keyboard themes. The choice is stored as an index from 0 to 5,
 * written as a string under pref_keyboard_layout. onCreate reads that index into the static
 * currentTheme and checks the matching box. Tapping one of six rows saves the new index, sets
 * RESULT_OK and closes at once. Back navigation, the default-keyboard check in onResume and the
 * interstitial callbacks follow the same pattern as the other settings screens: finish directly,
 * or wait for interstitialClose.
 */
package com.custom.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.custom.keyboard.helpers.AdHelper;

import java.util.List;

public class ThemeSelectionActivity extends Activity implements View.OnClickListener, AdHelper.InterstitialInterface{

	LinearLayout theme1Layout, theme2Layout, theme3Layout, theme4Layout, theme5Layout, theme6Layout;
	CheckBox check1, check2, check3, check4, check5, check6;
	ImageView backButton;
	SharedPreferences.Editor prefsEdit;
	RelativeLayout BannerLayout;
	/**
	 * The value under this key is the decimal string of the theme index, for example "3" for the
	 * fourth theme.
	 */
	public final static String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout";
	/**
	 * Because the field is static, it is shared by every instance and readable from other classes.
	 * It holds the index last loaded in onCreate or chosen in onClick.
	 */
	public static int currentTheme = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_selection);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key falls back to "0", the first theme. Integer.valueOf throws
		// NumberFormatException for a stored string that is not an integer.
		currentTheme = Integer.valueOf(prefs.getString(PREF_KEYBOARD_LAYOUT, "0"));
		Log.v("THEME_TEST", "current theme = "+currentTheme);

		BannerLayout = (RelativeLayout)findViewById(R.id.adsdkContent);
		AdHelper.getInstance(this).addBanner(BannerLayout);

		backButton = (ImageView)findViewById(R.id.main_settings_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!AdHelper.getInstance(ThemeSelectionActivity.this)
						.showInterstitalForActionName(
								getResources().getStringArray(R.array.actionNames)[2])) {
					ThemeSelectionActivity.this.finish();
				}
			}
		});

		// The editor is kept in a field so that onClick can write the new choice later.
		prefsEdit = prefs.edit();

		check1 = (CheckBox)findViewById(R.id.checkbox_theme_1);
		check2 = (CheckBox)findViewById(R.id.checkbox_theme_2);
		check3 = (CheckBox)findViewById(R.id.checkbox_theme_3);
		check4 = (CheckBox)findViewById(R.id.checkbox_theme_4);
		check5 = (CheckBox)findViewById(R.id.checkbox_theme_5);
		check6 = (CheckBox)findViewById(R.id.checkbox_theme_6);
		
		// Only the indexes 0 to 5 change the boxes. Any other value leaves all six in the state
		// the layout gives them.
		switch(currentTheme) {
		case 0:
			check1.setChecked(true);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(false);
			check6.setChecked(false);
			break;
		case 1:
			check1.setChecked(false);
			check2.setChecked(true);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(false);
			check6.setChecked(false);
			break;
		case 2:
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(true);
			check4.setChecked(false);
			check5.setChecked(false);
			check6.setChecked(false);
			break;
		case 3:
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(true);
			check5.setChecked(false);
			check6.setChecked(false);
			break;
		case 4:
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(true);
			check6.setChecked(false);
			break;
		case 5:
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(false);
			check6.setChecked(true);
			break;
		}
		
		theme1Layout = (LinearLayout)findViewById(R.id.theme_1);
		theme2Layout = (LinearLayout)findViewById(R.id.theme_2);
		theme3Layout = (LinearLayout)findViewById(R.id.theme_3);
		theme4Layout = (LinearLayout)findViewById(R.id.theme_4);
		theme5Layout = (LinearLayout)findViewById(R.id.theme_5);
		theme6Layout = (LinearLayout)findViewById(R.id.theme_6);

		// The click listener sits on the rows, not on the checkboxes, and all six rows go to this
		// activity's onClick.
		theme1Layout.setOnClickListener(this);
		theme2Layout.setOnClickListener(this);
		theme3Layout.setOnClickListener(this);
		theme4Layout.setOnClickListener(this);
		theme5Layout.setOnClickListener(this);
		theme6Layout.setOnClickListener(this);

		// Below API level 16, each checkbox's left padding grows by 50 dp converted to pixels. At
		// a density of 2.0, (int)(50.0f * 2.0f) adds 100 px to the existing padding.
		if(Build.VERSION.SDK_INT < 16) {
			float scale =
					getResources().getDisplayMetrics().density;
			Log.v("VERSION_TEST", "is lower "+scale);
			check1.setPadding(check1.getPaddingLeft()
					+ (int)(50.0f * scale), check1.getPaddingTop(), check1.getPaddingRight(), check1.getPaddingBottom());
			check2.setPadding(check2.getPaddingLeft()
					+ (int)(50.0f * scale), check2.getPaddingTop(), check2.getPaddingRight(), check2.getPaddingBottom());
			check3.setPadding(check3.getPaddingLeft()
					+ (int)(50.0f * scale), check3.getPaddingTop(), check3.getPaddingRight(), check3.getPaddingBottom());
			check4.setPadding(check4.getPaddingLeft()
					+ (int)(50.0f * scale), check4.getPaddingTop(), check4.getPaddingRight(), check4.getPaddingBottom());
			check5.setPadding(check5.getPaddingLeft()
					+ (int)(50.0f * scale), check5.getPaddingTop(), check5.getPaddingRight(), check5.getPaddingBottom());
			check6.setPadding(check6.getPaddingLeft()
					+ (int)(50.0f * scale), check6.getPaddingTop(), check6.getPaddingRight(), check6.getPaddingBottom());
		}
	}

	@Override
	public void onClick(View v) {
		// Each row maps to an index one below its number, for example theme_3 gives 2. The six
		// boxes are set so that only the chosen one stays checked.
		switch(v.getId()) {

		case R.id.theme_1:
			currentTheme  = 0;
			check1.setChecked(true);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(false);
			check6.setChecked(false);

			break;

		case R.id.theme_2:
			currentTheme = 1;
			check1.setChecked(false);
			check2.setChecked(true);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(false);
			check6.setChecked(false);

			break;

		case R.id.theme_3:
			currentTheme = 2;
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(true);
			check4.setChecked(false);
			check5.setChecked(false);
			check6.setChecked(false);

			break;

		case R.id.theme_4:
			currentTheme = 3;
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(true);
			check5.setChecked(false);
			check6.setChecked(false);

			break;

		case R.id.theme_5:
			currentTheme = 4;
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(true);
			check6.setChecked(false);

			break;

		case R.id.theme_6:
			currentTheme = 5;
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(false);
			check4.setChecked(false);
			check5.setChecked(false);
			check6.setChecked(true);

			break;
		}
		// A view id outside the six cases leaves currentTheme at its previous value, and that
		// value is saved again. The index is stored as a string, so 2 becomes "2", matching the
		// parse in onCreate.
		prefsEdit.putString(PREF_KEYBOARD_LAYOUT, String.valueOf(currentTheme));
		SharedPreferencesCompat.apply(prefsEdit);
		Intent backIntent = new Intent(this, MainSettingsActivity.class);
		backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The intent is handed to setResult and not started. A caller that opened this screen for
		// a result receives it in onActivityResult.
		setResult(Activity.RESULT_OK, backIntent);
		// Picking a theme closes the screen straight away, with no interstitial on this path.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back shows the interstitial for the third actionNames entry if it can. Otherwise the
		// screen finishes now.
		if(!AdHelper.getInstance(this)
				.showInterstitalForActionName(
						getResources().getStringArray(R.array.actionNames)[2])) {
			this.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The screen closes when this package is not the default input method. The AdHelper calls
		// below still run, because finish() does not return early.
		if(!isDefaultKeyboard()) {
			this.finish();
		}

		AdHelper.getInstance(this).onResume();

		// Registering as the listener is what lets interstitialClose end the screen after a back
		// press.
		AdHelper.getInstance(this).setListener(this);

	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Forwards the stop to AdHelper, matching the onResume forward above.
		AdHelper.getInstance(this).onStop();
	}

	/**
	 * Looks for the enabled input method whose id equals the secure DEFAULT_INPUT_METHOD setting
	 * and returns true only when that method is in this package. The result is false when no
	 * enabled method matches.
	 */
	public boolean isDefaultKeyboard() {
		boolean isDefault = false;
		InputMethodManager imm =
				(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

		final int N = mInputMethodProperties.size();
		for (int i = 0; i < N; i++) {
			InputMethodInfo imi = mInputMethodProperties.get(i);
			if (imi.getId().equals(
					Settings.Secure.getString(getContentResolver(),
							Settings.Secure.DEFAULT_INPUT_METHOD))) {
				if (imi.getPackageName().equals(getPackageName())) {
					isDefault = true;
				} else {
					isDefault =  false;
				}
			}
		}
		return isDefault;
	}

	@Override
	public void interstitialShow(String actionName) {

	}

	@Override
	public void interstitialClose(String actionName) {
		// The case-insensitive match limits closing to the action name used by back. Closes for
		// other actions are ignored.
		if(actionName.equalsIgnoreCase(getResources().getStringArray(R.array.actionNames)[2])) {
			this.finish();
		}
	}
}
