/*
 * Shows the user's love card count fetched from the server. onCreate sets up the window and views,
 * then runs getDataFronHttp only if Tools.hasNet() reports a connection. getDataFronHttp does the
 * GET on a new thread, and both response callbacks post a Message to handler, which updates
 * tv_lovecard_lovecardcount or opens LoginActivity. Messages use what 0 for an empty or failed
 * response and what 1 with the body string in obj.
 */
package com.solrorel.vshowapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LovecardCountBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.BaseActivity;
import com.solrorel.vshowapp.ui.widgets.MyButton;
import com.solrorel.vshowapp.ui.widgets.MyTextView;

public class LoveCardActiivty extends BaseActivity {
    private MyTextView tv_lovecard_lovecardcount;
    private LinearLayout ll_lovecard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // This must come before setContentView, which follows, because window features cannot be
		 // requested after content is set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lovecard);
		initView();
		// Top padding equal to the status bar height keeps the content below the translucent
		// status bar set on the next line.
		ll_lovecard.setPadding(0,TranslucentStatusTool.getStatusBarHeight(this), 0, 0);
		TranslucentStatusTool.setTranslucentStatus(this);

		if (Tools.hasNet()) {
			getDataFronHttp();
		} else {
			ToastUtils.showToast(LoveCardActiivty.this,getString(R.string.message_checknet));
		}
	}

	private void initView() {
		MyButton btn_lovecard_backarrow = (MyButton) findViewById(R.id.btn_lovecard_backarrow);
		tv_lovecard_lovecardcount = (MyTextView) findViewById(R.id.tv_lovecard_lovecardcount);
		btn_lovecard_backarrow.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		ll_lovecard = (LinearLayout) findViewById(R.id.ll_lovecard);
}

	/**
	 * The no-argument constructor runs while the activity is built, so this handler is bound to
	 * the main thread's looper and can update views from messages sent by the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(LoveCardActiivty.this,
						R.string.lovecard_error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				String response = (String) msg.obj;
				System.out.println(response);
				LovecardCountBean bean = JsonParseManager.parseJsonToBean(response, LovecardCountBean.class);
				
				// A response that does not parse into a bean falls back to showing 0.
				if(bean==null){
					tv_lovecard_lovecardcount.setText("0");
					break;
				}
				// Status 100 sends the user to LoginActivity, status 0 shows the count, and any
				// other status leaves the text unchanged.
				int status = bean.getHead().getStatus();
				if (100 == status) {
					final Intent intent = new Intent(LoveCardActiivty.this,
							LoginActivity.class);
					startActivity(intent);
				}else if (status == 0) {
					String lovecard_num = bean.getBody().getLovecard_num();
					if(TextUtils.isEmpty(lovecard_num)){
						tv_lovecard_lovecardcount.setText("0");
						break;
					}
					tv_lovecard_lovecardcount.setText(lovecard_num);
				}
				break;

			default:
				break;
			}
		};
	};


	private void getDataFronHttp() {
			new Thread(){
				public void run() {
					HttpManager.doGet(HttpUrl.HOST	+ HttpUrl.GET_LOVECARD,null,new HttpResponseListener() {

						@Override
						public void onSuccess(int status, String response) {
							Message msg= Message.obtain(); 
							// Empty bodies are sent as what 0, the same as failures, so the
							// handler never parses an empty string.
							if(TextUtils.isEmpty(response)){
								msg.what=0;
							}else{
								msg.what=1;
								msg.obj=response;
							}
								handler.sendMessage(msg);
						}

						@Override
						public void onFail(int status, String response,
								String errResponse) {
							Message msg= Message.obtain();
							msg.what=0;
							handler.sendMessage(msg);
						}
					});
				};
			}.start();
	}
}
