/*
 * Shared header bar that inflates its layout and applies an optional title, background and button
 * text from custom XML attributes. Any attribute that is missing leaves the layout's own default
 * in place. The right-hand button is hidden unless a button text is given. Callers attach click
 * handlers to the button and the back arrow, and can replace the title at runtime.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrorel.vshowapp.R;

/**
 * 界面： 公共头部 自定义组件
 */
public class LayoutHeaderView extends RelativeLayout{
	private View view;
	private RelativeLayout rl_layout_header;
	private ImageView iv_backarrow;
	private TextView  tv_title;
	private Button btn_header;
	
	private int header_title;
	private int header_btn_text;
	private int header_backgroundcolor;
	private boolean header_iv_visible;
	public LayoutHeaderView(Context context) {
		this(context,null);
	}
	public LayoutHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public LayoutHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init must run first so that the child views used below exist.
		init();
		// Integer.MAX_VALUE marks an attribute absent from the layout XML (all of them when the
		// view is built in code), and the checks below rely on it as the "not set" value.
		header_title = attrs == null ? Integer.MAX_VALUE : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "header_title", Integer.MAX_VALUE);
		header_btn_text = attrs == null ? Integer.MAX_VALUE : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "header_btn_text", Integer.MAX_VALUE);
		header_backgroundcolor = attrs == null ? Integer.MAX_VALUE : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "header_backgroundcolor", Integer.MAX_VALUE);
		// This boolean attribute is false when it is missing or when the view is built in code.
		header_iv_visible = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "header_iv_visible", false);
		
		if(header_title != Integer.MAX_VALUE){
			tv_title.setText(header_title);
		}
		if(header_backgroundcolor != Integer.MAX_VALUE){
			rl_layout_header.setBackgroundResource(header_backgroundcolor);
		}
		// The button text attribute alone decides visibility; INVISIBLE keeps the button's space
		// in the bar.
		if(header_btn_text == Integer.MAX_VALUE){
			btn_header.setVisibility(View.INVISIBLE);
		}else{
			btn_header.setVisibility(View.VISIBLE);
			btn_header.setText(header_btn_text);
		}
	}
	private void init(){
		view = View.inflate(getContext(), R.layout.layout_header, this);
		rl_layout_header = (RelativeLayout) view.findViewById(R.id.rl_layout_header);
		iv_backarrow = (ImageView) view.findViewById(R.id.iv_backarrow);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		
		// Looked up on this view rather than on the inflated result; View.inflate with a root
		// returns that root, so both searches cover the same tree.
		btn_header = (Button) findViewById(R.id.btn_header);
	}
	
	public void setTitle(String title) {
		tv_title.setText(title);
	}
	public void setIVMoreClickListener(OnClickListener l) {
	}
	public void setButtonHeaderClickListener(OnClickListener l){
		btn_header.setOnClickListener(l);
	}
	public void setBackArrowClickListener(OnClickListener l) {
		iv_backarrow.setOnClickListener(l);
	}
}
