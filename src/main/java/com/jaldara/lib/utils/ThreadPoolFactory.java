package com.jaldara.lib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局共用的线程池。
 */
public class ThreadPoolFactory {

	private static final int POOL_SIZE = 5;

	private static ExecutorService defaultPool;

	public static synchronized ExecutorService defaultInstance() {
		if (defaultPool == null) {
			defaultPool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {

				private final AtomicInteger count = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "mzw-pool-" + count.getAndIncrement());
					// 不阻止进程退出
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return defaultPool;
	}
}
