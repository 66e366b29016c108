/*
 * Shows a list of videos from followed users two per row, using the same two-column row layout and
 * per-half tagged holders as the activities list. Row n shows item 2n on the left and 2n+1 on the
 * right. getCount leaves out an odd last item, so every row is a full pair. Per-row listeners look
 * the item up again at click time and open the video detail or the user page keyed by user name,
 * without a network check. LogUtil logs the list size on each count and the love flag on each
 * bind.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.FollowListBean;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.LogUtil;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.activity.VideoDetailActivity;
import com.solrorel.vshowapp.ui.widgets.CircleImageView;
import com.solrorel.vshowapp.ui.widgets.RatioImageView;

import java.util.List;

public class FollowAdapter extends BaseAdapter {

    private Context mContext;
    private List<FollowListBean.MvBean> mList;

    public FollowAdapter(Context context, List<FollowListBean.MvBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        LogUtil.syso("----------------------" + (mList == null ? 0 : mList.size()));
        if (mList == null) return 0;
        // This is integer division: 5 items give 2 rows, so index 4 is never shown, and 1 item
        // gives 0 rows.
        return mList.size()/2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_activities_videos, null);
        }

        // Every position getCount exposes satisfies position*2+2 <= size, so this check passes for
        // every row. For example, row 1 of 5 items needs 3.
        if (mList.size() >= position * 2 + 1) {
            // 左边内容 part0
            FollowListBean.MvBean mvBeanLeft = mList.get(position * 2);
            FollowVideoHolderLeft holder = FollowVideoHolderLeft.getHolder(convertView, R.id.tag_left_video);
            // No loading listener is passed here, and neither half sets the love icon.
            ImageLoader.getInstance().displayImage(mvBeanLeft.getImg_url(), holder.iv_home_video, ImageLoaderCfg.default_options_videoCover);
            ImageLoader.getInstance().displayImage(mvBeanLeft.getUser_icon(), holder.civ_home_user, ImageLoaderCfg.default_options_avatar);
            holder.tv_home_duration.setText(mvBeanLeft.getDuration());
            holder.tv_home_rewardcount.setText(mvBeanLeft.getLove_count());


            // The listener carries the row position, and the item is looked up only when a click
            // happens.
            Part0ClickListener part0Listener = new Part0ClickListener(position);
            holder.civ_home_user.setOnClickListener(part0Listener);
            holder.iv_home_video.setOnClickListener(part0Listener);
            LogUtil.syso("---------------- isSendLove : " + mvBeanLeft.getIs_sendlove());

            // 右边内容 part1
            FollowListBean.MvBean mvBeanRight = mList.get(position * 2 + 1);
            // The right holder sits on the same row view as the left one, under the separate
            // tag_right_video key.
            FollowVideoHolderRight holder1 = FollowVideoHolderRight.getHolder(convertView, R.id.tag_right_video);
            ImageLoader.getInstance().displayImage(mvBeanRight.getImg_url(), holder1.iv_home_video, ImageLoaderCfg.default_options_videoCover);
            ImageLoader.getInstance().displayImage(mvBeanRight.getUser_icon(), holder1.civ_home_user, ImageLoaderCfg.default_options_avatar);
            holder1.tv_home_duration.setText(mvBeanRight.getDuration());
            holder1.tv_home_rewardcount.setText(mvBeanRight.getLove_count());

            Part1ClickListener part1Listener = new Part1ClickListener(position);
            holder1.civ_home_user.setOnClickListener(part1Listener);
            holder1.iv_home_video.setOnClickListener(part1Listener);
        }

        return convertView;
    }

    /**
     * Caches the left half's views, scoped to part0 because both halves share child ids. It holds
     * only the cover, avatar and two text views.
     */
    static class FollowVideoHolderLeft {
        RatioImageView iv_home_video;
        CircleImageView civ_home_user;
        TextView        tv_home_rewardcount;
        TextView tv_home_duration;
        private RelativeLayout rl_item_activities_part0;

        public FollowVideoHolderLeft(View convertView) {
            rl_item_activities_part0 = (RelativeLayout) convertView.findViewById(R.id.rl_item_activities_part0);
            // This runs only when the holder is first built, so part0 is shown and part2 hidden
            // once per inflated row.
            rl_item_activities_part0.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rl_item_activities_part2).setVisibility(View.GONE);

            iv_home_video = (RatioImageView) rl_item_activities_part0.findViewById(R.id.iv_home_video);
            civ_home_user = (CircleImageView) rl_item_activities_part0.findViewById(R.id.civ_home_user);
            tv_home_rewardcount = (TextView) rl_item_activities_part0.findViewById(R.id.tv_home_rewardcount);
            tv_home_duration = (TextView) rl_item_activities_part0.findViewById(R.id.tv_home_duration);
        }

        /**
         * Returns the holder under tagId, building and storing it on the first call for each view.
         */
        public static FollowVideoHolderLeft getHolder(View convertView, int tagId) {
            FollowVideoHolderLeft holder = (FollowVideoHolderLeft) convertView.getTag(tagId);
            if (holder == null) {
                holder = new FollowVideoHolderLeft(convertView);
                convertView.setTag(tagId, holder);
            }
            return holder;
        }
    }

    static class FollowVideoHolderRight {
        RatioImageView iv_home_video;
        CircleImageView civ_home_user;
        TextView        tv_home_rewardcount;
        TextView tv_home_duration;
        private RelativeLayout rl_item_activities_part1;

        public FollowVideoHolderRight(View convertView) {
            rl_item_activities_part1 = (RelativeLayout) convertView.findViewById(R.id.rl_item_activities_part1);
            // part1 is made visible only when the holder is built, and getView never hides it,
            // because getCount never makes a row for an odd tail.
            rl_item_activities_part1.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rl_item_activities_part3).setVisibility(View.GONE);

            iv_home_video = (RatioImageView) rl_item_activities_part1.findViewById(R.id.iv_home_video);
            civ_home_user = (CircleImageView) rl_item_activities_part1.findViewById(R.id.civ_home_user);
            tv_home_rewardcount = (TextView) rl_item_activities_part1.findViewById(R.id.tv_home_rewardcount);
            tv_home_duration = (TextView) rl_item_activities_part1.findViewById(R.id.tv_home_duration);
        }

        /**
         * Same lookup as the left side: the holder is created once under tagId and reused
         * afterwards.
         */
        public static FollowVideoHolderRight getHolder(View convertView, int tagId) {
            FollowVideoHolderRight holder = (FollowVideoHolderRight) convertView.getTag(tagId);
            if (holder == null) {
                holder = new FollowVideoHolderRight(convertView);
                convertView.setTag(tagId, holder);
            }
            return holder;
        }
    }

    // 第0个item点击事件监听
    private class Part0ClickListener implements View.OnClickListener {
        /**
         * This is the row position; the left item is at index mPosition*2.
         */
        private int mPosition;

        public Part0ClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // The check is made at click time against the current list. For example, row 2 needs
            // at least 5 items before index 4 is read.
            if (mList.size() >= mPosition * 2 + 1) {
                FollowListBean.MvBean mvBean = mList.get(mPosition * 2);
                switch (view.getId()) {
                    case R.id.iv_home_video:
                        Intent intent = new Intent(mContext, VideoDetailActivity.class);
                        intent.putExtra("v_id", mvBean.getV_id());
                        intent.putExtra("img_url", mvBean.getImg_url());
                        intent.putExtra("user_icon", mvBean.getUser_icon());
                        mContext.startActivity(intent);
                        break;
                    case R.id.civ_home_user:
                        Intent intent1 = new Intent(mContext, UserCenterActivity.class);
                        // The user page gets the user name under the key "username", whereas the
                        // activities list passes u_id.
                        intent1.putExtra("username", mvBean.getUser_name());
                        mContext.startActivity(intent1);
                        break;
                }
            }
        }
    }

    // 第1个item点击事件监听
    private class Part1ClickListener implements View.OnClickListener {
        /**
         * The right item is at index mPosition*2+1.
         */
        private int mPosition;

        public Part1ClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (mList.size() >= mPosition * 2 + 1) {
                // The index is resolved against the list at click time, so the item opened is
                // whatever currently sits at mPosition*2+1.
                FollowListBean.MvBean mvBean = mList.get(mPosition * 2 + 1);
                switch (view.getId()) {
                    case R.id.iv_home_video:
                        Intent intent = new Intent(mContext, VideoDetailActivity.class);
                        intent.putExtra("v_id", mvBean.getV_id());
                        intent.putExtra("img_url", mvBean.getImg_url());
                        intent.putExtra("user_icon", mvBean.getUser_icon());
                        mContext.startActivity(intent);
                        break;
                    case R.id.civ_home_user:
                        Intent intent1 = new Intent(mContext, UserCenterActivity.class);
                        intent1.putExtra("username", mvBean.getUser_name());
                        mContext.startActivity(intent1);
                        break;
                }
            }
        }
    }
}
