/*
 * Drives Facebook sign-in and link sharing, then hands the signed-in user to the app's own server.
 * init registers a login callback and click listeners. A login click asks for read permissions,
 * and the result comes back through onActivityResult into the CallbackManager.
 * FacebookCallListener then fetches id, name, link and gender, saves a UserBean in preferences and
 * posts it to LOGIN_REVIEW as a queued task. The server's answer either replaces the stored user
 * id and reports success, or clears the stored user and reports an error. The login activity must
 * be set before init, and the state listener must be set before any login result arrives.
 */
package com.solrorel.vshowapp.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.solrorel.vshowapp.bean.BaseBeanLogin;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 沟通Facebook的工具 <br>
 * 1.初始Facebook登陆，记录AccessToken<br>
 * 2.分享功能,Facebook分享<br>
 */
public class FacebookUtils {
	/**
	 * Both timeouts are in milliseconds, so 5 * 1000 gives five seconds to connect and five
	 * seconds of silence while reading.
	 */
	private static final int CONNECTION_TIMEOUT = 5 * 1000;
	private static final int SO_TIMEOUT = 5 * 1000;
	private Activity loginActivity = null;
	private View loginInView = null;
	private View loginOutView = null;
	/**
	 * Holds the read permissions requested on login; it stays null until setFacebookReadPermission
	 * is called.
	 */
	private List<String> permission;
	private CallbackManager callbackManager;
	private LogInStateListener mLogInStateListener = null;
	private LogoutStateListener mLogoutStateListener = null;
	// Facebook登陆回调
	private FacebookCallListener callback = new FacebookCallListener();
	// Facebook登陆按钮事件
	private OnFacebookLoginClickListener onFacebookLoginClickListener = new OnFacebookLoginClickListener();
	// Facebook跟踪
	private ProfileTracker profileTracker;
	/**
	 * Receives the outcome of a share; share2Facebok and setOnFacebookShareListener both overwrite
	 * it, so only the listener set last is told.
	 */
	private FacebookShareListener facebookShareListener;
	/**
	 * Endpoint the Facebook identity is posted to; toLoginReview appends the VSCODE, t and type
	 * query parameters to it.
	 */
	public static String LOGIN_REVIEW = com.solrorel.vshowapp.http.HttpUrl.HOST + "/auth/login";

	/**
	 * Set by the logout click just before it is passed to the LogoutStateListener.
	 */
	private boolean isLogout = false;

	private FacebookUtils() {
	}

	private static FacebookUtils faceBookUtils = null;

	/**
	 * Lazily creates one shared instance, so settings made through one caller are seen by every
	 * other caller.
	 */
	public static final FacebookUtils getInstance() {
		if (faceBookUtils == null) {
			faceBookUtils = new FacebookUtils();
		}
		return faceBookUtils;
	}

	// /设置Facebook登陆Activity
	public void setFacebookLoginActivity(Activity activity) {
		if (activity == null) {
			throw new NullPointerException("Login Actiivty is null!");
		}
		this.loginActivity = activity;
	}

	/* 设置facebook登录按钮 */
	public void setFacebookLoginButton(View loginView) {
		loginInView = loginView;
	}

	/* 设置facebook注销按钮 */
	public void setFacebookLoginOutButton(View loginOutView) {
		this.loginOutView = loginOutView;
	}

	/* 设置facebook请求用户信息的权限 */
	public void setFacebookReadPermission(String permiss) {
		// Null falls back to public_profile; any other value becomes a one-element list, so a
		// string such as "email,public_profile" is passed as a single permission name.
		if (permiss == null) {
			permission = Arrays.asList("public_profile");
		} else {
			permission = Arrays.asList(permiss);
		}
	}

	/**
	 * 初始化注册
	 */
	public void init() {
		if (this.loginActivity == null) {
			throw new NullPointerException("loginActivity is null!");
		}
		// Each call builds a new CallbackManager and registers the login callback on it again, so
		// results go to the manager from the latest init; LoginManager calls init once for the
		// login button and once for the logout button.
		FacebookSdk.sdkInitialize(this.loginActivity);
		callbackManager = CallbackManager.Factory.create();
		com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, callback);

