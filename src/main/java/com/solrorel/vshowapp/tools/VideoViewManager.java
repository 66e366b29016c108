/*
 * Keeps a single inline video playing across list items from two adapters: ranking holders,
 * attention holders, and plain VideoViews. A lazily created singleton remembers the last
 * VideoView, the last holder of each kind, and one play index shared by both holder types. The
 * holder play overloads either resume the stored holder or return the old holder's widgets to the
 * cover state before switching the new holder to loading and playing and starting its progress
 * updates. stopPlayback and release return any stored holders to the cover state and reset the
 * index to -1, while play(VideoView) notifies a listener when it replaces a running view.
 */
package com.solrorel.vshowapp.tools;

import android.view.View;
import android.widget.VideoView;

import com.solrorel.vshowapp.ui.adapter.AttentionAdapter2;
import com.solrorel.vshowapp.ui.adapter.RankingProAdapter;

/**
 *@describe 全局变量VideoView
 */
public class VideoViewManager {
	private VideoViewManager() {
	}

	private static VideoViewManager mInstance = null;
	/**
	 * The view last handed to play(VideoView); pause and the stop methods act on it.
	 */
	private VideoView mVideoView;
	private VideoViewPlayListener mListener;
	/**
	 * Last holder of each kind; they stay referenced after stopping, so the stop and release
	 * methods can later restore their widgets.
	 */
	private RankingProAdapter.VideoRankingHolder mHolderPro;
	private AttentionAdapter2.AttenionVideoHolder mHolderAttention;
	//定位当前视频播放到第几个item
	public int mCurrentPlayingItemIndex = -1;
	
	public int getmCurrentPlayingItemIndex() {
		return mCurrentPlayingItemIndex;
	}

	public void setmCurrentPlayingItemIndex(int mCurrentPlayingItemIndex) {
		this.mCurrentPlayingItemIndex = mCurrentPlayingItemIndex;
	}

	public RankingProAdapter.VideoRankingHolder getmHolderPro() {
		return mHolderPro;
	}
	
