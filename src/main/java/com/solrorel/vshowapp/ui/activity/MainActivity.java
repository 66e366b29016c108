/*
 * Hosts the app's four main tabs in a NoScrollViewPager driven by a bottom RadioGroup, plus a
 * shoot button that opens RecordActivity for logged-in users and LoginActivity otherwise. onCreate
 * inflates the views, pads them under the translucent status bar, builds the pager, sends
 * analytics hits and applies a stored language choice. trackerView creates a per-install id in
 * shared preferences, and setUserIdInstalled later reads it through the shared sp field. Back
 * presses use a two-press exit guarded by the static isExit flag.
 */
package com.solrorel.vshowapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.BaseFragment;
import com.solrorel.vshowapp.ui.fragment.FragmentFactory;
import com.solrorel.vshowapp.ui.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {
	/**
	 * Because this flag is static, the pending-exit state is shared by all instances; the timer in
	 * exitByDoubleClick resets it.
	 */
	private static Boolean isExit = false;
	private NoScrollViewPager vp_viewpager;
	private RadioGroup rg_radiogroup;
	private List<BaseFragment> list = new ArrayList<BaseFragment>();
	private ImageButton btn_shoot;
	private RelativeLayout rl_main;
	private int statusBarHeight;
	private static final String ANALYTICS = "analytics";
	private static final String ID = "id";
	private SharedPreferences sp;
	private Tracker tracker;
	private com.google.analytics.tracking.android.MapBuilder sessionBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		//计算屏幕的大小
		DisplayMetrics dm=new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		initView();
		rl_main.setPadding(0,TranslucentStatusTool.getStatusBarHeight(this), 0, 0);
		TranslucentStatusTool.setTranslucentStatus(this);
		initData();
		// trackerView assigns sp, which setUserIdInstalled reads, so moving setUserIdInstalled
		// before this call would dereference a null sp.
		trackerView();
		setSession();
		setUserIdInstalled();
		setUserLan();
	}

	private void initView() {
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		vp_viewpager = (NoScrollViewPager) findViewById(R.id.vp_viewpager);
		rg_radiogroup = (RadioGroup) findViewById(R.id.rg_radiogroup);
		btn_shoot = (ImageButton) findViewById(R.id.btn_shoot);
		btn_shoot.setOnClickListener(listener);
	}

	private void initData() {
		// Fragments of its own: a relaunch is created before the old MainActivity's onDestroy.
		FragmentFactory.cleanHashMap();
        //设置viewpager的适配器
		MyPagerAdapter viewPagerFragmentAdapter = new MyPagerAdapter(
				getSupportFragmentManager());
		vp_viewpager.setAdapter(viewPagerFragmentAdapter);
		//加载viewpager的步伐设置
		vp_viewpager.setOffscreenPageLimit(1);
		rg_radiogroup
				.setOnCheckedChangeListener(new RadioGroupOnCheckedListener());
		// If this changes the checked button, the listener attached just above handles it, moves
		// the pager to page 0 and sends the home-tab tracker event.
		rg_radiogroup.check(R.id.rb_bottom_find);
	}

	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void trackerView() {
		sp = getSharedPreferences(ANALYTICS, Context.MODE_PRIVATE);
		//判断是否是第一次使用，第一次打开应用生成客户id
		boolean firstTag = sp.getBoolean("falg", true);
		if (firstTag) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("falg", false);
			editor.putString(ID, Tools.getUuid());
			editor.commit();
		}
		tracker = MainApplication.getTracker();
		// The anonymous HashMap's initializer block fills in the hit parameters: an appview hit
		// for screen Vshow that carries the stored install id, or an empty string if none is
		// stored.
		tracker.send(new HashMap<String, String>() {
			{
				put("&t", "appview");
				put("&cd", "Vshow");
				put("&aiid", sp.getString(ID, ""));

			}
		});
	}
	/**
	 * Sets the stored install id as the tracker's user id, then sends a user sign-in event; this
	 * depends on sp having been set by trackerView.
	 */
	public void setUserIdInstalled() {
		Tracker tracker = MainApplication.getTracker();
		tracker.set("&uid", sp.getString(ID, ""));
		com.google.analytics.tracking.android.MapBuilder mapBuilder=MapBuilder.createEvent("user", "Sign In", "用户",null); 
		tracker.send(mapBuilder.build());
	}

	/**
	 * Uses the GoogleAnalytics default tracker rather than MainApplication.getTracker(), sends an
	 * app view with session control set to start, and keeps the builder in sessionBuilder for
	 * onDestroy.
	 */
	public void setSession() {

		Tracker tracker = GoogleAnalytics.getInstance(this).getDefaultTracker();
		sessionBuilder = com.google.analytics.tracking.android.MapBuilder.createAppView();
		sessionBuilder.set("&sc", "start");
		tracker.set("&cd", "Vshow");
		tracker.send(sessionBuilder.build());
	}

	protected void onDestroy() {
		// sessionBuilder is assigned only in setSession during onCreate, so this line relies on
		// that call having run.
		sessionBuilder.set("&sc", "end");
        FragmentFactory.cleanHashMap();
		super.onDestroy();
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return FragmentFactory.createFragment(position);
		}

		@Override
		public int getCount() {
			// There are four pages, matching the positions 0 to 3 that RadioGroupOnCheckedListener
			// selects.
			return 4;
		}

	}

	private class RadioGroupOnCheckedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {
			// 首页
			case R.id.rb_bottom_find:
				Tools.tracker("首页", "tab-home-click");
				// Passing false switches pages without the scroll animation.
				vp_viewpager.setCurrentItem(0, false);
				break;
			// 排行
			case R.id.rb_bottom_ranking:
				Tools.tracker("排行页面", "tab-hot-click");
				vp_viewpager.setCurrentItem(1, false);
				break;
			case R.id.rb_bottom_attention:
				Tools.tracker("关注页面", "tab-follow-click");
				vp_viewpager.setCurrentItem(2, false);
				break;
			case R.id.rb_bottom_me:
				Tools.tracker("My页面", "my-message-click");
				vp_viewpager.setCurrentItem(3, false);
				break;
			default:
				break;
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Tools.tracker("拍摄", "tab-shot-click");
			// Recording needs a logged-in user; otherwise the shoot button opens the login screen.
			if (Tools.isUserLogin()) {
				final Intent intent = new Intent(MainActivity.this,
						RecordActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
		}
	};
	
	private void setUserLan(){
		String userSetLanager = PreferencesManager.getInstance().getLanguage();
		 Resources resources = getResources();
		 Configuration configuration = resources.getConfiguration();
		 DisplayMetrics displayMetrics = resources.getDisplayMetrics(); 
		// An empty stored language leaves the current locale alone; otherwise the locale is
		// replaced and the resources are updated, which affects resources looked up after this
		// call.
		if (!TextUtils.isEmpty(userSetLanager)) {
			configuration.locale = new Locale(userSetLanager);
			resources.updateConfiguration(configuration, displayMetrics);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back presses go to exitByDoubleClick instead of super.onKeyDown, and every key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitByDoubleClick();
		}
		return false;
	}

	private void exitByDoubleClick() {
		// For example, a first press at 0 s sets isExit and shows the hint, and a second press at
		// 1.5 s finds it true and ends the process. A press at 2.5 s comes after the timer reset
		// and starts over.
		if (isExit == false) {
			isExit = true;
			ToastTools.showToast(MainActivity.this, getResources().getString(R.string.press_again_exit));
			Timer tExit;
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isExit = false; // 取消退出
					
				}
			},2000);
		}else{
			finish();
			System.exit(0);
		}
									
	}

	protected void onResume() {
		// Reports resume and pause to the Adjust SDK so that it can track app sessions.
		Adjust.onResume();
		super.onResume();
	}

	protected void onPause() {
		Adjust.onPause();
		super.onPause();
	}
	
}
