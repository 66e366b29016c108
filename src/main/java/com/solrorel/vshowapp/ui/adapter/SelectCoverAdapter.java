/*
 * Each item is a file path. getView reuses a convert view when one is given and asks Universal
 * Image Loader to load the file into its ImageView. The path list is kept by reference and never
 * copied.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;

import java.util.List;

/**
 * The cover adapter: one thumbnail per decoded frame file in the list
 * (SelectCoverActivity).
 */
public class SelectCoverAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mDatas;

	public SelectCoverAdapter(Context context, List<String> paths) {
		mContext = context;
		mDatas = paths;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the list has no view to reuse.
			convertView = View.inflate(mContext, R.layout.select_cover_item_layout, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.select_cover_item_imageview);
		ImageLoader.getInstance().displayImage("file://" + mDatas.get(position), imageView);
		return convertView;
	}
}
