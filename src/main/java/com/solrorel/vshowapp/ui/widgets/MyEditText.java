/*
 * Sets the shared English typeface in each of the three constructors, so the edit field gets it
 * whether it is built in code or inflated from a layout.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solrorel.vshowapp.tools.FontManager;

/**
 * An EditText in the app's English font (assets fonts/Arial.ttf), once the application has loaded it.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
		FontManager.setEnglishTypeface(this);
	}

	/**
	 * The inflation path; FontManager runs only after super has applied the XML attributes.
	 */
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontManager.setEnglishTypeface(this);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontManager.setEnglishTypeface(this);
	}
}
