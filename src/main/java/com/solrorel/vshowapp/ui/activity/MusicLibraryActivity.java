/*
 * Shows four music category tabs in a ViewPager with a TabPageIndicator and plays the chosen track
 * on one shared MediaPlayer. Each tab's fragment comes from MusicFragmentFactory by its index.
 * When the adapter creates a fragment, it is given musicPlayListener, whose onStart records the
 * tab, path and player setup. Changing tabs or destroying the activity first tells the fragment of
 * the stored playType to clear item playIndex, then stops the player. The complete button returns
 * the last started path as the result under "musicPath".
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.viewpagerindicator.TabPageIndicator;
import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.tools.FontManager;
import com.solrorel.vshowapp.ui.fragment.MusicDynamicFragment;
import com.solrorel.vshowapp.ui.fragment.MusicFragmentFactory;
import com.solrorel.vshowapp.ui.fragment.MusicFunnyFragment;
import com.solrorel.vshowapp.ui.fragment.MusicLovelyFragment;
import com.solrorel.vshowapp.ui.fragment.MusicRomanticFragment;
import com.solrorel.vshowapp.ui.widgets.MyButton;

import java.io.IOException;

/*
 * 更多音乐界面
 */
public class MusicLibraryActivity extends FragmentActivity implements View.OnClickListener{
	private MyButton btn_music_backarrow;
	private TabPageIndicator tpi_music;
	private ViewPager vp_music;
	private MyButton btn_music_complete;
	private MusicLibraryAdapter musicLibraryAdapter;
	private MediaPlayer mediaPlayer;//音乐播放
	/**
	 * These flags start true and turn false once tabs 1, 2 and 3 have had their first
	 * loadDataInit; tab 0 has no flag.
	 */
	private boolean isDynamicInit=true;
	private boolean isLovely=true;
	private boolean isFunny=true;
	/**
	 * This is the tab index of the fragment that last started playback; switchPlayComplete uses it
	 * and it defaults to 0.
	 */
	private int playType;
	private int playIndex;
	/**
	 * This is the path last passed to onStart; it is null until a track starts, and onDestroy sets
	 * it to an empty string.
	 */
	private String musicPath;
	private static final String MUSIC_PATH="musicPath";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_music_library);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
	}
	/**
	 * @Description: 初始化视图
	 */
	private void initView() {
		btn_music_backarrow = (MyButton) findViewById(R.id.btn_music_backarrow);//返回
		tpi_music = (TabPageIndicator) findViewById(R.id.tpi_music);//标题栏滑动
		btn_music_complete = (MyButton) findViewById(R.id.btn_music_complete);
		btn_music_backarrow.setOnClickListener(this);
		btn_music_complete.setOnClickListener(this);
		
		vp_music = (ViewPager) findViewById(R.id.vp_music);
		musicLibraryAdapter = new MusicLibraryAdapter(getSupportFragmentManager());
		FontManager.changeFonts(tpi_music, this);
		// The listener goes on the indicator, which passes on the page changes of the pager it is
		// bound to.
		tpi_music.setOnPageChangeListener(onPageChangeListener);
		vp_music.setAdapter(musicLibraryAdapter);
		// One page on each side of the current tab is kept alive.
		vp_music.setOffscreenPageLimit(1);
		vp_music.setCurrentItem(0);
		tpi_music.setViewPager(vp_music);
		
	}
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		@Override
		public void onPageSelected(int position) {
			System.out.println("页面滑动了");
			//1.第一步关闭mediaPlayer
			switchPlayComplete(playType);
			//1.1关闭本地mediaplayer
			if (mediaPlayer!=null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			//2第二步首次加载数据
			if(position>0){//此时tab的下标大于0，所以下面定义的判断顺序从1，2，3
				 if(position==1&&isDynamicInit){
					 MusicDynamicFragment musicDynamicFragment = (MusicDynamicFragment) MusicFragmentFactory.createFragment(1);
					 musicDynamicFragment.loadDataInit(true);
					 isDynamicInit=false;
				 }else if(position==2&&isLovely){
					 MusicLovelyFragment musicLovelyFragment = (MusicLovelyFragment) MusicFragmentFactory.createFragment(2);
					 musicLovelyFragment.loadDataInit(true);
					 isLovely=false;
				 }else if(position==3&&isFunny){
					 MusicFunnyFragment musicFunnyFragment = (MusicFunnyFragment) MusicFragmentFactory.createFragment(3);
					 musicFunnyFragment.loadDataInit(true);
					 isFunny=false;
				 }
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		// This resumes the player that onPause paused.
		if(mediaPlayer!=null&&!mediaPlayer.isPlaying()){
			mediaPlayer.start();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(mediaPlayer!=null){
			mediaPlayer.pause();
		}
	}
	@Override
	protected void onDestroy() {
		System.out.println("MusicLibraryActiovity:+onDestroy!");
		//1.关闭点击状态
		switchPlayComplete(playType);

		//2.关闭音乐资源
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		musicPath="";
		//3.清空缓存
		MusicFragmentFactory.cleanHashMap();
		super.onDestroy();
	}
	public class MusicLibraryAdapter extends FragmentPagerAdapter{
		public MusicLibraryAdapter(FragmentManager fm) {
			super(fm);
		}
		/**
		 * The title order fixes each tab's index: 0 romantic, 1 dynamic, 2 lovely, 3 funny. The
		 * casts in switchMoreMusicPlayListener and switchPlayComplete use the same order.
		 */
		int[] TITLE = new int[]{
				R.string.musiclib_romantic, R.string.musiclib_dynamic,R.string.musiclib_lovely, R.string.musiclib_funny };
		@Override
		public CharSequence getPageTitle(int position) {
			return MainApplication.getContext().getString(TITLE[position]);
		}
		@Override
		public int getCount() {
			return TITLE.length;
		}
		@Override
		public Fragment getItem(int position) {
			// The FragmentPagerAdapter calls this only when the page's fragment is not yet in the
			// manager, and the listener is attached at that point.
			Fragment fragment = MusicFragmentFactory.createFragment(position);
			//给对应的FRAGMENT设置监听器
			switchMoreMusicPlayListener(position);
			return fragment;
		}
	}
	private MoreMusicPlayListener musicPlayListener = new MoreMusicPlayListener() {
		@Override
		public void onStart(String musicPath,int playType) {
			MusicLibraryActivity.this.playType=playType;//点击的类型
			MusicLibraryActivity.this.musicPath=musicPath;
			System.out.println("音乐开始播放了!");
			// reset returns a reused player to idle, so setDataSource can be called again; the
			// first track creates the player instead.
			if(mediaPlayer!=null){
				mediaPlayer.reset();
			}else{
				mediaPlayer=new MediaPlayer();
			}
			try {
				mediaPlayer.setDataSource(musicPath);
				// prepareAsync returns at once, and playback starts in onPrepared. With looping on,
				// MediaPlayer does not call onCompletion. A source that could not be set is not
				// prepared.
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Once prepared, the track starts and loops until it is stopped, reset or paused.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
					mediaPlayer.setLooping(true);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					System.out.println("音乐播放完成了！");
				}
			});
		}
		@Override
		public void onPlaying() {
			
		}
		@Override
		public void onFinish() {
			
		}
		@Override
		public void onPlayIndex(int playIndex) {
			// The index is kept so switchPlayComplete can tell the owning fragment which item to
			// clear.
			MusicLibraryActivity.this.playIndex=playIndex;
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_music_backarrow:
			finish();
			break;
		case R.id.btn_music_complete:
			Intent intent = new Intent();
			// If no track was ever started, concatenating the null path gives the text "null".
			intent.putExtra(MUSIC_PATH, musicPath+"");
			this.setResult(Activity.RESULT_OK, intent);//将本页数据回传给上一页
			this.finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * @Description: tab切换的时候监听对应的Fragment播放状态
	 * @param position
	 */
	private void switchMoreMusicPlayListener(int position) {
		System.out.println("设置监听:");
		// Positions outside 0 to 3 set no listener.
		switch (position) {
		case 0:
			MusicRomanticFragment musicRomanticFragment = (MusicRomanticFragment) MusicFragmentFactory.createFragment(0);
			musicRomanticFragment.setListener(musicPlayListener);
			break;
		case 1:
			MusicDynamicFragment musicDynamicFragment = (MusicDynamicFragment) MusicFragmentFactory.createFragment(1);
			musicDynamicFragment.setListener(musicPlayListener);
			break;
		case 2:
			MusicLovelyFragment musicLovelyFragment = (MusicLovelyFragment) MusicFragmentFactory.createFragment(2);
			musicLovelyFragment.setListener(musicPlayListener);
			break;
		case 3:
			MusicFunnyFragment musicFunnyFragment = (MusicFunnyFragment) MusicFragmentFactory.createFragment(3);
			musicFunnyFragment.setListener(musicPlayListener);
			break;
		default:
			break;
		}
	}
	/**
	 * @Description: 根据不同的类型进行关闭不同的界面逻辑
	 * @param playType
	 */
	private void switchPlayComplete(int playType) {
		System.out.println("关闭类型为:"+playType+"索引为:"+playIndex);
		// The fragment is told only once it reports its data loaded. With the default playType of
		// 0, the romantic tab is targeted even if nothing has played.
		switch (playType) {
		case 0:
			MusicRomanticFragment musicRomanticFragment = (MusicRomanticFragment) MusicFragmentFactory.createFragment(0);
			if(musicRomanticFragment.isLoadDataFinish()){
				musicRomanticFragment.onplayComplete(playIndex);
			}
			break;
		case 1:
			MusicDynamicFragment musicDynamicFragment = (MusicDynamicFragment) MusicFragmentFactory.createFragment(1);
			if(musicDynamicFragment.isLoadDataFinish()){
				musicDynamicFragment.onplayComplete(playIndex);
			}
			break;
		case 2:
			MusicLovelyFragment musicLovelyFragment = (MusicLovelyFragment) MusicFragmentFactory.createFragment(2);
			if(musicLovelyFragment.isLoadDataFinish()){
				musicLovelyFragment.onplayComplete(playIndex);
			}
			break;
		case 3:
			MusicFunnyFragment musicFunnyFragment = (MusicFunnyFragment) MusicFragmentFactory.createFragment(3);
			if(musicFunnyFragment.isLoadDataFinish()){
				musicFunnyFragment.onplayComplete(playIndex);
			}
			break;
		default:
			break;
		}
	}
}
