/*
 * Stops the shared video playback once the playing row has been scrolled out of view. On each
 * scroll state change it reads the playing item index from VideoViewManager and shifts it by one
 * to get a list position. It then compares that position with the first and last visible
 * positions.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;

import com.solrorel.vshowapp.tools.VideoViewManager;

public class VideoPlayRefreshListView extends RefreshListView{

	public VideoPlayRefreshListView(Context context) {
		super(context);
	}

	public VideoPlayRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VideoPlayRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		
		// -1 means nothing is playing, and both checks are skipped.
		int index = VideoViewManager.getInstance().getmCurrentPlayingItemIndex();

        if(index != -1){
        	
        	// Example: index 3 is list position 4. If the first visible position is 5, then 4 < 5
        	// and playback stops.
        	if (index + 1 < getFirstVisiblePosition()) {
                // 正在播放的条目已滑出顶部，停止播放
        		VideoViewManager.getInstance().stopPlayback();
        		Log.e("VideoPlayList", "VideoPlayRefreshListView line:38  上滑停止" + " index = " + index + " ; FirstVisiblePosition = " + getFirstVisiblePosition() + " ; LastVisiblePosition = "+getLastVisiblePosition());
            }
        	
        	// The > 0 guard skips this check while no rows are laid out. Example: with index 3 and
        	// last visible position 3, position 4 lies below the screen and playback stops.
        	if (getLastVisiblePosition() > 0
                    && index + 1 > getLastVisiblePosition()) {
                // 正在播放的条目已滑出底部，停止播放
        		VideoViewManager.getInstance().stopPlayback();
                Log.e("VideoPlayList", "VideoPlayRefreshListView line:38  下滑停止" + " index = " + index + " ; FirstVisiblePosition = " + getFirstVisiblePosition() + " ; LastVisiblePosition = "+getLastVisiblePosition());
            }
        
        } 
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	
}
