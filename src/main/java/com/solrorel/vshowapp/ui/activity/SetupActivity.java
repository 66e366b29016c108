/*
 * Settings screen that shows and clears the app's cache size, toggles the receive-message
 * preference, opens the language and about pages, and logs the user out. Results of background
 * work, the cache-size callback and the logout request, are posted as messages to one handler,
 * which updates the views. Logout goes through a confirmation dialog. Confirming shows an overlay
 * and picks a logout path from the stored login type. On success the handler resets stored user
 * data and finishes the screen.
 */
package com.solrorel.vshowapp.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.BaseBean;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.CacheUtils;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.tools.TwitterUtils;
import com.solrorel.vshowapp.ui.BaseActivity;
import com.solrorel.vshowapp.ui.widgets.MyButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 设置页面
 * 
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_cleancache;
    private TextView tv_cachesize;
    private RelativeLayout rl_exit_dialog;
    private CheckBox cb_setup_receivemsg;
    private LinearLayout ll_setup;

    private MyButton btn_backarrow;
    private AlertDialog dialog;
    private LinearLayout ll_exit_account;
    private PreferencesManager preferencesManager;
    /**
     * Read from the stored user only when someone is logged in; otherwise it stays 0, which
     * matches no case in switchLogout, so no logout message is posted.
     */
    int loginType;
    /**
     * The handler's case labels for the logout result. Case 1 carries the cache-size text.
     */
    private static final int EXITSUCCESS = 2;
    private static final int EXITFAIL = 3;
    private TwitterUtils twitterUtils;
    private String TAG = "SetupActivity";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                // obj is the formatted size string built in getCacheSize.
                String cacheSize = (String) msg.obj;
                tv_cachesize.setText(cacheSize);
                break;
            case EXITSUCCESS:// 推出登陆成功
                // 清楚个人头像缓存
                CacheUtils.deleteCacheByFile(preferencesManager.getuserIconPath(), false);
                preferencesManager.setMessageCount(0);
                preferencesManager.resetUser();
                preferencesManager.setVsuss("");
                preferencesManager.setPathVsuss("");
                // 清楚消息和视频cache列表
                preferencesManager.setMessageCahe("msgcache", "");
                preferencesManager.setMessageCahe("selfvideos", "");
                preferencesManager.setMessageCahe("likevideos", "");
                preferencesManager.setMessageCahe("collectionvideos", "");
                rl_exit_dialog.setVisibility(View.INVISIBLE);
                ToastUtils.showToast(SetupActivity.this, MainApplication.getContext().getString(R.string.setup_exitaccount));
                finish();
                break;
            case EXITFAIL:// 退出登陆失败
                // Only hides the overlay and shows a toast; stored user data is left untouched.
                rl_exit_dialog.setVisibility(View.INVISIBLE);
                ToastUtils.showToast(SetupActivity.this, "Exit the fail!");
                break;
            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the framework throws.
        // The Facebook SDK is initialised before any LoginManager use.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_setup);
        preferencesManager = PreferencesManager.getInstance();
        init();
        initView();
        // A top padding of one status bar height keeps the content below the translucent status
        // bar set on the next line.
        ll_setup.setPadding(0, TranslucentStatusTool.getStatusBarHeight(this), 0, 0);
        TranslucentStatusTool.setTranslucentStatus(this);
        // The size arrives later through the handler, not as a return value.
        getCacheSize();
    }

    private void setReceiveMessageHX() {
        boolean receiveMessage = preferencesManager.getReceiveMessage();
        if (receiveMessage) {
            cb_setup_receivemsg.setChecked(true);
        } else {
            cb_setup_receivemsg.setChecked(false);
        }
    }

    private void init() {
        twitterUtils = new TwitterUtils(this);
    }

    private void initView() {
        ll_setup = (LinearLayout) findViewById(R.id.ll_setup);
        tv_cachesize = (TextView) findViewById(R.id.tv_cachesize);
        rl_cleancache = (RelativeLayout) findViewById(R.id.rl_cleancache);
        rl_exit_dialog = (RelativeLayout) findViewById(R.id.rl_exit_dialog);
        cb_setup_receivemsg = (CheckBox) findViewById(R.id.cb_setup_receivemsg);
        setReceiveMessageHX();// 设置消息复选框状态
        // Attached only after the initial setChecked, so restoring the stored value does not write
        // it back or show a toast.
        cb_setup_receivemsg.setOnCheckedChangeListener(checkedChangeListener);
        ll_exit_account = (LinearLayout) findViewById(R.id.ll_exit_account);
        btn_backarrow = (MyButton) findViewById(R.id.btn_backarrow);
        RelativeLayout rl_aboutvshow = (RelativeLayout) findViewById(R.id.rl_aboutvshow);// 关于vshow
        RelativeLayout rl_languagesetting = (RelativeLayout) findViewById(R.id.rl_languagesetting);// 语言设置
       

        ll_exit_account.setOnClickListener(this);
        rl_cleancache.setOnClickListener(this);
        rl_aboutvshow.setOnClickListener(this);
        rl_languagesetting.setOnClickListener(this);
        btn_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (Tools.isUserLogin()) {
            UserBean user = preferencesManager.getUser();
            loginType = user.getLoginType();
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each toggle saves the flag at once and confirms it with a toast.
            if (isChecked) {
                PreferencesManager.getInstance().setReceiveMessage(true);
                ToastUtils.showToast(SetupActivity.this, getString(R.string.setup_turnon));
            } else {
                PreferencesManager.getInstance().setReceiveMessage(false);
                ToastUtils.showToast(SetupActivity.this, getString(R.string.setup_turnoff));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_cleancache:// 清楚缓存
            // The size is queried again right after clearing, so the label shows what remains once
            // the stats callback arrives.
            CacheUtils.cleanApplicationData(this);
            getCacheSize();
            ToastUtils.showToast(this, getString(R.string.setup_cleancache));
            break;
        case R.id.rl_languagesetting:
        	 Tools.tracker("语言设置页面","language-setting-click");
        	Intent intent = new Intent(this, LanguageSettingActiivty.class);
			startActivity(intent);
            break;
        case R.id.rl_aboutvshow:// 关于vshow
        	 Tools.tracker("关于页面","about-vshow-click");
        	Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
            break;
        case R.id.ll_exit_account:// 退出登陆
            exitAccountDialog();
            break;
        // The dialog's two buttons share this listener, so their ids are handled here alongside
        // the screen's rows.
        case R.id.btn_exit_cancel:// 弹框取消
            dialog.dismiss();
            break;
        case R.id.btn_exit_confirm:// 弹框确认
            // The handler's success and failure cases make the overlay invisible again.
            rl_exit_dialog.setVisibility(View.VISIBLE);
            switchLogout(loginType);
            dialog.dismiss();
            break;

        }
    }

    private void exitAccountDialog() {
        // The dialog and its view are built once and reused on later clicks.
        if (dialog == null) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View exitView = View.inflate(this, R.layout.layout_popupwindow_setup_exit, null);
            Button btn_exit_cancel = (Button) exitView.findViewById(R.id.btn_exit_cancel);
            Button btn_exit_confirm = (Button) exitView.findViewById(R.id.btn_exit_confirm);
            btn_exit_cancel.setOnClickListener(this);
            btn_exit_confirm.setOnClickListener(this);
            dialog = builder.create();
            dialog.getWindow().getAttributes().width = R.dimen.DIMEN_540PX;
            dialog.setView(exitView, 0, 0, 0, 0);
        }
        dialog.show();
    }

    /***
     * 根据退出登陆类型退出
     * 
     * @param loginType
     *            登陆类型。1:facebook登陆,2.twitter登陆,3.邮箱登陆,4.手机登陆
     */

    private void switchLogout(int loginType) {
        PreferencesManager.getInstance();
        // Facebook and Twitter sign-outs are local calls and report success at once; email and
        // phone logins go through the server request in exitAccount.
        switch (loginType) {
        case 1:// fb登陆
            LoginManager loginManager = LoginManager.getInstance();
            CallbackManager callbackManager;
            callbackManager = CallbackManager.Factory.create();
            // The callback only prints; success is posted right after logOut returns, without
            // waiting for it.
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult result) {
                    System.out.println("退出成功");
                }

                @Override
                public void onError(FacebookException error) {
                    System.out.println("退出错误");

                }

                @Override
                public void onCancel() {
                    System.out.println("退出取消");

                }
            });
            loginManager.logOut();// 退出登陆
            handler.sendEmptyMessage(EXITSUCCESS);
            break;
        case 2:// twitter登陆
            twitterUtils.logout2Twitter();
            handler.sendEmptyMessage(EXITSUCCESS);
            break;
        case 3:// 邮箱登陆
            exitAccount();
            break;
        case 4:// 手机登陆
            exitAccount();
            break;
        }
    }

    private void exitAccount() {

        // Runs on the pool's single worker so the blocking HTTP call stays off the main thread;
        // each handled outcome reaches the handler as a message.
        ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {

            @Override
            public void run() {
                Message msg = null;
                try {
                    // 1获取httpclient对象
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(HttpUrl.UER_LOGOUT);
                    String session = PreferencesManager.getInstance().getVsuss();
                    // 在请求消息头部添加对象
                    httpget.addHeader("Cookie", session);
                    // 3获取响应结果
                    HttpResponse response = httpclient.execute(httpget);
                    // 4获取状态行
                    int statusCode = response.getStatusLine().getStatusCode();
                    // A message is obtained only once a response has arrived; failures before that
                    // point use sendEmptyMessage.
                    msg = Message.obtain();
                    // Status codes of 300 and more, and the caught exceptions, post a failure.
                    if (statusCode < 300) {
                        StringBuffer sb = new StringBuffer();
                        // 5获取结果实体
                        InputStream is = response.getEntity().getContent();
                        BufferedReader bufr = new BufferedReader(new InputStreamReader(is));
                        String line = null;
                        // Lines are joined without separators, which the JSON parse does not need.
                        while ((line = bufr.readLine()) != null) {
                            sb.append(line);
                        }
                        String result = sb.toString();

                        bufr.close();
                        if (!TextUtils.isEmpty(result)) {// 有结果
                            BaseBean basebean = JsonParseManager.parseJsonToBean(result, BaseBean.class);
                            if (basebean != null) {
                                // Success needs all three: a non-empty body, a parsable BaseBean
                                // and a head status of 0. For example, a 200 response whose body
                                // has status 1 posts EXITFAIL.
                                int status = basebean.getHead().getStatus();// 状态为0，表示成功
                                if (status == 0) {
                                    System.out.println("退出成功");
                                    msg.what = EXITSUCCESS;
                                } else {
                                    msg.what = EXITFAIL;
                                }
                            } else {
                                msg.what = EXITFAIL;
                            }

                        } else {// 无结果
                            msg.what = EXITFAIL;
                        }

                        handler.sendMessage(msg);
                        System.out.println("结果:" + result + ":" + statusCode);
                    } else {
                        handler.sendEmptyMessage(EXITFAIL);
                    }
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                    handler.sendEmptyMessage(EXITFAIL);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    handler.sendEmptyMessage(EXITFAIL);
                }
            }
        });

    }

    /*
     * 获取应用缓存大小
     */
    public void getCacheSize() {
        PackageManager packageManager;
        try {
            packageManager = MainApplication.getContext().getPackageManager();
            // getPackageSizeInfo is reached through reflection; if a device lacks it,
            // NoSuchMethodException is caught and the size label is not updated.
            Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class });
            getPackageSizeInfo.invoke(packageManager, new Object[] { MainApplication.getContext().getPackageName(), new IPackageStatsObserver.Stub() {

                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                    long cacheSize = pStats.cacheSize;
                    System.out.println("大小为" + cacheSize);
                    System.out.println(format(MainApplication.getContext(), cacheSize));
                    String appCacheSzie = format(MainApplication.getContext(), cacheSize);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = appCacheSzie;
                    handler.sendMessage(msg);
                }

            } });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * 格式化数字
     * 
     * @param context
     * @param statesize
     * @return 返回字符串结果 例如 36M
     */
    public String format(Context context, long statesize) {
        // formatFileSize picks the unit. For example, 1,500,000 bytes gives a short string such as
        // 1.5 MB or 1.4 MB, depending on whether the platform counts in 1000 or 1024 units.
        return Formatter.formatFileSize(context, statesize);
    }

}
