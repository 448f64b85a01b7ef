/*
 * Serves two roles. As a checked exception, the static factories tag a cause with a type byte, and
 * makeToast turns that type into a short user message. As the crash handler from
 * getAppExceptionHandler, it remembers the previous default handler and builds a text report from
 * the current activity. It shows that report from a dedicated thread, and falls back to the
 * previous handler when no activity exists or the report thread itself crashes.
 */
package com.cynonex.ktvorder.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.cynonex.ktvorder.utils.ToastUtils;

/**
 * 应用程序异常类：用于捕获异常和提示错误信息
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

	private static final long serialVersionUID = 1L;

	public static final byte TYPE_NETWORK = 0x01;
	public static final byte TYPE_HTTP_CODE = 0x02;
	public static final byte TYPE_HTTP_ERROR = 0x03;
	public static final byte TYPE_JSON = 0x04;
	public static final byte TYPE_IO = 0x05;
	public static final byte TYPE_RUN = 0x06;

	private static final String REPORT_THREAD = "AppCrashReport";

	private byte type;
	private int code;
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * Captures whatever handler is installed at this moment, so the instance has to be created
	 * before it replaces the default handler.
	 */
	private AppException() {
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Only the factories use this constructor, so exception-typed instances never hold a default
	 * handler.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/**
	 * 提示友好的错误信息
	 */
	public void makeToast(Context ctx) {
		// A type outside the six constants shows no toast; this includes the crash-handler
		// instance, whose type stays 0.
		switch (type) {
		case TYPE_HTTP_CODE:
			ToastUtils.showShort(ctx, "网络异常，错误码：" + code);
			break;
		case TYPE_HTTP_ERROR:
			ToastUtils.showShort(ctx, "网络请求异常，请稍后重试");
			break;
		case TYPE_NETWORK:
			ToastUtils.showShort(ctx, "网络异常，请检查网络连接");
			break;
		case TYPE_JSON:
			ToastUtils.showShort(ctx, "数据解析异常");
			break;
		case TYPE_IO:
			ToastUtils.showShort(ctx, "文件读写异常");
			break;
		case TYPE_RUN:
			ToastUtils.showShort(ctx, "程序运行异常");
			break;
		}
	}

	public static AppException http(int code) {
		// Carries a status code but no cause; for example, http(500) toasts with code 500.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	public static AppException io(Exception e) {
		return new AppException(TYPE_IO, 0, e);
	}

	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

	/**
	 * 获取APP异常崩溃处理对象
	 */
	public static AppException getAppExceptionHandler() {
		return new AppException();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		final Activity act = AppManager.getAppManager().currentActivity();
		// 没有界面可显示报告，或报告线程本身出错时，交给系统默认处理
		if (act == null || REPORT_THREAD.equals(thread.getName())) {
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			} else {
				ex.printStackTrace();
			}
			return;
		}
		final String crashReport = getCrashReport(act, ex);
		// 出错线程可能已无消息循环，在新线程中显示错误报告对话框
		new Thread(REPORT_THREAD) {
			@Override
			public void run() {
				// The new thread needs its own Looper before the report call, and Looper.loop then
				// blocks this thread to process its messages.
				Looper.prepare();
				UIHelper.sendAppCrashReport(act, crashReport);
				Looper.loop();
			}
		}.start();
	}

	/**
	 * 获取APP崩溃异常报告
	 */
	private String getCrashReport(Activity act, Throwable ex) {
		// Assumes the Application is an AppContext; otherwise the cast throws ClassCastException.
		PackageInfo pinfo = ((AppContext) act.getApplication()).getPackageInfo();
		StringBuilder report = new StringBuilder();
		report.append("Version: " + pinfo.versionName + "(" + pinfo.versionCode + ")\n");
		report.append("Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")\n");
		report.append("Exception: " + Log.getStackTraceString(ex) + "\n");
		return report.toString();
	}
}
