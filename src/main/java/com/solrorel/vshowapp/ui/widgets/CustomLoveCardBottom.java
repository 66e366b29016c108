/*
 * Compound view that inflates the love-card bottom layout into itself and exposes its heart image
 * and count text for callers to set.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrorel.vshowapp.R;

/**
 * 自定义LoveCard组合控件
 */
public class CustomLoveCardBottom extends RelativeLayout {

	public ImageView iv_heart_content;
	public TextView tv_heart_lovecardcount;
	private ImageView iv_heart_content_gray;
	public View view;

	public CustomLoveCardBottom(Context context) {
		super(context);
		init();
	}

	public CustomLoveCardBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomLoveCardBottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 1.把布局文件-----》View对象----》CustomView添加到流程中,给RelativeLayout进行容和。
	 */
	private void init() {
		// Inflating with this as the root attaches the layout to this view, so view refers to this
		// view and the lookups search the inflated children.
		view = View.inflate(getContext(), R.layout.layout_love_bottom, this);
		iv_heart_content = (ImageView) view.findViewById(R.id.iv_heart_content);
		tv_heart_lovecardcount = (TextView) view.findViewById(R.id.tv_heart_lovecardcount);
		iv_heart_content_gray = (ImageView) view
				.findViewById(R.id.iv_heart_content_gray);
	}

	/**
	 * Sets the heart image's visibility from contentVisibility (View.VISIBLE, INVISIBLE or GONE)
	 * and shows count as the text.
	 */
	public void setCustomLove(int borderVisibility, int contentVisibility, String count) {
		iv_heart_content.setVisibility(contentVisibility);
		tv_heart_lovecardcount.setText(count);
	}

}
