/*
 * Shows a row of four tabs, each a clickable RelativeLayout with an underline view, and keeps
 * exactly one of them selected. The constructor inflates the layout into this view, wires every
 * tab to one shared click handler and fills two parallel lists indexed by the tab constants.
 * setSelect stores the position, repaints through resetViews, then notifies the listener. After
 * setMusicEnableOnly, clicks on every tab but music are ignored, while setSelect still accepts any
 * valid position from code.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrorel.vshowapp.R;

import java.util.ArrayList;
import java.util.List;

public class VideoEditTabView extends LinearLayout {
	/**
	 * These values double as indexes into mButtons and mLines, so they must stay 0 to 3 and
	 * contiguous. setSelect and resetViews use the first and last as their bounds.
	 */
	public static final int VIDEO_EDIT_TAB_FILTER = 0;
	public static final int VIDEO_EDIT_TAB_MUSIC = 1;
	public static final int VIDEO_EDIT_TAB_MAGIC = 2;
	public static final int VIDEO_EDIT_TAB_VOICE_CHANGE = 3;
	
	public interface VideoTabChangedListener {
		void onTabChanged(int selectedPos);
	}
	
	private Context mContext;
	private VideoTabChangedListener mListener;
	private int mSelectedPos = 0;
	private List<RelativeLayout> mButtons = null;
	private List<View> mLines = null;
	private RelativeLayout mFilterLayout,mMagicLayout,mMusicLayout,mVoiceChangeLayout;
	private View mFilterLine,mMagicLine,mMusicLine,mVoiceChangeLine;
	private boolean mMusicEnableOnly = false;
	
	public VideoEditTabView(Context context) {
		this(context, null);
	}
	
	public VideoEditTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mButtons = new ArrayList<RelativeLayout>();
		mLines = new ArrayList<View>();
		
		mContext = context;
		LinearLayout layout = (LinearLayout) ((LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_edit_tab_layout, this);
		mFilterLayout = (RelativeLayout) layout.findViewById(R.id.video_edit_tab_filter_layout);
		mMagicLayout = (RelativeLayout) layout.findViewById(R.id.video_edit_tab_magic_layout);
		mMusicLayout = (RelativeLayout) layout.findViewById(R.id.video_edit_tab_music_layout);
		mVoiceChangeLayout = (RelativeLayout) layout.findViewById(R.id.video_edit_tab_voice_change_layout);
		mFilterLine = layout.findViewById(R.id.video_edit_tab_filter_line);
		mMusicLine = layout.findViewById(R.id.video_edit_tab_music_line);
		mMagicLine = layout.findViewById(R.id.video_edit_tab_magic_line);
		mVoiceChangeLine = layout.findViewById(R.id.video_edit_tab_voice_change_line);
		
		mFilterLayout.setOnClickListener(mOnClickListener);
		mMagicLayout.setOnClickListener(mOnClickListener);
		mVoiceChangeLayout.setOnClickListener(mOnClickListener);
		// 添加音乐按钮
		mMusicLayout.setOnClickListener(mOnClickListener);
		// The add order must match the constant values (filter 0, music 1, magic 2, voice change
		// 3), not the lookup order above. Swapping two adds would highlight the wrong tab.
		mButtons.add(mFilterLayout);
		mButtons.add(mMusicLayout);
		mButtons.add(mMagicLayout);
		mButtons.add(mVoiceChangeLayout);
		mLines.add(mFilterLine);
		mLines.add(mMusicLine);
		mLines.add(mMagicLine);
		mLines.add(mVoiceChangeLine);
		// This runs before any listener can be set, so the initial filter selection is painted but
		// never reported.
		setSelect(VIDEO_EDIT_TAB_FILTER);
	}

	public void setVideoTabChangedListener(VideoTabChangedListener listener) {
		mListener = listener;
	}
	
	/**
	 * Out-of-range positions are dropped silently: setSelect(4) changes nothing. Reselecting the
	 * current tab still repaints and fires onTabChanged again.
	 */
	public void setSelect(int pos) {
		if (pos >= VIDEO_EDIT_TAB_FILTER && pos <= VIDEO_EDIT_TAB_VOICE_CHANGE) {
			mSelectedPos = pos;
			resetViews();
			if (mListener != null) {
				mListener.onTabChanged(mSelectedPos);
			}
		}
	}
	
	/**
	 * Selecting before setting the flag makes no difference here, because setSelect never reads
	 * the flag; only the click handler does. No shown method clears it.
	 */
	public void setMusicEnableOnly() {
		setSelect(VIDEO_EDIT_TAB_MUSIC);
		mMusicEnableOnly = true;
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_edit_tab_filter_layout:
				if (!mMusicEnableOnly) {
					setSelect(VIDEO_EDIT_TAB_FILTER);
				}
				break;
			case R.id.video_edit_tab_music_layout:
				// 音乐按钮可以一直点击响应
				setSelect(VIDEO_EDIT_TAB_MUSIC);
				break;
			case R.id.video_edit_tab_voice_change_layout:
				if (!mMusicEnableOnly) {
					setSelect(VIDEO_EDIT_TAB_VOICE_CHANGE);
				}
				break;
			case R.id.video_edit_tab_magic_layout:
				if (!mMusicEnableOnly) {
					setSelect(VIDEO_EDIT_TAB_MAGIC);
				}
				break;
			default:break;
			}
		}
	};
	
	/**
	 * Example: with mSelectedPos 2, the magic tab gets the selected background and a visible line.
	 * The other three get the normal color and INVISIBLE lines, which keep their layout space.
	 */
	private void resetViews() {
		for (int i = VIDEO_EDIT_TAB_FILTER; i <= VIDEO_EDIT_TAB_VOICE_CHANGE; i++) {
			if (i == mSelectedPos) {
				mButtons.get(i).setBackgroundColor(mContext.getResources().getColor(R.color.video_edit_tab_bg_color_selected));
				mLines.get(i).setVisibility(View.VISIBLE);
			} else {
				mButtons.get(i).setBackgroundColor(mContext.getResources().getColor(R.color.video_edit_tab_bg_color_normal));
				mLines.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}
}
