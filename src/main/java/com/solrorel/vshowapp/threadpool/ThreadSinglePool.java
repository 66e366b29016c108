/*
 * Shares one single-thread executor, so submitted tasks run one at a time in submission order on
 * one background thread; null tasks are dropped.
 */
package com.solrorel.vshowapp.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadSinglePool {
	private static ThreadSinglePool threadSinglePool = null;
	private ExecutorService executor;

	private ThreadSinglePool() {
		executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
	}

	public static ThreadSinglePool getInstance() {
		if (threadSinglePool == null) {
			threadSinglePool = new ThreadSinglePool();
		}
		return threadSinglePool;
	}

	public void addTask(Runnable runnable) {
		if (runnable != null) {
			executor.execute(runnable);
		}
	}
}
