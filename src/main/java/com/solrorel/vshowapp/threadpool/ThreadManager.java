/*
 * Tracks started threads under one shared running flag that CustomThread loops poll. addTask sets
 * the flag, records the thread and starts it; stop clears the flag, interrupts each recorded
 * thread and forgets them all.
 */
package com.solrorel.vshowapp.threadpool;

import java.util.ArrayList;
import java.util.List;

public class ThreadManager {
	private static ThreadManager mInstance;
	private List<Thread> mList = new ArrayList<Thread>();
	private boolean mIsRunning = true;

	private ThreadManager() {

	}

	public static ThreadManager getInstance() {
		if (mInstance == null) {
			synchronized (Object.class) {
				if (mInstance == null) {
					mInstance = new ThreadManager();
				}
			}
		}
		return mInstance;
	}

	public void stop() {
		mIsRunning = false;
		for (Thread thread : mList) {
			thread.interrupt();
		}
		mList.clear();
	}

	public List getList() {
		return mList;
	}

	public boolean getIsRunning() {
		return mIsRunning;
	}

	public void addTask(Thread thread) {
		mIsRunning = true;
		mList.add(thread);
		thread.start();
	}
}
