/*
 * Rebuilds all tag views from scratch. setAdapter registers the layout as the adapter's change
 * listener and fills it at once, and each later notifyDataChanged repeats the full removal and
 * re-adding. Each view gets a click listener bound to the position it was created for.
 */
package com.solrorel.vshowapp.ui.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose children are the views of a TagAdapter, one per item, rebuilt on each
 * notifyDataChanged. A click on a tag goes to the OnTagClickListener with the tag's position.
 */
public class TagFlowLayout extends FlowLayout {
	private TagAdapter<?> mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	public void setAdapter(TagAdapter<?> adapter) {
		mTagAdapter = adapter;
		// This replaces any listener the adapter already had, so an adapter drives only the layout
		// it was last set on.
		mTagAdapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
			@Override
			public void onChanged() {
				changeAdapter();
			}
		});
		changeAdapter();
	}

	private void changeAdapter() {
		// Everything is removed first, so a shorter list leaves no stale tags behind.
		removeAllViews();
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			addTag(mTagAdapter, i);
		}
	}

	/**
	 * The generic helper captures the adapter's item type, so getItem's result can be passed to
	 * getView.
	 */
	private <T> void addTag(TagAdapter<T> adapter, final int position) {
		final View tagView = adapter.getView(this, position, adapter.getItem(position));
		tagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTagClickListener != null) {
					// The listener is read at click time, so it may be set after the adapter; its
					// boolean result is ignored.
					mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
				}
			}
		});
		addView(tagView);
	}
}
