/*
 * Wraps either the default SharedPreferences or a named private file, chosen by constructor, with
 * typed get and set calls.
 */
package com.cynonex.ktvorder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences读写工具类
 */
public class SharePreferenceUtil {

	private SharedPreferences mSp;

	public SharePreferenceUtil(Context context) {
		mSp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public SharePreferenceUtil(Context context, String file) {
		mSp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		// Returns defValue when the key is absent; a key stored with another type throws
		// ClassCastException.
		return mSp.getString(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public void setValue(String key, String value) {
		// commit writes synchronously before returning, and its success result is not used.
		mSp.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}
}
