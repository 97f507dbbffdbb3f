/*
 * Lets the user edit ten strings, one per digit 0 to 9, kept in the default shared preferences
 * under the keys num_string_0 through num_string_9. onCreate loads them into ten text fields
 * through initializeViews, and onPause writes all ten fields back, so any way of leaving the
 * screen saves the edits. Back navigation first asks AdHelper to show an interstitial. The screen
 * finishes at once when none is shown, or later in interstitialClose when it is. onResume closes
 * the screen unless this package's input method is the system default.
 */
package com.custom.keyboard;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.custom.keyboard.helpers.AdHelper;

import java.util.List;

public class StringsForNumbersActivity extends Activity implements AdHelper.InterstitialInterface{

    ImageView backButton;
    Button saveButton;
    EditText text0, text1, text2, text3, text4, text5, text6, text7, text8, text9;
    boolean finish = false;

    SharedPreferences sp;
    /**
     * One editor is created in onCreate and reused by every save. Each save writes all ten keys
     * again, whether or not a field changed.
     */
    SharedPreferences.Editor editor;
    RelativeLayout BannerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strings_for_numbers);

        // sp has to be assigned before initializeViews runs, because that method reads the stored
        // strings from it.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        initializeViews();

        // BannerLayout is only found inside initializeViews, so the banner can be added only after
        // that call.
        AdHelper.getInstance(this).addBanner(BannerLayout);

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank field is stored as the empty string, the same value initializeViews
                // falls back to when a key is missing.
                editor.putString("num_string_0", text0.getText().toString());
                editor.putString("num_string_1", text1.getText().toString());
                editor.putString("num_string_2", text2.getText().toString());
                editor.putString("num_string_3", text3.getText().toString());
                editor.putString("num_string_4", text4.getText().toString());
                editor.putString("num_string_5", text5.getText().toString());
                editor.putString("num_string_6", text6.getText().toString());
                editor.putString("num_string_7", text7.getText().toString());
                editor.putString("num_string_8", text8.getText().toString());
                editor.putString("num_string_9", text9.getText().toString());
                SharedPreferencesCompat.apply(editor);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A false result means no interstitial was shown, so the screen closes now. A true
                // result keeps it open until interstitialClose sees the same action name, the
                // third entry of actionNames.
                if(!AdHelper.getInstance(StringsForNumbersActivity.this)
                        .showInterstitalForActionName(
                                getResources().getStringArray(R.array.actionNames)[2])) {
                    StringsForNumbersActivity.this.finish();
                }
            }
        });

        // Replaces the listener above; the values are saved in onPause when leaving
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v("BACK_INTENT", "SAVE BUTTON");
                Intent backIntent = new Intent(StringsForNumbersActivity.this, MainSettingsActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainSettingsActivity in the task is
                // brought forward and the activities above it, this one included, are removed.
                // Leaving this way pauses the screen, so onPause still stores the fields.
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
            }
        });
    }

    /**
     * Binds every view and fills each digit field from its stored string, with "" when the key has
     * never been written.
     */
    private void initializeViews() {
        BannerLayout = (RelativeLayout)findViewById(R.id.adsdkContent);
        backButton = (ImageView) findViewById(R.id.main_settings_back);
        text0 = (EditText)findViewById(R.id.number_0_text);
        text0.setText(sp.getString("num_string_0", ""));
        text1 = (EditText)findViewById(R.id.number_1_text);
        text1.setText(sp.getString("num_string_1", ""));
        text2 = (EditText)findViewById(R.id.number_2_text);
        text2.setText(sp.getString("num_string_2", ""));
        text3 = (EditText)findViewById(R.id.number_3_text);
        text3.setText(sp.getString("num_string_3", ""));
        text4 = (EditText)findViewById(R.id.number_4_text);
        text4.setText(sp.getString("num_string_4", ""));
        text5 = (EditText)findViewById(R.id.number_5_text);
        text5.setText(sp.getString("num_string_5", ""));
        text6 = (EditText)findViewById(R.id.number_6_text);
        text6.setText(sp.getString("num_string_6", ""));
        text7 = (EditText)findViewById(R.id.number_7_text);
        text7.setText(sp.getString("num_string_7", ""));
        text8 = (EditText)findViewById(R.id.number_8_text);
        text8.setText(sp.getString("num_string_8", ""));
        text9 = (EditText)findViewById(R.id.number_9_text);
        text9.setText(sp.getString("num_string_9", ""));

        saveButton = (Button)findViewById(R.id.save_strings);
    }

    @Override
    public void onPause() {
        // Runs on every pause, including a switch to another app, so the stored strings always
        // match the last field contents.
        super.onPause();

        editor.putString("num_string_0", text0.getText().toString());
        editor.putString("num_string_1", text1.getText().toString());
        editor.putString("num_string_2", text2.getText().toString());
        editor.putString("num_string_3", text3.getText().toString());
        editor.putString("num_string_4", text4.getText().toString());
        editor.putString("num_string_5", text5.getText().toString());
        editor.putString("num_string_6", text6.getText().toString());
        editor.putString("num_string_7", text7.getText().toString());
        editor.putString("num_string_8", text8.getText().toString());
        editor.putString("num_string_9", text9.getText().toString());
        SharedPreferencesCompat.apply(editor);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same interstitial-or-finish rule as the on-screen back
        // image.
        if(!AdHelper.getInstance(this)
                .showInterstitalForActionName(
                        getResources().getStringArray(R.array.actionNames)[2])) {
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // finish() only schedules the close, so the AdHelper calls below still run for a screen
        // that is closing.
        if(!isDefaultKeyboard()) {
            this.finish();
        }

        AdHelper.getInstance(this).onResume();

        // Registering this activity as the listener is what lets interstitialClose reach it after
        // a back press.
        AdHelper.getInstance(this).setListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdHelper.getInstance(this).onStop();
    }

    /**
     * Walks the enabled input methods and finds the one whose id equals the secure
     * DEFAULT_INPUT_METHOD setting, then returns whether that entry belongs to this package. If no
     * enabled method matches the default id, the result stays false.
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
                    isDefault = false;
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
        // The match ignores case, and close events for any other action name leave the screen
        // open.
        if(actionName.equalsIgnoreCase(getResources().getStringArray(R.array.actionNames)[2])) {
            this.finish();
        }
    }
}
