/*
 * Binds a list to tag views for TagFlowLayout through one change listener that the layout
 * installs; the package-private members can be reached only from within this package.
 */
package com.solrorel.vshowapp.ui.widgets.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout from a list the caller keeps; after changing the list
 * the caller calls notifyDataChanged and the layout rebuilds its tags.
 */
public abstract class TagAdapter<T> {
	private List<T> mTagDatas;
	private OnDataChangedListener mOnDataChangedListener;

	interface OnDataChangedListener {
		void onChanged();
	}

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	int getCount() {
		// A null list counts as empty, so the layout shows no tags.
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	T getItem(int position) {
		return mTagDatas.get(position);
	}

	public void notifyDataChanged() {
		// Before the adapter is set on a layout no listener exists, so the call does nothing.
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.onChanged();
		}
	}

	/**
	 * Called for every position on each rebuild.
	 */
	public abstract View getView(FlowLayout parent, int position, T t);
}
