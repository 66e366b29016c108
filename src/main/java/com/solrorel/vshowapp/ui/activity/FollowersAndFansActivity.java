/*
 * Shows either the users someone follows or their fans, chosen by the "fftype" intent extra, and
 * lets the viewer toggle following from each row. onCreate builds the views and then calls
 * initData, which reads the extras, sets the mode and title, and, when online, calls
 * getFollowersAndFansData. That method runs a GET in a pool task and hands the raw response text
 * to handler as message 1, or sends a bare message 0 on failure. handler parses the JSON on the
 * main thread and either attaches the adapter or shows an empty-list prompt. Each adapter row
 * binds a checkbox whose change either updates the row and posts a follow request, or reverts
 * itself when offline or logged out.
 */
package com.solrorel.vshowapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.FollowersAndFansBean;
import com.solrorel.vshowapp.bean.FollowersAndFansBean.FollowersAndFans;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.BaseActivity;
import com.solrorel.vshowapp.ui.adapter.BaseListAdapter;
import com.solrorel.vshowapp.ui.widgets.CircleImageView;
import com.solrorel.vshowapp.ui.widgets.MyButton;
import com.solrorel.vshowapp.ui.widgets.MyCheckBox;
import com.solrorel.vshowapp.ui.widgets.MyTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 粉丝和关注界面
 */
