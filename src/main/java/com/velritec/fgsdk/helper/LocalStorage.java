/*
 * Each getInstance call returns a new wrapper over the same private file named fgsdk. Writes use
 * apply, so they are visible in memory at once and reach disk later.
 */
package com.velritec.fgsdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value strings kept in the SDK's SharedPreferences file.
 */
public class LocalStorage {

	private static final String NAME = "fgsdk";

	private SharedPreferences preferences;

	private LocalStorage(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static LocalStorage getInstance(Context context) {
		return new LocalStorage(context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
	}

	public String get(String key) {
		// Returns null when the key is absent.
		return preferences.getString(key, null);
	}

	public void put(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}
}
