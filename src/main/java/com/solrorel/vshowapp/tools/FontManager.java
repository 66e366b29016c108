/*
 * Applies MainApplication's English typeface to text views, either across a whole view tree or to
 * a single view.
 */
package com.solrorel.vshowapp.tools;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrorel.vshowapp.MainApplication;

/**
 * Gives every TextView under root the app's English typeface.
 */
public class FontManager {

	public static void changeFonts(ViewGroup root, Activity activity) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			// Tested before ViewGroup, and it also matches TextView subclasses such as Button and
			// EditText. No style is passed, so a bold or italic style from the layout is replaced
			// by the typeface's own style.
			if (child instanceof TextView) {
				((TextView) child).setTypeface(MainApplication.getTypefaceEnglish());
			} else if (child instanceof ViewGroup) {
				// The recursion reaches nested groups at any depth.
				changeFonts((ViewGroup) child, activity);
			}
		}
	}

	/** Gives one view the English typeface, once loaded, keeping the style (bold, italic) the layout gave. */
	public static void setEnglishTypeface(TextView view) {
		Typeface typeface = MainApplication.getTypefaceEnglish();
		if (typeface != null) {
			// A view that has no typeface yet counts as NORMAL.
			view.setTypeface(typeface, view.getTypeface() == null ? Typeface.NORMAL : view.getTypeface().getStyle());
		}
	}
}
