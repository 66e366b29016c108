/*
 * Binds rows of the home_item_video layout, making each row's video image a square half the screen
 * width. It sets no text or images. It only inflates or reuses the row, takes the holder cached in
 * the view's tag, and resizes the image.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.ui.widgets.CircleImageView;

public class AttentionAdapter extends BaseListAdapter {

    public AttentionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_item_video, null);
        }
        // On a recycled view the cached holder is reused, so findViewById runs once per inflated
        // row.
        ViewHolder viewHolder = ViewHolder.getViewHolder(convertView);

        // Each side is (screen width - 2)/2. On a 1080-pixel screen that gives 539 by 539, and two
        // such images total 1078, 2 pixels short of the width.
        viewHolder.iv_home_video.getLayoutParams().width = (MainApplication.getScreenWidth() - 2) /2;
        viewHolder.iv_home_video.getLayoutParams().height = (MainApplication.getScreenWidth() - 2) /2;
        // The layout params are changed in place, so requestLayout is needed for the new size to
        // take effect.
        viewHolder.iv_home_video.requestLayout();

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_home_video;
        CircleImageView civ_home_user;
        TextView tv_home_rewardcount;
        TextView tv_home_duration;

        public ViewHolder(View convertView) {
            iv_home_video = (ImageView) convertView.findViewById(R.id.iv_home_video);
            civ_home_user = (CircleImageView) convertView.findViewById(R.id.civ_home_user);
            tv_home_rewardcount = (TextView) convertView.findViewById(R.id.tv_home_rewardcount);
            tv_home_duration = (TextView) convertView.findViewById(R.id.tv_home_duration);
        }

        /**
         * The holder is kept in the view's default tag, built on first use and returned on every
         * later call.
         */
        public static ViewHolder getViewHolder(View converView) {
            ViewHolder viewHolder = (ViewHolder) converView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(converView);
                converView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }
}
