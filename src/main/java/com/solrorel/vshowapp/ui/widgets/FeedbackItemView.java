/*
 * Feedback row made of a problem label and a check box that toggles when the row is tapped. The
 * label comes from a string resource given in XML or from setTitle, and isChecked reads the box's
 * state.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrorel.vshowapp.R;

/**
 * 自定义反馈条目组合控件
 */
public class FeedbackItemView extends RelativeLayout implements View.OnClickListener {
	
	private TextView tv_feedback_problem;
	private CheckBox cb_feedback;
	private RelativeLayout rl_feedback_item;
	private View v_feedback;

	private View view;
	// 问题描述的字符串资源ID
	private int problem;


	public FeedbackItemView(Context context) {
		this(context, null);
	}

	public FeedbackItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FeedbackItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 通过初始化自定义组合控件的布局文件
		init();
		if (attrs != null) {
			// Reads feedbackItem_problem as a resource id from the app's namespace;
			// Integer.MAX_VALUE marks the attribute as absent, and then no text is set.
			problem = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.solrorel.vshowapp",
					"feedbackItem_problem", Integer.MAX_VALUE);
			if (problem != Integer.MAX_VALUE) {
				tv_feedback_problem.setText(problem);
			}
		}
	}

	/**
	 * 给自定义布局和当前的自定义控件
	 */
	private void init() {
		// 相当于把一个布局--view对象---》FeedbackItemView 给父亲
		view = View.inflate(getContext(), R.layout.item_feedback, this);

		rl_feedback_item = (RelativeLayout) view.findViewById(R.id.rl_feedback_item);
		tv_feedback_problem = (TextView) view.findViewById(R.id.tv_feedback_problem);
		cb_feedback = (CheckBox) findViewById(R.id.cb_feedback);
		// Disabled, so the box changes state only through onClick and the setters below.
		cb_feedback.setEnabled(false);
		
		// view is this row itself, since inflate was given this as the root, so the listener
		// covers the whole item.
		view.setOnClickListener(this);
	}

	public void setTitle(String title) {
		tv_feedback_problem.setText(title);
	}

	@Override
	public void onClick(View v) {
		boolean flag = !cb_feedback.isChecked();
		cb_feedback.setChecked(flag);
	}
	//判断是否度被勾选
	public boolean isChecked(){
		return cb_feedback.isChecked();
	}
	//设置选中项
	public void setChecked(){
		// Can only check the box; setCheckedState(false) clears it.
		cb_feedback.setChecked(true);
	}
	//设置选中项
	public void setCheckedState(boolean falg){
		cb_feedback.setChecked(falg);
	}
}
