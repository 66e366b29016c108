/*
 * Lets the normal ImageView measurement run first, then replaces its result so that one side
 * follows the other by the stored ratio. setRatio changes the ratio and the datum side and asks
 * for a new layout.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose other side follows a width:height ratio, 1:1 on the width unless setRatio
 * says otherwise (the home tiles are square).
 */
public class RatioImageView extends ImageView implements RatioMeasureDelegate {
	private RatioDatumMode mDatumMode = RatioDatumMode.DATUM_WIDTH;
	private float mRatioWidth = 1;
	private float mRatioHeight = 1;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setRatio(RatioDatumMode datumMode, float ratioWidth, float ratioHeight) {
		mDatumMode = datumMode;
		mRatioWidth = ratioWidth;
		mRatioHeight = ratioHeight;
		requestLayout();
	}

	@Override
	public void setDelegateMeasuredDimension(int widthMeasureSpec, int heightMeasureSpec) {
		// The datum side takes the size the parent offers, or the measured one when none is set.
		if (mDatumMode == RatioDatumMode.DATUM_WIDTH) {
			int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? getMeasuredWidth()
					: MeasureSpec.getSize(widthMeasureSpec);
			// The height is width * h / w, truncated to an int; e.g. width 300 at ratio 4:3 gives
			// height 225.
			setMeasuredDimension(width, (int) (width * mRatioHeight / mRatioWidth));
		} else {
			// With height as the datum side, the width is derived the same way; e.g. height 200 at
			// 16:9 gives 355.
			int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? getMeasuredHeight()
					: MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension((int) (height * mRatioWidth / mRatioHeight), height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This has to follow super.onMeasure, because the UNSPECIFIED case reads the size super
		// has just measured.
		setDelegateMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
}
