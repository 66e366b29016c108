/*
 * Static front for Facebook sign-in that configures the shared FacebookUtils and forwards activity
 * results and teardown to it. initialize must run first, because the set methods use facebookUtil
 * without a null check, while onActivityResult and onDestroy do nothing when it is null.
 */
package com.solrorel.vshowapp.tools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 登录操作工厂类
 */
public class LoginManager {
	private static FacebookUtils facebookUtil;
	private Activity logActivity;

	public static void initialize() {
		facebookUtil = FacebookUtils.getInstance();
	}

	/**
	 * 注册Facebook监听，所有FacebookLogin各种操作在监听中实现
	 * 
	 * @param logInStateListener
	 */

	public static void setFacebookLoginParams(Activity loginActivity,
			View loginInButton, String permission,
			LogInStateListener logInStateListener) {
		facebookUtil.setFacebookLoginActivity(loginActivity);
		facebookUtil.setFacebookLoginButton(loginInButton);
		facebookUtil.setFacebookReadPermission(permission);
		facebookUtil.setOnFacebookLoginStateListener(logInStateListener);
		facebookUtil.init();
	}

	public static void setFacebookLogoutParams(View loginOutButton,
			LogoutStateListener logoutStateListener) {
		facebookUtil.setFacebookLoginOutButton(loginOutButton);
		facebookUtil.setOnFacebookLogoutStatelistener(logoutStateListener);
		// init runs again here, and it needs the login activity that setFacebookLoginParams has
		// already set.
		facebookUtil.init();
	}

	/**
	 * 平台必现，接管所有ActivityResult方法中的onActivityResultListener<br>
	 * Facebook中的接管方法<br>
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (facebookUtil != null) {
			facebookUtil.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onDestroy() {
		if (facebookUtil != null) {
			facebookUtil.onDestroy();
		}
	}

}
