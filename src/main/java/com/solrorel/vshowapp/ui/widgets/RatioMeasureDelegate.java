package com.solrorel.vshowapp.ui.widgets;

/**
 * Sizes a view from a width:height ratio. setRatio picks the datum side.
 * setDelegateMeasuredDimension takes the specs received in onMeasure.
 */
public interface RatioMeasureDelegate {

	/**
	 * 设置比例与比例基准.
	 * 
	 * @param datumMode
	 *            比例基准{@link RatioDatumMode} <code>DATUM_WIDTH</code> 或 <code>DATUM_HEIGHT</code>.
	 * @param ratioWidth
	 *            比例中的x坐标.
	 * @param ratioHeight
	 *            比例中的y坐标.
	 */
	public void setRatio(RatioDatumMode datumMode, float ratioWidth,
			float ratioHeight);

	/**
	 * 设置代理监控者的宽和高.
	 * 
	 * @param widthMeasureSpec
	 *            父contaner的ViewGroup onMeasure传值过来的宽度值.
	 * @param heightMeasureSpec
	 *            父contaner的ViewGroup onMeasure传值过来的高度值.
	 */
	public void setDelegateMeasuredDimension(int widthMeasureSpec,
			int heightMeasureSpec);
}
