/*
 * Callback told when a logout happens, with its flag and login type.
 */
package com.solrorel.vshowapp.tools;

public interface LogoutStateListener {
	public abstract void onLogoutListener(boolean islogout, String loginType);
}
