/*
 * Calls the listener's myRun over and over for as long as ThreadManager's shared flag stays set;
 * with no listener, the loop still runs until then.
 */
package com.solrorel.vshowapp.threadpool;

public class CustomThread extends Thread {
	private OnRunningListener mListener;

	@Override
	public void run() {
		while (ThreadManager.getInstance().getIsRunning()) {
			if (mListener != null) {
				mListener.myRun();
			}
		}
	}

	public void setOnRunningListener(OnRunningListener listener) {
		this.mListener = listener;
	}

	public interface OnRunningListener {
		public void myRun();
	}
}
