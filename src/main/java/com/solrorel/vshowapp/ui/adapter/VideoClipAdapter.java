/*
 * Lays out a strip of video frame thumbnails whose total width scales with the video's duration.
 * One screen width stands for 30 seconds and is split into square-ish cells whose width follows
 * the measured height of a sample item. The cell count comes from the duration, while the frame
 * images come from a list of local file paths; cells past the end of that list get no image.
 * getListViewWidth tells the caller how wide the whole strip must be.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.recorder.RecordCameraTools;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;

import java.util.List;

public class VideoClipAdapter extends BaseAdapter {
    /**
     * Local file paths of frame images; there may be fewer paths than cells.
     */
    private List<String> mDatas;

    private LayoutInflater mInflater = null;

    private Context mContext;

    /**
     * Usable width: the screen width minus the margin on both sides.
     */
    private int mScreenWidth = 0;
    private int mItemWidth;
    private int mItemHeight;
    private int mItemNumbers;
    private int mScreenNumbers;
    /**
     * The duration in milliseconds that one usable screen width represents.
     */
    private long mScreenDuration = 30 * 1000;

    public VideoClipAdapter(Context context, List<String> paths, long duration, int margin) {
        mDatas = paths;
        mContext = context;
        mScreenWidth = RecordCameraTools.getScreenWidth(mContext) - margin * 2;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initAdapter(duration);
    }

    /**
     * Example: width 1000 and item height 120 give ceil(8.33) = 9 cells per screen, each 111 px
     * wide; a 45000 ms video gets 9 * 45000 / 30000 = 13 cells (13.5 truncated), and any video of
     * 30000 ms or less gets 9.
     */
    private void initAdapter(long duration) {
        View view = mInflater.inflate(R.layout.video_clip_sample_item_layout, null);
        // measure(0, 0) passes UNSPECIFIED specs, so the sample item reports its natural height.
        view.measure(0, 0);
        mItemHeight = view.getMeasuredHeight();
        float num = (float)mScreenWidth / (float)mItemHeight;
        mScreenNumbers = (int)Math.ceil(num);
        mItemWidth = mScreenWidth / mScreenNumbers;
        if (duration <= mScreenDuration) {
            mItemNumbers = mScreenNumbers;
        }else{
            mItemNumbers = (int)(mScreenNumbers * duration / mScreenDuration );
        }
    }

    public int getItemNumbers() {
        return mItemNumbers;
    }

    /***
     * 获取ListView 应该设置的宽度
     */
    public int getListViewWidth(){
        // The total strip width, for example 13 cells of 111 px give 1443.
        return mItemNumbers * mItemWidth;
    }

    @Override
    public int getCount() {
        // The count follows the duration, not the number of paths.
        return mItemNumbers;
    }

    @Override
    public Object getItem(int position) {
        // Positions beyond the path list return null, so those cells get no image.
        return position >= mDatas.size() ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.video_clip_sample_item_layout, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.video_clip_sample_item_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
        // Every cell, new or recycled, is forced to the computed cell width.
        lp.width = mItemWidth;
        viewHolder.imageView.setLayoutParams(lp);

        String image = (String) getItem(position);
        if (image != null) {
            ImageLoader.getInstance().displayImage("file://" + image,viewHolder.imageView,ImageLoaderCfg.default_options_videoCover);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
