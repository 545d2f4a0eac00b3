/*
 * Keeps a notification count, a flag marking that count as set, and an ad-loaded flag in one
 * SharedPreferences file. The constructor opens the file and creates a single editor that both
 * write methods reuse, and each write is saved with a synchronous commit. The read methods return
 * false, or a null count, for keys that were never written.
 */
package com.rallabex.photof.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSession {

	SharedPreferences pref;

	SharedPreferences.Editor editor;

	Context _context;

	/**
	 * The value 0 matches Context.MODE_PRIVATE, so only this app can read the file.
	 */
	int PRIVATE_MODE = 0;

	private static final String PREF_NAME = "PhotoFashionUnlimited";

	private static final String IS_NOTIFICATION_SET = "FashionIsNotificationSet";

	private static final String IS_AD_LOADED = "IsAdLoaded";

	public static final String KEY_NOTIFICATION_COUNT = "Fashioncount";

	public UserSession(Activity context) {
		this._context = context;
		pref = _context.getSharedPreferences(
				PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Sets the flag and the count in the same commit, so once isNotificationSet returns true a
	 * count has been stored too.
	 */
	public void createLoginSession(String strNotificationCount) {
		editor.putBoolean(IS_NOTIFICATION_SET, true);
		editor.putString(KEY_NOTIFICATION_COUNT, strNotificationCount);

		editor.commit();
	}

	public void createAdSession(boolean isLoaded) {
		editor.putBoolean(IS_AD_LOADED, isLoaded);

		editor.commit();
	}

	/**
	 * Returns the stored notification count
	 * */

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// The count is null if createLoginSession has never run on this device.
		user.put(KEY_NOTIFICATION_COUNT,
				pref.getString(KEY_NOTIFICATION_COUNT, null));
		return user;
	}

	public boolean isNotificationSet() {
		return pref.getBoolean(IS_NOTIFICATION_SET, false);
	}

	public boolean isAdLoaded() {
		return pref.getBoolean(IS_AD_LOADED, false);
	}
}
