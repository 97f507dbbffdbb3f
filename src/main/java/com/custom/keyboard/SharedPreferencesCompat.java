/*
 * Saves an editor's pending changes with apply, which returns before they reach disk.
 */
package com.custom.keyboard;

import android.content.SharedPreferences;

/**
 * Saves the changes of an editor to its preferences.
 */
public class SharedPreferencesCompat {

	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