public class FollowersAndFansActivity extends BaseActivity {
	private LinearLayout ll_followfans;
	private ListView lv_follwandfan;
	private MyButton btn_followandfan_backarrow;
	private String u_id;
	/**
	 * Assigned only in the adapter constructor and used by follow(), so it is set before any row
	 * can trigger a follow request.
	 */
	private ThreadSinglePool singleThreadPool;
	private MyTextView tv_followandfan_title;
	private FollowersAndFansAdapter followersAndFansAdapter;
	private MyTextView tv_followandfans_prompt;
	/**
	 * Stays true when fftype is missing or empty, so the follow list is requested but no title is
	 * set.
	 */
	private boolean isFollow = true;//true 为关注界面 false为粉丝界面
	/**
	 * Starts as the followers URL; getFollowersAndFansData switches it to the fans URL when asked
	 * for fans.
	 */
	private String HttpFFUrl= HttpUrl.HOST + HttpUrl.GET_FOLLOWERS;
	private static final int GETDATA_FAIL = 0;
	private static final int GETDATA_SUCCESS = 1;
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETDATA_FAIL:
				ToastUtils.showToast(FollowersAndFansActivity.this, getString(R.string.followers_getdataerror));
				break;
			case GETDATA_SUCCESS :
				// msg.obj carries the unparsed response string, so the JSON is parsed here on the
				// main thread. A null or empty string, or a bean that fails to parse, leaves the
				// screen unchanged.
				String followAndFan = (String) msg.obj;
				if(!TextUtils.isEmpty(followAndFan)){
					FollowersAndFansBean followersAndFansBean = JsonParseManager.parseJsonToBean(followAndFan, FollowersAndFansBean.class);
					if(followersAndFansBean != null){
						int status = followersAndFansBean.getHead().getStatus();
						if(status == 0){
							List<FollowersAndFans> followersAndFansList = followersAndFansBean.getBody();
							// A null or empty body is not an error: it shows the prompt, with the
							// text picked by isFollow.
							if(followersAndFansList!=null && followersAndFansList.size() > 0){
								tv_followandfans_prompt.setVisibility(View.INVISIBLE);
								// The adapter is created and attached only on the first non-empty
								// result; later successes only call notifyDataSetChanged.
								if(followersAndFansAdapter == null){
									followersAndFansAdapter = new FollowersAndFansAdapter(FollowersAndFansActivity.this);
									followersAndFansAdapter.setList(followersAndFansList);
									lv_follwandfan.setAdapter(followersAndFansAdapter);
								}else {
									followersAndFansAdapter.notifyDataSetChanged();
								}
							}else {
								tv_followandfans_prompt.setVisibility(View.VISIBLE);
								if (isFollow) {
									tv_followandfans_prompt.setText(getString(R.string.followers_non_attention));
								} else {
									tv_followandfans_prompt.setText(getString(R.string.followers_non_fans));
								}
							}
						}else {
							// A nonzero status gets the same toast as a failed request.
							ToastUtils.showToast(FollowersAndFansActivity.this, getString(R.string.followers_getdataerror));
						}
						
					}
				}			
				break;
			}
		};
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //是activity没有标题栏
		setContentView(R.layout.activity_followersandfans);
		initView();
		// Runs after initView because ll_followfans is only looked up there. initData comes last
		// because it writes to the title view.
		ll_followfans.setPadding(0,TranslucentStatusTool.getStatusBarHeight(this),0,0);
		TranslucentStatusTool.setTranslucentStatus(this);
		initData();
	}
	private void initView(){
		ll_followfans = (LinearLayout) findViewById(R.id.ll_followfans);
		lv_follwandfan = (ListView) findViewById(R.id.lv_follwandfan);
		btn_followandfan_backarrow = (MyButton) findViewById(R.id.btn_followandfan_backarrow);
		btn_followandfan_backarrow.setOnClickListener(new MyOnClickListener());
		tv_followandfan_title = (MyTextView) findViewById(R.id.tv_followandfan_title);
		tv_followandfans_prompt = (MyTextView) findViewById(R.id.tv_followandfans_prompt);
	}
	private void initData(){
		//接收意图中的数据是从关注界面跳转的还是从粉丝界面跳转
		Intent intent = getIntent();
		String ffType = intent.getStringExtra("fftype");
		u_id = intent.getStringExtra("u_id");
		// Only the exact value "followers" selects follow mode; any other non-empty value selects
		// fans.
		if(!TextUtils.isEmpty(ffType)){
			if("followers".equals(ffType)){
				isFollow = true;
				tv_followandfan_title.setText(getString(R.string.followers_titlefoll));
			}else {
				isFollow = false;
				tv_followandfan_title.setText(getString(R.string.followers_titlefan));
			}
		}
		// When offline, nothing is requested and the list stays empty with only a toast.
		if(Tools.hasNet()){
			getFollowersAndFansData(isFollow);			
		}else {
			ToastUtils.showToast(this, getString(R.string.message_checknet));
		}
	}
	
	private void getFollowersAndFansData(boolean isFollowers){
		if(!isFollowers){
			HttpFFUrl = HttpUrl.HOST + HttpUrl.GET_FANS ;
		}
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			
			@Override
			public void run() {
				// user_id names whose list it is; without it the server lists the signed-in user's.
				Map<String, String> params = new HashMap<String, String>();
				if (!TextUtils.isEmpty(u_id)) params.put("user_id", u_id);
				HttpManager.doGet(HttpFFUrl, params, new HttpResponseListener() {
					
					@Override
					public void onSuccess(int code, String data) {
						// Message.obtain takes a message from Android's shared pool instead of
						// allocating a new one.
						Message msg = Message.obtain();  
						msg.what = GETDATA_SUCCESS;
						msg.obj  = data;
						handler.sendMessage(msg);
						System.out.println("FollowersAndFans"+data);
					}
					
					@Override
					public void onFail(int code, String error, String msg) {
						handler.sendEmptyMessage(GETDATA_FAIL);
					}
				});
				
			}
		});
		
	}
			
	/**
	 * Finishes the screen from the back arrow. Inside the adapter, the name MyOnClickListener
	 * refers to the adapter's own class taking a uid, not this one.
	 */
	private class MyOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			FollowersAndFansActivity.this.finish();
		}
	}
	
	class FollowersAndFansAdapter extends BaseListAdapter<FollowersAndFansBean.FollowersAndFans>{

		/**
		 * Besides building the list adapter, this sets the activity's singleThreadPool field that
		 * follow() relies on.
		 */
		public FollowersAndFansAdapter(Context context) {
			super(context);
			singleThreadPool = ThreadPoolManager.getSingleThreadPool();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position is copied into a final local so the checkbox listener can update the
			// matching list entry later.
			final int index = position;
			ViewHolder viewHodler;
			// A fresh row is inflated only when there is no view to recycle; a recycled row reuses
			// the holder stored in its tag.
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_followandfans, null);
				viewHodler = new ViewHolder();
				viewHodler.civ_userpic= (CircleImageView) convertView.findViewById(R.id.civ_userpic);
				viewHodler.tv_username= (MyTextView) convertView.findViewById(R.id.tv_username);
				viewHodler.cb_followanfan= (MyCheckBox) convertView.findViewById(R.id.cb_followanfan);
				viewHodler.iv_usericon= (ImageView) convertView.findViewById(R.id.iv_usericon);
				convertView.setTag(viewHodler);
			}else {
				viewHodler = (ViewHolder) convertView.getTag();
			}
			FollowersAndFans followersAndFans = list.get(position);
			final String user_id = followersAndFans.getUser_id();
			String user_name = followersAndFans.getUser_name();
			String user_icon = followersAndFans.getUser_icon();
			String is_followed = followersAndFans.getIs_followed();
			int user_gender = followersAndFans.getUser_gender();
			// Gender 0 gets the male icon; any other value gets the female icon.
			if(user_gender == 0){
				//男
				viewHodler.iv_usericon.setBackgroundResource(R.drawable.my_male);
			}else {
				viewHodler.iv_usericon.setBackgroundResource(R.drawable.my_female);
			}
			if (!TextUtils.isEmpty(user_name)) {
				viewHodler.tv_username.setText(user_name);
			}
			if (!TextUtils.isEmpty(user_icon)) {
				ImageLoader.getInstance().displayImage(user_icon,viewHodler.civ_userpic, ImageLoaderCfg.default_options);
			}
			// 复用的视图上旧的监听不能被这里的setChecked触发
			viewHodler.cb_followanfan.setOnCheckedChangeListener(null);
			// Only the string "0" means not followed; any other value, including null, shows the
			// box as checked.
			if("0".equals(is_followed)){
				viewHodler.cb_followanfan.setChecked(false);
			}else {
				viewHodler.cb_followanfan.setChecked(true);
			}
			// Tapping the avatar opens that row's user centre through the adapter's
			// MyOnClickListener.
			viewHodler.civ_userpic.setOnClickListener(new MyOnClickListener(user_id));
			final ViewHolder holder= viewHodler;
			viewHodler.cb_followanfan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Online and logged in, the row's is_followed is set to match the box and
					// follow() is called with the same request for both check and uncheck.
					// Otherwise the box is put back and a login screen or network toast follows.
					if(Tools.hasNet()){
						if(Tools.isUserLogin()){
							if (isChecked) {
								list.get(index).setIs_followed("1");
							} else {
								list.get(index).setIs_followed("0");
							}
							follow(user_id);
						}else {
							// 恢复原状态时不再触发本监听
							buttonView.setOnCheckedChangeListener(null);
							if (isChecked) {
								holder.cb_followanfan.setChecked(false);
							} else {
								holder.cb_followanfan.setChecked(true);
							}
							// The listener is reattached so later taps on this row are handled
							// again.
							buttonView.setOnCheckedChangeListener(this);
							Intent intent = new Intent(FollowersAndFansActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					}else {
						buttonView.setOnCheckedChangeListener(null);
						if (isChecked) {
							holder.cb_followanfan.setChecked(false);
						} else {
							holder.cb_followanfan.setChecked(true);
						}
						buttonView.setOnCheckedChangeListener(this);
						ToastUtils.showToast(FollowersAndFansActivity.this, getString(R.string.message_checknet));
					}
				}
			});		
			return convertView;
		}
		
		/**
		 * Posts the user id as "u_id" on the pool thread. The outcome is only printed, so the
		 * row's is_followed stays as set, even on failure.
		 */
		private void follow(final String user_id){
			System.out.println("关注开始");
			singleThreadPool.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> params=new HashMap<String, String>();
					params.put("u_id", user_id);
					System.out.println("u_id"+user_id);
					HttpManager.doPost(HttpUrl.HOST + HttpUrl.FOLLOW, params, new HttpResponseListener() {
						
						@Override
						public void onSuccess(int code, String data) {
							System.out.println("关注成功"+data);
						}
						
						@Override
						public void onFail(int code, String error, String msg) {
							System.out.println("关注失败"+error);
						}
					});
				}
			});
		}
		
		/**
		 * Caches the row's child views in the row's tag so findViewById runs only when a row is
		 * first inflated.
		 */
		class ViewHolder{
			CircleImageView civ_userpic;
			MyTextView tv_username;
			MyCheckBox cb_followanfan;
			ImageView iv_usericon;
		}
		
		/**
		 * Opens UserCenterActivity for the given uid, passed as the "u_id" extra, using the
		 * adapter's context.
		 */
		class MyOnClickListener implements OnClickListener{
			private String uid;
			public MyOnClickListener(String uid) {
				this.uid = uid;
			}

			@Override
			public void onClick(View v) {
				//跳转到用户中心
				Intent intent = new Intent(context, UserCenterActivity.class);
				intent.putExtra("u_id", uid);
				context.startActivity(intent);
			}
		}
	}

}
