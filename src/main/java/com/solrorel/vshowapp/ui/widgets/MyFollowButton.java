/*
 * Clickable text button with a followed flag. Setting the flag through setmIsFollowed immediately
 * swaps the text, text colour and background between the two states. The constructors do not call
 * setFollowed, so the follow look appears only once the flag is set or setFollowed is called.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.solrorel.vshowapp.R;

public class MyFollowButton extends MyTextView{
	private boolean mIsFollowed = false;

	public MyFollowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		
	}

	/**
	 * @return the mIsFollowed
	 */
	public boolean ismIsFollowed() {
		return mIsFollowed;
	}

	/**
	 * @param mIsFollowed the mIsFollowed to set
	 */
	public void setmIsFollowed(boolean mIsFollowed) {
		this.mIsFollowed = mIsFollowed;
		setFollowed();
	}

	public MyFollowButton(Context context) {
		this(context,null);
	}
	public MyFollowButton(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	/**
	 * Followed shows grey text on the pressed shape, and not followed shows the theme colour on
	 * the normal shape; both labels are fixed English strings.
	 */
	public void setFollowed(){
		if(mIsFollowed){
			setText("Followed");
			setTextColor(getResources().getColor(R.color.textcolor_999));
			setBackgroundResource(R.drawable.shape_follow_pressed);
		}else{
			setText("Follow");
			setTextColor(getResources().getColor(R.color.theme_color));
			setBackgroundResource(R.drawable.shape_follow_normal);
		}
	}
}
