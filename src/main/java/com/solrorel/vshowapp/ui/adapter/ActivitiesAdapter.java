/*
 * Shows a list of hot videos two per row: row n shows item 2n on the left and item 2n+1 on the
 * right, and the right half is hidden when the list has an odd length. getView inflates one shared
 * layout per row. It keeps one holder per half on that view under separate tag keys, so each
 * half's child views are found only once per inflated row. Each half's cover and avatar get a
 * listener that remembers the row position. On click the listener reads the item again from the
 * shared list and opens the video detail or user page if the network is up, otherwise it shows a
 * toast.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.HotVideoBean;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.ImageLoaderManager;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.activity.VideoDetailActivity;
import com.solrorel.vshowapp.ui.widgets.CircleImageView;
import com.solrorel.vshowapp.ui.widgets.RatioImageView;

import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list object, not a copy. getView reads it when a row binds, and the
     * click listeners read it again only at click time.
     */
    private List<HotVideoBean.HotVideo> mList;

    public ActivitiesAdapter(Context context, List<HotVideoBean.HotVideo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        if (mList == null) return 0;
        // Rounds up so that an odd tail gets its own row: 5 items give (5+1)/2 = 3 rows, 4 items
        // give 2 rows, and an empty list gives 0.
        return (mList.size() + 1) / 2;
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
        // A new row is inflated only when the ListView has no recycled view to offer. A recycled
        // view still carries its holders in its tags, so the getHolder calls below reuse them.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_activities_videos, null);
        }

        Drawable gray = mContext.getResources().getDrawable(R.drawable.home_heart_gray);
        Drawable red = mContext.getResources().getDrawable(R.drawable.home_heart_red);
        gray.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
        red.setBounds(0, 0, red.getMinimumWidth(), red.getMinimumHeight());

        // 左边内容 part0
        HotVideoBean.HotVideo videoBean = mList.get(position * 2);
        // The holder is stored under tag_left_video rather than the plain tag, so the left and
        // right holders can both sit on the same row view.
        HomeVideoHolderLeft holder = HomeVideoHolderLeft.getHolder(convertView, R.id.tag_left_video);
        // The ImageLoader fetches the cover and the avatar asynchronously, using separate display
        // options for each.
        ImageLoader.getInstance().displayImage(videoBean.getImg_url(), holder.iv_home_video, ImageLoaderCfg.default_options_videoCover, ImageLoaderManager.getImageLoaderListener());
        ImageLoader.getInstance().displayImage(videoBean.getUser_icon(), holder.civ_home_user, ImageLoaderCfg.default_options_avatar, ImageLoaderManager.getImageLoaderListener());
        holder.tv_home_duration.setText(videoBean.getDuration());
        holder.tv_home_rewardcount.setText(videoBean.getLove_count());
        // The love flag is a string, and only the exact value "1" shows the red heart. Any other
        // value, null included, shows gray.
        holder.iv_home_love.setBackgroundResource("1".equals(videoBean.getIs_sendlove()) ? R.drawable.home_heart_red : R.drawable.home_heart_gray);

        // Each bind creates a new listener that carries this row's position. The avatar and the
        // cover share it, and onClick tells them apart by view id.
        Part0ClickListener part0Listener = new Part0ClickListener(position);
        holder.civ_home_user.setOnClickListener(part0Listener);
        holder.iv_home_video.setOnClickListener(part0Listener);

        // 右边内容 part1
        if (mList.size() >= (position + 1) * 2) {
            // This runs when size >= 2*(position+1). With 5 items, row 1 needs 4 and shows index
            // 3, while row 2 needs 6, so it takes the else branch.
            HotVideoBean.HotVideo videoBean1 = mList.get(position * 2 + 1);
            HomeVideoHolderRight holder1 = HomeVideoHolderRight.getHolder(convertView, R.id.tag_right_video);
            // The row may last have been an odd tail, with this half hidden.
            holder1.rl_item_activities_part1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(videoBean1.getImg_url(), holder1.iv_home_video, ImageLoaderCfg.default_options_videoCover, ImageLoaderManager.getImageLoaderListener());
            ImageLoader.getInstance().displayImage(videoBean1.getUser_icon(), holder1.civ_home_user, ImageLoaderCfg.default_options_avatar, ImageLoaderManager.getImageLoaderListener());
            holder1.tv_home_duration.setText(videoBean1.getDuration());
            holder1.tv_home_rewardcount.setText(videoBean1.getLove_count());
            holder1.iv_home_love.setBackgroundResource("1".equals(videoBean1.getIs_sendlove()) ? R.drawable.home_heart_red : R.drawable.home_heart_gray);

            Part1ClickListener part1Listener = new Part1ClickListener(position);
            holder1.civ_home_user.setOnClickListener(part1Listener);
            holder1.iv_home_video.setOnClickListener(part1Listener);
        } else {
            // An odd tail: the right half stays empty, also on a recycled row.
            convertView.findViewById(R.id.rl_item_activities_part1).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the left half's child views. Every lookup is scoped to rl_item_activities_part0
     * because both halves use the same child ids, such as iv_home_video.
     */
    static class HomeVideoHolderLeft {
        RatioImageView iv_home_video;
        CircleImageView civ_home_user;
        TextView        tv_home_rewardcount;
        TextView tv_home_duration;
        ImageView iv_home_love;
        ImageView iv_home_duration;
        private RelativeLayout rl_item_activities_part0;

        public HomeVideoHolderLeft(View convertView) {
            rl_item_activities_part0 = (RelativeLayout) convertView.findViewById(R.id.rl_item_activities_part0);
            // This runs only when the holder is first built for an inflated view, so showing part0
            // and hiding part2 happen once per row view, not on every bind.
            rl_item_activities_part0.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rl_item_activities_part2).setVisibility(View.GONE);

            iv_home_video = (RatioImageView) rl_item_activities_part0.findViewById(R.id.iv_home_video);
            civ_home_user = (CircleImageView) rl_item_activities_part0.findViewById(R.id.civ_home_user);
            tv_home_rewardcount = (TextView) rl_item_activities_part0.findViewById(R.id.tv_home_rewardcount);
            tv_home_duration = (TextView) rl_item_activities_part0.findViewById(R.id.tv_home_duration);
            iv_home_love = (ImageView) rl_item_activities_part0.findViewById(R.id.iv_home_love);
            iv_home_duration = (ImageView) rl_item_activities_part0.findViewById(R.id.iv_home_duration);
        }

        /**
         * Returns the holder stored under tagId, or builds it and stores it there on first use.
         * The cast expects no other type to be stored under that key.
         */
        public static HomeVideoHolderLeft getHolder(View convertView, int tagId) {
            HomeVideoHolderLeft holder = (HomeVideoHolderLeft) convertView.getTag(tagId);
            if (holder == null) {
                holder = new HomeVideoHolderLeft(convertView);
                convertView.setTag(tagId, holder);
            }
            return holder;
        }
    }

    /**
     * Mirrors the left holder for rl_item_activities_part1 and hides part3. Because this holder is
     * built only once, getView must set part1's visibility on every bind.
     */
    static class HomeVideoHolderRight {
        RatioImageView iv_home_video;
        CircleImageView civ_home_user;
        TextView        tv_home_rewardcount;
        TextView tv_home_duration;
        ImageView iv_home_love;
        ImageView iv_home_duration;
        private RelativeLayout rl_item_activities_part1;

        public HomeVideoHolderRight(View convertView) {
            rl_item_activities_part1 = (RelativeLayout) convertView.findViewById(R.id.rl_item_activities_part1);
            rl_item_activities_part1.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rl_item_activities_part3).setVisibility(View.GONE);

            iv_home_video = (RatioImageView) rl_item_activities_part1.findViewById(R.id.iv_home_video);
            civ_home_user = (CircleImageView) rl_item_activities_part1.findViewById(R.id.civ_home_user);
            tv_home_rewardcount = (TextView) rl_item_activities_part1.findViewById(R.id.tv_home_rewardcount);
            tv_home_duration = (TextView) rl_item_activities_part1.findViewById(R.id.tv_home_duration);
            iv_home_love = (ImageView) rl_item_activities_part1.findViewById(R.id.iv_home_love);
            iv_home_duration = (ImageView) rl_item_activities_part1.findViewById(R.id.iv_home_duration);
        }

        public static HomeVideoHolderRight getHolder(View convertView, int tagId) {
            HomeVideoHolderRight holder = (HomeVideoHolderRight) convertView.getTag(tagId);
            if (holder == null) {
                holder = new HomeVideoHolderRight(convertView);
                convertView.setTag(tagId, holder);
            }
            return holder;
        }
    }

    // 第0个item点击事件监听
    private class Part0ClickListener implements View.OnClickListener {
        /**
         * This is the row position, not a list index; the left item is at index mPosition*2.
         */
        private int mPosition;

        public Part0ClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // Connectivity is checked at click time. With no network, nothing opens and the
            // network_error string is shown as a toast.
            if (NetWorkTypeUtils.isNetAvailable()) {
                // The item is looked up when the view is clicked. If the list has changed since
                // this row was bound, whatever now sits at that index is the item opened.
                HotVideoBean.HotVideo videoBean = mList.get(mPosition * 2);
                switch (view.getId()) {
                    // A cover click opens the video detail, passing the video id and the cover and
                    // avatar URLs as extras.
                    case R.id.iv_home_video:
                        Intent intent = new Intent(mContext, VideoDetailActivity.class);
                        intent.putExtra("v_id", videoBean.getV_id());
                        intent.putExtra("img_url", videoBean.getImg_url());
                        intent.putExtra("user_icon", videoBean.getUser_icon());
                        mContext.startActivity(intent);
                        break;
                    // An avatar click opens the user page keyed by u_id. The switch has no
                    // default, so any other view id does nothing.
                    case R.id.civ_home_user:
                        Intent intent1 = new Intent(mContext, UserCenterActivity.class);
                        intent1.putExtra("u_id", videoBean.getU_id());
                        mContext.startActivity(intent1);
                        break;
                }
            } else {
                ToastTools.showToast(mContext, mContext.getResources().getString(R.string.network_error));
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
            if (NetWorkTypeUtils.isNetAvailable()) {
                // As with the left half, the index is resolved against the list as it stands at
                // click time.
                HotVideoBean.HotVideo videoBean = mList.get(mPosition * 2 + 1);
                switch (view.getId()) {
                    case R.id.iv_home_video:
                        Intent intent = new Intent(mContext, VideoDetailActivity.class);
                        intent.putExtra("v_id", videoBean.getV_id());
                        intent.putExtra("img_url", videoBean.getImg_url());
                        intent.putExtra("user_icon", videoBean.getUser_icon());
                        mContext.startActivity(intent);
                        break;
                    case R.id.civ_home_user:
                        Intent intent1 = new Intent(mContext, UserCenterActivity.class);
                        intent1.putExtra("u_id", videoBean.getU_id());
                        mContext.startActivity(intent1);
                        break;
                }
            } else {
                ToastTools.showToast(mContext, mContext.getResources().getString(R.string.network_error));
            }
        }
    }
}
