/*
 * Eagerly created singleton that runs submitted tasks on one shared fixed-size pool; both execute
 * and cancel ignore null tasks.
 */
package com.solrorel.vshowapp.download;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static ThreadPoolManager mInstance = new ThreadPoolManager();

    public static ThreadPoolManager getInstance() {
        return mInstance;
    }

    private ThreadPoolExecutor executor = null;

    private int keepAliveTime = 1;
    private TimeUnit unit = TimeUnit.HOURS;

    //核心线程池大小.线程池中常驻的线程数。如果指定了allowCoreThreadTimeOut=true，也是可以在空闲时回收的。
    private int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    //线程池中允许的最大线程数量
    private int maximumPoolSize = corePoolSize;

    private ThreadPoolManager() {
        // Core and maximum sizes are equal (9 threads on 4 cores), and the deque is unbounded, so
        // extra tasks wait in the queue rather than being rejected, and the one-hour keep-alive
        // never applies.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                new LinkedBlockingDeque<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    public void cancel(Runnable runnable) {
        if (runnable != null) {
            // remove only drops a task still waiting in the queue; a task that is already running
            // keeps running.
            executor.remove(runnable);
        }
    }
}
