/*
 * Row for editing profile information that inflates a layout with a title and a count label. It
 * fills both from optional resource attributes in the layout XML. Callers can later replace the
 * title, or set the count's text and visibility together.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrorel.vshowapp.R;

/**
 * 界面： 编辑个人信息 自定义组件
 */
public class MyItemView extends RelativeLayout{
	private View view;
	private TextView tv_my_item_title;
	private TextView tv_my_information_count;
	
	private int my_item_title;
	private int my_item_count;
	
	public MyItemView(Context context) {
		this(context, null);
	}

	public MyItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init must run first so that both labels exist before the attributes are applied.
		init();
		// Integer.MAX_VALUE marks an attribute absent from the layout XML (all of them when the
		// view is built in code).
		my_item_title =  attrs == null ? Integer.MAX_VALUE : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "my_item_title", Integer.MAX_VALUE);
		my_item_count =  attrs == null ? Integer.MAX_VALUE : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "my_item_count", Integer.MAX_VALUE);
		
		if(my_item_title != Integer.MAX_VALUE){
			tv_my_item_title.setText(my_item_title);
		}
		// Without a count attribute the label is hidden but keeps its space. A given attribute is
		// a string resource id and is shown as that string.
		if(my_item_count == Integer.MAX_VALUE){
			tv_my_information_count.setVisibility(View.INVISIBLE);
		}else{
			tv_my_information_count.setVisibility(View.VISIBLE);
			tv_my_information_count.setText(my_item_count);
		}
	}
	
	private void init() {
		view = View.inflate(getContext(), R.layout.layout_item_my, this);
		tv_my_item_title = (TextView) view.findViewById(R.id.tv_my_item_title);
		tv_my_information_count = (TextView) view.findViewById(R.id.tv_my_information_count);
	}
	
	public void setTitle(String title) {
		tv_my_item_title.setText(title);
	}
	/**
	 * visibility takes a View constant such as VISIBLE, INVISIBLE or GONE. The text is set even
	 * when the label is hidden, so it shows once the label is made visible.
	 */
	public void setInformationCount(int visibility,String count) {
		tv_my_information_count.setVisibility(visibility);
		tv_my_information_count.setText(count);
	}
}
