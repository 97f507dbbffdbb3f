/*
 * Entry screen that walks the user through setting up the keyboard in three steps: enable it in
 * system input settings, make it the default input method, then open MainSettingsActivity to
 * customize it; a fourth row shows an instructions dialog. checkIfEnabledAndDefaultKB reads the
 * enabled input method list into isEnabledKB and isDefaultKB. enableOrDisableOptions turns those
 * two flags into which rows are clickable and which button image each shows. The check runs on
 * create, on resume and after the input method picker closes, with mState tracking the picker
 * across onClick and onWindowFocusChanged. AdHelper supplies a banner, an app-start interstitial,
 * an exit interstitial on back, and an interstitial after returning from input settings.
 */
package com.custom.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.keyboard.helpers.AdHelper;

import java.util.List;

public class Main extends Activity implements android.view.View.OnClickListener {

	/**
	 * Dialog ids passed to showAlertDialog: 0 shows the not-enabled notice, 1 the tutorial text.
	 */
	private static final int DIALOG_INTRO = 0;
	private static final int DIALOG_INFO = DIALOG_INTRO + 1;
	/**
	 * Picker progress, one of NONE, PICKING or CHOSEN.
	 */
	private int mState;
	private boolean isEnabledKB;
	private boolean isDefaultKB;
	RelativeLayout enableKB;
	RelativeLayout defaultKB;
	RelativeLayout settingsKB;
	RelativeLayout infoKB;
	ImageView enableImg;
	ImageView defaultImg;
	ImageView settingsImg;
	
	TextView enableKBtext;
	TextView defaultKBtext;
	TextView settingsKBtext;
	
	RelativeLayout BannerLayout;
	
	//flegovi za proveru dal treba exit------------
	boolean finish = false;
	boolean fbLoading = false;
	boolean fbFinishLoading = false;
	boolean backClicked = false;
	boolean appStart = true;
	
