/*
 * Receives share results; failed gets FAIL_BIND or FAIL_SHARE.
 */
package com.solrorel.vshowapp.tools;

public interface TwitterShareListener {
	int FAIL_BIND = 1;
	int FAIL_SHARE = 2;
	public void success();
	public void failed(int failCode);
}
