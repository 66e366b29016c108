/*
 * Sets the shared English typeface in each of the three constructors, so the check box gets it
 * whether it is built in code or inflated from XML.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.solrorel.vshowapp.tools.FontManager;

/**
 * A CheckBox in the app's English font (assets fonts/Arial.ttf), once the application has loaded it.
 */
public class MyCheckBox extends CheckBox {

	public MyCheckBox(Context context) {
		super(context);
		FontManager.setEnglishTypeface(this);
	}

	/**
	 * The inflation path; FontManager runs only after super has applied the XML attributes.
	 */
	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontManager.setEnglishTypeface(this);
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontManager.setEnglishTypeface(this);
	}
}
