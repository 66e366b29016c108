/*
 * Presents a login popup with Twitter, Facebook, Instagram and Path sign-in, then fetches the
 * signed-in user's profile before closing. Twitter and Facebook callbacks post a message to the
 * handler, which starts getUserProfile on a worker thread. That request merges profile fields into
 * the user held by PreferencesManager, saves the avatar to disk and posts back 110 or
 * PROFILE_FAIL, so the handler closes the activity. Instagram and Path are delegated to
 * LoginPagerActivity, whose result code is read in onActivityResult. While the loading overlay is
 * visible the buttons are hidden and the back key is swallowed.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.bean.UserProfileBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.LogInStateListener;
import com.solrorel.vshowapp.tools.LoginManager;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.SystemBarTintManager;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.tools.TwitterUtils;

import java.io.File;
import java.io.FileOutputStream;

public class LoginActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "---LoginActivity----";
    /**
     * Handler message codes: 101 and 102 both start the profile fetch, 112 (PROFILE_FAIL) ends the
     * popup with an error, and profile success is sent as the literal 110.
     */
    private static final int TWITTERCODE_SUCCESS = 101;
    private static final int FACEBOOKCODE_SUCCESS = 102;
    /**
     * Request codes for LoginPagerActivity; onActivityResult uses them only to bring the buttons
     * back when that page returns neither its success nor its failure code.
     */
    private static final int REQUEST_INSTAGRAMCODE = 103;
    private static final int REQUEST_PATHCODE = 104;
    private static final int PROFILE_FAIL = 112;
    public static final int WEBVIEW_REQUEST_CODE = 100;
    private PreferencesManager preferencesManager;
    private ImageButton ib_login_facebook;
    private ImageButton ib_login_instagram;
    private ImageButton ib_login_path;
    private ImageButton ib_login_twitter;
    private ImageButton ib_login_cancel;
    private RelativeLayout rl_login;
    private RelativeLayout rl_loginloading;
    private LinearLayout ll_login;
    private TwitterUtils twitterUtils;
    /**
     * Set in onClick and passed to LoginPagerActivity as the LOGINTYPE extra, one of "twitter",
     * "instagram" or "path".
     */
    private String loginType;
    /**
     * Created in onCreate and handed every activity result, so it must exist before any result
     * arrives.
     */
    private TwitterAuthClient twitterAuthClient;

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the activity,
     * the main thread; getUserProfile posts here from its worker so view changes and finish run on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case TWITTERCODE_SUCCESS:// 获取user信息
                // Adjust事件跟踪
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
                // Twitter and Facebook success lead to the same profile fetch; for the opener,
                // login is not complete until 110 arrives.
                getUserProfile();
                break;
            case FACEBOOKCODE_SUCCESS:// 获取user信息
                getUserProfile();
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
                break;
            case 110:// 登陆成功,用户详细信息已获取
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_loginloading.setVisibility(View.INVISIBLE);
                        ToastUtils.showToast(LoginActivity.this, getString(R.string.login_toast_success));
                    }
                });
                System.out.println("Facebook登陆成功!" + preferencesManager.getUser().toString());
                // 111 tells the opener that both login and profile loading succeeded; the failure
                // paths finish without setting a result.
                setResult(111);
                finish();
                break;
            case PROFILE_FAIL:// 获取用户详细信息失败
                // Already on the handler's thread, so the views are changed directly here.
                rl_loginloading.setVisibility(View.INVISIBLE);
                Toast.makeText(LoginActivity.this, getString(R.string.usercenter_getuserinfo_error), Toast.LENGTH_SHORT).show();
                finish();
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.layout_popupwindow_login);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        // The translucent status bar set just below lets content draw under it, so padding by the
        // status bar height keeps the popup content beneath the bar.
        rl_login.setPadding(0, TranslucentStatusTool.getStatusBarHeight(this), 0, 0);
        setTranslucentStatus(this); // 设置状态栏透明
        // 初始化Twitter
        twitterAuthClient = new TwitterAuthClient();
        preferencesManager = PreferencesManager.getInstance(); // 偏好设置管理类
        // Must run before initFacebook, which passes ib_login_facebook to LoginManager; called
        // later, that field would still be null there.
        initView(); // 初始化布局
        // 初始化Facebook
        initFacebook();

    }

    /**
     * Twitter callbacks: failure hides the overlay, shows a toast and closes the popup; success
     * ignores the returned json and only posts TWITTERCODE_SUCCESS.
     */
    private TwitterLoginListener twitterLoginListener = new TwitterLoginListener() {
        @Override
        public void loading() {

        }

        @Override
        public void failed() {
            CommonUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    rl_loginloading.setVisibility(View.INVISIBLE);
                    ToastUtils.showToast(LoginActivity.this, getString(R.string.login_toast_failed));
                }
            });
            // A Twitter failure closes the popup instead of restoring the buttons, unlike a
            // backed-out Instagram or Path page.
            finish();
        }

        @Override
        public void success(String json) {
            handler.sendEmptyMessage(TWITTERCODE_SUCCESS);
        }

    };

    /**
     * All five buttons route clicks to onClick, but onClick has no Facebook case; the Facebook
     * button is handed to LoginManager in initFacebook.
     */
    private void initView() {
        ib_login_twitter = (ImageButton) findViewById(R.id.ib_login_twitter);
        ib_login_facebook = (ImageButton) findViewById(R.id.ib_login_facebook);
        ib_login_instagram = (ImageButton) findViewById(R.id.ib_login_instagram);
        ib_login_path = (ImageButton) findViewById(R.id.ib_login_path);
        ib_login_cancel = (ImageButton) findViewById(R.id.ib_login_cancel);
        rl_loginloading = (RelativeLayout) findViewById(R.id.rl_loginloading);
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        ib_login_twitter.setOnClickListener(this);
        ib_login_facebook.setOnClickListener(this);
        ib_login_instagram.setOnClickListener(this);
        ib_login_path.setOnClickListener(this);
        ib_login_cancel.setOnClickListener(this);
        twitterUtils = new TwitterUtils(this);
    }

    @Override
    public void onClick(View v) {
        // Each login branch hides the buttons and shows the loading overlay, which also makes
        // onKeyDown swallow Back until a callback or result clears it.
        switch (v.getId()) {
        case R.id.ib_login_twitter:
            loginType = "twitter";
            Tools.tracker("Ttwitter登陆", "login-twitter-click");
            // Any existing Twitter session is cleared first, so login2Twitter starts with no
            // active session.
            if (Twitter.getSessionManager().getActiveSession() != null) {
                Twitter.getSessionManager().clearActiveSession();
            }
            twitterUtils.login2Twitter(twitterLoginListener, true);

            ll_login.setVisibility(View.INVISIBLE);
            ib_login_cancel.setVisibility(View.INVISIBLE);
            rl_loginloading.setVisibility(View.VISIBLE);
            break;
        case R.id.ib_login_instagram:
            Tools.tracker("Instagram登陆", "login-instgram-click");
            loginType = "instagram";
            Intent intent_instagram = new Intent(LoginActivity.this, LoginPagerActivity.class);
            intent_instagram.putExtra(LoginPagerActivity.LOGINTYPE, loginType); // 通过intent给下个acitivty传递参数
            // The result returns through onActivityResult with request code REQUEST_INSTAGRAMCODE.
            startActivityForResult(intent_instagram, REQUEST_INSTAGRAMCODE);
            ll_login.setVisibility(View.INVISIBLE);
            ib_login_cancel.setVisibility(View.INVISIBLE);
            rl_loginloading.setVisibility(View.VISIBLE);
            break;
        case R.id.ib_login_path:
            Tools.tracker("Path登陆", "login-path-click");
            loginType = "path";
            Intent intent_path = new Intent(LoginActivity.this, LoginPagerActivity.class);
            intent_path.putExtra(LoginPagerActivity.LOGINTYPE, loginType); // 通过intent给下个acitivty传递参数
            startActivityForResult(intent_path, REQUEST_PATHCODE);
            ll_login.setVisibility(View.INVISIBLE);
            ib_login_cancel.setVisibility(View.INVISIBLE);
            rl_loginloading.setVisibility(View.VISIBLE);
            break;
        case R.id.ib_login_cancel:
            // No result is set on cancel, so the opener receives the default cancelled result.
            rl_login.setBackgroundColor(getResources().getColor(R.color.c_00000000));
            finish();
            break;
        }
    }

    // 初始化Facebook所需参数
    private void initFacebook() {
        // 初始化登陆管理类
        LoginManager.initialize();
        // Callbacks: success posts FACEBOOKCODE_SUCCESS, loading shows the overlay, and error
        // hides it and shows a toast but leaves the activity open.
        LoginManager.setFacebookLoginParams(this, ib_login_facebook, null, new LogInStateListener() {
            @Override
            public void onLoginSuccess(UserBean user, String loginType) {
                Tools.tracker("Facebook登陆", "login-facebook-click");
                // The UserBean passed in is not used; getUserProfile later reads the user from
                // PreferencesManager, so the login step must already have stored one there.
                handler.sendEmptyMessage(FACEBOOKCODE_SUCCESS);// 获取用户详细信息
            }

            @Override
            public void onLoginError(String errorMsg) {
                System.out.println("Facebook登录失败...!");
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_loginloading.setVisibility(View.INVISIBLE);
                        ToastUtils.showToast(LoginActivity.this, getString(R.string.login_toast_failed));
                    }
                });
            }

            @Override
            public void onLoading() {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_login.setVisibility(View.INVISIBLE);
                        ib_login_cancel.setVisibility(View.INVISIBLE);
                        rl_loginloading.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logged; the result handling below does not depend on it.
        UserBean user = PreferencesManager.getInstance().getUser();
        if (user != null) {
            System.out.println("欢迎您!: " + user.toString());
        }
        // Pass the result to Twitter login
        if (twitterAuthClient != null) {
            // Forwarded for every request code; LoginManager below likewise receives every result.
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
        // LoginPagerActivity's result codes close the popup: LOGIN_SUCCESS_RESULTCODE with the
        // success toast and LOGIN_FAIL_RESULTCODE with the failure toast. Any other result from
        // the Instagram or Path page (backed out) brings the buttons back.
        if (resultCode == LoginPagerActivity.LOGIN_SUCCESS_RESULTCODE) {
            Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));// Adjust事件跟踪
            rl_loginloading.setVisibility(View.INVISIBLE);
            ToastUtils.showToast(this, getString(R.string.login_toast_success));
            setResult(111);
            finish();
        } else if (resultCode == LoginPagerActivity.LOGIN_FAIL_RESULTCODE) {
            rl_loginloading.setVisibility(View.INVISIBLE);
            ToastUtils.showToast(this, getString(R.string.login_toast_failed));
            finish();
        } else if (requestCode == REQUEST_INSTAGRAMCODE || requestCode == REQUEST_PATHCODE) {
            rl_loginloading.setVisibility(View.INVISIBLE);
            ll_login.setVisibility(View.VISIBLE);
            ib_login_cancel.setVisibility(View.VISIBLE);
        }
        LoginManager.onActivityResult(requestCode, resultCode, data);// Facebook回调处理
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Paired with Adjust.onPause below so Adjust tracks when this screen is in the foreground.
        Adjust.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Adjust跟踪页面统计
        Adjust.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置状态栏背景透明
     *
     * @param activity
     *            需要设置的activity
     */
    public static void setTranslucentStatus(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat on; it is OR-ed into the current flags so
        // other window flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = activity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        // The tint manager is set up on every version with a fully transparent colour (#00000000,
        // alpha 0), so the tinted bars show whatever lies behind them.
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(Color.parseColor("#00000000"));
    }

    /**
     * 登陆成功时获取用户详情
     */
    private void getUserProfile() {
        // Runs on the single-thread pool, so repeated fetches queue one after another; results
        // reach the UI only through handler messages.
        ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
            @Override
            public void run() {
                HttpManager.doGet(HttpUrl.HOST + HttpUrl.USER_PROFILE, null, new HttpResponseListener() {
                    @Override
                    public void onSuccess(int code, String json) {
                        System.out.println("用户详细信息:---" + json);
                        // An empty body, a body that does not parse and a non-zero status all end
                        // in PROFILE_FAIL, which closes the popup.
                        if (TextUtils.isEmpty(json)) {
                            handler.sendEmptyMessage(PROFILE_FAIL);
                        } else {

                            UserProfileBean parsebean = JsonParseManager.parseJsonToBean(json, UserProfileBean.class);
                            if (parsebean == null) {
                                handler.sendEmptyMessage(PROFILE_FAIL);
                            } else {
                                // Only status 0 updates the user and sends 110. Any other status
                                // sends PROFILE_FAIL, as a failed request does.
                                int status = parsebean.getHead().getStatus();
                                if (status == 0) {
                                    UserProfileBean.UserDetail userDetail = parsebean.getBody();
                                    // Requires a user already stored by the login step; fields are
                                    // merged into that object, so stored fields not listed here
                                    // keep their values.
                                    UserBean user = preferencesManager.getUser();
                                    user.setUser_name(userDetail.getUser_name());
                                    user.setUser_icon(userDetail.getUser_icon());
                                    // Gender arrives as a string: "" or null gives 0, and "2"
                                    // gives 2 through Integer.valueOf.
                                    user.setUser_gender(TextUtils.isEmpty(userDetail.getUser_gender()) ? 0 : Integer.valueOf(userDetail.getUser_gender()));
                                    user.setUser_intro(userDetail.getUser_intro());
                                    user.setLove_count(userDetail.getLove_count());
                                    user.setFollow_count(userDetail.getFollow_count());
                                    user.setFans_count(userDetail.getFans_count());

                                    preferencesManager.setUser(user);
                                    // loadImageSync blocks the calling thread until the image
                                    // loads or fails; a null bitmap skips saving and leaves
                                    // user_path unchanged.
                                    Bitmap avatar = ImageLoader.getInstance().loadImageSync(userDetail.getUser_icon(), ImageLoaderCfg.default_options_avatar);
                                    if (avatar != null) {
                                        setDefaultUserPic(avatar);
                                    }

                                    // Posted only after the user and the avatar path are stored,
                                    // so the 110 handler and the opener see the full profile.
                                    handler.sendEmptyMessage(110);
                                } else {
                                    handler.sendEmptyMessage(PROFILE_FAIL);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String json, String errorMsg) {
                        handler.sendEmptyMessage(PROFILE_FAIL);
                    }
                });
            }
        });
    }

    /**
     * 接口回调类,用来将json返回到activity中进行处理
     */
    public interface TwitterLoginListener {
        void failed();

        void loading();

        void success(String json);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back while the loading overlay is visible, so a login in
        // progress cannot be left this way; otherwise normal handling closes the popup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int visibility = rl_loginloading.getVisibility();
            if (visibility == View.VISIBLE) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // 把用户头像放在默认的路径
    private void setDefaultUserPic(Bitmap bitmap) {
        // Each save writes a new file named by the current time in milliseconds plus ".png", so
        // earlier avatars are not overwritten.
        String userIconPath = preferencesManager.getuserIconPath();
        saveBitmap(userIconPath, bitmap, System.currentTimeMillis() + ".png");
    }

    /**
     *
     * @param userIconPath
     *            保存图片的地址
     * @param bitmap
     *            要保存的bitmap, fileName 图片名字
     */
    public void saveBitmap(String userIconPath, Bitmap bitmap, String fileName) {
        System.out.println("登陆之后用户头像保存的地址：" + userIconPath);
        FileOutputStream fOut = null;
        try {
            try {
                File file = new File(userIconPath);
                // mkdir creates only the final directory level, not missing parents; if it is not
                // created, opening the stream below throws and the outer catch handles it.
                if (!file.exists()) {
                    file.mkdir();
                }
                File iconFile = new File(file, fileName);
                fOut = new FileOutputStream(iconFile);
                // PNG is lossless, so compress ignores the quality value 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                // The stored user's path changes only after the bitmap is written and flushed; any
                // exception before this leaves the earlier path in place.
                UserBean user = preferencesManager.getUser();
                user.setUser_path(iconFile.toString());
                preferencesManager.setUser(user);

            } finally {
                if (fOut != null) {
                    fOut.close();
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so callers never learn that saving failed.
            e.printStackTrace();
        }
    }
}
