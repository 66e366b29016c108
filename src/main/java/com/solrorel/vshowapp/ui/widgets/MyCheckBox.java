package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.solrorel.vshowapp.MainApplication;

/**
 * A CheckBox in the app's English font (assets fonts/Arial.ttf), once the application has loaded it.
 */
public class MyCheckBox extends CheckBox {

	public MyCheckBox(Context context) {
		super(context);
		setEnglishTypeface();
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEnglishTypeface();
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setEnglishTypeface();
	}

	/** Keeps the style (bold, italic) the layout gave. */
	private void setEnglishTypeface() {
		Typeface typeface = MainApplication.getTypefaceEnglish();
		if (typeface != null) {
			setTypeface(typeface, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
		}
	}
}
