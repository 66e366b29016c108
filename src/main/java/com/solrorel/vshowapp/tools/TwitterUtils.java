/*
 * Wraps Twitter login, logout and status posting for one activity, and reports a Twitter login to
 * the app's server. login2Twitter stores the session's user in PreferencesManager, then
 * toLoginReview posts the user as JSON through doPost on the single-thread pool, and a status-0
 * reply replaces the stored user id with the server's uid. share2Twitter logs in first when no
 * active session exists, then build2Twitter posts the message and link as one status. doPost also
 * saves any VSUSS cookie found in the response headers.
 */
package com.solrorel.vshowapp.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;
import com.solrorel.vshowapp.bean.BaseBeanLogin;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.ui.activity.LoginActivity;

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

public class TwitterUtils {
	private Activity mActivity;

	/**
	 * Overwritten by every login2Twitter call and read later by the server reply in toLoginReview,
	 * so a newer call replaces the listener that an earlier pending reply will reach.
	 */
	private LoginActivity.TwitterLoginListener twitterLoginListener;

	// 登陆验证链接
	public static String LOGIN_REVIEW =
			com.solrorel.vshowapp.http.HttpUrl.HOST + "/auth/login";
	/**
	 * 设置连接超时时间
	 */
	private static final int CONNECTION_TIMEOUT = 5 * 1000;
	/**
	 * 设置获取数据超时时间
	 */
	private static final int SO_TIMEOUT = 5 * 1000;

	/**
	 * The activity is the host passed to Twitter.logIn for the interactive login.
	 */
	public TwitterUtils(Activity activity) {
		mActivity = activity;
	}

	public void login2Twitter(LoginActivity.TwitterLoginListener twitterLoginListener, boolean isBind) {
		this.twitterLoginListener = twitterLoginListener;
		// With no active session an interactive login runs; with one, work happens only when
		// Tools.isUserLogin() is false.
		if (!isLogin2Twitter()) {
			Twitter.logIn(mActivity, new Callback<TwitterSession>() {
				@Override
				public void success(Result<TwitterSession> result) {
					System.out.println("Twitter:" + result);
					if (result != null && result.data != null) {
						TwitterSession session = result.data;
						PreferencesManager preferencesManager = PreferencesManager.getInstance();
						// 将用户信息存入首选项
						UserBean userBean = preferencesManager.getUser();
						long userId = session.getUserId();
						userBean.setUser_id(userId + "");
						String userName = session.getUserName();
						userBean.setUser_name(userName);
						userBean.setLoginType(2);
						preferencesManager.setUser(userBean);
						// 通知后台登陆
						String userInfo = createUserInfo(userId+"", userName, "0", "");
						// The server report is queued before any listener call and finishes later
						// on the pool.
						toLoginReview(userInfo);
						
						// When binding only loading() is called; otherwise success(null) is called
						// now, and again from toLoginReview if the server answers with status 0.
						if (isBind) {
							if (twitterLoginListener != null) {
								twitterLoginListener.loading();
							}
						} else {
							if (twitterLoginListener != null) {
								System.out.println("登陆成功");
								twitterLoginListener.success(null);
							}
						}
						System.out.println("TwitterUtils" + session.getId() + ", uid:" + session.getUserId()
								+ "uname" + session.getUserName());
						System.out.println("TwitterUtilslogin success!");
					} else {
						System.out.println("TwitterUtilslogin failed!");
						if (twitterLoginListener != null) {
							twitterLoginListener.failed();
						}
					}
				}

				@Override
				public void failure(TwitterException e) {
					System.out.println("TwitterUtilslogin failed!");
					if (twitterLoginListener != null) {
						twitterLoginListener.failed();
					}
				}
			});
		} else {
			if (!Tools.isUserLogin()) {
				if (isBind) {
					// Binding with an existing session replaces the stored user with a new bean
					// holding only id and name, and calls no listener.
					TwitterSession session = Twitter.getSessionManager().getActiveSession();
					UserBean userBean = new UserBean();
					userBean.setUser_id(session.getUserId() + "");
					userBean.setUser_name(session.getUserName());
					PreferencesManager.getInstance().setUser(userBean);
					System.out.println("TwitterUtilsid:" + session.getId() + ", uid:" + session.getUserId());
					System.out.println("TwitterUtilslogin success!");
				} else {
					if (twitterLoginListener != null) {
						twitterLoginListener.success(null);
					}
				}
			}
		}
	}

