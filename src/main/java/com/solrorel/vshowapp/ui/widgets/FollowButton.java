/*
 * Image button that shows the followed or not-followed background for mIsFollowed; setmIsFollowed
 * stores the flag and updates the image, and a new button shows not-followed because the flag
 * starts false.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solrorel.vshowapp.R;

public class FollowButton extends ImageView {
	
	private boolean mIsFollowed = false;

	public FollowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFollowed();
		this.setClickable(true);
	}
	
	public boolean isFollowed() {
		return mIsFollowed;
	}
	
	public void setmIsFollowed(boolean mIsFollowed) {
		this.mIsFollowed = mIsFollowed;
		setFollowed();
	}

	public FollowButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FollowButton(Context context) {
		this(context, null);
	}
	
	/**
	 * Reads the flag only and never changes it.
	 */
	public void setFollowed() {
		if (mIsFollowed) {
			setBackgroundResource(R.drawable.follow_pressed);
		} else {
			setBackgroundResource(R.drawable.follow_normal);
		}
	}
}
