/*
 * Selects which side, width or height, a ratio is based on.
 */
package com.solrorel.vshowapp.ui.widgets;

public enum RatioDatumMode {
	/**
	 * 以宽为基准的比例.
	 */
	DATUM_WIDTH,

	/**
	 * 以高为基准的比例.
	 */
	DATUM_HEIGHT;
}
