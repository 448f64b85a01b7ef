/*
 * One shared cached pool: each task starts at once on an idle or new thread, with no ordering
 * between tasks.
 */
package com.cynonex.ktvorder.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类：后台任务共用一个线程池
 */
public class ThreadPoolUtil {

	private static ExecutorService mPool = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		mPool.execute(task);
	}
}
