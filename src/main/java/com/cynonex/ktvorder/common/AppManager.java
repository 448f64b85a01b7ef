/*
 * Keeps every registered activity on one static stack, newest last, so any caller can find the top
 * activity, unwind to a class, or finish everything. Activities enter only through addActivity and
 * leave through finishActivity.
 */
package com.cynonex.ktvorder.common;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的），堆栈为空时返回null
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 结束指定的Activity并从堆栈中移除
	 */
	public void finishActivity(Activity activity) {
		// Null is ignored. An activity that is not on the stack is still finished.
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类最上面一个实例之上的所有Activity
	 */
	public void popToActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			// Matches the exact class only, not subclasses. For example, stack [A, B, C, D] with
			// cls B stops at i=1 and finishes D, then C, leaving a size of 2. If nothing matches,
			// nothing is finished.
			if (activityStack.get(i).getClass().equals(cls)) {
				while (activityStack.size() > i + 1) {
					finishActivity(activityStack.lastElement());
				}
				return;
			}
		}
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
