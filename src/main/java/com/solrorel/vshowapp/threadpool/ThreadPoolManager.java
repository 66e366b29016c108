/*
 * Builds a fresh ThreadPool on every getInstance call, with nothing cached, and hands out the
 * ThreadSinglePool instance through a static shortcut.
 */
package com.solrorel.vshowapp.threadpool;

/**
 * Each getInstance(options) gives its own pool, built from those options. getSingleThreadPool
 * gives the one process-wide single-thread pool.
 */
public class ThreadPoolManager {
	private ThreadPool threadPool;

	private ThreadPoolManager(ThreadPoolOptions options) {
		threadPool = new ThreadPool(options);
	}

	public static ThreadPoolManager getInstance(ThreadPoolOptions options) {
		// Two calls with the same options build two separate executors, and each keeps its threads
		// until its pool is closed.
		return new ThreadPoolManager(options);
	}

	public ThreadPool getThreadPool() {
		return threadPool;
	}

	public static ThreadSinglePool getSingleThreadPool() {
		return ThreadSinglePool.getInstance();
	}
}
