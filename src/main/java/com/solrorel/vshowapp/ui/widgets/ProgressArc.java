/*
 * Draws a circular download indicator by hand. Every setter only stores a value and invalidates;
 * the next onDraw computes a ring centred in the view, places the icon inside it, then strokes
 * either an arc or a faint full circle, depending on the style. One paint serves both the arc and
 * the waiting ring, so both use the colour from setProgressColor.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The download button of the music rows: a foreground icon inside a ring of diameter
 * setArcDiameter. Style DOWNLOAD_START (-1) shows the icon alone, 0 adds an arc for the progress
 * (0..1, clockwise from the top), 1 (waiting) a faint full ring.
 */
public class ProgressArc extends View {
	public static final int DOWNLOAD_START = -1;
	private static final int STYLE_PROGRESS = 0;
	private static final int STYLE_WAITING = 1;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private Drawable mForegroundDrawable;
	private int mArcDiameter;
	private int mStyle = DOWNLOAD_START;
	private float mProgress;

	public ProgressArc(Context context) {
		super(context);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 2dp converted to pixels by screen density, e.g. 2 * 3.0 = 6px on a
		// density-3 screen.
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setArcDiameter(int arcDiameter) {
		mArcDiameter = arcDiameter;
		invalidate();
	}

	public void setProgressColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public void setForegroundResource(int resId) {
		mForegroundDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	public void setStyle(int style) {
		mStyle = style;
		invalidate();
	}

	/** The callers pass animate false; the arc is redrawn at the new value at once. */
	public void setProgress(float progress, boolean animate) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = mPaint.getStrokeWidth();
		// Without an explicit diameter, the ring fills the shorter side of the view.
		float diameter = mArcDiameter > 0 ? mArcDiameter : Math.min(getWidth(), getHeight());
		// Half the stroke is taken off because a stroke is centred on its path, so the ring stays
		// inside the diameter; e.g. diameter 48 with stroke 6 gives radius 21.
		float radius = diameter / 2f - stroke / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		if (mForegroundDrawable != null) {
			// The icon is inset by one stroke width inside the oval, so it does not overlap the
			// ring.
			mForegroundDrawable.setBounds((int) (mOval.left + stroke), (int) (mOval.top + stroke),
					(int) (mOval.right - stroke), (int) (mOval.bottom - stroke));
			mForegroundDrawable.draw(canvas);
		}
		if (mStyle == STYLE_PROGRESS) {
			// The sweep starts at -90 degrees (the top) and runs 360 * progress degrees clockwise;
			// progress 0.25 draws a quarter circle.
			canvas.drawArc(mOval, -90, 360 * mProgress, false, mPaint);
		} else if (mStyle == STYLE_WAITING) {
			int color = mPaint.getColor();
			// setAlpha changes the alpha of the paint's colour, so the whole colour is saved first
			// and restored afterwards, keeping later arcs at their full alpha.
			mPaint.setAlpha(0x50);
			canvas.drawCircle(cx, cy, radius, mPaint);
			mPaint.setColor(color);
		}
	}
}
