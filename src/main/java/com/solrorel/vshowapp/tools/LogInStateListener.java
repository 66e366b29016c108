package com.solrorel.vshowapp.tools;

import com.solrorel.vshowapp.bean.UserBean;

// 登录状态接口
public interface LogInStateListener {
	/**
	 * 登陆成功时回调方法<br>
	 * loginType 登陆类型
	 */
	public void onLoginSuccess(UserBean bean, String loginType);

	/*
	 * 登陆出错时回调方法 String error
	 */
	public void onLoginError(String error);

	// 登录进行中
	public void onLoading();
}
