/*
 * Builds a progress dialog entirely in code, with no layout resource and no title bar.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A title-less dialog holding only a spinning progress indicator, shown while an image loads.
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context);
		// The title feature has to be requested before setContentView, or Android throws once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}
}
