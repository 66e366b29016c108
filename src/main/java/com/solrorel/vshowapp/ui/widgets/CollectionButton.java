/*
 * Image button whose background shows the collected or not-collected drawable; setmIsCollected
 * stores the flag and updates the image, and a new button shows the not-collected image because
 * the flag starts false.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solrorel.vshowapp.R;

public class CollectionButton extends ImageView {
	
	private boolean mIsCollected = false;

	public CollectionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCollected();
		this.setClickable(true);
	}
	
	public boolean isCollected() {
		return mIsCollected;
	}
	
	public void setmIsCollected(boolean mIsCollected) {
		this.mIsCollected = mIsCollected;
		setCollected();
	}

	public CollectionButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollectionButton(Context context) {
		this(context, null);
	}
	
	/**
	 * Chooses the background from mIsCollected alone and never changes the flag.
	 */
	public void setCollected() {
		if (mIsCollected) {
			setBackgroundResource(R.drawable.videodetail_collection_pressed);
		} else {
			setBackgroundResource(R.drawable.videodetail_collection_normal);
		}
	}
}
