/*
 * Converts between bitmaps, JPEG bytes and Base64 text; encoding always uses JPEG at quality 100.
 */
package com.cynonex.ktvorder.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * Bitmap转JPEG字节
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap getBitmapByPath(String path) {
		// Returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Bitmap转Base64字符串(JPEG，不换行)
	 */
	public static String getBitmapStrBase64(Bitmap bitmap) {
		return Base64.encodeToString(Bitmap2Bytes(bitmap), Base64.NO_WRAP);
	}
}
