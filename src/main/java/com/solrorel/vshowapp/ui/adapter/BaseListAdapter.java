/*
 * Subclasses supply getView; the count, item lookup and ids all come from the list given to
 * setList, which is kept by reference, so the caller's later changes show after it calls
 * notifyDataSetChanged.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list the caller hands in with setList; the caller notifies the changes.
 * A null list counts as empty.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when items move.
		return position;
	}
}
