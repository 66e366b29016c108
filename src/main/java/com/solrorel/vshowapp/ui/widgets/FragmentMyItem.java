/*
 * Row widget that inflates a layout into itself and fills its title and left icon from custom XML
 * attributes. It shows a message-count badge only when a positive count is set. The badge frame
 * starts invisible in initView, and setMessageCount is the only call that changes it afterwards.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrorel.vshowapp.R;

/**
 * 界面： 个人中心 自定义组件
 * @see MyTextView
 *
 */
public class FragmentMyItem extends LinearLayout {

	/**
	 * Custom attributes are looked up by this namespace string rather than through a styleable
	 * array, so the XML must use exactly the names "titles" and "pics".
	 */
	private String namespace = "http://schemas.android.com/apk/res/com.solrorel.vshowapp";

	private ImageView iv_my_leftpic;
	private MyTextView my_title;
	private FrameLayout fl_my_message;
	private MyTextView tv_message_count;

	public FragmentMyItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// initView must run before the attribute values are applied, because it assigns the child
		// views used by setText and setImageResource below.
		initView();

		// With no attrs, or no "titles" attribute, the title falls back to the my_message string.
		int titles = attrs == null ? R.string.my_message : attrs.getAttributeResourceValue(namespace, "titles", R.string.my_message);

		int pics = attrs == null ? -1 : attrs.getAttributeResourceValue(namespace, "pics", -1);
		my_title.setText(titles);
		iv_my_leftpic.setImageResource(pics);

	}

	public FragmentMyItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public FragmentMyItem(Context context) {
		this(context, null);

	}

	private void initView() {
		View view = View.inflate(getContext(), R.layout.fragment_my, this);

		iv_my_leftpic = (ImageView) view.findViewById(R.id.iv_my_leftpic);
		my_title = (MyTextView) view.findViewById(R.id.my_title);
		fl_my_message = (FrameLayout) view.findViewById(R.id.fl_my_message);
		fl_my_message.setVisibility(View.INVISIBLE);
		tv_message_count = (MyTextView) view.findViewById(R.id.tv_message_count);
	}

	/**
	 * Zero or negative counts hide the badge with INVISIBLE, which keeps its space in the row and
	 * leaves the previous count text in place.
	 */
	public void setMessageCount(int count) {
		if (count > 0) {
			fl_my_message.setVisibility(View.VISIBLE);
			tv_message_count.setText(count + "");
		} else {
			fl_my_message.setVisibility(View.INVISIBLE);
		}
	}

}
