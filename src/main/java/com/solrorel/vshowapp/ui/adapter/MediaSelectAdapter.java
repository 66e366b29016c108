/*
 * Shows local images and videos from a list of LocalMediaBean as thumbnail cells, each as wide as
 * its cell and a quarter of the screen width tall. setData swaps in a new list and refreshes the
 * view. getView loads each thumb file through ImageLoader and shows a minutes and seconds label
 * for videos.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.recorder.RecordCameraTools;

import java.util.List;

public class MediaSelectAdapter extends BaseAdapter{

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<LocalMediaBean> mDatas = null;
	
	private int mImageHeight = 0;
	
	public MediaSelectAdapter(Context context,List<LocalMediaBean> medialist) {
		super();
		mContext = context;
		mDatas = medialist;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Computed once per adapter: a 1080-pixel-wide screen gives 1080/4 = 270.
		mImageHeight = RecordCameraTools.getScreenWidth(mContext) / 4;
	}
	
	/**
	 * Replaces the list reference and redraws; a null list yields zero cells.
	 */
	public void setData(List<LocalMediaBean> medialist){
		mDatas = medialist;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position returns null instead of throwing.
		return (mDatas != null && position < mDatas.size() && position >= 0) ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_media_item_layout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.select_media_item_imageview);
			holder.text = (TextView) convertView.findViewById(R.id.select_media_item_textview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		LocalMediaBean data = mDatas.get(position);
		// New params are set on every bind, so each cell, fresh or recycled, gets the
		// quarter-width height.
		holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mImageHeight));
		ImageLoader.getInstance().displayImage("file://"+data.getThumb(), holder.image);
		// 1: 图片，2: 视频（显示时长）
		if(data.getType() == 1){
			holder.text.setVisibility(View.GONE);
		}else if(data.getType() == 2){
			holder.text.setVisibility(View.VISIBLE);
			// Duration is in milliseconds. 125000 gives 2 minutes and 5 seconds, shown as "2 : 5"
			// with no zero padding.
			long minute = data.getDuration() / 1000 / 60;
			long second = (data.getDuration() / 1000) % 60;
			holder.text.setText(minute + " : " + second);
		}
		return convertView;
	}

	private class ViewHolder{
		ImageView image;
		TextView text;
	}
}
