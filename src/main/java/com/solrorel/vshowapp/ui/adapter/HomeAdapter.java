/*
 * Lays out a list of video beans two per row: row n shows bean 2n on the left and bean 2n+1 on the
 * right, and an odd-length list ends with a row whose right side is hidden. Each side has two
 * panels in the same row layout, one for a plain video (is_event "0") and one for an event. The
 * four holder classes switch which panel of a side is visible and cache child views under separate
 * tag keys on the row view. getView binds images through the shared ImageLoader and attaches click
 * listeners that remember the row number. When clicked, a listener re-reads its bean from mList,
 * checks the network, and opens the user center, video detail or activities screen.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.VideoListBean;
import com.solrorel.vshowapp.tools.ColorUtil;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.ImageLoaderManager;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.ui.activity.ActivitiesActivity;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.activity.VideoDetailActivity;
import com.solrorel.vshowapp.ui.widgets.CircleImageView;
import com.solrorel.vshowapp.ui.widgets.RatioImageView;

import java.util.List;

/**
 * 每行显示两个条目（左、右），每个条目可以是普通视频或活动
 */
public class HomeAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, start the target screens and read the network error string.
     */
    private Context mContext;
    /**
     * Flat list where index 2n is row n's left bean and 2n+1 its right bean. It is kept by
     * reference, so clicks read whatever the list holds at click time.
     */
    private List<VideoListBean.VideoBean> mList;

    public HomeAdapter(Context context, List<VideoListBean.VideoBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd tail still gets a row: 5 beans give (5+1)/2 = 3 rows, 4 give 2, and
        // a null list gives 0, so getView is never asked for a row of a null list.
        return mList == null ? 0 : (mList.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // A row stands for up to two beans, so no single item is returned; the click listeners
        // index mList directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so the id cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated. A recycled row keeps its holders in keyed tags, and the
        // holders reset panel visibility for the new bean.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_activities_videos, null);
        }

        // This index is always valid: position < (size+1)/2 means 2*position <= size-1.
        VideoListBean.VideoBean videoBean_left = mList.get(position * 2);
        //左侧是视频，区分是普通视频还是活动视频
        if ("0".equals(videoBean_left.getIs_event())) {
            // Only the exact string "0" counts as a plain video; any other value, null included,
            // takes the event branch. getHolder shows panel part0 and hides the event panel part2.
            HomeVideoHolderLeft holderPart0 = HomeVideoHolderLeft
                    .getHolder(convertView, R.id.tag_left_video);
            //加载图片封面
            ImageLoader.getInstance().displayImage(
                    videoBean_left.getImg_url(),
                    holderPart0.iv_home_video,ImageLoaderCfg.default_options_videoCover,
                    ImageLoaderManager.getImageLoaderListener()
            );


            //加载用户图标
            ImageLoader.getInstance().displayImage(
                    videoBean_left.getUser_icon(),
                    holderPart0.civ_home_user, ImageLoaderCfg.default_options_avatar,
                    ImageLoaderManager.getImageLoaderListener()
            );

            //时长
            holderPart0.tv_home_duration.setText(videoBean_left.getDuration());

            // Text fields are overwritten on every bind, so a recycled row shows only this bean's
            // values.
            holderPart0.tv_home_rewardcount.setText(videoBean_left.getLove_count());
            // The heart is red only when is_sendlove is exactly "1" and gray otherwise, so a
            // recycled row never keeps the previous bean's heart.
            holderPart0.iv_home_love.setBackgroundResource("1".equals(videoBean_left.
                    getIs_sendlove()) ?
                    R.drawable.home_heart_red : R.drawable.home_heart_gray);

            //-------------点击事件
            Part0ClickListener part0ClickListener = new Part0ClickListener(position);
            // A new listener is made per bind, holding this row's position. The avatar and the
            // cover share it, and onClick tells them apart by view id.
            holderPart0.civ_home_user.setOnClickListener(part0ClickListener);
            holderPart0.iv_home_video.setOnClickListener(part0ClickListener);
        } else {
            // Event branch. It shows part2 and hides part0, so a row recycled from a plain video
            // switches its left layout.
            HomeActivitiesHolderLeft holderPart2 = HomeActivitiesHolderLeft
                    .getHolder(convertView, R.id.tag_left_activity);

            //-------------点击事件
            Part2ClickListener part2ClickListener = new Part2ClickListener(position);
            // The image and the title share one listener, which reads the left bean again when
            // clicked.
            holderPart2.iv_home_activities.setOnClickListener(part2ClickListener);
            holderPart2.tv_home_activities_title.setOnClickListener(part2ClickListener);

            // The event cover uses the same display options as a video cover.
            ImageLoader.getInstance().displayImage(
                    videoBean_left.getImg_url(),
                    holderPart2.iv_home_activities,ImageLoaderCfg.default_options_videoCover,
                    ImageLoaderManager.getImageLoaderListener()
            );

            // The title strip color comes from ColorUtil keyed by the bean's tag id.
            holderPart2.rl_home_activities_title.setBackgroundColor(
                    ColorUtil.getColor(videoBean_left.getTag_id()));
            // The tag name is wrapped in # marks, so a tag named dance shows as #dance#.
            holderPart2.tv_home_activities_title.setText("#" + videoBean_left.getTag_name() + "#");

        }

        //存在右侧视频
        if (mList.size() >= (position + 1) * 2) {
            // Reached only when mList.size() >= (position+1)*2, so index 2*position+1 exists. With
            // 5 beans, row 1 needs 4 and shows bean 3, while row 2 needs 6 and falls to the hiding
            // branch.
            VideoListBean.VideoBean videoBean_right = mList.get(position * 2 + 1);
            //如果是非活动
            if ("0".equals(videoBean_right.getIs_event())) {
                // Mirrors the left video branch on panel part1 and hides part3.
                HomeVideoHolderRight holderPart1 = HomeVideoHolderRight
                        .getHolder(convertView, R.id.tag_right_video);
                //加载图片封面
                ImageLoader.getInstance().displayImage(
                        videoBean_right.getImg_url(),
                        holderPart1.iv_home_video,ImageLoaderCfg.default_options_videoCover,
                        ImageLoaderManager.getImageLoaderListener()

                );


                //加载用户图标
                ImageLoader.getInstance().displayImage(
                        videoBean_right.getUser_icon(),
                        holderPart1.civ_home_user, ImageLoaderCfg.default_options_avatar,
                        ImageLoaderManager.getImageLoaderListener()

                );

                //时长
                holderPart1.tv_home_duration.setText(videoBean_right.getDuration());

                holderPart1.tv_home_rewardcount.setText(videoBean_right.getLove_count());
                // Same heart rule as the left side: red only for is_sendlove "1".
                holderPart1.iv_home_love.setBackgroundResource("1".equals(videoBean_right.
                        getIs_sendlove()) ?
                        R.drawable.home_heart_red : R.drawable.home_heart_gray);

                //点击事件
                Part1ClickListener part1ClickListener = new Part1ClickListener(position);
                // Part1ClickListener reads index position*2+1 at click time, the right bean of
                // this row.
                holderPart1.civ_home_user.setOnClickListener(part1ClickListener);
                holderPart1.iv_home_video.setOnClickListener(part1ClickListener);
            } else {
                // Right event branch: part3 shown, part1 hidden.
                HomeActivitiesHolderRight holderPart3 = HomeActivitiesHolderRight
                        .getHolder(convertView, R.id.tag_right_activity);
                //-------------点击事件
                Part3ClickListener part3ClickListener = new Part3ClickListener(position);
                holderPart3.tv_home_activities_title.setOnClickListener(part3ClickListener);
                holderPart3.iv_home_activities.setOnClickListener(part3ClickListener);

                // This load passes no loading listener, so only the display options apply.
                ImageLoader.getInstance().displayImage(
                        videoBean_right.getImg_url(),
                        holderPart3.iv_home_activities,ImageLoaderCfg.default_options_videoCover
                );
                //设定背景颜色
                holderPart3.rl_home_activities_title.setBackgroundColor(
                        ColorUtil.getColor(videoBean_right.getTag_id()));
                // Same tag title format as the left side, #name#.
                holderPart3.tv_home_activities_title.setText("#" + videoBean_right.getTag_name()
                        + "#");

            }
        } else {
            // An odd tail: the right slot stays empty, also on a recycled row.
            convertView.findViewById(R.id.rl_item_activities_part1).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.rl_item_activities_part3).setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Left plain-video slot. It keeps the row number rather than the bean and reads
     * mList.get(row*2) when clicked, so it sees the list's current content.
     */
    private class Part0ClickListener implements View.OnClickListener {
        private int mPosition;

        public Part0ClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Without network, no screen is opened and the network_error string is shown as a
            // toast instead.
            if (NetWorkTypeUtils.isNetAvailable()) {
                VideoListBean.VideoBean videoBean = mList.get(mPosition * 2);
                switch (v.getId()) {
                    // An avatar click opens the user center with the bean's u_id under the key
                    // "u_id".
                    case R.id.civ_home_user:
                        Intent intentUser = new Intent(mContext, UserCenterActivity.class);
                        intentUser.putExtra("u_id", videoBean.getU_id());
                        mContext.startActivity(intentUser);
                        break;
                    case R.id.iv_home_video:
                        // A cover click is counted with the tracker first. VideoDetailActivity
                        // then receives v_id, img_url and user_icon as extras.
                        Tools.tracker("\u9996\u9875\u6240\u6709\u89c6\u9891\u70b9\u51fb\u6b21\u6570", "home-video-click");
                        Intent intentPlay = new Intent(mContext,VideoDetailActivity.class);
                        intentPlay.putExtra("v_id",videoBean.getV_id());
                        intentPlay.putExtra("img_url",videoBean.getImg_url());
                        intentPlay.putExtra("user_icon",videoBean.getUser_icon());
                        mContext.startActivity(intentPlay);
                        break;
                    default:
                        break;
                }
            } else {
                ToastTools.showToast(mContext, mContext.getResources().getString(R.string.network_error));
            }
        }
    }

    /**
     * Same as Part0ClickListener but for the right slot, reading index row*2+1. getView attaches
     * it only when that index exists.
     */
    private class Part1ClickListener implements View.OnClickListener {
        private int mPosition;

        public Part1ClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (NetWorkTypeUtils.isNetAvailable()) {
                VideoListBean.VideoBean videoBean = mList.get(mPosition * 2 + 1);
                switch (v.getId()) {
                    case R.id.civ_home_user:
                        Intent intentUser = new Intent(mContext, UserCenterActivity.class);
                        intentUser.putExtra("u_id", videoBean.getU_id());
                        mContext.startActivity(intentUser);
                        break;
                    case R.id.iv_home_video:
                        Tools.tracker("\u9996\u9875\u6240\u6709\u89c6\u9891\u70b9\u51fb\u6b21\u6570", "home-video-click");
                        Intent intentPlay = new Intent(mContext,VideoDetailActivity.class);
                        intentPlay.putExtra("v_id",videoBean.getV_id());
                        intentPlay.putExtra("img_url",videoBean.getImg_url());
                        intentPlay.putExtra("user_icon",videoBean.getUser_icon());
                        mContext.startActivity(intentPlay);
                        break;
                    default:
                        break;
                }
            } else {
                ToastTools.showToast(mContext, mContext.getResources().getString(R.string.network_error));
            }
        }
    }


    /**
     * Left event slot. A click on the cover image opens ActivitiesActivity with the bean's tag_id
     * under "tag_id".
     */
    private class Part2ClickListener implements View.OnClickListener {
        private int mPosition;

        public Part2ClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (NetWorkTypeUtils.isNetAvailable()) {
                VideoListBean.VideoBean videoBean = mList.get(mPosition * 2);
                switch (v.getId()) {
                    case R.id.iv_home_activities:
                        Intent intentActivities = new Intent(mContext, ActivitiesActivity.class);
                        intentActivities.putExtra("tag_id", videoBean.getTag_id());
                        mContext.startActivity(intentActivities);
                        break;
                    default:
                        break;
                }
            } else {
                ToastTools.showToast(mContext, mContext.getResources().getString(R.string.network_error));
            }
        }
    }

    /**
     * Right event slot, the same as Part2ClickListener but at index row*2+1.
     */
    private class Part3ClickListener implements View.OnClickListener {
        private int mPosition;

        public Part3ClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (NetWorkTypeUtils.isNetAvailable()) {
                VideoListBean.VideoBean videoBean = mList.get(mPosition * 2 + 1);
                switch (v.getId()) {
                    case R.id.iv_home_activities:
                        Intent intentActivities = new Intent(mContext, ActivitiesActivity.class);
                        intentActivities.putExtra("tag_id", videoBean.getTag_id());
                        mContext.startActivity(intentActivities);
                        break;
                    default:
                        break;
                }
            } else {
                ToastTools.showToast(mContext, mContext.getResources().getString(R.string.network_error));
            }
        }
    }

    /**
     * Children of the left video panel. Its tag key (tag_left_video) differs from the other three
     * holders' keys, so one row view can carry up to four holders and keep each across type
     * switches.
     */
    static class HomeVideoHolderLeft {
        RatioImageView iv_home_video;
        CircleImageView civ_home_user;
        TextView tv_home_rewardcount;
        TextView tv_home_duration;
        ImageView iv_home_love;
        ImageView iv_home_duration;
        private RelativeLayout rl_item_activities_part0;

        /**
         * First use on a row shows part0, hides part2, and looks children up inside part0 only.
         * The right panel part1 has views with the same ids, so a lookup on the whole row could
         * return the right side's view.
         */
        public HomeVideoHolderLeft(View convertView) {
            rl_item_activities_part0 = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_activities_part0);
            rl_item_activities_part0.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rl_item_activities_part2)
                    .setVisibility(View.INVISIBLE);
            iv_home_video = (RatioImageView) rl_item_activities_part0
                    .findViewById(R.id.iv_home_video);
            civ_home_user = (CircleImageView) rl_item_activities_part0
                    .findViewById(R.id.civ_home_user);
            tv_home_rewardcount = (TextView) rl_item_activities_part0
                    .findViewById(R.id.tv_home_rewardcount);
            tv_home_duration = (TextView) rl_item_activities_part0
                    .findViewById(R.id.tv_home_duration);
            iv_home_love = (ImageView) rl_item_activities_part0
                    .findViewById(R.id.iv_home_love);
            iv_home_duration = (ImageView) rl_item_activities_part0
                    .findViewById(R.id.iv_home_duration);

        }

        /**
         * Every call leaves part0 visible and part2 hidden, whether the holder was just built or
         * read from the tag. The left side therefore always matches the bean being bound.
         */
        public static HomeVideoHolderLeft getHolder(View converView, int leftVideo) {
            HomeVideoHolderLeft mHolder = (HomeVideoHolderLeft) converView.getTag(leftVideo);
            if (mHolder == null) {
                mHolder = new HomeVideoHolderLeft(converView);
                converView.setTag(leftVideo, mHolder);
            } else {
                mHolder.rl_item_activities_part0.setVisibility(View.VISIBLE);
                converView.findViewById(R.id.rl_item_activities_part2)
                        .setVisibility(View.INVISIBLE);
            }
            return mHolder;
        }
    }


    /**
     * Children of the right video panel part1, cached under its own tag key.
     */
    static class HomeVideoHolderRight {
        RatioImageView iv_home_video;
        CircleImageView civ_home_user;
        TextView tv_home_rewardcount;
        TextView tv_home_duration;
        ImageView iv_home_love;
        ImageView iv_home_duration;
        private RelativeLayout rl_item_activities_part1;

        /**
         * Looks children up inside part1, not the whole row, because the left panel part0 uses the
         * same child ids.
         */
        public HomeVideoHolderRight(View convertView) {
            rl_item_activities_part1 = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_activities_part1);
            rl_item_activities_part1.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rl_item_activities_part3)
                    .setVisibility(View.INVISIBLE);
            iv_home_video = (RatioImageView) rl_item_activities_part1
                    .findViewById(R.id.iv_home_video);
            civ_home_user = (CircleImageView) rl_item_activities_part1
                    .findViewById(R.id.civ_home_user);
            tv_home_rewardcount = (TextView) rl_item_activities_part1
                    .findViewById(R.id.tv_home_rewardcount);
            tv_home_duration = (TextView) rl_item_activities_part1
                    .findViewById(R.id.tv_home_duration);
            iv_home_love = (ImageView) rl_item_activities_part1
                    .findViewById(R.id.iv_home_love);
            iv_home_duration = (ImageView) rl_item_activities_part1
                    .findViewById(R.id.iv_home_duration);

        }

        /**
         * On both new and cached holders, shows part1 and hides the right event panel part3.
         */
        public static HomeVideoHolderRight getHolder(View converView, int rightVideo) {
            HomeVideoHolderRight mHolder = (HomeVideoHolderRight) converView.getTag(rightVideo);
            if (mHolder == null) {
                mHolder = new HomeVideoHolderRight(converView);
                converView.setTag(rightVideo, mHolder);
            } else {
                mHolder.rl_item_activities_part1.setVisibility(View.VISIBLE);
                converView.findViewById(R.id.rl_item_activities_part3)
                        .setVisibility(View.INVISIBLE);
            }
            return mHolder;
        }
    }


    /**
     * Children of the left event panel part2; the constructor shows it and hides the video panel
     * part0.
     */
    static class HomeActivitiesHolderLeft {
        RatioImageView iv_home_activities;
        TextView tv_home_activities_title;
        RelativeLayout rl_home_activities_title;
        private RelativeLayout rl_item_activities_part2;

        public HomeActivitiesHolderLeft(View convertView) {
            rl_item_activities_part2 = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_activities_part2);
            rl_item_activities_part2.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rl_item_activities_part0)
                    .setVisibility(View.INVISIBLE);
            iv_home_activities = (RatioImageView) rl_item_activities_part2
                    .findViewById(R.id.iv_home_activities);
            tv_home_activities_title = (TextView) rl_item_activities_part2
                    .findViewById(R.id.tv_home_activities_title);
            rl_home_activities_title = (RelativeLayout) rl_item_activities_part2
                    .findViewById(R.id.rl_home_activities_title);

        }

        /**
         * A cached holder still re-applies the visibility, because the row may have shown a plain
         * video on the left last time.
         */
        public static HomeActivitiesHolderLeft getHolder(View converView, int leftActivity) {
            HomeActivitiesHolderLeft mHolder = (HomeActivitiesHolderLeft) converView.getTag
                    (leftActivity);
            if (mHolder == null) {
                mHolder = new HomeActivitiesHolderLeft(converView);
                converView.setTag(leftActivity, mHolder);
            } else {
                mHolder.rl_item_activities_part2.setVisibility(View.VISIBLE);
                converView.findViewById(R.id.rl_item_activities_part0).setVisibility(View
                        .INVISIBLE);
            }
            return mHolder;
        }
    }


    /**
     * Children of the right event panel part3; the constructor shows it and hides part1.
     */
    static class HomeActivitiesHolderRight {
        RatioImageView iv_home_activities;
        TextView tv_home_activities_title;
        RelativeLayout rl_home_activities_title;
        private RelativeLayout rl_item_activities_part3;

        public HomeActivitiesHolderRight(View convertView) {
            rl_item_activities_part3 = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_activities_part3);
            rl_item_activities_part3.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rl_item_activities_part1).setVisibility(View
                    .INVISIBLE);
            iv_home_activities = (RatioImageView) rl_item_activities_part3
                    .findViewById(R.id.iv_home_activities);
            tv_home_activities_title = (TextView) rl_item_activities_part3
                    .findViewById(R.id.tv_home_activities_title);
            rl_home_activities_title = (RelativeLayout) rl_item_activities_part3
                    .findViewById(R.id.rl_home_activities_title);

        }

        /**
         * Shows part3 and hides part1 on every call, new or cached.
         */
        public static HomeActivitiesHolderRight getHolder(View converView, int rightActivity) {
            HomeActivitiesHolderRight mHolder = (HomeActivitiesHolderRight) converView.getTag(rightActivity);
            if (mHolder == null) {
                mHolder = new HomeActivitiesHolderRight(converView);
                converView.setTag(rightActivity, mHolder);
            } else {
                mHolder.rl_item_activities_part3.setVisibility(View.VISIBLE);
                converView.findViewById(R.id.rl_item_activities_part1).setVisibility(View
                        .INVISIBLE);
            }
            return mHolder;
        }
    }

}
