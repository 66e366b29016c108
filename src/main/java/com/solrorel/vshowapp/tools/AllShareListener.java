/*
 * Callback with one method, onFinish, telling a listener that an operation ended.
 */
package com.solrorel.vshowapp.tools;

public interface AllShareListener {
	public void onFinish();
}
