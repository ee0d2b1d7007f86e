package com.quarafen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences, read and written by key.
 */
public class UserPreferencesUtil {

	private final SharedPreferences preferences;

	private UserPreferencesUtil(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static UserPreferencesUtil getInstance(Context context) {
		return new UserPreferencesUtil(context);
	}

	/**
	 * False when the key has never been saved.
	 */
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

}
