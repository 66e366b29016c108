/*
 * A three-tab picker for the shoot function and two video functions. Function codes map to
 * positions 0 to 2, and index i of mTextViews and mLines is the same tab. The selected tab gets
 * red text and a visible underline, and the others get white text and a hidden one. Selecting by
 * tap, by function code or by position updates the tabs and reports a function code to the
 * listener.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrorel.vshowapp.R;

import java.util.ArrayList;
import java.util.List;

public class RecordFunctionPicker extends LinearLayout {

	/**
	 * getPos has no case for NONE, so it maps to position 0, the same as SHOOT.
	 */
	public static final int CAMERA_FUNCTION_NONE = -2;
	public static final int CAMERA_FUNCTION_SHOOT = -1;
	/**
	 * The video codes are the values passed to the listener; they are never used as positions.
	 */
	public static final int CAMERA_FUNCTION_10S_VIDEO = 10000;
	public static final int CAMERA_FUNCTION_30S_VIDEO = 30000;

	private Context mContext;
	private RecordFunctionChangedListener mListener;
	private List<TextView> mTextViews = new ArrayList<TextView>();
	private List<View> mLines = new ArrayList<View>();
	/**
	 * Starts at 0, but resetViews has not run yet, so the tab colours come from the layout until
	 * the first select call.
	 */
	private int mSelectedPos = 0;
	
	public RecordFunctionPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.record_function_picker_layout, this);
		// The three texts and the three lines below must be added in the same tab order, because
		// resetViews pairs them by index.
		mTextViews.add((TextView) view.findViewById(R.id.record_function_shoot_tv));
		mTextViews.add((TextView) view.findViewById(R.id.record_function_10s_tv));
		mTextViews.add((TextView) view.findViewById(R.id.record_function_30s_tv));
		mLines.add(view.findViewById(R.id.record_function_shoot_line));
		mLines.add(view.findViewById(R.id.record_function_10s_line));
		mLines.add(view.findViewById(R.id.record_function_30s_line));
		
		for (TextView tv : mTextViews) {
			tv.setOnClickListener(mOnClickListener);
		}
	}

	public void setFunctionChangedListener(RecordFunctionChangedListener l) {
		mListener = l;
	}
	
	public void setSelectFunc(int function) {
		// Unknown codes fall to position 0, yet the listener still gets the code passed in; for
		// example, NONE highlights the first tab but reports NONE.
		mSelectedPos = getPos(function);
		resetViews();

		if (mListener != null) {
			// Fires even when the function was already selected.
			mListener.functionChanged(function);
		}
	}
	
	/**
	 * The position is not range-checked: 3 highlights no tab in resetViews and reports the 10S
	 * code through getFunc's default.
	 */
	public void setSelectPos(int position) {
		mSelectedPos = position;
		resetViews();

		if (mListener != null) {
			mListener.functionChanged(getFunc(position));
		}
	}
	
	private int getPos(int function) {
		int pos = 0;
		switch (function) {
		case CAMERA_FUNCTION_SHOOT:
			pos = 0;
			break;
		case CAMERA_FUNCTION_10S_VIDEO:
			pos = 1;
			break;
		case CAMERA_FUNCTION_30S_VIDEO:
			pos = 2;
			break;
		default:
			break;
		}

		return pos;
	}
	
	private int getFunc(int position) {
		// Default for any position outside 0 to 2.
		int function = CAMERA_FUNCTION_10S_VIDEO;
		
		switch (position) {
		case 0:
			function = CAMERA_FUNCTION_SHOOT;
			break;
		case 1:
			function = CAMERA_FUNCTION_10S_VIDEO;
			break;
		case 2:
			function = CAMERA_FUNCTION_30S_VIDEO;
			break;
		default:
			break;
		}
		
		return function;
	}
	
	private void resetViews() {
		for (int i = 0; i < mTextViews.size(); i++) {
			if (i == mSelectedPos) {
				mTextViews.get(i).setTextColor(
						getResources().getColor(R.color.red_color));
				mLines.get(i).setVisibility(View.VISIBLE);
			} else {
				mTextViews.get(i).setTextColor(
						getResources().getColor(R.color.white_color));
				mLines.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every tab goes through setSelectFunc, so taps and calls from code share the same
			// update and notify path.
			switch (v.getId()) {
			case R.id.record_function_shoot_tv:
				setSelectFunc(CAMERA_FUNCTION_SHOOT);
				break;
			case R.id.record_function_10s_tv:
				setSelectFunc(CAMERA_FUNCTION_10S_VIDEO);
				break;
			case R.id.record_function_30s_tv:
				setSelectFunc(CAMERA_FUNCTION_30S_VIDEO);
				break;
			default:
				break;
			}
		}
	};
	
	public interface RecordFunctionChangedListener {
		public void functionChanged(int function);
	}
}
