/*
 * Wraps one ThreadPoolExecutor that is built once from a ThreadPoolOptions and then fed, trimmed
 * and shut down through addTask, removeTask and close.
 */
package com.solrorel.vshowapp.threadpool;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * A ThreadPoolExecutor built from ThreadPoolOptions.
 */
public class ThreadPool {
	private ThreadPoolExecutor executor;

	ThreadPool(ThreadPoolOptions options) {
		executor = new ThreadPoolExecutor(options.corePoolSize, options.maximumPoolSize, options.keepAliveTime,
				options.unit, options.workQueue, options.threadFactory, options.handler);
	}

	public void addTask(Runnable task) {
		// After close, new tasks go to the options' rejection handler, which by default is
		// AbortPolicy and throws RejectedExecutionException.
		executor.execute(task);
	}

	/**
	 * Removes the task only while it is still queued; a running task goes on.
	 */
	public void removeTask(Runnable task) {
		executor.remove(task);
	}

	/**
	 * true stops running tasks too (shutdownNow); false lets queued and running tasks finish.
	 */
	public void close(boolean now) {
		if (now) {
			// The list that shutdownNow returns is ignored, so queued tasks are dropped without
			// running, and running tasks are interrupted.
			executor.shutdownNow();
		} else {
			executor.shutdown();
		}
	}
}
