/*
 * Card widget that inflates the lovecard item layout into itself and applies four resource
 * attributes: background, icon, label and count text. Each is read by namespace string from the
 * layout XML. Every value has a default, so all four setters always run, and nothing here changes
 * them after construction.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrorel.vshowapp.R;

public class LovecardMoreView extends RelativeLayout{

	private RelativeLayout rl_lovecard_item;
	private ImageView iv_lovecard_item;
	private MyTextView tv_lovecard_item;
	private MyTextView tv_lovecard_count;
	
	private int more_src;
	private int more_text;
	private int more_background;
	private int more_count;
	
	public LovecardMoreView(Context context) {
		this(context,null);
	}
	
	public LovecardMoreView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public LovecardMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init assigns the four child views that the setters below rely on, so it has to come
		// first.
		init();
		// Every attribute falls back to the daily-login card resources, so an item declared
		// without attributes, or built in code with none, shows that card.
		more_src= attrs == null ? R.drawable.lovecard_share : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "more_src",R.drawable.lovecard_share);
		more_text = attrs == null ? R.string.lovecard_dailylogin : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "more_text",R.string.lovecard_dailylogin);
		more_background = attrs == null ? R.drawable.shape_lovecard_dailylogin : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "more_background",R.drawable.shape_lovecard_dailylogin);
		// The count is a string resource id, so setText below resolves it as a resource rather
		// than printing a number.
		more_count = attrs == null ? R.string.lovecard_count : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "more_count",R.string.lovecard_count);
		
		rl_lovecard_item.setBackgroundResource(more_background);
		iv_lovecard_item.setImageResource(more_src);
		tv_lovecard_item.setText(more_text);
		tv_lovecard_count.setText(more_count);
		
	}
	
	private void init(){
		View view = View.inflate(getContext(),R.layout.layout_item_lovecard, this);
		rl_lovecard_item = (RelativeLayout) view.findViewById(R.id.rl_lovecard_item);
		iv_lovecard_item = (ImageView) view.findViewById(R.id.iv_lovecard_item);
		tv_lovecard_item = (MyTextView) view.findViewById(R.id.tv_lovecard_item);
		tv_lovecard_count = (MyTextView) view.findViewById(R.id.tv_lovecard_count);
	}

}
