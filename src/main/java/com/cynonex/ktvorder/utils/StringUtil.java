/*
 * String helpers that accept null: the emptiness and containment checks treat null as empty or not
 * found, and number parsing falls back to 0.
 */
package com.cynonex.ktvorder.utils;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 是否包含 key */
	public static boolean strPos(String str, String key) {
		return str != null && key != null && str.contains(key);
	}

	/** 转换失败返回 0 */
	public static int toInt(String str) {
		try {
			// Null, "" and "12.5" all land in the catch and yield 0, the same result as a real
			// "0".
			return Integer.parseInt(str);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 转换失败返回 0 */
	public static float toFloat(String str) {
		try {
			return Float.parseFloat(str);
		} catch (Exception e) {
			return 0;
		}
	}

	public static String formatFloat(float value, String pattern) {
		// For example, pattern "0.00" formats 3.5f as "3.50".
		return new DecimalFormat(pattern).format(value);
	}

	/** 按原文替换（非正则） */
	public static String replaceAll(String src, String from, String to) {
		return src.replace(from, to);
	}
}
