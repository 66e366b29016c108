/*
 * Lets a caller ask whether the hosting Activity has been destroyed.
 */
package com.solrorel.vshowapp.ui;

public interface BaseActivityListener {
	/**
	 * 此方法判断Activity是否被销毁
	 */
	public boolean isActivityDestroyed();
}
