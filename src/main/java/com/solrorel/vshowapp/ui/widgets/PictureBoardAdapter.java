/*
 * List adapter for local media thumbnails, where each row holds an image and a delete button. Rows
 * come from the list given to the constructor or to setData, which also triggers a refresh.
 * getView loads each thumbnail from its local path through the shared ImageLoader. Delete taps are
 * reported by row position to the listener set with setDeletBtnClickListener.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;

import java.util.List;

public class PictureBoardAdapter extends BaseAdapter {
	private List<LocalMediaBean> mDatas;
	private LayoutInflater mInflater = null;
	private Context mContext;
	private DeletBtnClickListener mDeletBtnClickListener;

	public PictureBoardAdapter(Context context, List<LocalMediaBean> datas) {
		this.mContext = context;
		mDatas = datas;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<LocalMediaBean> list) {
		mDatas = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter shows no rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position returns null instead of throwing.
		return mDatas != null && position < mDatas.size() && position >= 0 ? mDatas
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows store their ViewHolder as the view tag. Recycled rows read the holder back and
		// skip the findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.piture_board_item_layout,
					null);
			viewHolder.pictureImg = (ImageView) convertView
					.findViewById(R.id.picture_board_item_imageview);
			viewHolder.deleteBtn = (ImageButton) convertView
					.findViewById(R.id.picture_board_item_delete_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LocalMediaBean item = mDatas.get(position);

		// The thumb value is turned into a file URI, so it must be an absolute file path.
		ImageLoader.getInstance().displayImage("file://" + item.getThumb(),
				viewHolder.pictureImg, ImageLoaderCfg.default_options_videoCover);
		
		// A new listener is set on every bind, so a recycled button reports its current row. The
		// adapter's listener field is read at tap time, so it can be registered before or after
		// the rows are built.
		viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mDeletBtnClickListener != null) {
					mDeletBtnClickListener.deleteBtnClicked(position);
				}
				
			}
		});

		return convertView;
	}

	public void setDeletBtnClickListener(DeletBtnClickListener l) {
		mDeletBtnClickListener = l;
	}
	
	/**
	 * Receives the position of the row whose delete button was tapped.
	 */
	public interface DeletBtnClickListener {
		void deleteBtnClicked(int position);
	}

	private class ViewHolder {
		ImageView pictureImg;
		ImageButton deleteBtn;
	}

}
