/*
 * Lists media folders in a picker, one row per MediaBucketBean, each with a thumbnail, the folder
 * name and the item count in parentheses. setData replaces the whole list and tells attached views
 * to refresh. getCount and getItem treat a null list as empty, and rows reuse a holder kept in the
 * view tag.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.MediaBucketBean;

import java.util.List;

public class FolderSelectAdapter extends BaseAdapter {

    /**
     * This field is public and setData replaces it as a whole. getView indexes it without a null
     * check and relies on getCount returning 0 when it is null.
     */
    public List<MediaBucketBean> mDatas;
    private Context mContext;
    private LayoutInflater mInflater = null;

    public FolderSelectAdapter(Context context, List<MediaBucketBean> datas) {
        this.mContext = context;
        mDatas = datas;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<MediaBucketBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing for a null list or an out-of-range position, for
        // example -1 or size.
        return (mDatas == null || position >= mDatas.size() || position < 0) ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A holder is created only alongside a newly inflated view, so every recycled view already
        // has one in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.select_folder_item_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.select_folder_item_imageview);
            holder.nameText = (TextView) convertView.findViewById(R.id.select_folder_item_name_textview);
            holder.detailText = (TextView) convertView.findViewById(R.id.select_folder_item_num_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MediaBucketBean item = mDatas.get(position);
        ImageLoader.getInstance().displayImage("file://" + item.getThumb(), holder.imageView);
        holder.nameText.setText(item.getName());
        // Shows the count as, for example, (12). %d accepts only integer types, so String.format
        // throws if getCount returns anything else.
        holder.detailText.setText(String.format("(%d)", item.getCount()));

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView detailText;
    }
}