	/**
	 * NONE, PICKING and CHOSEN are 0, 1 and 2 and track the input method picker. They are separate
	 * from the dialog ids.
	 */
	private final static int NONE = 0;
	private final static int PICKING = NONE + 1;
	private final static int CHOSEN = PICKING + 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);		
		// Views must be bound before checkIfEnabledAndDefaultKB, because it ends in
		// enableOrDisableOptions, which updates those views.
		initializeViews();
		initializeVariables();
		checkIfEnabledAndDefaultKB();
		mState = NONE;
		// The intro notice appears only when no enabled input method belongs to this package.
		if (!isEnabledKB) 
		{
			showAlertDialog(DIALOG_INTRO);	
		}
		
		AdHelper.getInstance(this).showAppStartInterstitial();
		AdHelper.getInstance(this).addBanner(BannerLayout);
	}

	/*
	 * Set onclick listeners on all essential views
	 * */
	private void initializeViews() {
		BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
		
		
		enableKB = (RelativeLayout) findViewById(R.id.enable_kb_layout);
		enableKB.setOnClickListener(this);
		defaultKB = (RelativeLayout) findViewById(R.id.default_kb_layout);
		defaultKB.setOnClickListener(this);
		settingsKB = (RelativeLayout) findViewById(R.id.customize_kb_layout);
		settingsKB.setOnClickListener(this);
		infoKB = (RelativeLayout) findViewById(R.id.instructions_layout);
		infoKB.setOnClickListener(this);
		
		enableKBtext = (TextView) findViewById(R.id.enable_kb_text);
		defaultKBtext = (TextView) findViewById(R.id.default_kb_text);
		settingsKBtext = (TextView) findViewById(R.id.customize_kb_text);
		
		enableImg = (ImageView) findViewById(R.id.enable_kb_image);
		defaultImg = (ImageView) findViewById(R.id.default_kb_image);
		settingsImg = (ImageView) findViewById(R.id.customize_kb_image);
		
	}

	/*
	 * needed variables
	 * */
	private void initializeVariables() 
	{
		isEnabledKB = false;
		isDefaultKB = false;
	}

	/*
	 * shows alert dialog with custom layout
	 * */
	private void showAlertDialog(int id) 
	{
		// Builds a title-less dialog with a transparent window background over dialog_layout. An
		// id other than 0 or 1 leaves both texts as the layout defines them.
		final Dialog alertDialog = new Dialog(this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.setContentView(R.layout.dialog_layout);
		TextView dialogCaption = (TextView) alertDialog.findViewById(R.id.dialog_text_caption);
		TextView dialogText = (TextView) alertDialog.findViewById(R.id.dialog_text);
		if (id == DIALOG_INTRO) 
		{
			dialogCaption.setText(getString(R.string.notification_caption));
			// The input method name is joined between string resources; the tutorial, for example,
			// reads text_1 + name + text_2 + name + text_3.
			dialogText.setText(getString(R.string.english_ime_name) + getString(R.string.notification_warning));
		} else if (id == DIALOG_INFO) 
		{
			dialogCaption.setText(getString(R.string.tutorial_caption));
			dialogText.setText(getString(R.string.tutorial_text_1) + getString(R.string.english_ime_name) + getString(R.string.tutorial_text_2)
					+ getString(R.string.english_ime_name) + getString(R.string.tutorial_text_3));
		}
		Button dialogButton = (Button) alertDialog.findViewById(R.id.dialog_button);
		dialogButton.setBackgroundResource(R.drawable.dugme_ok_click);
		dialogButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	
	private void enableOrDisableOptions()
	{
		// Rows unlock in order: only enable is clickable until the keyboard is enabled, only
		// default after that, and customize once it is also the default. Example: enabled but not
		// default leaves enable locked with the ok image, default clickable, and customize locked
		// with the no-press image.
		if (isEnabledKB) 
		{
			enableKB.setClickable(false);
			enableImg.setImageResource(R.drawable.dugme_ok);
			if (isDefaultKB)
			{
				defaultKB.setClickable(false);
				defaultImg.setImageResource(R.drawable.dugme_ok);
				settingsKB.setClickable(true);
				settingsImg.setImageResource(R.drawable.dugme_normal_click);
			} 
			else 
			{
				defaultKB.setClickable(true);
				defaultImg.setImageResource(R.drawable.dugme_normal_click);
				settingsKB.setClickable(false);
				settingsImg.setImageResource(R.drawable.dugme_no_press);
			}
		} 
		else
		{
			enableKB.setClickable(true);
			enableImg.setImageResource(R.drawable.dugme_normal_click);
			defaultKB.setClickable(false);
			defaultImg.setImageResource(R.drawable.dugme_no_press);
			settingsKB.setClickable(false);
			settingsImg.setImageResource(R.drawable.dugme_no_press);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.enable_kb_layout:
			Intent actionInputIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
			// Request code 2000 is matched in onActivityResult to trigger an interstitial when the
			// user returns from input method settings.
			startActivityForResult(actionInputIntent, 2000);
			break;
		case R.id.default_kb_layout:
			InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imeManager != null) 
			{
				imeManager.showInputMethodPicker();
				// The picker is a system dialog, so the real choice is picked up later in
				// onWindowFocusChanged; the check just below runs before the user has chosen.
				mState = PICKING;
			} else
			{
				Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
			}	
			checkIfEnabledAndDefaultKB();
			break;
		case R.id.customize_kb_layout:
			Intent i = new Intent(this, MainSettingsActivity.class);
			startActivity(i);
			break;
		case R.id.instructions_layout:
			showAlertDialog(DIALOG_INFO);
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		// Showing the picker takes focus from this window, moving PICKING to CHOSEN. Focus
		// returning means the picker closed, so the flags are rechecked and tracking resets to
		// NONE.
		if (mState == PICKING) 
		{
			mState = CHOSEN;
		} else if (mState == CHOSEN)
		{
			checkIfEnabledAndDefaultKB();
			mState = NONE;
		}
	}

	/*
	 * checks if keyboard is enabled and default
	 * */
	private void checkIfEnabledAndDefaultKB() 
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
		// Both flags are reset first, so a keyboard disabled since the last check is reported as
		// such.
		isEnabledKB = false;
		isDefaultKB = false;
		final int N = mInputMethodProperties.size();
		for (int i = 0; i < N; i++) 
		{
			InputMethodInfo imi = mInputMethodProperties.get(i);
			// Enabled means any entry in the enabled list belongs to this package.
			if (imi.getPackageName().equals(getPackageName())) 
			{
				isEnabledKB = true;
			}

			// Default means the entry whose id equals the system DEFAULT_INPUT_METHOD setting
			// belongs to this package; if no entry matches, isDefaultKB stays false.
			if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) 
			{
				if (imi.getPackageName().equals(getPackageName())) 
				{
					isDefaultKB = true;
				} 
				else 
				{
					isDefaultKB = false;
				}
			}

		}
		enableOrDisableOptions();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 2000 )
		{
			// The result code is ignored: any return from the request started with code 2000 asks
			// for the actionNames[0] interstitial.
			AdHelper.getInstance(this).showInterstitalForActionName(getResources().getStringArray(R.array.actionNames)[0]);
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed is not called, so back does not itself finish this activity. It only
		// records the flags and asks AdHelper for the app-exit interstitial.
		backClicked = true;
		finish = true;
		AdHelper.getInstance(this).showAppExitInterstitial();
		
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Rechecked on every resume because the user may have changed input settings while away.
		checkIfEnabledAndDefaultKB();
		AdHelper.getInstance(this).onResume();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onStop() 
	{
		// Cleared on the first stop, so later resumes are not treated as app start.
		appStart = false;
		super.onStop();
		AdHelper.getInstance(this).onStop();
	}
	
}