	public VideoView getmVideoView() {
		return mVideoView;
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static VideoViewManager getInstance() {
		if (mInstance == null) {
			synchronized (Object.class) {
				if (mInstance == null) {
					mInstance = new VideoViewManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * @describe 热门视频播放
	 * @param holder 
	 * @param index
	 * 
	 */
	public void play(RankingProAdapter.VideoRankingHolder holder, int index) {
		// A matching index resumes in the stored holder without swapping holders. The index is
		// shared with the attention overload, so the holder must be the stored one as well.
		if (index == mCurrentPlayingItemIndex && holder == mHolderPro) {
			// Resume branch: start() continues the same VideoView; unlike the attention overload,
			// it does not touch the loading view.
			mHolderPro.iv_videoranking_videocover.setVisibility(View.INVISIBLE);
			mHolderPro.ib_rankinghotlist_play.setVisibility(View.INVISIBLE);
			mHolderPro.pb_videoranking_videoplayprogress.setVisibility(View.VISIBLE);
			mHolderPro.rl_videoranking_playcount_time.setVisibility(View.INVISIBLE);
			mHolderPro.vv_videoranking_play.setVisibility(View.VISIBLE);
			mHolderPro.vv_videoranking_play.start();
			
			// The progress bar is pointed at the current holder again before its updates restart.
			mHolderPro.pb_videoranking_videoplayprogress.setHolder(mHolderPro);
			//启动进度更新
			mHolderPro.pb_videoranking_videoplayprogress.startUpdateProgress();
		}else{
			// Switch branch. Example: item 3 is playing and item 5 is tapped, so the index becomes
			// 5, item 3's holder is reset to cover, play button and count, and item 5's holder
			// shows loading and starts.
			mCurrentPlayingItemIndex = index;
			// Null on the first ranking play, when there is no earlier holder to reset.
			if (mHolderPro != null) {
				mHolderPro.pb_videoranking_loadingView.setVisibility(View.INVISIBLE);
				mHolderPro.iv_videoranking_videocover.setVisibility(View.VISIBLE);
				mHolderPro.ib_rankinghotlist_play.setVisibility(View.VISIBLE);
				mHolderPro.pb_videoranking_videoplayprogress.stopUpdateProgress();
				mHolderPro.vv_videoranking_play.stopPlayback();
				mHolderPro.vv_videoranking_play.setVisibility(View.GONE);
				mHolderPro.pb_videoranking_videoplayprogress.setVisibility(View.INVISIBLE);
				mHolderPro.rl_videoranking_playcount_time.setVisibility(View.VISIBLE);
			}
			
			// The new holder becomes the stored one and must be non-null, since its widgets are
			// used right away.
			mHolderPro = holder;
			mHolderPro.pb_videoranking_loadingView.setVisibility(View.VISIBLE);
			mHolderPro.iv_videoranking_videocover.setVisibility(View.INVISIBLE);
			mHolderPro.ib_rankinghotlist_play.setVisibility(View.INVISIBLE);
			mHolderPro.pb_videoranking_videoplayprogress.setVisibility(View.VISIBLE);
			mHolderPro.rl_videoranking_playcount_time.setVisibility(View.INVISIBLE);
			mHolderPro.vv_videoranking_play.setVisibility(View.VISIBLE);
			mHolderPro.vv_videoranking_play.start();
			
			mHolderPro.pb_videoranking_videoplayprogress.setHolder(mHolderPro);
			//启动进度更新
			mHolderPro.pb_videoranking_videoplayprogress.startUpdateProgress();
			
		}
	}
	
	/**
	 * @describe 关注视频播放
	 * @param holder 
	 * @param index
	 * 
	 */
	public void play(AttentionAdapter2.AttenionVideoHolder holder, int index) {
		// Same two branches as the ranking overload, but the resume branch also hides the loading
		// view.
		if (index == mCurrentPlayingItemIndex && holder == mHolderAttention) {
			mHolderAttention.pb_attention_loadingView.setVisibility(View.INVISIBLE);
			mHolderAttention.iv_attention_videocover.setVisibility(View.INVISIBLE);
			mHolderAttention.ib_attention_play.setVisibility(View.INVISIBLE);
			mHolderAttention.vv_attention_play.setVisibility(View.VISIBLE);
			mHolderAttention.pb_attention_videoplayprogress.setVisibility(View.VISIBLE);
			mHolderAttention.rl_attention_playcount_time.setVisibility(View.INVISIBLE);
			mHolderAttention.vv_attention_play.start();
			
			mHolderAttention.pb_attention_videoplayprogress.setHolder(mHolderAttention);
			//启动进度更新
			mHolderAttention.pb_attention_videoplayprogress.startUpdateProgress();
		}else{
			mCurrentPlayingItemIndex = index;
			// The old attention holder's playback is stopped and its view hidden before the new
			// one takes over.
			if (mHolderAttention != null) {
				mHolderAttention.pb_attention_loadingView.setVisibility(View.INVISIBLE);
				mHolderAttention.iv_attention_videocover.setVisibility(View.VISIBLE);
				mHolderAttention.ib_attention_play.setVisibility(View.VISIBLE);
				mHolderAttention.pb_attention_videoplayprogress.stopUpdateProgress();
				mHolderAttention.vv_attention_play.stopPlayback();
				mHolderAttention.vv_attention_play.setVisibility(View.GONE);
				mHolderAttention.pb_attention_videoplayprogress.setVisibility(View.INVISIBLE);
				mHolderAttention.rl_attention_playcount_time.setVisibility(View.VISIBLE);
			}
			
			// The new attention holder is stored and switched to the loading and playing state.
			mHolderAttention = holder;
			mHolderAttention.pb_attention_loadingView.setVisibility(View.VISIBLE);
			mHolderAttention.iv_attention_videocover.setVisibility(View.INVISIBLE);
			mHolderAttention.ib_attention_play.setVisibility(View.INVISIBLE);
			mHolderAttention.vv_attention_play.setVisibility(View.VISIBLE);
			mHolderAttention.pb_attention_videoplayprogress.setVisibility(View.VISIBLE);
			mHolderAttention.rl_attention_playcount_time.setVisibility(View.INVISIBLE);
			mHolderAttention.vv_attention_play.start();
			
			mHolderAttention.pb_attention_videoplayprogress.setHolder(mHolderAttention);
			//启动进度更新
			mHolderAttention.pb_attention_videoplayprogress.startUpdateProgress();
			
		}
	}
	

	/**
	 * 
	 * @describe 播放指定的VideoView，先停止之前的播放
	 * @param videoView
	 */
	public void play(VideoView videoView) {

		// The previous view is stopped and the listener told before the new view is stored, so the
		// callback still sees the old state.
		if (this.mVideoView != null) {
			this.mVideoView.stopPlayback();
			if (mListener != null) {
				mListener.onPlayListen();
			}
		}

		this.mVideoView = videoView;
		this.mVideoView.start();
	}

	/**
	 * 暂停当前视频
	 */
	public void pause(VideoView videoView) {

		// Acts on the view stored by play(VideoView), not on the argument; if nothing was stored
		// yet, nothing happens.
		if (this.mVideoView != null) {
			this.mVideoView.pause();
		}
	}

	/**
	 * 
	 * @describe 停止播放并且释放资源
	 */
	public void stopPlayback() {
		// Each stored piece is stopped independently; the index returns to -1 if any was present,
		// so the next holder play takes the switch branch instead of resuming.
		if (this.mVideoView != null) {
			this.mVideoView.stopPlayback();
			mCurrentPlayingItemIndex = -1;
		}
		
		// Stops the progress updates before playback so the bar stops polling the video, then
		// restores the cover, play button and count and hides the bar.
		if (mHolderPro != null && mHolderPro.vv_videoranking_play != null) {
			mHolderPro.pb_videoranking_videoplayprogress.stopUpdateProgress();
			mHolderPro.vv_videoranking_play.stopPlayback();
			mHolderPro.vv_videoranking_play.setVisibility(View.GONE);
			mCurrentPlayingItemIndex = -1;
			
			mHolderPro.iv_videoranking_videocover.setVisibility(View.VISIBLE);
			mHolderPro.ib_rankinghotlist_play.setVisibility(View.VISIBLE);
			mHolderPro.rl_videoranking_playcount_time.setVisibility(View.VISIBLE);
			mHolderPro.pb_videoranking_videoplayprogress.setVisibility(View.INVISIBLE);
		}
		
		if (mHolderAttention != null && mHolderAttention.vv_attention_play != null) {
			mHolderAttention.pb_attention_videoplayprogress.stopUpdateProgress();
			mHolderAttention.vv_attention_play.stopPlayback();
			mHolderAttention.vv_attention_play.setVisibility(View.GONE);
			mCurrentPlayingItemIndex = -1;
			
			mHolderAttention.iv_attention_videocover.setVisibility(View.VISIBLE);
			mHolderAttention.ib_attention_play.setVisibility(View.VISIBLE);
			mHolderAttention.rl_attention_playcount_time.setVisibility(View.VISIBLE);
			mHolderAttention.pb_attention_videoplayprogress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 
	 * @describe 释放资源
	 */
	public void release() {
		// Like stopPlayback, but each widget is null-checked and the loading views are hidden as
		// well.
		if (this.mVideoView != null) {
			this.mVideoView.stopPlayback();
			mCurrentPlayingItemIndex = -1;
		}
		
		if (mHolderPro != null) {
			if (mHolderPro.vv_videoranking_play != null) {
				mHolderPro.vv_videoranking_play.stopPlayback();
				mHolderPro.vv_videoranking_play.setVisibility(View.GONE);
				mCurrentPlayingItemIndex = -1;
				// The video view ends up INVISIBLE, so it keeps its layout space.
				mHolderPro.vv_videoranking_play.setVisibility(View.INVISIBLE);
			}
			if (mHolderPro.pb_videoranking_loadingView != null) {
				mHolderPro.pb_videoranking_loadingView.setVisibility(View.INVISIBLE);
			}
			if (mHolderPro.iv_videoranking_videocover != null) {
				mHolderPro.iv_videoranking_videocover.setVisibility(View.VISIBLE);
			}
			if (mHolderPro.ib_rankinghotlist_play != null) {
				mHolderPro.ib_rankinghotlist_play.setVisibility(View.VISIBLE);
			}
			if (mHolderPro.pb_videoranking_videoplayprogress != null) {
				mHolderPro.pb_videoranking_videoplayprogress.setVisibility(View.INVISIBLE);
				mHolderPro.pb_videoranking_videoplayprogress.stopUpdateProgress();
			}
			if (mHolderPro.rl_videoranking_playcount_time != null) {
				mHolderPro.rl_videoranking_playcount_time.setVisibility(View.VISIBLE);
			}
		}
		
		if (mHolderAttention != null) {
			if (mHolderAttention.vv_attention_play != null) {
				mHolderAttention.vv_attention_play.stopPlayback();
				mHolderAttention.vv_attention_play.setVisibility(View.GONE);
				mCurrentPlayingItemIndex = -1;
				// Same final INVISIBLE state for the attention video view.
				mHolderAttention.vv_attention_play.setVisibility(View.INVISIBLE);
			}
			if (mHolderAttention.pb_attention_loadingView != null) {
				mHolderAttention.pb_attention_loadingView.setVisibility(View.INVISIBLE);
			}
			if (mHolderAttention.iv_attention_videocover != null) {
				mHolderAttention.iv_attention_videocover.setVisibility(View.VISIBLE);
			}
			if (mHolderAttention.ib_attention_play != null) {
				mHolderAttention.ib_attention_play.setVisibility(View.VISIBLE);
			}
			if (mHolderAttention.pb_attention_videoplayprogress != null) {
				mHolderAttention.pb_attention_videoplayprogress.setVisibility(View.INVISIBLE);
				mHolderAttention.pb_attention_videoplayprogress.stopUpdateProgress();
			}
			if (mHolderAttention.rl_attention_playcount_time != null) {
				mHolderAttention.rl_attention_playcount_time.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 
	 * @Description: 设置视频播放监听事件
	 * 
	 * @param listener
	 */
	public void setVideoViewPlayListener(VideoViewPlayListener listener) {
		// Only one listener is held, and a new one replaces it; a null listener is allowed, since
		// it is checked before each callback.
		mListener = listener;
	}

	/**
	 * 播放新视频而停止之前的视频时回调
	 */
	public interface VideoViewPlayListener {
		/**
		 * Called only from play(VideoView), and only when a previously stored view was just
		 * stopped.
		 */
		void onPlayListen();
	}

}
