/*
 * Reads the width in raw pixels from the context's current display metrics.
 */
package com.cynonex.ktvorder.utils;

import android.content.Context;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