		// Profile changes are received but ignored; onDestroy stops this tracker, so onDestroy
		// must not run before init.
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
			}
		};

		if (loginInView != null) {
			loginInView.setOnClickListener(onFacebookLoginClickListener);
		}
		if (loginOutView != null) {
			// Logging out goes straight to the SDK and then tells the logout listener, which must
			// be set before the first click.
			loginOutView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 退出登录操作
					com.facebook.login.LoginManager.getInstance().logOut();
					isLogout = true;
					mLogoutStateListener.onLogoutListener(isLogout, "facebook");
				}
			});
		}
	}

	/**
	 * {@link CallbackManager#onActivityResult(int, int, Intent)}<br>
	 * requestCode, resultCode, data
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the login activity's result so the SDK can call FacebookCallListener; init must
		// have created callbackManager first.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 结束时调用，停止Facebook监听
	 */
	public void onDestroy() {
		profileTracker.stopTracking();
	}

	/**
	 * 设置Facebook登陆监听状态
	 * 
	 * @param callback
	 */
	public void setOnFacebookLoginStateListener(LogInStateListener callback) {
		if (callback == null) {
			throw new NullPointerException("LogInStateListener is null!");
		}
		this.mLogInStateListener = callback;
	}

	/**
	 * 设置Facebook注销监听
	 * 
	 * @param callback
	 */
	public void setOnFacebookLogoutStatelistener(LogoutStateListener callback) {
		if (callback == null) {
			throw new NullPointerException("LogoutStateListener is null!");
		}
		this.mLogoutStateListener = callback;
	}

	/**
	 * 嵌套在Callback内的LoginManager方法,调用Facebook根据AccessToken访问用户信息
	 * 
	 * @param accessToken
	 */
	public void fetchUserInfo(final AccessToken accessToken) {
		System.out.println("获取Facebook用户信息！");
		System.out.println(accessToken.toString());
		// The token's string form is what gets saved in the UserBean.
		final String accToken = accessToken.toString();
		GraphRequest request = GraphRequest.newMeRequest(accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,
							GraphResponse response) {
						try {
							// A Graph error is reported to the login listener; a response with no
							// error but a status other than 200 reports nothing.
							if (response.getError() != null) {
								// there is a error
								mLogInStateListener.onLoginError("获取用户信息出错!Fetch userInfo is wrong!");
							} else {
								// success
								if (response.getConnection().getResponseCode() == 200) {
									// Gender mapping: male stores 1 and sends "0", female stores 2
									// and sends "1", and a missing or other value leaves the
									// stored gender untouched and sends "0".
									String genderStr = "0";
									UserBean userBean = UserBean.getInstance();
									System.out.println("====" + object.toString());

									// gender and link are missing when the user did not grant them.
									String gender = object.optString("gender");
									if (!TextUtils.isEmpty(gender)) {
										if ("male".equals(gender)) {
											userBean.setUser_gender(1);
										} else if ("female".equals(gender)) {
											userBean.setUser_gender(2);
											genderStr = "1";
										}

									}
									userBean.setAccessToken(accToken);
									// getString throws when id or name is absent, which ends in
									// the catch below without any listener call.
									String user_id = object.getString("id");
									String user_name = object.getString("name");
									String userIcon = object.optString("link");

									userBean.setUser_id(user_id);
									userBean.setUser_name(user_name);
									userBean.setUser_icon(userIcon);
									userBean.setLoginType(1);

									// The user is saved before the server has answered; in
									// toLoginReview, onFail clears it again and onSuccess updates
									// its id.
									PreferencesManager.getInstance().setUser(
											userBean);
									System.out.println("facebook--------"
											+ userBean.toString());
									String userInfo = createUserInfo(user_id,
											user_name, genderStr, userIcon);
									// The review request is queued as a task, so its listener
									// calls do not happen on the Graph callback's thread.
									toLoginReview(userInfo);
								}

							}
						} catch (Exception e) {
							// Any failure in this block, such as a JSON or connection error, is
							// only printed, and no listener method is called.
							e.printStackTrace();
						}
					}

				});
		// 获取用户信息 用户id 用户名 用户性别
		Bundle parameters = new Bundle();
		// Asks only for the four fields that onCompleted reads.
		parameters.putString("fields", "id,name,link,gender");
		request.setParameters(parameters);
		// Runs in the background and calls onCompleted when the Graph answer arrives.
		request.executeAsync();
	}

	public void share2Facebok(String contentTitle, String contentDescription,
			String imgUrl, String url, FacebookShareListener callback) {
		// Replaces any earlier share listener, so a result from an earlier share that arrives
		// later goes to this callback.
		this.facebookShareListener = callback;
		// The shared post links to url and shows imgUrl as its image, with the given title and
		// description.
		ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
				.setContentTitle(contentTitle)
				.setContentDescription(contentDescription)
				.setImageUrl(Uri.parse(imgUrl)).setContentUrl(Uri.parse(url))
				.build();
		ShareApi.share(shareLinkContent, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				// A share result is dropped when no share listener is set; the same check guards
				// onCancel and onError.
				if (facebookShareListener != null) {
					String postId = result.getPostId();
					facebookShareListener.onSuccess(postId);
				}
			}

			@Override
			public void onCancel() {
				if (facebookShareListener != null) {
					facebookShareListener.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				if (facebookShareListener != null) {
					facebookShareListener.onError(error);
				}
			}
		});
	}

	public void setOnFacebookShareListener(FacebookShareListener callback) {
		this.facebookShareListener = callback;
	}

	private String createUserInfo(String user_id, String user_name,
			String user_gender, String user_icon) {
		// Builds the JSON by plain concatenation and quotes every value as a string; e.g. id 123,
		// gender "1", an empty link and name Ann give
		// {"user_id":"123","user_gender":"1","user_icon":"","user_name":"Ann"}.
		return "{" + "\"user_id\":" + "\"" + user_id + "\"," + "\"user_gender\":"
				+ "\"" + user_gender + "\"," + "\"user_icon\":" + "\""
				+ user_icon + "\"," + "\"user_name\":" + "\"" + user_name + "\""
				+ "}";
	}

	/**
	 * 使用UserBean 转换成Json URL上传跳转
	 * 
	 * @param userInfo
	 */
	private void toLoginReview(final String userInfo) {
		// The blocking POST is handed to ThreadPoolManager as a task rather than run inline.
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userinfo", userInfo);
				// The URL carries VSCODE, t and type=facebook as URL-encoded query parameters,
				// while the user JSON travels in the form body under userinfo.
				doPost(new StringBuilder(LOGIN_REVIEW).append("?")
						.append("VSCODE=")
						.append(URLEncoder.encode(KeyStoreUtils.toSercertVscode()))
						.append("&")
						.append("t=")
						.append(URLEncoder.encode(KeyStoreUtils.getToMd5Time()
								+ ""))
						.append("&").append("type=")
						.append(URLEncoder.encode("facebook")).toString(),
						params, new HttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String res) {
								System.out.println("写入用户信息:----" + res);
								if (!TextUtils.isEmpty(res)) {
									BaseBeanLogin beanLogin = JsonParseManager
											.parseJsonToBean(res,
													BaseBeanLogin.class);
									if (beanLogin != null) {
										// A head status of 0 is the only accepted answer; the
										// server's uid then replaces the Facebook id saved
										// earlier.
										if (beanLogin.getHead().status == 0) {
											PreferencesManager preferencesManager = PreferencesManager
													.getInstance();
											UserBean user = preferencesManager
													.getUser();
											user.setUser_id(beanLogin.getBody()
													.getUid());
											preferencesManager.setUser(user);
											// The listener receives a freshly constructed
											// UserBean; the updated user is the one held by
											// PreferencesManager.
											mLogInStateListener.onLoginSuccess(
													new UserBean(), "facebook");
											// Returning here keeps the failure path below from
											// also running after a success.
											return;
										}
									}
								}
								System.out.println(res + "");
								// Refused, or an answer that does not read: the sign-in failed.
								onFail(statusCode, res, res);
							}

							@Override
							public void onFail(int status, String res,
									String errorMsg) {
								System.out.println("出错");
								// The account stored before the review is not signed in.
								PreferencesManager.getInstance().resetUser();
								mLogInStateListener.onLoginError(errorMsg);
							}

						});
			}
		});
	}

	/**
	 * Sends a blocking form-encoded POST and reports through listener on the same thread. A status
	 * below 300 reads the body line by line, joined without line breaks, and calls onSuccess.
	 * Other statuses call onFail with the code, and encoding, protocol and I/O errors call onFail
	 * with status 0.
	 */
	public static void doPost(String path, Map<String, String> map,
			HttpResponseListener listener) {
		try {
			HttpParams httpParams = new BasicHttpParams();
			// 连接超时
			HttpConnectionParams
					.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
			// 响应数据超时
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
			// 创建HttpClient对象
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(path);
			// map must hold a userinfo entry, because it is read here before the null check below.
			System.out.println(path + "-----" + "用户信息"+ map.get("userinfo").toString());
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if(map!=null){
				for (Map.Entry<String, String> entry : map.entrySet()) {
					BasicNameValuePair pair = new BasicNameValuePair(entry.getKey(),
							entry.getValue());
					params.add(pair);
				}
				// The pairs are UTF-8 form-encoded into the request body; a null map would send
				// the POST with no body.
				HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(entity);

			}

			HttpResponse httpResponse = client.execute(httpPost);
			int code = httpResponse.getStatusLine().getStatusCode();
			System.out.println("Facebook写入信息状态码:" + code);
			// Any code under 300 counts as success, so 200 and 204 both read the body, while 302
			// or 500 go to onFail.
			if (code < 300) {
				StringBuffer sb = new StringBuffer();
				BufferedReader bufr = null;

				InputStream is = httpResponse.getEntity().getContent();
				bufr = new BufferedReader(new InputStreamReader(is));
				String line = "";
				while (true) {
					line = bufr.readLine();
					if (line == null) {
						break;
					}
					sb.append(line);
				}
				String result = sb.toString();
				if (listener != null) {
					listener.onSuccess(code, result);
				}
				System.out.println("Fb打印的----:" + result);
				// Runs after onSuccess has been called: the Set-Cookie headers are flattened with
				// Arrays.toString and everything from the first VSUSS onward is kept, so
				// "[Set-Cookie: VSUSS=ab; Path=/]" is saved as "VSUSS=ab; Path=/;".
				Header[] headers = httpResponse.getHeaders("Set-Cookie");
				System.out.println("VshowTestActivity:" + headers.length);
				String headersText = Arrays.toString(headers);
				int vsussIndex = headersText.indexOf("VSUSS");
				// 只在返回了VSUSS Cookie时保存
				if (vsussIndex >= 0) {
					String cookie = headersText.substring(vsussIndex);
					cookie = cookie.replace("Set-Cookie:", "");
					cookie = cookie.replace("]", ";");
					System.out.println("VshowTestActivity:处理完成的Cookie");
					PreferencesManager.getInstance().setVsuss(cookie);
				}
				bufr.close();
				bufr = null;
				client.getConnectionManager().closeExpiredConnections();
			} else {
				// 出错
				if (listener != null) {
					listener.onFail(code, "出错", "Abnormal network");
				}
				LogUtil.syso("Abnormal network request:" + code);
			}

		} catch (UnsupportedEncodingException e) {
			if (listener != null) listener.onFail(0, "出错", e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			if (listener != null) listener.onFail(0, "出错", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			if (listener != null) listener.onFail(0, "出错", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Facebook 回调监听
	 */
	private class FacebookCallListener
			implements FacebookCallback<LoginResult> {

		public FacebookCallListener() {
		}

		@Override
		public void onSuccess(LoginResult loginResult) {
			// Reports loading first; the final success or error comes later, from onCompleted or
			// from toLoginReview.
			mLogInStateListener.onLoading();
			System.out.println("Facebook登陆 !");
			// 获取用户信息
			System.out.println(loginResult.getAccessToken());
			fetchUserInfo(loginResult.getAccessToken());
		}

		/**
		 * A cancelled login is reported to the listener as an error with a fixed message.
		 */
		@Override
		public void onCancel() {
			// 登陆取消
			mLogInStateListener.onLoginError("User cancel log on Facebook!");
		}

		@Override
		public void onError(FacebookException e) {
			// 登陆错误
			mLogInStateListener.onLoginError(e.getMessage());
		}
	}

	/**
	 * 点击Facebook登陆按钮
	 */
	private class OnFacebookLoginClickListener implements View.OnClickListener {

		public OnFacebookLoginClickListener() {
		}

		public void onClick(View v) {
			// Uses the activity and the permission list that the setters stored earlier;
			// permission is whatever setFacebookReadPermission last set.
			com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(loginActivity,
					permission);
		}
	}

	/**
	 * 分享监听器
	 */
	public interface FacebookShareListener {
		/**
		 * Receives the post id taken from the share result.
		 */
		public void onSuccess(String id);

		public void onCancel();

		public void onError(FacebookException e);
	}

}
