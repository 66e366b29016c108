/*
 * Shows the server's message list in a pull-to-refresh list: first from a JSON copy kept in
 * preferences, then page by page over HTTP. onCreate binds the views, pads the title bar, runs
 * initData and registers a connectivity receiver that onDestroy unregisters. initData checks the
 * receive-message setting and the network, then calls getDataFronhttp. That method runs the
 * request on a single-thread pool and applies the parsed page on the UI thread. MsgPn,
 * messagesList and the adapter are shared by the first load, pull-down, load-more and the
 * receiver, and every failure path reaches handler as MESSAGE_FAIL.
 */
package com.solrorel.vshowapp.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.MessageListBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.BaseActivity;
import com.solrorel.vshowapp.ui.adapter.MessageAdapter;
import com.solrorel.vshowapp.ui.widgets.MyButton;
import com.solrorel.vshowapp.ui.widgets.MyTextView;
import com.solrorel.vshowapp.ui.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MessageActiivty 
 * @Description:消息界面
 */
public class MessageActiivty extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_message;
	private PullToRefreshListView lv_content_listview;
	private LinearLayout ll_message_settings;
	private RelativeLayout rl_messageloading;
	private MyTextView tv_message_loadnonmesg;
	private MyButton btn_to_setup;
	/**
	 * 广播接受者
	 */
	private ConnectionChangeReceiver myReceiver;
	/**
	 * This holds the last network state the receiver saw, so the receiver acts only on a change.
	 * It starts true, so a first broadcast that finds no network still shows the toast.
	 */
	private boolean isHaNet = true;
	private PreferencesManager preferencesManager;
	/**
	 * This is the page number sent as "pn". Page 0 replaces the list and the cache, and each
	 * load-more raises it by one; a failed load-more lowers it again.
	 */
	private int MsgPn = 0;
	/**
	 * This is the only what value handler acts on; every failed fetch sends it.
	 */
	private static final int MESSAGE_FAIL = 0;//获取信息状态码
	/**
	 * This is the list handed to the adapter in initView; the code changes it in place with clear
	 * and addAll and never reassigns it.
	 */
	private List<MessageListBean.Message> messagesList = new ArrayList<MessageListBean.Message>();
	private MessageAdapter messageAdapter;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * failures sent from any thread are handled there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_FAIL:
				// A failed load-more asks for the same page again next time.
				if (MsgPn > 0) {
					MsgPn--;
				}
				ToastUtils.showToast(MessageActiivty.this, getString(R.string.message_error));
				rl_messageloading.setVisibility(View.INVISIBLE);
				lv_content_listview.completeRefresh();
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		preferencesManager = PreferencesManager.getInstance();
		// initView has to run first, because setStatusT pads ll_message and initData uses the
		// adapter and the loading overlay that initView sets up.
		initView();
		setStatusT();
		initData();
		registerReceiver();
	}
	/**
	 * @Description: 初始化视图
	 */
	private void initView() {
		lv_content_listview = (PullToRefreshListView) findViewById(R.id.lv_content_listview);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_message_settings = (LinearLayout) findViewById(R.id.ll_message_settings);
		rl_messageloading = (RelativeLayout) findViewById(R.id.rl_messageloading);
		tv_message_loadnonmesg = (MyTextView) findViewById(R.id.tv_message_loadnonmesg);
		btn_to_setup = (MyButton) findViewById(R.id.btn_to_setup);
		btn_to_setup.setOnClickListener(this);
		// The overlay stays up until a cached list, a response, a failure or initData's other
		// branches hide it.
		rl_messageloading.setVisibility(View.VISIBLE);
		lv_content_listview.setOnRefreshListener(new MessageRefreshListener());
		MyButton btn_message_backarrow = (MyButton) findViewById(R.id.btn_message_backarrow);
		btn_message_backarrow.setOnClickListener(this);
		messageAdapter = new MessageAdapter(this);
		messageAdapter.setList(messagesList);
		lv_content_listview.setAdapter(messageAdapter);
	}
	
	/**
	 * @Description:获取数据 
	 */
	private void initData() {
		boolean receiveMsg = PreferencesManager.getInstance()
				.getReceiveMessage();
		// When receiving is turned off, no request is made; the settings panel with the button to
		// SetupActivity is shown instead.
		if (receiveMsg) {
			if (Tools.hasNet()) {
				// Called again when the network comes back: start over from page 0.
				MsgPn = 0;
				List<MessageListBean.Message> showMessageCache = showMessageCache();
				System.out.println("获取缓存数据" + showMessageCache);
				// A non-empty cache is shown at once and the overlay is hidden, but page 0 is
				// still fetched; with no cache, the overlay stays until the response arrives.
				if (showMessageCache != null && showMessageCache.size() > 0) {
					messagesList.clear();
					messagesList.addAll(showMessageCache);
					messageAdapter.notifyDataSetChanged();
					rl_messageloading.setVisibility(View.INVISIBLE);
					//获取数据
					getDataFronhttp();
				} else {
					getDataFronhttp();
				}
			} else {
				rl_messageloading.setVisibility(View.INVISIBLE);//隐藏加载更多
				ToastUtils.showToast(this, getString(R.string.message_checknet));
			}
		} else {
			rl_messageloading.setVisibility(View.INVISIBLE);//隐藏加载更多
			ll_message_settings.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * @Description: 获取消息缓存
	 * @return
	 */
	public List<MessageListBean.Message> showMessageCache() {
		// This reads the key that getDataFronhttp writes; since only page 0 is stored, the cache
		// never holds more than the first page.
		String messageCahe = preferencesManager.getMessageCahe("msgcache");
		MessageListBean parseToBean = JsonParseManager.parseJsonToBean(
				messageCahe, MessageListBean.class);
		// The method returns null for an empty string or a failed parse, and otherwise returns the
		// body as parsed, which may itself be null or empty.
		return !TextUtils.isEmpty(messageCahe) && parseToBean != null ? parseToBean
				.getBody() : null;
	}
	/**
	 * @Description: 从网络获取消息列表
	 */
	private void getDataFronhttp() {
		// MsgPn is read when the task runs, not when it is queued, so a change made in between is
		// what gets sent.
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			@Override
			public void run() {
				// 请求消息列表
				Map<String, String> param = new HashMap<String, String>();
				param.put("pn", String.valueOf(MsgPn));
				// Each page asks for a fixed 50 items.
				param.put("rn", String.valueOf(50));
				HttpManager.doGet(HttpUrl.HOST + HttpUrl.MESSAGE_LIST, param,
						new HttpResponseListener() {
							@Override
							public void onSuccess(int status, final String responseString) {
								// The list is changed on the UI thread, where the list view reads it.
								CommonUtil.runOnUIThread(new Runnable() { public void run() {
								System.out.println(responseString);
								// The message is taken from the pool here but is sent only on the
								// failure branches.
								android.os.Message msg = android.os.Message.obtain();
								// An empty response counts as a failure and goes through the
								// handler.
								if (!TextUtils.isEmpty(responseString)) {
									MessageListBean parseToBean = JsonParseManager
											.parseJsonToBean(
													responseString,
													MessageListBean.class);
									if (parseToBean != null) {
										int responseCode = parseToBean.getHead().getStatus();
										// Status 100 opens LoginActivity on the UI thread and
										// leaves the list untouched. Only status 0 is processed;
										// any other status is a failure.
										if(100==responseCode){
											CommonUtil.runOnUIThread(new Runnable() {
												
												@Override
												public void run() {
													Intent intent = new Intent(MessageActiivty.this,LoginActivity.class);
													startActivity(intent);
												}
											});
										}else if(responseCode==0){
											List<MessageListBean.Message> body = parseToBean.getBody();
											// On page 0 the list is emptied before appending, and
											// the raw response replaces the cache; an empty body
											// stores an empty string, which showMessageCache reads
											// as no cache.
											if(MsgPn==0){
												messagesList.clear();//刷新清空原来数据
												messageAdapter.notifyDataSetChanged();
												if(body!=null&&body.size()>0){
													//刷新覆盖消息缓存
													preferencesManager.setMessageCahe("msgcache", responseString);
												}else{
													preferencesManager.setMessageCahe("msgcache", "");
												}
											}
											// The body is appended: page 0 with 50 items gives a
											// list of 50, and a following page 1 with 20 items
											// brings it to 70.
											if(body!=null&&body.size()>0){
												messagesList.addAll(body);
												messageAdapter.notifyDataSetChanged();
												CommonUtil.runOnUIThread(new Runnable() {
													@Override
													public void run() {
														rl_messageloading.setVisibility(View.INVISIBLE);//隐藏加载更多
														if(messageAdapter==null){
															messageAdapter=new MessageAdapter(MessageActiivty.this);
															messageAdapter.setList(messagesList);
															lv_content_listview.setAdapter(messageAdapter);
														}else{
															messageAdapter.notifyDataSetChanged();
														}
														lv_content_listview.completeRefresh();
													}
												});
											}else{
												// An empty page leaves the list as it is; the
												// no-more-messages text shows only when the list
												// holds nothing at all.
												CommonUtil.runOnUIThread(new Runnable() {
													
													@Override
													public void run() {
														if(messagesList.size()<=0){
															tv_message_loadnonmesg.setVisibility(View.VISIBLE);
															tv_message_loadnonmesg.setText(getString(R.string.message_nomoremsg));
														}else{
															tv_message_loadnonmesg.setVisibility(View.INVISIBLE);
														}
														rl_messageloading.setVisibility(View.INVISIBLE);
														if(2==lv_content_listview.getState()){
															lv_content_listview.completeRefresh();
														}
													}
												});
											}
										}else{
											msg.what = MESSAGE_FAIL;
											handler.sendMessage(msg);
										}
									} else {
										msg.what = MESSAGE_FAIL;
										handler.sendMessage(msg);
									}
								} else {
									msg.what = MESSAGE_FAIL;
									handler.sendMessage(msg);
								}
								}});
							}
							@Override
							public void onFail(int status,
									String responseString, String desc) {
								// onFail does not switch threads itself; the handler delivers the
								// failure on the thread it is bound to.
								android.os.Message msg = android.os.Message.obtain();
								msg.what = MESSAGE_FAIL;
								handler.sendMessage(msg);
							}
						});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_message_backarrow:
			finish();
			break;
		case R.id.btn_to_setup:
			// The message screen is finished before SetupActivity starts, so going back from
			// settings does not return here.
			finish();//关闭消息界面
			Intent intent = new Intent(this,SetupActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description: 注册广播接收者,只监听网络状态变化
	 */
	private void registerReceiver() {
		// 定义意图过滤器
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// 创建广播接收者
		myReceiver = new ConnectionChangeReceiver();
		// 注册广播
		registerReceiver(myReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// A pull that is still in state 2 when the screen pauses is ended here.
				if(2==lv_content_listview.getState()){
					lv_content_listview.completeRefresh();
				}
			}
		});
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}
	/**
	 * @Description: 解注册广播
	 */
	private void unregisterReceiver() {
		// This pairs with the registration in onCreate; it runs from onDestroy.
		unregisterReceiver(myReceiver);
	}
	/**
	 * @ClassName: ConnectionChangeReceiver 
	 * @Description:网络变化的广播
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			//获得网络连接服务
			ConnectivityManager  connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			//获取mobile网络连接状态
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			//获取wifi网络连接状态
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The device counts as offline only when both mobile and wifi are null or
			// disconnected, and other network types are not checked.
			if((mobNetInfo==null||!mobNetInfo.isConnected())&&(wifiNetInfo==null||!wifiNetInfo.isConnected())){
				// Only the first offline broadcast after being online hides the overlay and shows
				// the toast; repeated offline broadcasts stay silent.
				if(isHaNet){
				int visibility = rl_messageloading.getVisibility();
				if (visibility==View.VISIBLE) {
					rl_messageloading.setVisibility(View.INVISIBLE);
				}
				ToastUtils.showToast(MessageActiivty.this,getString(R.string.message_checknet));
				System.out.println("给出网络不可用提示");
				}
				isHaNet = false;
				System.out.println("哈哈网络不可以用");
			}else {
				// Only a change from offline to online calls initData, which starts again from
				// page 0; repeated online broadcasts do nothing.
				if(!isHaNet){
					initData();
					System.out.println("重新加载数据");
				}
				isHaNet = true;
				System.out.println("哈哈网络可用");
			}
		}
	}
	
	private class MessageRefreshListener implements PullToRefreshListView.OnRefreshListener{
		@Override
		public void onPullDownRefresh() {
			// Pulling down resets to page 0, so the response replaces both the list and the cache.
			MsgPn=0;
			getDataFronhttp();
		}
		@Override
		public void onLoadingMore() {
			// The page is raised before the request. For example, MsgPn 1 becomes 2; if that
			// fails, the handler sets it back to 1, and the next load-more asks for 2 again.
			MsgPn++;
			getDataFronhttp();
		}
	}
	/**
	 * @Description: 设置状态栏和标题栏一致
	 */
	private void setStatusT(){
		// The top padding equals the status bar height, so the title bar content sits below the
		// translucent status bar.
		ll_message.setPadding(0, TranslucentStatusTool.getStatusBarHeight(this), 0, 0);
		TranslucentStatusTool.setTranslucentStatus(this);
	}
}
