/*
 * Shows a VideoView's playback position by polling it every 200 ms on the application's main
 * handler. A setHolder overload or setVideoView picks the VideoView and sets the bar's maximum to
 * its duration. startUpdateProgress starts the polling chain; pause and stop end it by clearing
 * the flag that each run checks before rescheduling. The first time the position rises above zero,
 * the holder's loading spinner is hidden.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.ui.adapter.AttentionAdapter2;
import com.solrorel.vshowapp.ui.adapter.RankingProAdapter;

public class VideoViewProgressBar extends ProgressBar {

	private boolean mIsShouldUpdateProgress = false;
	private boolean mIsPlaying = false;
	private boolean mIsWaiting = false;
	
	private RankingProAdapter.VideoRankingHolder mVideoRankingHolder;
	private AttentionAdapter2.AttenionVideoHolder mAttentionVideoHolder;
	
	private VideoView mVideoView;
	
	
	public VideoViewProgressBar(Context context) {
		super(context);
	}

	public VideoViewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The maximum is read from the duration at the moment of the call, so the holder's VideoView
	 * should already know its duration.
	 */
	public void setHolder(RankingProAdapter.VideoRankingHolder videoRankingHolder) {
		mVideoRankingHolder = videoRankingHolder;
		
		mVideoView = videoRankingHolder.vv_videoranking_play;
		
		int duration = mVideoView.getDuration();
		setProgress(0);
		setMax(duration);
	}
	
	public void setHolder(AttentionAdapter2.AttenionVideoHolder attentionVideoHolder) {
		mAttentionVideoHolder = attentionVideoHolder;
        
        mVideoView = attentionVideoHolder.vv_attention_play;
		
		int duration = mVideoView.getDuration();
		setProgress(0);
		setMax(duration);
	}
	
	public boolean getUpdateProgress() {
		return mIsShouldUpdateProgress;
	}

	/**
	 * Unlike stopUpdateProgress, this keeps mIsPlaying, so a later start won't hide the loading
	 * spinner a second time.
	 */
	public void pauseUpdateProgress() {
		mIsWaiting = false;
		setProgress(0);
		mIsShouldUpdateProgress = false;
	}

	public void stopUpdateProgress() {
		mIsWaiting = false;
		setProgress(0);
		mIsShouldUpdateProgress = false;
		mIsPlaying = false;
	}

	public void startUpdateProgress() {
		setProgress(0);
		mIsShouldUpdateProgress = true;
		mIsWaiting = true;
		updateProgress();
	}

	public void updateProgress() {
		if (mIsShouldUpdateProgress) {
			// Once the position reaches the maximum, progress is no longer set, but polling goes
			// on until the flag is cleared. Example: with max 10000, position 4200 sets progress
			// to 4200; position 10000 leaves it unchanged.
			if (mVideoView != null && getMax() > mVideoView.getCurrentPosition()) {
				setProgress(mVideoView.getCurrentPosition());
				if (!mIsPlaying && mVideoView.getCurrentPosition() > 0) {
					if(mAttentionVideoHolder != null){
						mAttentionVideoHolder.pb_attention_loadingView.setVisibility(View.GONE);
					}
					if(mVideoRankingHolder != null){
						mVideoRankingHolder.pb_videoranking_loadingView.setVisibility(View.GONE);
					}
					mIsPlaying = true;
				}
			}
			// 每 200 毫秒刷新一次进度
			MainApplication.getMainHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					updateProgress();
				}
			}, 200);
		}
	}

	public void setVideoView(VideoView videoView) {
		mVideoView = videoView;
		int duration = mVideoView.getDuration();
		setProgress(0);
		setMax(duration);
	}
	
	
}
