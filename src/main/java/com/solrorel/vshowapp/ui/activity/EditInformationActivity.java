/*
 * initView copies name, intro and gender from the stored user into fields. The row dialogs edit
 * only those fields and redraw the rows through showInformation. Save checks the network, then
 * updateInformation posts a snapshot of the fields from the single-thread pool, and on status 0 it
 * writes the same values into the stored user. Replies return through handler messages: 1 sets
 * RESULT_OK and finishes, 0 shows the server's message or a generic one. Back finishes without
 * saving, so unsaved edits are lost.
 */
package com.solrorel.vshowapp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.BaseBean;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.BaseActivity;
import com.solrorel.vshowapp.ui.widgets.MyItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人信息
 * The profile editor (UserCenterActivity starts it for result 101): MyItemView
 * rows for name, intro and gender, saved through USERINFO_UPDATE into the server and the stored
 * user, then RESULT_OK.
 */
public class EditInformationActivity extends BaseActivity implements View.OnClickListener {
	private MyItemView miv_edit_name;
	private MyItemView miv_edit_intro;
	private MyItemView miv_edit_gender;
	private String user_name;
	private String user_intro;
	/** 0 male, 1 female, as UserBean and the server's user_gender ("0"/"1"). */
	private int user_gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_information);
		initView();
		LinearLayout ll_edit_information = (LinearLayout) findViewById(R.id.ll_edit_information);
		// The translucent status bar lets the layout draw beneath it, so a top padding of the
		// bar's height keeps the header visible.
		ll_edit_information.setPadding(0, TranslucentStatusTool.getStatusBarHeight(this), 0, 0);
		TranslucentStatusTool.setTranslucentStatus(this);
	}

	private void initView() {
		miv_edit_name = (MyItemView) findViewById(R.id.miv_edit_name);
		miv_edit_intro = (MyItemView) findViewById(R.id.miv_edit_intro);
		miv_edit_gender = (MyItemView) findViewById(R.id.miv_edit_gender);
		miv_edit_name.setOnClickListener(this);
		miv_edit_intro.setOnClickListener(this);
		miv_edit_gender.setOnClickListener(this);
		findViewById(R.id.btn_edit_information_backarrow).setOnClickListener(this);
		findViewById(R.id.btn_edit_information_save).setOnClickListener(this);
		UserBean user = PreferencesManager.getInstance().getUser();
		user_name = user.getUser_name();
		user_intro = user.getUser_intro();
		// Any gender other than 0 counts as 1, which keeps it a valid index into the two-item
		// choice dialog; e.g. a stored 2 is shown and saved as female (1).
		user_gender = user.getUser_gender() == 0 ? 0 : 1;
		showInformation();
	}

	private void showInformation() {
		miv_edit_name.setInformationCount(View.VISIBLE, user_name);
		miv_edit_intro.setInformationCount(View.VISIBLE, user_intro);
		// The row shows the localized word, never the number.
		miv_edit_gender.setInformationCount(View.VISIBLE, getString(user_gender == 0
				? R.string.edit_information_male : R.string.edit_information_female));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_information_backarrow:
			finish();
			break;
		case R.id.miv_edit_name:
			showEditDialog(true);
			break;
		case R.id.miv_edit_intro:
			showEditDialog(false);
			break;
		case R.id.miv_edit_gender:
			// The order must match the stored numbers, index 0 male and index 1 female, because
			// the chosen index is stored as the gender.
			String[] genders = new String[] { getString(R.string.edit_information_male),
					getString(R.string.edit_information_female) };
			new AlertDialog.Builder(this).setSingleChoiceItems(genders, user_gender,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the field changes; nothing is saved until the save button is
							// pressed.
							user_gender = which;
							showInformation();
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.btn_edit_information_save:
			// Without a network the save is refused with a toast, and the edits stay on screen.
			if (Tools.hasNet()) {
				updateInformation();
			} else {
				ToastUtils.showToast(this, getString(R.string.message_checknet));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * isName true edits the name, false the intro.
	 */
	private void showEditDialog(final boolean isName) {
		final EditText editText = new EditText(this);
		// Starts from the current edited value, not the stored one.
		editText.setText(isName ? user_name : user_intro);
		// Cancel leaves both fields untouched.
		new AlertDialog.Builder(this).setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is trimmed, and an empty result is accepted and saved as empty.
						String text = editText.getText().toString().trim();
						if (isName) {
							user_name = text;
						} else {
							user_intro = text;
						}
						showInformation();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void updateInformation() {
		// Copied into finals so that edits made while the request runs change neither what is sent
		// nor what is stored afterwards.
		final String name = user_name;
		final String intro = user_intro;
		final int gender = user_gender;
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_name", name);
				params.put("user_intro", intro);
				params.put("user_gender", String.valueOf(gender));
				// Gender is sent as "0" or "1". The listener's outcomes reach the UI only through
				// the handler messages.
				HttpManager.doPost(HttpUrl.HOST + HttpUrl.USERINFO_UPDATE, params, new HttpResponseListener() {
					@Override
					public void onSuccess(int code, String data) {
						BaseBean bean = JsonParseManager.parseJsonToBean(data, BaseBean.class);
						if (bean != null && bean.getHead().getStatus() == 0) {
							// The stored user is read again and only these three fields are
							// replaced, so its other fields keep their stored values.
							UserBean user = PreferencesManager.getInstance().getUser();
							user.setUser_name(name);
							user.setUser_intro(intro);
							user.setUser_gender(gender);
							PreferencesManager.getInstance().setUser(user);
							handler.sendEmptyMessage(1);
						} else {
							// obj is null when the reply could not be parsed, which makes the
							// toast use the generic retry text.
							handler.obtainMessage(0, bean == null ? null : bean.getHead().getMsg()).sendToTarget();
						}
					}

					@Override
					public void onFail(int code, String error, String msg) {
						// No message object is sent, so the generic retry text is shown.
						handler.sendEmptyMessage(0);
					}
				});
			}
		});
	}

	/**
	 * 0 failed (obj: the server's message, if any), 1 saved.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The handler is created in a field initializer, so it is bound to the looper of the
		// thread that builds the activity, the main thread; the toasts and finish run there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String errMsg = (String) msg.obj;
				ToastUtils.showToast(EditInformationActivity.this,
						TextUtils.isEmpty(errMsg) ? getString(R.string.please_retry_later) : errMsg);
				break;
			case 1:
				// RESULT_OK tells the caller that the stored user changed.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	};
}
