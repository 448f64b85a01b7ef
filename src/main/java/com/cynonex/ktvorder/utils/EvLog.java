/*
 * Passes straight through to android.util.Log at info and error levels. The one-argument forms use
 * the fixed tag EvLog, and rectToString gives a Rect's short text form.
 */
package com.cynonex.ktvorder.utils;

import android.graphics.Rect;
import android.util.Log;

/**
 * 日志工具
 */
public class EvLog {
	private static final String TAG = "EvLog";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static String rectToString(Rect rect) {
		return rect.toShortString();
	}
}