	public void logout2Twitter() {
		if (isLogin2Twitter()) {
			Twitter.logOut();
		}
	}

	/**
	 * Logged in means the session manager holds an active session.
	 */
	public boolean isLogin2Twitter() {
		return Twitter.getSessionManager().getActiveSession() != null;
	}
	
	public void share2Twitter(final String title, final String message
			, final String link, final String imageFilePath, final TwitterShareListener callback) {
		// A failed login reports FAIL_BIND; a successful one goes straight on to posting.
		if (!isLogin2Twitter()) {
			Twitter.logIn(mActivity, new Callback<TwitterSession>() {
				@Override
				public void success(Result<TwitterSession> result) {
					build2Twitter(title, message, link, imageFilePath, callback);
				}

				@Override
				public void failure(TwitterException e) {
					if (callback != null) {
						callback.failed(TwitterShareListener.FAIL_BIND);
				}
			}});
		} else {
			build2Twitter(title, message, link, imageFilePath, callback);
		}
		
	}
	
	private void build2Twitter(final String title, final String message
			, final String link, final String imageFilePath, final TwitterShareListener callback) {
		Log.d("TwitterUtils", "start share 2 twitter...");
		TwitterApiClient apiClient = Twitter.getApiClient();
		StatusesService statusesService = apiClient.getStatusesService();
		// Message and link are joined with one space, so "Hi" and "abc" give "Hi abc"; a null part
		// appears as the text "null".
		String status = message + " " + link;
		// The remaining optional arguments of update are left null, so only the status text is
		// sent; the outcome is mapped to success() or FAIL_SHARE.
		statusesService.update(status, null, null, null, null, null, null, null,
				new Callback<Tweet>() {

					@Override
					public void failure(TwitterException e) {
						Log.d("TwitterUtils", "twitter share failed:" + e.toString());
						if (callback != null) {
							callback.failed(TwitterShareListener.FAIL_SHARE);
						}
					}

					@Override
					public void success(Result<Tweet> result) {
						if (callback != null) {
							callback.success();
						}
					}
				});
	}

	/**
	 * Builds the JSON by concatenation with values inserted as given; ("12","bob","0","") gives
	 * {"user_id":"12","user_gender":"0","user_icon":"","user_name":"bob"}.
	 */
	private String createUserInfo(String user_id, String user_name, String user_gender, String user_icon) {
		String userId = "\"user_id\":" + "\"" + user_id + "\",";
		String userGender = "\"user_gender\":" + "\"" + user_gender + "\",";
		String userIcon = "\"user_icon\":" + "\"" + user_icon + "\",";
		String userName = "\"user_name\":" + "\"" + user_name + "\"";
		return "{" + userId + userGender + userIcon + userName + "}";
	}

