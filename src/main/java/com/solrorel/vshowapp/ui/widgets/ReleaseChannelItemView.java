/*
 * A row that inflates a channel name and a checkbox into itself and toggles the checkbox when the
 * row is clicked. When built from a layout, resource ids read from custom attributes set the name
 * text and the checkbox background.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrorel.vshowapp.R;

public class ReleaseChannelItemView extends RelativeLayout implements
		View.OnClickListener {
	private int channelImg;
	private int channelName;

	private TextView tv_release_channel_name;
	private CheckBox cb_release_channel_img;
	private View view;

	public ReleaseChannelItemView(Context context) {
		this(context, null);
	}

	public ReleaseChannelItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReleaseChannelItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Runs before the attributes are read, since the text view and checkbox must exist to
		// receive them.
		init();

		// 代码创建时没有 xml 属性可读
		if (attrs != null) {
			// Resource ids come from custom attributes in the app namespace. Integer.MAX_VALUE is
			// returned when an attribute is absent, and that part keeps what the layout gives it.
			channelName = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "sharechannel_name", Integer.MAX_VALUE);
			channelImg = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp", "sharechannel_img", Integer.MAX_VALUE);
			if (channelName != Integer.MAX_VALUE) {
				tv_release_channel_name.setText(channelName);
			}
			if (channelImg != Integer.MAX_VALUE) {
				cb_release_channel_img.setBackgroundResource(channelImg);
			}
		}

	}

	/**
	 * 初始化子view
	 */
	private void init() {
		// Inflating with this as root attaches the layout's views to this widget and returns it,
		// so view is the row itself and the click listener covers the whole row.
		view = View.inflate(getContext(), R.layout.item_release_channel, this);
		tv_release_channel_name = (TextView) view
				.findViewById(R.id.tv_release_channel_name);
		cb_release_channel_img = (CheckBox) view
				.findViewById(R.id.cb_release_channel_img);
		view.setOnClickListener(this);
	}

	public void setChannelName(String channelName) {
		tv_release_channel_name.setText(channelName);
	}

	@Override
	public void onClick(View v) {
		// Flips the box by hand, which is how a tap anywhere on the row toggles it.
		boolean check = !cb_release_channel_img.isChecked();
		cb_release_channel_img.setChecked(check);

	}

	public boolean isChecked() {
		return cb_release_channel_img.isChecked();
	}

	/**
	 * Sets the box to checked whatever its state; unchecking happens through a click.
	 */
	public void setChecked() {
		cb_release_channel_img.setChecked(true);
	}

}
