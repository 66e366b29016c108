/*
 * An image button whose background shows a followed or not-followed drawable, picked from
 * mIsFollowed each time setFollowed runs, at construction and after setmIsFollowed.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.solrorel.vshowapp.R;

public class VideoDetailFollowButton extends ImageButton {

	private boolean mIsFollowed = false;

	public boolean ismIsFollowed() {
		return mIsFollowed;
	}

	public void setmIsFollowed(boolean mIsFollowed) {
		this.mIsFollowed = mIsFollowed;
		setFollowed();
	}

	public VideoDetailFollowButton(Context context) {
		this(context, null);
	}

	public VideoDetailFollowButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoDetailFollowButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Runs before any setter can change the flag, so a new button shows the not-followed look.
		setFollowed();
	}

	public void setFollowed() {
		// This white shape is replaced at once by one of the two drawables below, so the final
		// background depends only on mIsFollowed.
		setBackgroundResource(R.drawable.shape_video_detail_follow_white);

		if (mIsFollowed) {
			setBackgroundResource(R.drawable.videodetail_follow_checked);
		} else {
			setBackgroundResource(R.drawable.videodetail_follow_normal);
		}
	}
}
