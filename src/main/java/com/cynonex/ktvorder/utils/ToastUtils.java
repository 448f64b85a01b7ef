/*
 * Shows short toasts from text or a string resource; Toast.makeText needs a thread with a Looper,
 * normally the UI thread.
 */
package com.cynonex.ktvorder.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
