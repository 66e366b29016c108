/*
 * Adds no behaviour to the flowlayout.FlowLayout it extends; it only offers the constructors used
 * from code and from XML inflation.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The release screen's tag container (ReleaseActivity holds one as a field): a wrapping row
 * layout, the same as flowlayout.FlowLayout.
 */
public class FlowLayout extends com.solrorel.vshowapp.ui.widgets.flowlayout.FlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
