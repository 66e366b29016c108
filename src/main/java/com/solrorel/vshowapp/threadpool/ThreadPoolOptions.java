/*
 * Holds the seven ThreadPoolExecutor constructor arguments as package-private fields that
 * ThreadPool reads directly. The short constructor fills in the last four itself.
 */
package com.solrorel.vshowapp.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The arguments of a ThreadPoolExecutor. The short form keeps threads alive for keepAliveTime
 * seconds on an unbounded queue. A null rejection handler means the executor's default
 * (AbortPolicy).
 */
public class ThreadPoolOptions {
	int corePoolSize;
	int maximumPoolSize;
	long keepAliveTime;
	TimeUnit unit;
	BlockingQueue<Runnable> workQueue;
	ThreadFactory threadFactory;
	RejectedExecutionHandler handler;

	public ThreadPoolOptions(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
		// The executor starts threads beyond corePoolSize only when the queue is full, and an
		// unbounded LinkedBlockingQueue never fills. So maximumPoolSize has no effect here: (2, 8,
		// 30) runs at most two tasks at once.
		this(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				Executors.defaultThreadFactory(), null);
	}

	public ThreadPoolOptions(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
		this.keepAliveTime = keepAliveTime;
		this.unit = unit;
		// The queue object itself is stored, not copied. Two pools built from one options object
		// would therefore take tasks from the same queue.
		this.workQueue = workQueue;
		this.threadFactory = threadFactory;
		this.handler = handler != null ? handler : new ThreadPoolExecutor.AbortPolicy();
	}
}
