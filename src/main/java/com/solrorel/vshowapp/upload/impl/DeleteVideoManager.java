/*
 * Queues video deletions on a thread pool obtained from ThreadPoolManager, inside a lazily created
 * singleton. deleteVideo wraps the id and listener in a DeleteVideoTask, so the listener is called
 * from a pool thread rather than the caller's. The other public methods pass tasks, or a shutdown,
 * straight through to that pool.
 */
package com.solrorel.vshowapp.upload.impl;

import com.solrorel.vshowapp.threadpool.ThreadPool;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolOptions;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DeleteVideoManager {
	
	private static DeleteVideoManager deleteVideoManager = null;
	private ThreadPool mThreadPool;
	
	public static DeleteVideoManager getInstance(){
		if(deleteVideoManager == null){
			deleteVideoManager = new DeleteVideoManager();
		}
		return deleteVideoManager;
	}
	
	private DeleteVideoManager(){
		initThreadPool();
	}
	
	private void initThreadPool(){
		Executors.newSingleThreadExecutor();
		ThreadPoolOptions poolOptions = new ThreadPoolOptions(
				1,
				2,
				1000L,
				TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				Executors.defaultThreadFactory(),
				null);
		mThreadPool = ThreadPoolManager.getInstance(poolOptions).getThreadPool();
	}
	
	/**
	 * The listener must be non-null, because DeleteVideoTask calls it without a check once the
	 * database query returns a cursor.
	 */
	public void deleteVideo(String vId, DeleteVideoListener deleteVideoListener){
		mThreadPool.addTask(new DeleteVideoTask(vId, deleteVideoListener));
	}
	
	/**
	 * 添加任务
	 */
	public void addTask(Runnable task) {
		mThreadPool.addTask(task);
	}

	/**
	 * 移除任务
	 */
	public void remove(Runnable task) {
		mThreadPool.removeTask(task);
	}

	/**
	 * 停止所有任务
	 */
	public void release() {
		mThreadPool.close(false);
	}
}
