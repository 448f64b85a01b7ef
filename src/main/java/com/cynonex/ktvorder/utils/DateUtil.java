/*
 * Formats a date with a new SimpleDateFormat on every call, using the default locale.
 */
package com.cynonex.ktvorder.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	public static String dateFormat(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
