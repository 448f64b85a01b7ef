/*
 * Keeps two kinds of files under the app's private files directory: per-user, per-room signature
 * JPEGs, and one error log that only grows. init must run before the log is used; until then
 * writeErrorLog drops its report and readErrorLog returns "".
 */
package com.cynonex.ktvorder.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * 文件工具类：签名文件和错误日志
 */
public class FileUtils {

	// 错误日志文件，由init设置
	private static File mErrorLog;

	/**
	 * 设置错误日志位置(应用私有目录)
	 */
	public static void init(Context context) {
		mErrorLog = new File(context.getFilesDir(), "error.log");
	}

	/**
	 * 用户签名目录，以分隔符结尾
	 */
	public static String getSignatureFilePath(Context context, String userID) {
		return context.getFilesDir().getAbsolutePath() + File.separator + "signature" + File.separator
				+ userID + File.separator;
	}

	/**
	 * 用户某包间的签名文件
	 */
	public static String getSignatureFilePath(Context context, String userID, String roomID) {
		// For example, userID "u1" and roomID "101" give <filesDir>/signature/u1/101.jpeg.
		return getSignatureFilePath(context, userID) + roomID + ".jpeg";
	}

	public static boolean checkFileExists(String path) {
		return new File(path).exists();
	}

	public static boolean writeSignature(byte[] data, String dir, String fileName) {
		File folder = new File(dir);
		// Creates any missing parent folders. If that fails, opening the stream below throws and
		// the method returns false.
		folder.mkdirs();
		try {
			// An existing file with the same name is overwritten.
			OutputStream out = new FileOutputStream(new File(folder, fileName));
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void deleteSignature(Context context, String userID, String roomID) {
		new File(getSignatureFilePath(context, userID, roomID)).delete();
	}

	/**
	 * 追加写入错误日志
	 */
	public static void writeErrorLog(String report) {
		if (mErrorLog == null) {
			return;
		}
		try {
			// The true flag appends, so each entry follows the previous ones as a timestamp line,
			// the report, then a blank line.
			OutputStream out = new FileOutputStream(mErrorLog, true);
			try {
				String text = DateUtil.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "\n" + report + "\n\n";
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取错误日志，没有时返回""
	 */
	public static String readErrorLog() {
		if (mErrorLog == null || !mErrorLog.exists()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(mErrorLog);
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				// Copies in 4 KB chunks until read returns -1, then decodes the whole buffer as
				// UTF-8, matching how entries are written.
				while ((len = in.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				return baos.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
