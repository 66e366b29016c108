/*
 * onDraw clips the canvas to a circle centred in the view and lets ImageView draw through that
 * clip, so nothing outside the circle is drawn.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle its bounds hold (avatars).
 */
public class CircleImageView extends ImageView {
	/**
	 * Reused across draws instead of allocating a new Path for each frame.
	 */
	private final Path mCirclePath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on each draw, so a size change takes effect without any other hook.
		mCirclePath.reset();
		// The radius is half the shorter side: a 200×100 view gets a circle of radius 50 centred
		// at (100, 50).
		mCirclePath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		// save and restore keep the clip from applying to anything drawn after this view.
		canvas.save();
		canvas.clipPath(mCirclePath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
