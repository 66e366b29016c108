/*
 * Builds a PopupWindow from a layout resource, sized to fill its parent or to wrap its content.
 * The window is focusable and touchable, and an outside touch closes it. The key listener is
 * attached to the inflated content so it can handle keys such as Back. The caller shows and
 * dismisses the returned window.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupWindowKits {

	public static PopupWindow makePopupWindow(Context context,
			int ResoureseId, View.OnKeyListener keyListener, boolean fullScreen) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the root's layout params are not applied; the popup's size
		// comes from the fullScreen flag below.
		View contentView = layoutInflater.inflate(ResoureseId, null);

		PopupWindow popupWindow = null;
		if (fullScreen) {
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The window must be focusable for its content to receive key events.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// Let the content view receive key events.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(keyListener);

		return popupWindow;
	}
}
