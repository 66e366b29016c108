/*
 * Sets the shared English typeface in every constructor, so the button gets it whether it is
 * created in code or inflated from XML, with or without a default style.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.solrorel.vshowapp.tools.FontManager;

/**
 * A Button in the app's English font (assets fonts/Arial.ttf), once the application has loaded it.
 */
public class MyButton extends Button {

	public MyButton(Context context) {
		super(context);
		FontManager.setEnglishTypeface(this);
	}

	/**
	 * The inflation path; the typeface call comes after super so the base view is fully built
	 * before FontManager touches it.
	 */
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontManager.setEnglishTypeface(this);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontManager.setEnglishTypeface(this);
	}
}
