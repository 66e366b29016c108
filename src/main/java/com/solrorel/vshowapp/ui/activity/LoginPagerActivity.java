/*
 * Runs a third-party sign-in inside a WebView, choosing the provider from the "type" extra ("path"
 * or "instagram"). The WebView client catches the provider's redirect back to the server's "after"
 * URL and passes it to a main-thread Handler. The Handler repeats that URL with a plain HttpClient
 * on a single background thread, which captures the VSUSS Set-Cookie and the JSON login result. On
 * success the cookie and uid are stored in PreferencesManager, and a profile request then fills in
 * name, icon, gender and intro and saves the avatar to disk before the activity finishes with
 * LOGIN_SUCCESS_RESULTCODE. Every failure becomes a LOGIN_FAIL message, which clears stored
 * session data and finishes with LOGIN_FAIL_RESULTCODE, so background work changes the screen only
 * through handler messages.
 */
package com.solrorel.vshowapp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.BaseBeanLogin;
import com.solrorel.vshowapp.bean.LoginStateBean;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.bean.UserProfileBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.Tools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class LoginPagerActivity extends Activity {

	private WebView wb_webview;
	private ProgressBar pb_loginpager_progressbar;
	private WebSettings websettings;
	// 用来判断after回调是否已经处理
	private boolean isAfter = false;
	/**
	 * The message codes GET_COOKIE, LOGIN_SUCCESS, LOGIN_FAIL and LOGIN_GET_USERINFO share one
	 * handler switch, so their values must stay distinct; 0 matches no case.
	 */
	private static final int GET_COOKIE = 1;
	private String pathshare; // 判断是否从path分享过来的
	public static String LOGINTYPE = "type"; // 登录类型
	/**
	 * The login type is appended directly, e.g. "path" gives ".../auth/start?type=path".
	 */
	public static String LOGIN = HttpUrl.HOST + "/auth/start?type="; // 登录地址
	private static final String HOST = HttpUrl.HOST;
	public static String USER_LOGINSTATE = HOST + "/auth/info"; // 获取用户的登录状态
	public static String UER_LOGOUT = HOST + "/auth/logout"; // 退出当前用户登录的cookie

	private static final int LOGIN_SUCCESS = 2; // 登陆成功
	private static final int LOGIN_FAIL = 3; // 登陆失败
	public static final int LOGIN_SUCCESS_RESULTCODE = 101; //登陆成功resultCode
	public static final int LOGIN_FAIL_RESULTCODE = 102; //登陆失败resultCode
	private static final int LOGIN_GET_USERINFO = 103; //获取用户资料
	private String loginType; // 登陆类型
	/**
	 * Static, so it outlives the activity: only "path" (4) and "instagram" (3) set it, and any
	 * other type keeps the value from an earlier launch, starting at 0. It is saved as the user's
	 * login type.
	 */
	public static int lgType = 0;

	private PreferencesManager preferencesManager;

	private PreferencesManager sp;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题栏
		setContentView(R.layout.login_pager);
		preferencesManager = PreferencesManager.getInstance();
		// 接收登录类型
		Intent intent = getIntent();
		// With no extra this is null, and the start URL becomes "...type=null".
		loginType = intent.getStringExtra(LOGINTYPE);
		if ("path".equals(loginType)) {
			lgType = 4;
		} else if ("instagram".equals(loginType)) {
			lgType = 3;
		}
		// When this equals "pathshare", a successful login stores the cookie without fetching the
		// profile and closes without a result code, and a failure or back press keeps the
		// signed-in user.
		pathshare = intent.getStringExtra("pathshare");
		sp = PreferencesManager.getInstance();
		initView();
		setWebView();
	}

	/** 初始化布局 */
	private void initView() {
		wb_webview = (WebView) findViewById(R.id.wb_webview);
		pb_loginpager_progressbar = (ProgressBar) findViewById(R.id.pb_loginpager_progressbar);
	}

	/** 进行WebView参数配置 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		// Form data, history and all cookies are cleared first, so the provider page opens with no
		// session left from a previous login.
		wb_webview.clearFormData();
		wb_webview.clearHistory();
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();
		websettings = wb_webview.getSettings();
		websettings.setSavePassword(false);
		websettings.setSaveFormData(false);
		websettings.setBlockNetworkImage(true);
		websettings.setBlockNetworkImage(false);
		websettings.setJavaScriptEnabled(true); // 启用JS
		websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		websettings.setUseWideViewPort(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setSupportZoom(true);
		websettings.setDomStorageEnabled(true);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// A 25 percent initial scale, used together with wide viewport and overview mode, fits the
		// whole provider page on screen.
		wb_webview.setInitialScale(25);
		wb_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pb_loginpager_progressbar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				pb_loginpager_progressbar.setVisibility(View.INVISIBLE);
				System.out.println("WebView加载完成:" + url);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					String url) {
				pb_loginpager_progressbar.setVisibility(View.VISIBLE);
				System.out.println("WebView加载开始:" + url);
				// The host rewrite runs before the "after" check, so the URL handed to the
				// background request already points at the www host.
				if ("path".equals(loginType)
						&& url.contains("app-host.example:8080")) {
					url = url.replace("app-host.example:8080", "www.app-host.example");
				}
				// 拦截包含"after"的字符串
				if ("path".equals(loginType) && url.contains("after")) {
					Message message = Message.obtain();
					message.what = GET_COOKIE;
					message.obj = url;
					handler.sendMessage(message);
					System.out.println("包含After");
				} else {
					if ("instagram".equals(loginType)
							&& url.contains("app-host.example:8080/auth/after?type=instagram&code=")) {
						url = url.replace("app-host.example:8080", "www.app-host.example");
					}
					if ("instagram".equals(loginType)
							&& url.contains("auth/after?type=instagram&code=")) {
						Message message = Message.obtain();
						message.what = GET_COOKIE;
						message.obj = url;
						handler.sendMessage(message);
						System.out.println("包含After");
					} else {
						view.loadUrl(url);
						System.out.println("打印" + url);
					}
				}
				return true;
			}

		});
		wb_webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				pb_loginpager_progressbar.setProgress(newProgress);
				// The bar is hidden once progress passes 80, which can happen before
				// onPageFinished.
				if (newProgress > 80) { // 加载结束
					pb_loginpager_progressbar.setVisibility(View.INVISIBLE);
				}
				System.out.println("加载进度条:" + newProgress);
			}
		});
		wb_webview.loadUrl(LOGIN + loginType);
	}

	/**
	 * Created on the main thread with the default constructor, so it is bound to the main looper.
	 * Background runnables send messages here so that finish and setResult run on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GET_COOKIE:
				if (!isAfter) {
					isAfter = true;
					// 拦截url
					System.out.println("执行啦！！！");
					final String url = (String) msg.obj;// 获得msg.obj中的url,用来模拟get;
					System.out.println("包含:" + url);

					// 保存
					ThreadPoolManager.getSingleThreadPool().addTask(
							new Runnable() {

								@Override
								public void run() {
									try {
										// Repeats the callback URL outside the WebView so that the
										// raw Set-Cookie headers and the JSON body can be read
										// directly.
										HttpClient httpClient = new DefaultHttpClient(); // Default
																							// contructor
																							// has
																							// SingleClientConnManager
										// 设置参数
										HttpGet request = new HttpGet(url);
										// 传入url，模拟get,获得回应
										HttpResponse response = httpClient
												.execute(request);
										Header[] headers = response
												.getHeaders("Set-Cookie");// 拿到所有Cookie
										// Arrays.toString joins the headers as "[Set-Cookie: ...,
										// Set-Cookie: ...]". The steps below cut from the first
										// "VSUSS", drop the "Set-Cookie:" prefixes, turn the comma
										// after the host into a semicolon and the closing bracket
										// into ";". Example: "[Set-Cookie: A=1, Set-Cookie:
										// VSUSS=abc]" becomes "VSUSS=abc;".
										String setCookies = Arrays
												.toString(headers) + "";
										String replaceCookie = "";
										if ("path".equals(loginType)) {
											// With no VSUSS cookie the substring is empty, so an
											// empty cookie string is stored. Login types other
											// than path and instagram also leave it empty.
											int indexOf = setCookies.indexOf("VSUSS");
											String substring = indexOf < 0 ? "" : setCookies
													.substring(indexOf);
											replaceCookie = substring.replace(
													"Set-Cookie:", "");
											replaceCookie = replaceCookie
													.replace("app-host.example,",
															"app-host.example;");
											replaceCookie = replaceCookie
													.replace("]", ";");
										}

										if ("instagram".equals(loginType)) {
											int indexOf = setCookies.indexOf("VSUSS");
											String substring = indexOf < 0 ? "" : setCookies
													.substring(indexOf);
											replaceCookie = substring.replace(
													"Set-Cookie:", "");
											replaceCookie = replaceCookie
													.replace("app-host.example,",
															"app-host.example;");
											replaceCookie = replaceCookie
													.replace("]", ";");
										}
										
										String cookies = replaceCookie;
										// Obtained before the status check, and each branch below
										// sets its own what. In the pathshare success branch what
										// stays 0, so the message sent later matches no case and
										// the explicit finish does the closing.
										Message msg = Message.obtain();
										int statusCode = response
												.getStatusLine()
												.getStatusCode();
										if (statusCode >= 300) {// 请求失败
											handler.sendEmptyMessage(LOGIN_FAIL);
										} else {
											StringBuffer sb = new StringBuffer();
											InputStream is = response
													.getEntity().getContent();
											BufferedReader bufr = new BufferedReader(
													new InputStreamReader(is));
											while (true) {
												String line = bufr.readLine();
												if (line == null) {
													break;
												}
												sb.append(line);
											}
											String result = sb.toString();
											Log.e("登陆结果", result + "");
											bufr.close();
											// Success needs a non-empty body that parses to
											// BaseBeanLogin with head status 0. Anything else
											// sends LOGIN_FAIL.
											if (!TextUtils.isEmpty(result)) {
												BaseBeanLogin bean = JsonParseManager
														.parseJsonToBean(
																result,
																BaseBeanLogin.class);
												if (bean != null) {
													int status = bean.getHead()
															.getStatus();
													BaseBeanLogin.Body body = bean.getBody();
													if (status == 0) {
														String userId = body
																.getUid();
														String username = body
																.getUsername();
														if ("pathshare"
																.equals(pathshare)) {
															// pathshare的时候，判断用户是否已经登陆。
															// 没有登陆，则设置用户信息，设置VSUSS。
															// 已经登陆，则设置Path_VSUSS
															if (!Tools
																	.isUserLogin()) {// 用户还未登陆
																// No user was signed in, so this provider's cookie
																// becomes the main session, and the uid, name and
																// login type come from the login body.
																sp.setVsuss(cookies);
																UserBean userBean = preferencesManager
																		.getUser();
																userBean.setUser_id(userId);
																userBean.setUser_name(username);
																userBean.setLoginType(lgType);
																preferencesManager
																		.setUser(userBean);
															} else {// 用户已经登陆
																// An existing session is kept, and the new cookie is
																// stored separately as PathVsuss.
																sp.setPathVsuss(cookies);
															}
															// 执行finish操作，关闭界面
															CommonUtil
																	.runOnUIThread(new Runnable() {
																		@Override
																		public void run() {
																			LoginPagerActivity.this
																					.finish();
																		}
																	});
														}
														// 非pathshare
														// 保存VSUSS到本地 保存User到preferences
														else {
															// The cookie, uid and login type are saved now. The
															// user name is filled in later from the profile
															// fetched via LOGIN_GET_USERINFO.
															sp.setVsuss(cookies);
															UserBean userBean = preferencesManager
																	.getUser();
															userBean.setUser_id(userId);
															userBean.setLoginType(lgType);
															preferencesManager
																	.setUser(userBean);
															msg.what = LOGIN_GET_USERINFO;
														}
													} else {
														msg.what = LOGIN_FAIL;
													}
												} else {
													msg.what = LOGIN_FAIL;
												}
											} else {
												msg.what = LOGIN_FAIL;
											}
											handler.sendMessage(msg);
											System.out.println("结果:" + result
													+ ":" + statusCode);
										}
									} catch (ClientProtocolException e) {
										e.printStackTrace();
										// Network and protocol errors become a LOGIN_FAIL message,
										// so the activity still closes with a result.
										handler.sendEmptyMessage(LOGIN_FAIL);
									} catch (IOException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(LOGIN_FAIL);
									}
								}
							});
				}
				break;
			// 登录成功
			case LOGIN_SUCCESS:
				// Only reached after getUserProfile has stored the profile.
				setResult(LOGIN_SUCCESS_RESULTCODE);
				finish();
				break;
			// 登录失败
			case LOGIN_FAIL:
				if (!"pathshare".equals(pathshare)) {// a failed share sign-in keeps the signed-in user
					preferencesManager.resetUser();
					preferencesManager.setVsuss("");
				}
				// PathVsuss is cleared in both flows, including pathshare.
				preferencesManager.setPathVsuss("");
				setResult(LOGIN_FAIL_RESULTCODE);
				finish();
				break;
			//获取用户信息
			case LOGIN_GET_USERINFO:
				getUserProfile();
				break;
			}
		}
	};
	
	// 获取用户状态和Uid
	public void getLoginStateAndUid() {
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					PreferencesManager pm = PreferencesManager.getInstance();
					String vsuss = pm.getVsuss();
					HttpClient httpClient = new DefaultHttpClient(); // Default
																		// contructor
																		// has
																		// SingleClientConnManager
					// 设置参数
					HttpGet request = new HttpGet(USER_LOGINSTATE);
					// 传入url，模拟get,获得回应
					request.addHeader(new BasicHeader("Cookie", vsuss));
					HttpResponse response = httpClient.execute(request);
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode < 300) {
						InputStream is = response.getEntity().getContent();
						byte[] buffer = new byte[1024];
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						int len;
						// The body is buffered in full so it can be printed and then parsed from
						// the same bytes.
						while ((len = is.read(buffer)) != -1) {
							baos.write(buffer, 0, len);
						}
						System.out.println(baos.toString());
						// 响应流已读完，从缓存的内容中读取
						BufferedReader bufr = new BufferedReader(
								new InputStreamReader(new ByteArrayInputStream(baos.toByteArray())));
						StringBuffer sb = new StringBuffer();
						while (true) {
							String line = bufr.readLine();
							if (line == null) {
								break;
							}
							sb.append(line);
						}
						String result = sb.toString();
						System.out.println("获取登陆状态结果:" + result + ":"
								+ statusCode);
						LoginStateBean bean = JsonParseManager
								.parseJsonToBean(result, LoginStateBean.class);
						UserBean user = preferencesManager.getUser();
						String uid = bean.getBody().getUid();
						user.setUser_id(uid);
						preferencesManager.setUser(user);
						bufr.close();
						// 打印一个User
						System.out.println(PreferencesManager.getInstance()
								.getUser().toString());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**获取用户信息
	 * */
	private void getUserProfile() {
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {

			@Override
			public void run() {
				HttpManager.doGet(HttpUrl.HOST + HttpUrl.USER_PROFILE, null,
						new HttpResponseListener() {

							@Override
							public void onSuccess(int status, String response) {
								System.out.println("用户详细信息:---" + response);
								if (TextUtils.isEmpty(response)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													LoginPagerActivity.this,
													getString(R.string.usercenter_getuserinfo_error),
													Toast.LENGTH_SHORT).show();
										}
									});
								} else {
									UserProfileBean bean = JsonParseManager
											.parseJsonToBean(response,
													UserProfileBean.class);
									if (bean == null) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														LoginPagerActivity.this,
														getString(R.string.usercenter_getuserinfo_error),
														Toast.LENGTH_SHORT).show();
											}
										});
									} else {
										int profileStatus = bean.getHead()
												.getStatus();
										if (profileStatus == 0) {
											UserProfileBean.UserDetail detail = bean.getBody();
											UserBean user = preferencesManager
													.getUser();
											user.setUser_name(detail
													.getUser_name());
											user.setUser_icon(detail
													.getUser_icon());
											String user_gender = detail
													.getUser_gender();
											// The gender string is parsed as an integer, e.g. "1"
											// gives 1. An empty value is stored as 0.
											if (!TextUtils.isEmpty(user_gender)) {
												user.setUser_gender(Integer
														.valueOf(user_gender));
											} else {
												user.setUser_gender(0);
											}
											user.setUser_intro(detail
													.getUser_intro());
											preferencesManager.setUser(user);
											// Blocks until the avatar loads, and returns null on
											// failure. In that case no local file is written and
											// login still succeeds.
											Bitmap mBitmap = ImageLoader
													.getInstance()
													.loadImageSync(
															detail.getUser_icon(),
															ImageLoaderCfg.default_options_avatar);
											if (null != mBitmap) {
												setDefaultUserPic(mBitmap);
											}
											// Sent only after the profile is saved, so the caller
											// sees the full user when it gets
											// LOGIN_SUCCESS_RESULTCODE.
											handler.sendEmptyMessage(LOGIN_SUCCESS);
										} else {
											handler.sendEmptyMessage(LOGIN_FAIL);
										}
									}
								}
							}

							@Override
							public void onFail(int status, String response,
									String errMsg) {
								// Any failed profile request ends the login as failed, which also
								// clears the VSUSS and uid saved moments earlier.
								handler.sendEmptyMessage(LOGIN_FAIL);
							}
						});
			}
		});
	}
	
	/**
	 * 点击返回键就退出WebView
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("pathshare".equals(pathshare)) {
				finish();
			} else {
				preferencesManager.resetUser();
				preferencesManager.setVsuss("");
				preferencesManager.setPathVsuss("");
				setResult(LOGIN_FAIL_RESULTCODE);
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// A background login request still running after this sees a null type and builds an empty
		// cookie string.
		loginType = null;
		super.onDestroy();
	}
	
	/**
	 * 用户头像图片保存至本地
	 * @param mBitmap
	 */
	private void setDefaultUserPic(Bitmap mBitmap) {
		String userIconPath = preferencesManager.getuserIconPath();
		saveBitmap(userIconPath, mBitmap, System.currentTimeMillis() + ".png");
	}
	
	 /**
		 * 将Bitmap 图片保存到本地路径
		 * 
		 * @param filePath
		 * @param mBitmap
		 * @param bitmapName
		 */
		public void saveBitmap(String filePath, Bitmap mBitmap, String bitmapName) {
			System.out.println("登陆之后用户头像保存的地址：" + filePath);
			File f = null;
			FileOutputStream fOut = null;
			try {
				f = new File(filePath);
				if (!f.exists()) {
					f.mkdir();
				}
				f = new File(f, bitmapName);
				fOut = new FileOutputStream(f);
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				UserBean user = preferencesManager.getUser();
				user.setUser_path(f.toString());
				preferencesManager.setUser(user);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fOut != null) {
						fOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
}
