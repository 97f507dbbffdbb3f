/*
 * Lets the user pick which of five keyboard languages (de, en, es, fr, it) are active; it is
 * opened from the language row in MainSettingsActivity. onCreate reads the comma-separated
 * "selected_languages" preference, and initializeViews ticks the matching checkboxes. onPause
 * rebuilds the string from the checkboxes and writes it back, so every pause saves the current
 * choice. onResume closes the screen unless this package is the default input method, and
 * registers the activity for AdHelper's interstitial callbacks. Leaving via back or the back arrow
 * either finishes at once or waits for interstitialClose with the same action name.
 */
package com.custom.keyboard;

import android.app.Activity;
import android.content.Context;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.custom.keyboard.helpers.AdHelper;

import java.util.List;

public class LanguageSelectionActivity extends Activity implements CompoundButton.OnCheckedChangeListener, AdHelper.InterstitialInterface {

	/**
	 * One checkbox per language; each maps to the two-letter code that onPause appends and
	 * initializeViews searches for.
	 */
	CheckBox langDe;
	CheckBox langEn;
	CheckBox langEs;
	CheckBox langFr;
	CheckBox langIt;
	
	//Banner layout................
	RelativeLayout BannerLayout;
	ImageView backButton;
	
	String checkedLanguages;
	String selectedLanguagePref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_selection);
		Log.v("LANGUAGE_SETTINGS","Created activity");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The empty default means no box is ticked on first run, or after onPause has stored null.
		selectedLanguagePref = sp.getString("selected_languages", "");
		initializeViews();
		AdHelper.getInstance(this).addBanner(BannerLayout);
	}
	
	/*
	 * Initialize all views and create on click listeners on buttons
	 * */
	private void initializeViews() {
		BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
		backButton = (ImageView) findViewById(R.id.main_settings_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// If showInterstitalForActionName returns false, nothing is pending, so the
				// activity finishes here. If it returns true, interstitialClose finishes the
				// activity instead, matching the same actionNames[2] entry.
				if ( !AdHelper.getInstance(LanguageSelectionActivity.this).showInterstitalForActionName( LanguageSelectionActivity.this.getResources().getStringArray(R.array.actionNames)[2] ) )
				{
					LanguageSelectionActivity.this.finish();
				}
			}
		});
		
		langDe = (CheckBox) findViewById(R.id.lang_de);
		langEn = (CheckBox) findViewById(R.id.lang_en);
		langEs = (CheckBox) findViewById(R.id.lang_es);
		langFr = (CheckBox) findViewById(R.id.lang_fr);
		langIt = (CheckBox) findViewById(R.id.lang_it);
		
		// Matching is by substring on the stored list, e.g. "de,fr," ticks de and fr and leaves
		// the other three clear.
		if(selectedLanguagePref.contains("de"))
		{
			langDe.setChecked(true);
		}
		
		if(selectedLanguagePref.contains("en"))
		{
			langEn.setChecked(true);
		}
		if(selectedLanguagePref.contains("es"))
		{
			langEs.setChecked(true);
		}
		if(selectedLanguagePref.contains("fr"))
		{
			langFr.setChecked(true);
		}
		if(selectedLanguagePref.contains("it"))
		{
			langIt.setChecked(true);
		}
		
		// Listeners are attached after the initial setChecked calls, so restoring state does not
		// trigger onCheckedChanged.
		langDe.setOnCheckedChangeListener(this);
		langEn.setOnCheckedChangeListener(this);
		langEs.setOnCheckedChangeListener(this);
		langFr.setOnCheckedChangeListener(this);
		langIt.setOnCheckedChangeListener(this);
		
		//dodavanje paddinga checkboksu na ver < 17
		if(Build.VERSION.SDK_INT < 17)
		{
			// Adds 50 dp of left padding, converted to pixels by density: at density 1.5 that is
			// (int) 75.0 = 75 px added to the current left padding.
			final float scale = getResources().getDisplayMetrics().density;
			Log.v("VERSION_TEST", "is lower " + scale);
			
			langDe.setPadding(langDe.getPaddingLeft()+ (int) (50.0f * scale), langDe.getPaddingTop(), langDe.getPaddingRight(), langDe.getPaddingBottom());
			langEn.setPadding(langEn.getPaddingLeft()+ (int) (50.0f * scale), langEn.getPaddingTop(), langEn.getPaddingRight(), langEn.getPaddingBottom());
			langEs.setPadding(langEs.getPaddingLeft()+ (int) (50.0f * scale), langEs.getPaddingTop(), langEs.getPaddingRight(), langEs.getPaddingBottom());
			langFr.setPadding(langFr.getPaddingLeft()+ (int) (50.0f * scale), langFr.getPaddingTop(), langFr.getPaddingRight(), langFr.getPaddingBottom());
			langIt.setPadding(langIt.getPaddingLeft()+ (int) (50.0f * scale), langIt.getPaddingTop(), langIt.getPaddingRight(), langIt.getPaddingBottom());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Builds the list in fixed de, en, es, fr, it order with a trailing comma, e.g. en and it
		// checked gives "en,it,".
		checkedLanguages = "";
		if(langDe.isChecked())
		{
			checkedLanguages = checkedLanguages + "de,";
		}
		if(langEn.isChecked())
		{
			checkedLanguages = checkedLanguages + "en,";
		}
		if(langEs.isChecked())
		{
			checkedLanguages = checkedLanguages + "es,";
		}
		if(langFr.isChecked())
		{
			checkedLanguages = checkedLanguages + "fr,";
		}
		if(langIt.isChecked())
		{
			checkedLanguages = checkedLanguages + "it,";
		}
		// With nothing checked the value becomes null. putString with null removes the key, so the
		// next onCreate falls back to the empty default.
		if(checkedLanguages.length() < 1)
		{
			checkedLanguages = null;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("selected_languages", checkedLanguages);
		SharedPreferencesCompat.apply(editor);
		Log.v("LANGUAGE_SETTINGS","STRING ZA JEZIKE ================ " + checkedLanguages);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.v("LANGUAGE_SETTINGS", "button = " + buttonView + " ----- value = " + isChecked);
	}
	
	@Override
	public void onBackPressed() 
	{
		if ( !AdHelper.getInstance(this).showInterstitalForActionName( getResources().getStringArray(R.array.actionNames)[2] ) )
		{
			finish();
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// This screen only works while this package is the default input method; otherwise it
		// closes on every resume.
		if (!isDefaultKeyboard()) 
		{
			finish();
		}
		AdHelper.getInstance(this).onResume();
		// Registering on each resume makes this activity receive interstitialClose while it is in
		// front.
		AdHelper.getInstance(this).setListener(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AdHelper.getInstance(this).onStop();
	}
	
	/*
	 * Checks if this keyboard is the default input method
	 * */
	public boolean isDefaultKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

		// Scans every enabled input method for the one whose id equals the system's
		// DEFAULT_INPUT_METHOD setting, and reports true only if that entry belongs to this
		// package. With no match, including an empty list, the result stays false.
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
		// Only the close of the interstitial requested by this screen's back actions
		// (actionNames[2]) finishes it; closes for other action names are ignored.
		if ( actionName.equalsIgnoreCase( getResources().getStringArray(R.array.actionNames)[2] ) )
		{
			finish();
		}
	}
}
