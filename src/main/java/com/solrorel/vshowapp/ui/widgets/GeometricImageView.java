/*
 * Adds no behaviour to ImageView; the three constructors pass straight through, so it can be built
 * from code, from XML, or with a default style.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView of the video covers and the full-size avatar; the code uses it as a plain
 * ImageView.
 */
public class GeometricImageView extends ImageView {

	public GeometricImageView(Context context) {
		super(context);
	}

	public GeometricImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GeometricImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
