/*
 * Shows a user's videos as a two-column grid in which each list row holds two videos. Row r takes
 * its left video from list index 2r and its right video from index 2r+1, so the row count is half
 * the list size, rounded up. Both cells of a row open the video detail screen for their own video
 * when tapped. The list is handed in through setList, and the context is used both to inflate row
 * views and to start the detail activity.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserSelfVideosBean.UserVideos;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.ui.activity.VideoDetailActivity;
import com.solrorel.vshowapp.ui.widgets.GeometricImageView;

import java.util.List;

/**
 * @description: 个人中心视频adapter
 */
public class MyHomeVideoAdapter extends BaseAdapter {

    /**
     * Used to inflate row layouts and to launch VideoDetailActivity from the click listeners.
     */
    protected Context context;

    /**
     * Videos in display order, two per row; a null list yields zero rows.
     */
    protected List<UserVideos> list;

    public MyHomeVideoAdapter(Context context) {
        super();
        this.context = context;
    }

    public List<UserVideos> getList() {
        return list;
    }

    public void setList(List<UserVideos> list) {
        // Only swaps the reference; no refresh of the list view is triggered here.
        this.list = list;
    }

    @Override
    public int getCount() {
        // Rows are the list size divided by two, rounded up: 6 videos give 3 rows, and 5 videos
        // also give 3 rows with a half-filled last row.
        return list == null ? 0 : list.size() % 2 == 0 ? list.size() / 2
                : list.size() / 2 + 1;
    }

    @Override
    public UserVideos getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Inflates a fresh row only when the list view has no recycled view to hand over.
            convertView = View.inflate(context, R.layout.item_usercenter_video, null);
        }
        // The holder is cached in the view's tag, so findViewById runs once per inflated row.
        ViewHolder viewHolder = ViewHolder.getViewHolder(convertView);

        System.out.println("最后一个:"+ (getCount() - 1));
        // The last row is the only one that can hold a single video, so it is handled separately.
        if (position == getCount() - 1) {
            UserVideos left = list.get(position * 2);
            viewHolder.iv_left_video.setOnClickListener(new OnLeftClickListener(left));
            ImageLoader.getInstance().displayImage(left.getImg_url(),viewHolder.iv_left_video,ImageLoaderCfg.default_options);
            // The last row is full only when the size is even: with 5 videos, getCount is 3 and 5
            // != 6, so index 5 is never read.
            if (list.size() == getCount() * 2){
                viewHolder.iv_right_video.setVisibility(View.VISIBLE);
                UserVideos right = list.get(position * 2 + 1);
                viewHolder.iv_right_video.setOnClickListener(new OnLeftClickListener(right));
                ImageLoader.getInstance().displayImage(right.getImg_url(),viewHolder.iv_right_video,ImageLoaderCfg.default_options);
            } else {
                // INVISIBLE rather than GONE keeps the right cell's space in the row layout.
                viewHolder.iv_right_video.setVisibility(View.INVISIBLE);
            }
        }else {
            // A recycled view may come from a last row whose right cell was hidden, so visibility
            // is restored here.
            viewHolder.iv_right_video.setVisibility(View.VISIBLE);
            UserVideos left = list.get(position * 2);
            UserVideos right = list.get(position * 2 + 1);
            viewHolder.iv_left_video.setOnClickListener(new OnLeftClickListener(left));
            viewHolder.iv_right_video.setOnClickListener(new OnLeftClickListener(right));

            ImageLoader.getInstance().displayImage(left.getImg_url(),viewHolder.iv_left_video,ImageLoaderCfg.default_options);
            ImageLoader.getInstance().displayImage(right.getImg_url(),viewHolder.iv_right_video,ImageLoaderCfg.default_options);
        }
        return convertView;
    }

    /**
     * Caches the two image cells of one row view.
     */
    static class ViewHolder {
        GeometricImageView iv_left_video;
        GeometricImageView iv_right_video;

        public ViewHolder(View convertView) {
            iv_left_video = (GeometricImageView) convertView.findViewById(R.id.iv_left_video);
            iv_right_video = (GeometricImageView) convertView.findViewById(R.id.iv_right_video);
        }

        /**
         * Returns the holder stored in the view's tag, creating and storing one on first use.
         */
        public static ViewHolder getViewHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Opens the detail screen for the bound video; a video with an empty or null id does nothing.
     * It is attached to both the left and the right cells.
     */
    private class OnLeftClickListener implements OnClickListener {
        private UserVideos userVideos;

        public OnLeftClickListener(UserVideos userVideos) {
            this.userVideos = userVideos;
        }

        @Override
        public void onClick(View v) {
            String v_id = userVideos.getV_id();
            if (!TextUtils.isEmpty(v_id)){
                toPlayPager(v_id);
            }
        }
    }

    /**
     * Works like the left-cell listener, but first checks the bound video for null.
     */
    private class OnLRightClickListener implements OnClickListener {
        private UserVideos userVideos;

        public OnLRightClickListener(UserVideos userVideos) {
            this.userVideos = userVideos;
        }

        @Override
        public void onClick(View v) {
            if (userVideos != null){
                String v_id = userVideos.getV_id();
                if (!TextUtils.isEmpty(v_id)){
                    toPlayPager(v_id);
                }
            }
        }
    }

    /**
     * Opens VideoDetailActivity and passes the video id under the extra key "v_id".
     */
    private void toPlayPager(String v_id) {
        Intent intent = new Intent(context,VideoDetailActivity.class);
        intent.putExtra("v_id",v_id);
        context.startActivity(intent);
    }
}
