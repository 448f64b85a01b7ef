/*
 * Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent), which can't be had
 * with onError: only the two calls the app makes, each writing a log line and sending nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onError(Context context, String error) {
		Log.i(TAG, "onError (not sent): " + error);
	}

	/**
	 * Only logs; Umeng's agent saves unsent statistics here before the process exits.
	 */
	public static void onKillProcess(Context context) {
		Log.i(TAG, "onKillProcess");
	}
}
