/*
 * Wraps one JSONObject and converts every read failure, including a missing key or a type
 * mismatch, into an AppException of the JSON type, so callers handle a single checked exception.
 */
package com.cynonex.ktvorder.utils;

import com.cynonex.ktvorder.common.AppException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON解析工具类：取值失败时抛出AppException
 */
public class JsonUtil {

	private JSONObject mJson;

	private JsonUtil() {
	}

	/**
	 * 创建解析对象，文本为空或不能解析时不抛异常，取值时再抛出
	 */
	public static JsonUtil newJsonUtil(String json) {
		JsonUtil jsonUtil = new JsonUtil();
		try {
			jsonUtil.mJson = new JSONObject(json);
		} catch (Exception e) {
			// With mJson null, every getter hits a NullPointerException, and the same catch blocks
			// turn it into AppException.json.
			jsonUtil.mJson = null;
		}
		return jsonUtil;
	}

	/**
	 * 取字符串，值为对象或数组时返回其JSON文本
	 */
	public String getString(String key) throws AppException {
		try {
			// Reading through get and String.valueOf turns a number 1 into "1" instead of failing
			// as a type mismatch.
			return String.valueOf(mJson.get(key));
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public boolean getBoolean(String key) throws AppException {
		try {
			return mJson.getBoolean(key);
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public JSONObject getJSONObject(String key) throws AppException {
		try {
			return mJson.getJSONObject(key);
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public JSONArray getJSONArray(String key) throws AppException {
		try {
			return mJson.getJSONArray(key);
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}
}
