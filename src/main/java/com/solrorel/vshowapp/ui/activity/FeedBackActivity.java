/*
 * Collects a feedback report, made of a free-text description plus any of five checkable problem
 * items, and posts it to the feedback endpoint. The submit listener turns the checked items into a
 * comma-separated code string. It refuses only when both the description and the code string are
 * empty, then checks the network and calls sendFeedbackMsg. That method runs the POST as a pool
 * task and reports the outcome to handler as message 0, 1 or 2. handler then shows an error toast,
 * hides the panel and closes the screen, or opens LoginActivity.
 */
package com.solrorel.vshowapp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.BaseBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.BaseActivity;
import com.solrorel.vshowapp.ui.widgets.FeedbackItemView;
import com.solrorel.vshowapp.ui.widgets.MyButton;
import com.solrorel.vshowapp.ui.widgets.MyEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements
		OnClickListener {
	private RelativeLayout rl_feedback_userinfo;
	private MyEditText et_poblems_desc;//问题描述
	private FeedbackItemView fiv_oftenflashback;//经常黑屏死机
	private FeedbackItemView fiv_cannotplay;//无法正常播放
	private FeedbackItemView fiv_picturenotclear;//画面不清晰
	private FeedbackItemView fiv_videocard;//视频卡顿
	private FeedbackItemView fiv_other;//其他问题
	private String TAG = "---FeedBackActivity---:";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //是activity没有标题栏
		setContentView(R.layout.activity_feedback);
		initView();
		LinearLayout ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		// Top padding equal to the status bar height keeps the layout from being drawn under the
		// translucent status bar set on the next line.
		ll_feedback.setPadding(0,TranslucentStatusTool.getStatusBarHeight(this),0,0);
		TranslucentStatusTool.setTranslucentStatus(this);	
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		MyButton btn_backarrow_feedback = (MyButton) findViewById(R.id.btn_backarrow_feedback);
		MyButton btn_feed_complete = (MyButton) findViewById(R.id.btn_feed_complete);
		rl_feedback_userinfo = (RelativeLayout) findViewById(R.id.rl_feedback_userinfo);
		et_poblems_desc = (MyEditText) findViewById(R.id.et_poblems_desc);
		fiv_oftenflashback = (FeedbackItemView) findViewById(R.id.fiv_oftenflashback);
		fiv_cannotplay = (FeedbackItemView) findViewById(R.id.fiv_cannotplay);
		fiv_picturenotclear = (FeedbackItemView) findViewById(R.id.fiv_picturenotclear);
		fiv_videocard = (FeedbackItemView) findViewById(R.id.fiv_videocard);
		fiv_other = (FeedbackItemView) findViewById(R.id.fiv_other);
		// Submit goes through the clickListener field, which is already built during construction,
		// so it is non-null here; the back arrow goes through the activity's own onClick.
		btn_feed_complete.setOnClickListener(clickListener);
		btn_backarrow_feedback.setOnClickListener(this);
	}
	//发送请求
	private void sendFeedbackMsg(final String type, final String content){
		// The POST runs in a pool task off the UI thread, and its result comes back only through
		// handler messages, never by touching views directly.
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params=new HashMap<String, String>();
				params.put("type", type);
				params.put("content", content);
				Log.d(TAG,"反馈的请求参数 :" + HttpUrl.HOST + HttpUrl.FEEDBACK);
				HttpManager.doPost(HttpUrl.HOST + HttpUrl.FEEDBACK, params, new HttpResponseListener() {
					
					@Override
					public void onSuccess(int code, String data) {
						System.out.println("FeedBackActivivity:-------" + data);
						// An empty body counts as a network failure (message 0). Status 100 sends
						// message 2 and status 0 sends message 1. Any other status sends nothing,
						// so no toast appears and the panel stays as it is.
						if(!TextUtils.isEmpty(data)){
							BaseBean bean = JsonParseManager.parseJsonToBean(data, BaseBean.class);
							int status = bean.getHead().getStatus();
							if(100 == status){
								//跳到登陆界面
								handler.sendEmptyMessage(2);
							}else if(status == 0){
								handler.sendEmptyMessage(1);
								Log.d(TAG, "反馈成功");
							}
						}else {
							handler.sendEmptyMessage(0);
							Log.d(TAG, "反馈接口网络请求出错!");
						}						
					}
					
					@Override
					public void onFail(int code, String error, String msg) {
						// A failed request takes the same path as an empty body, so the user sees
						// one error toast for both.
						handler.sendEmptyMessage(0);
						Log.d(TAG, "反馈接口网络请求出错!");
					}
				});
				
			}
		});
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			StringBuffer sb = new StringBuffer();
			String problemsDesc = et_poblems_desc.getText().toString().trim();
			// Items are tested in a fixed order, so the codes always come out ascending. For
			// example, checking the first, third and fifth items gives [0, 2, 4].
			List<Integer> list = new ArrayList<Integer>(); 
			if(fiv_oftenflashback.isChecked()){
				list.add(0);
			}
			if(fiv_cannotplay.isChecked()){
				list.add(1);
			}
			if(fiv_picturenotclear.isChecked()){
				list.add(2);
			}
			if(fiv_videocard.isChecked()){
				list.add(3);
			}
			if(fiv_other.isChecked()){
				list.add(4);
			}
			// A comma goes after every code except the last: [0, 2, 4] becomes "0,2,4" and [3]
			// becomes "3". With nothing checked, sb stays empty.
			if(list.size() > 0){
				for (int i = 0; i < list.size(); i++) {
					if( i != list.size() - 1){
						sb.append(String.valueOf(list.get(i))+",");
					}else {
						sb.append(list.get(i));
					}
				}
			}
//			"type" 封装type 标注的问题 多个问题时  以","分割。0为经常闪辆死机问题。1为无法正常播放。2为不清晰（画质 音质），3为卡顿。
			if(TextUtils.isEmpty(problemsDesc) && list.size() < 1){
				ToastUtils.showToast(FeedBackActivity.this, getString(R.string.feedback_error));
			}else {
				Log.d(TAG, "发送");
				Log.d(TAG, sb.toString());
				// When offline, only a toast is shown; the panel is not revealed and no request is
				// queued.
				if(Tools.hasNet()){
					// The panel shows only while a send runs; a successful send hides it again.
					rl_feedback_userinfo.setVisibility(View.VISIBLE);
					sendFeedbackMsg(sb.toString(), problemsDesc);
				}else {
					ToastUtils.showToast(FeedBackActivity.this, getString(R.string.message_checknet));
				}			
			}
		}
	};
	/**
	 * Only the back arrow is registered with this listener, so every other id falls through to
	 * default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backarrow_feedback:
			FeedBackActivity.this.finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs on the main
	 * looper even though the messages come from the pool task.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case 0:
				ToastUtils.showToast(FeedBackActivity.this, getString(R.string.feedback_errorconntent));
				break;
			case 1:
				rl_feedback_userinfo.setVisibility(View.INVISIBLE);
				FeedBackActivity.this.finish();
				break;
			case 2:
				// The login screen opens on top, and this activity is not finished, so the user
				// returns to the form afterwards.
				intent = new Intent(FeedBackActivity.this,LoginActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
