/*
 * Runs the splash screen. It binds the views, goes fullscreen, applies any stored app language,
 * reports an Adjust event, and fades the background in before moving on to MainActivity. On first
 * run it empties a music cache directory, and if the language does not follow the system it shows
 * a language prompt. That prompt's buttons, the Back key and cancelling all lead on, either
 * through the shared handler or to the language settings screen. A background task sends the
 * client version code to a startup endpoint and, on a zero status reply, clears stored user and
 * message data. A separate animation chain (fade, slide down, three-second countdown, zoom, slide
 * up, magnify) also ends by opening MainActivity.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.StartUpBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.CacheUtils;
import com.solrorel.vshowapp.tools.ExternalStorageTool;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.BaseActivity;

import java.util.HashMap;
import java.util.Locale;

public class WelcomeActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Holds the language prompt; it stays null unless checkLanguage ran, which is why every use
	 * checks it first.
	 */
	private AlertDialog dialog;
	/**
	 * Seconds left for countTime; each tick lowers it from 3 toward 0, where the countdown stops
	 * rescheduling.
	 */
	private int time = 3;
	private ImageView iv_welcom_guide_icon1, iv_welcom_guide_icon3, iv_welcom_guide_icon2,iv_welcom_bg,iv_welcom_count_arrow;
	private RelativeLayout rl_welcom_logo,rl_welcom_arrow_time;
	private TextView tv_welcom_time;

	/**
	 * Order matters: initView must bind the views before init and startBgAnimation touch them, and
	 * init may show the prompt that the fade-in end handler checks for.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		initView();
		Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
		init();
		startBgAnimation();
		
		
	}
	
	 // 渐变展示启动屏
    private void startBgAnimation() {
      // Fades the background from transparent to opaque over one second; fillAfter keeps it fully
      // opaque after the end instead of snapping back.
      AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
      aa.setDuration(1000);
      aa.setFillAfter(true);
      aa.setRepeatCount(0);
      aa.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// While the first-run language prompt shows, its buttons lead on.
				if (dialog != null && dialog.isShowing()) {
					return;
				}
				Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
      iv_welcom_bg.startAnimation(aa);
    }
	
	private void initView(){
		iv_welcom_bg = (ImageView) findViewById(R.id.iv_welcom_bg);
		rl_welcom_logo = (RelativeLayout) findViewById(R.id.rl_welcom_logo);
		iv_welcom_guide_icon1 = (ImageView) findViewById(R.id.iv_welcom_guide_icon1);
		iv_welcom_guide_icon2 = (ImageView) findViewById(R.id.iv_welcom_guide_icon2);
		iv_welcom_guide_icon3 = (ImageView) findViewById(R.id.iv_welcom_guide_icon3);
		iv_welcom_count_arrow = (ImageView) findViewById(R.id.iv_welcom_count_arrow);
		tv_welcom_time = (TextView) findViewById(R.id.tv_welcom_time);
		rl_welcom_arrow_time = (RelativeLayout) findViewById(R.id.rl_welcom_arrow_time);
		// The fullscreen flag hides the status bar while the splash shows.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	
	/**
	 * Runs on the single-thread pool so the network call stays off the UI thread; the version code
	 * goes as a string query parameter.
	 */
	private void updateCheck() {
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("version", Tools.getClientVersionCode() + "");
				HttpManager.doGet(HttpUrl.HOST + HttpUrl.STARTUP, params,
						new HttpResponseListener() {

							@Override
							public void onSuccess(int status, String response) {
								System.out.println("获取启动信息"+response);
								// An empty body or a bean that fails to parse leaves the stored
								// preferences untouched. Only a head status of 0 triggers the
								// reset below. Failures are ignored, so startup continues either
								// way.
								if (!TextUtils.isEmpty(response)) {
									StartUpBean startupbean = JsonParseManager
											.parseJsonToBean(response, StartUpBean.class);
									if(startupbean != null && startupbean.getHead().getStatus() == 0){
										// The reset zeroes the message count, clears the user and
										// stores empty strings for both vsuss values.
										PreferencesManager pm = PreferencesManager.getInstance();
										pm.setMessageCount(0);//重置消息
										pm.resetUser();//清楚个人信息
										pm.setVsuss("");
										pm.setPathVsuss("");
									}
								}
							}

							@Override
							public void onFail(int status, String response,
									String errMsg) {
							}
						});
			}
		});
	}

	/**
	 * setUserLan runs first so the locale is set before the prompt is inflated. isFirst is read
	 * before setFirst(false) is stored, so both first-run branches see the old value. The flag is
	 * cleared whether or not the prompt was shown.
	 */
	private void init() {
		setUserLan();
		boolean isFirst = PreferencesManager.getInstance().getFirst();
		if (isFirst) {
			CacheUtils.deleteCacheByFileDir(ExternalStorageTool.MoreMusicFilePath);//清空更多音乐
		}
		boolean followSystemLanguage = Tools.isSameLanguage();//判断当前语言是否跟随系统变话
		if(!followSystemLanguage){//如果不是跟随系统,需要是首次安装才显示语种设置
			if(isFirst){
				checkLanguage();
			}
		}
		PreferencesManager.getInstance().setFirst(false);
		updateCheck();//检测升级
	}

	/**
	 * Cancel posts message 1 so the handler opens MainActivity. Confirm opens the language
	 * settings screen and finishes this one instead. dismiss does not fire the cancel listener, so
	 * Cancel sends message 1 only once.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_language_cancel:
			handler.sendEmptyMessage(1);
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.btn_language_confirm:
			Intent intent = new Intent(WelcomeActivity.this,LanguageSettingActiivty.class);
			startActivity(intent);
			finish();
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		
		}
	}

	private void checkLanguage() {
		AlertDialog.Builder builder = new Builder(this);
		View languageView = View.inflate(this, R.layout.dialog_language_guide, null);
		Button btn_language_cancel = (Button) languageView.findViewById(R.id.btn_language_cancel);
		Button btn_language_confirm = (Button) languageView.findViewById(R.id.btn_language_confirm);
		btn_language_cancel.setOnClickListener(this);
		btn_language_confirm.setOnClickListener(this);
		dialog = builder.create();
		// Back on the prompt goes on to MainActivity, as Cancel does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				handler.sendEmptyMessage(1);
			}
		});
		// The width comes from a dimension resource in pixels; the zero insets passed to setView
		// let the inflated layout fill the dialog.
		dialog.getWindow().getAttributes().width = (int) getResources().getDimension(R.dimen.DIMEN_540PX);
		dialog.setView(languageView, 0, 0, 0, 0);
		dialog.show();
	}


	/**
	 * Pads the given layout by the status bar height so its content sits below the bar once
	 * translucent status is switched on.
	 */
	private void setStatusT(RelativeLayout rl_welcome) {
		rl_welcome.setPadding(0, TranslucentStatusTool.getStatusBarHeight(this),0, 0);
		TranslucentStatusTool.setTranslucentStatus(this);
	}
	
	/**
	 * An empty stored value keeps the device locale. Otherwise a Locale built from the stored code
	 * replaces the one in the resources configuration.
	 */
	private void setUserLan() {//从配置文件里面读取语种
		String userSetLanager = PreferencesManager.getInstance().getLanguage();
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();	
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		if (!TextUtils.isEmpty(userSetLanager)) {
			configuration.locale = new Locale(userSetLanager);
			resources.updateConfiguration(configuration, displayMetrics);
		}
	}

	/**
	 * Back sends message 1 before the default handling runs, so leaving through Back still opens
	 * MainActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.sendEmptyMessage(1);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Message 1 is the shared route to MainActivity used by Cancel, Back and dialog cancel; any
	 * other value is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * aa3 fades in both the background and icon1, and it is the only one with a listener; aa1
	 * fades icon2 out at the same time. When aa3 ends, icon2 is removed from layout and the
	 * slide-down step begins.
	 */
	private void startAlphaAnimation() {
		AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
		aa1.setDuration(500);
		aa1.setFillAfter(true);
		aa1.setRepeatCount(0);
		AlphaAnimation aa2 = new AlphaAnimation(0.0f, 1.0f);
		aa2.setDuration(500);
		aa2.setFillAfter(true);
		aa2.setRepeatCount(0);
		AlphaAnimation aa3 = new AlphaAnimation(0.0f, 1.0f);
		aa3.setDuration(1000);
		aa3.setFillAfter(true);
		aa3.setRepeatCount(0);
		aa3.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				iv_welcom_guide_icon2.setVisibility(View.GONE);
				startDownAnimation();
			}
		});
		iv_welcom_bg.startAnimation(aa3);
		iv_welcom_guide_icon2.startAnimation(aa1);
		iv_welcom_guide_icon1.startAnimation(aa3);
	}
	/**
	 * 04 开启环形往下动画
	 */
	private void startDownAnimation(){
		// Moves its view down by 0.32 of the parent's height over 1.5 s; the 2.5 decelerate factor
		// makes the move fast at first and slow at the end. The same instance runs on both the
		// arrow-time group and the logo, and fillAfter keeps them in the lowered position.
		TranslateAnimation downanima = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.32f);
		downanima.setDuration(1500);
		downanima.setFillAfter(true);
		downanima.setRepeatCount(0);
		downanima.setInterpolator(new DecelerateInterpolator(2.5f));//设置一个插入器
		downanima.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//往下动画完毕开始计时
					iv_welcom_count_arrow.setVisibility(View.VISIBLE);
					// Three steps start together when the drop ends: the countdown, the 3 s
					// background zoom and the looping arrow bounce.
					tv_welcom_time.setVisibility(View.VISIBLE);
							countTime();
							startScaleAnimation();//开启背景扩大动画
							startCountAnimation();//环形开始上下移动
			}
		});
		rl_welcom_arrow_time.startAnimation(downanima);
		rl_welcom_logo.startAnimation(downanima);
	}
	
	/**
	 * 05 开启进入动画计时器
	 */
	private void countTime(){
		
		// Each call shows one step and, except at the end, reschedules itself on the main handler
		// 1 s later. Trace: at time 3 it plays a 200 ms vertical collapse of the label and then
		// sets "3 seconds"; at 2 and 1 it sets the text directly. At 0 it shows the final text and
		// posts nothing, so four calls span about 3 s.
		if(time ==3){
			ScaleAnimation scaleanim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
			scaleanim.setDuration(200);
			scaleanim.setRepeatCount(0);
			// With fillAfter false the label springs back to full height as the new text is set.
			scaleanim.setFillAfter(false);
			scaleanim.setInterpolator(new LinearInterpolator());
			scaleanim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					tv_welcom_time.setText("3 seconds");
				}
			});
			tv_welcom_time.startAnimation(scaleanim);
			time--;
		}
		else if(time ==2){
			tv_welcom_time.setText("2 seconds");
			time--;
		}
		else if(time==1){
			tv_welcom_time.setText("1 second ");
			time--;
		}
		else {
			tv_welcom_time.setText("It's your show time");
			return;
		}
	
		MainApplication.getMainHandler().postDelayed(new Runnable() {
			public void run() {
				countTime();
			}
		}, 1000);
	}
	
	/**
	 * 06 开启箭头跳动动画
	 */
	protected void startCountAnimation(){
		// Moves the arrow from half its own height below its place to half above, once a second,
		// restarting from the bottom each time. The huge repeat count keeps it going until
		// startScaleAnimation clears it.
		TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,-0.5f);
		trans.setDuration(1000);
		trans.setRepeatCount(Integer.MAX_VALUE);
		trans.setRepeatMode(Animation.RESTART);
		trans.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		iv_welcom_count_arrow.startAnimation(trans);
	}
	
	/**
	 * 07.4 背景逐渐放大
	 */
	private void startScaleAnimation(){
		// Grows the background from 1.0 to 1.1 about its centre over 3 s at a steady rate, the
		// same length as the countdown. When it ends, it stops and hides the arrow, then starts
		// the rise.
		ScaleAnimation scaleanim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleanim.setDuration(3000);
		scaleanim.setFillAfter(true);
		scaleanim.setInterpolator(new LinearInterpolator());
		scaleanim.setRepeatCount(0);
		scaleanim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				iv_welcom_count_arrow.clearAnimation();
				iv_welcom_count_arrow.setVisibility(View.INVISIBLE);
				startUpAnimation();//开启环形往上动画
			}
		});
		iv_welcom_bg.startAnimation(scaleanim);
	}
	
	/**
	 * 07 开启环形往上动画
	 */
	private void startUpAnimation(){
		// Reverses the drop, moving from 0.32 of the parent's height back to 0 on the same 1.5 s
		// decelerated curve, but on the logo only.
		TranslateAnimation upanima = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_PARENT,0.32f,Animation.RELATIVE_TO_PARENT,0.0f);
		upanima.setDuration(1500);
		upanima.setFillAfter(true);
		upanima.setRepeatCount(0);
		upanima.setInterpolator(new DecelerateInterpolator(2.5f));//设置一个插入器，
		upanima.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Swaps icon1 for icon3 and hides the countdown label before the final burst.
				iv_welcom_guide_icon1.setVisibility(View.GONE);
				iv_welcom_guide_icon3.setVisibility(View.VISIBLE);
				tv_welcom_time.setVisibility(View.INVISIBLE);
			            	startScaleAnimation_Magnify();
			     
			}
		});
		rl_welcom_logo.startAnimation(upanima);
	}
	/**
	 * 07 开启环形放大动画
	 */
	protected void startScaleAnimation_Magnify(){
		// Scales the logo fiftyfold about its centre in 20 ms. MainActivity is started right away
		// rather than from the listener, so navigation does not wait for the animation to end.
		ScaleAnimation scaleanim = new ScaleAnimation(1.0f, 50.0f, 1.0f, 50.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleanim.setDuration(20);
		scaleanim.setFillAfter(true);
		scaleanim.setRepeatCount(0);
		scaleanim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		rl_welcom_logo.startAnimation(scaleanim);
		Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
		startActivity(intent);
		finish();
	}
}