	private void toLoginReview(final String userInfo) {
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {

			@Override
			public void run() {
				String url = LOGIN_REVIEW;
					// The query carries VSCODE and t from KeyStoreUtils plus type=twitter, each
					// URL-encoded, while the user JSON goes in the form body under userinfo.
					String encryptedVscode = KeyStoreUtils.toSercertVscode();
					String md5Time = KeyStoreUtils.getToMd5Time() + "";
					String params = "?" + "VSCODE=" + URLEncoder.encode(encryptedVscode) + "&"
							+ "t=" + URLEncoder.encode(md5Time) + "&" + "type=" + URLEncoder.encode("twitter");
					url += params;
					Map<String, String> map = new HashMap<String, String>();
					map.put("userinfo", userInfo);
					// doPost runs inside this pool task, so its listener callbacks run within the
					// same task.
					doPost(url, map, new HttpResponseListener() {

						@Override
						public void onSuccess(int statuscode, String response) {
							System.out.println(response+"");
							if (!TextUtils.isEmpty(response)) {
								BaseBeanLogin beanLogin = JsonParseManager.parseJsonToBean(response, BaseBeanLogin.class);
						    	if (beanLogin != null) {
						    		// Only head status 0 updates the stored user and calls
						    		// success; other statuses, an empty body or a failed parse
						    		// lead to no callback.
						    		if (beanLogin.getHead().status == 0) {
						    			PreferencesManager preferencesManager = PreferencesManager.getInstance();
										 UserBean user = preferencesManager.getUser();
										// 保存推特的id
										user.setUser_id(beanLogin.getBody().getUid());
										preferencesManager.setUser(user);
										// 回调登陆成功
										if (twitterLoginListener != null) {
											System.out.println("登陆成功");
											twitterLoginListener.success(null);
										}
						    		}
							    } 
							}
							System.out.println(response+"");
						}
						
						@Override
						public void onFail(int statuscode, String response, String err_msg) {
							System.out.println("出错");
						}
					});
			}
		});
	}
	
	/**
	 * Sends a blocking form POST with 5 s connect and read timeouts and reports the status and
	 * body to the listener. Must not be called where blocking is not allowed.
	 */
	public static void doPost(String url, Map<String, String> map, HttpResponseListener listener) {

        try {

            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            HttpPost httpPost = new HttpPost(url);

            // 设置参数: map 传过来的参数
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // A null map sends the POST with no body.
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    BasicNameValuePair basicNameValuePair = new BasicNameValuePair(
                            entry.getKey(), entry.getValue());
                    params.add(basicNameValuePair);
                }
                HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                httpPost.setEntity(entity);
            }

            // 执行请求
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // 完成请求获取状态码
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any status below 300 counts as success and its body is read.
            if (statusCode < 300) {
                StringBuffer sb = new StringBuffer();
                InputStream is = httpResponse.getEntity().getContent();
                BufferedReader bufr = new BufferedReader(new InputStreamReader(is));
                String line = null;
                // readLine drops line breaks, so a multi-line body is joined without separators.
                while ((line = bufr.readLine()) != null) {
                    sb.append(line);
                }
                String result = sb.toString();
                // The listener runs before the cookie is extracted, so the new VSUSS value is
                // stored only after onSuccess returns.
                if (listener != null) {
                    listener.onSuccess(statusCode, result);
                }
                System.out.println("tw打印的----:" + result);
                // 从响应头中提取 VSUSS Cookie
                Header[] headers = httpResponse.getHeaders("Set-Cookie");
                System.out.println("VshowTestActivity:" + headers.length);

                // The headers are searched as one string; "[Set-Cookie: A=1, Set-Cookie: VSUSS=x;
                // path=/]" becomes "VSUSS=x; path=/;", keeping everything after VSUSS including
                // any later headers.
                String headersText = Arrays.toString(headers);
                int vsussIndex = headersText.indexOf("VSUSS");
                if (vsussIndex >= 0) {
                    headersText = headersText.substring(vsussIndex);
                    String cookie = headersText.replace("Set-Cookie:", "");
                    cookie = cookie.replace("]", ";");
                    System.out.println("VshowTestActivity:处理完成的Cookie");

                    PreferencesManager.getInstance().setVsuss(cookie);
                }

                bufr.close();
                httpClient.getConnectionManager().closeExpiredConnections();
            } else {
                // Statuses of 300 or more reach onFail with the code and fixed messages.
                if (listener != null) {
                    listener.onFail(statusCode, "出错", "Abnormal network");
                }
                LogUtil.syso("Abnormal network request:" + statusCode);
            }

        } catch (UnsupportedEncodingException e) {
            // Encoding, protocol and I/O exceptions are only printed, and the listener gets no
            // callback.
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
