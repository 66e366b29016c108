/*
 * Shows the About screen with the client version and lets the user check for an app update. When a
 * network is available, a click on the check button shows the checking layout and queues a GET
 * request on the single-thread pool. The response callback turns the parsed result into one of
 * three message codes and sends it to a Handler that owns the views. That Handler either shows
 * error or no-update text and hides the layout after 1500 ms, or stores the returned URL in
 * UPDATE_URL and opens a dialog whose confirm button starts a VIEW intent on it.
 */
package com.solrorel.vshowapp.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LoginInfoBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.BaseActivity;
import com.solrorel.vshowapp.ui.widgets.MyButton;
import com.solrorel.vshowapp.ui.widgets.MyTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于V秀Activity
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 更新地址
	 * **/
	private String UPDATE_URL;
	/**
	 * Message codes sent from the network callback to handler. A Message from Message.obtain()
	 * starts with what 0, so it is read as UPDATE_ERROR unless another code is set.
	 */
	private static final int UPDATE_ERROR = 0;
	private static final int UPDATE_HAS = 1;
	private static final int UPDATE_NON = 2;
	
	/********控件*********/
	/**检测中按钮**/
	private MyButton btn_checkupdate;
	/**检测中布局**/
	private RelativeLayout rl_checkdialog;
	/**检测中提示**/
	private MyTextView tv_check_info;
	/**检测中进度条**/
	private ProgressBar pb_aboutvshow_detecting;
	/**版本号**/
	private MyTextView tv_aboutvshow_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutvshow);
		
		FrameLayout rl_about_vshow = (FrameLayout) findViewById(R.id.rl_about_vshow);
		setStatusT(rl_about_vshow);
		
		
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		MyButton btn_about_backarrow = (MyButton) findViewById(R.id.btn_about_backarrow);
		btn_checkupdate = (MyButton) findViewById(R.id.btn_checkupdate);
		rl_checkdialog = (RelativeLayout) findViewById(R.id.rl_checkdialog);
		tv_check_info = (MyTextView) findViewById(R.id.tv_check_info);
		tv_aboutvshow_version = (MyTextView) findViewById(R.id.tv_aboutvshow_version);
		pb_aboutvshow_detecting = (ProgressBar) findViewById(R.id.pb_aboutvshow_detecting);
		// Builds text such as "V 1.2 " followed by the version description string.
		tv_aboutvshow_version.setText("V " + Tools.getClientVersionName() + " " + getString(R.string.aboutvshow_versiondesc));
		
		
		btn_checkupdate.setOnClickListener(this);
		btn_about_backarrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about_backarrow:
			finish();
			break;
		case R.id.btn_checkupdate:
			// Without a network, no request is queued; the layout is hidden and a toast is shown
			// instead.
			if (Tools.hasNet()) {
				rl_checkdialog.setVisibility(View.VISIBLE);
				checkAppUpdate();
			} else {
				rl_checkdialog.setVisibility(View.INVISIBLE);
				ToastUtils.showToast(this, getString(R.string.message_checknet));
			}
			break;

		default:
			break;
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ERROR:
				pb_aboutvshow_detecting.setVisibility(View.GONE);
				// The layout stays visible with the result text and no progress bar until
				// closeCheckDialogLater hides it.
				tv_check_info.setText(getString(R.string.aboutvshow_errorupdate));
				closeCheckDialogLater();
				break;
			case UPDATE_HAS:
				// Must be stored before showUpdateDialog, because its confirm button parses
				// UPDATE_URL.
				UPDATE_URL = (String) msg.obj;
				rl_checkdialog.setVisibility(View.INVISIBLE);
				// The user may have left the screen while the check ran: no window to show it in.
				if (isFinishing()) {
					break;
				}
				showUpdateDialog();
				break;
			case UPDATE_NON:
				pb_aboutvshow_detecting.setVisibility(View.GONE);
				tv_check_info.setText(getString(R.string.aboutvshow_nonupdate));
				closeCheckDialogLater();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Leaves the result text up for 1500 ms, then restores the button and hides the checking
	 * layout.
	 */
	private void closeCheckDialogLater() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				btn_checkupdate.setVisibility(View.VISIBLE);
				rl_checkdialog.setVisibility(View.INVISIBLE);
				tv_aboutvshow_version.setVisibility(View.VISIBLE);
			}
		}, 1500);
	}

	/**
	 * 弹出更新提示框
	 */
	private void showUpdateDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.layout_popupwindow_setup_exit,
				null);
		MyTextView tv_exit_title = (MyTextView) view.findViewById(R.id.tv_exit_title);
		tv_exit_title.setText(MainApplication.getContext().getString(R.string.aboutvshow_isupdate));
		MyButton btn_exit_cancel = (MyButton) view.findViewById(R.id.btn_exit_cancel);
		MyButton btn_exit_confirm = (MyButton) view.findViewById(R.id.btn_exit_confirm);
		btn_exit_confirm.setText(MainApplication.getContext().getString(R.string.aboutvshow_updatenow));
		builder.setView(view);
		// The dialog is created after setView so both button listeners below can capture it and
		// dismiss it.
		final AlertDialog dialog = builder.create();

		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏对话框
				dialog.dismiss();
			}
		});

		// 注册确定
		btn_exit_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 实现跳转至http协议
				Intent intent = new Intent("android.intent.action.VIEW");
				// Holds the URL from the last UPDATE_HAS message.
				intent.setData(Uri.parse(UPDATE_URL));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		// 显示对话框
		dialog.show();
	}
	
	/**
	 * 检测更新
	 */
	private void checkAppUpdate() {
		// The request runs off the UI thread; results return only through handler messages.
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {

			@Override
			public void run() {
				Map<String, String> parmas = new HashMap<String, String>();
				// The client version code is sent as the "version" query parameter.
				parmas.put("version", String.valueOf(Tools.getClientVersionCode()));

				HttpManager.doGet(HttpUrl.HOST + HttpUrl.STARTUP, parmas, new HttpResponseListener() {
					@Override
					public void onSuccess(int status, String response) {
						System.out.println("About_Vshow:" + response);
						Message msg = Message.obtain();
						// An empty body is treated as an error.
						if (!TextUtils.isEmpty(response)) {
							LoginInfoBean bean = JsonParseManager
									.parseJsonToBean(response, LoginInfoBean.class);
							if (bean != null) {
								// Only a head status of 0 counts as a valid answer. An update is
								// then reported when the URL is non-empty and the body version
								// differs from the client version name. For example, a URL with
								// "1.3" against "1.2" gives UPDATE_HAS, while an equal version or
								// an empty URL gives UPDATE_NON.
								if (bean.getHead().getStatus() == 0) {
									String url = bean.getBody().getUrl();
									String version = bean.getBody().getVersion();
									boolean sameVersion = Tools.getClientVersionName().equals(version);
									if (!TextUtils.isEmpty(url) && !sameVersion) {
										msg.what = UPDATE_HAS;
										msg.obj = url;
									} else {
										msg.what = UPDATE_NON;
									}
								} else {
									msg.what = UPDATE_ERROR;
								}
							}
						} else {
							msg.what = UPDATE_ERROR;
						}

						// If parsing returned null, what is still 0, so this sends UPDATE_ERROR.
						handler.sendMessage(msg);
					}

					@Override
					public void onFail(int status, String response, String errMsg) {
						// Any failure reported by HttpManager shows the same error text as a bad
						// response.
						handler.sendEmptyMessage(UPDATE_ERROR);
					}
				});
			}
		});
	}
	
	/**
	 * 设置沉浸式
	 */
	private void setStatusT(FrameLayout rl_about_vshow) {
		// The top padding equals the status bar height, so content is not drawn under the
		// translucent status bar.
		rl_about_vshow.setPadding(0, TranslucentStatusTool.getStatusBarHeight(this), 0, 0);
		TranslucentStatusTool.setTranslucentStatus(this);
	}
}
