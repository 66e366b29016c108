/*
 * Shows the user-center header: avatar, gender icon and follower and fan counts, where tapping the
 * counts opens the follower or fan list and tapping the avatar opens the avatar screen.
 * createSuccessView compares the shown user id from UserCenterActivity with the saved signed-in
 * user. When they match, onStart fills the views from the saved UserBean, preferring a local
 * avatar file over the icon URL. setUserInfo fills the same views from fetched profile details for
 * any user and records the icon URL that the avatar screen is given.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.bean.UserProfileBean;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.ui.BaseFragment;
import com.solrorel.vshowapp.ui.activity.FollowersAndFansActivity;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.activity.UserheadActivity;
import com.solrorel.vshowapp.ui.widgets.CircleImageView;
import com.solrorel.vshowapp.ui.widgets.MyTextView;

import java.io.File;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    private String u_id;
    /**
     * Null until setUserInfo runs, so the avatar screen gets null before the profile arrives.
     */
    private String userHead;
    private CircleImageView civ_myhomeavatar;
    private ImageView iv_usergender;
    private MyTextView tvfollowers;
    private MyTextView tvfans;
    private RelativeLayout rl_userpic;
    private PreferencesManager preferencesManager;
    /**
     * Starts false and keeps its value when the saved user id is empty, so then the saved profile
     * is never shown.
     */
    private boolean isSelf = false;

    @Override
    public View createSuccessView() {
        preferencesManager = PreferencesManager.getInstance();
        String user_id = preferencesManager.getUser().getUser_id();
        u_id = UserCenterActivity.getShownUserId();
        if (!TextUtils.isEmpty(user_id)) {
            if (user_id.equals(u_id)) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        }
        View view = View.inflate(getActivity(), R.layout.usercenter_info, null);
        rl_userpic = (RelativeLayout) view.findViewById(R.id.rl_userpic);
        civ_myhomeavatar = (CircleImageView) view.findViewById(R.id.civ_myhomeavatar);
        iv_usergender = (ImageView) view.findViewById(R.id.iv_usergender);
        tvfollowers = (MyTextView) view.findViewById(R.id.tvfollowers);
        LinearLayout ll_btnfollow = (LinearLayout) view.findViewById(R.id.ll_btnfollow);
        tvfans = (MyTextView) view.findViewById(R.id.tvfans);
        LinearLayout ll_btnfans = (LinearLayout) view.findViewById(R.id.ll_btnfans);

        civ_myhomeavatar.setOnClickListener(this);
        // rl_userpic has no case in onClick, so its taps do nothing.
        rl_userpic.setOnClickListener(this);
        ll_btnfollow.setOnClickListener(this);
        ll_btnfans.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment starts again, so the saved values are read again
        // whenever the screen comes back.
        if (isSelf) {
            UserBean user = preferencesManager.getUser();
            String user_path = user.getUser_path();
            int user_gender = user.getUser_gender();
            String follow_count = user.getFollow_count();
            String fans_count = user.getFans_count();
            // An empty saved path means neither the local file nor the icon URL is loaded here.
            if (!TextUtils.isEmpty(user_path)) {
                File file = new File(user_path);
                if (file != null && file.exists()) {
                    System.out.println("用户中心性获取的用户头像本地大小" + file.length());
                    // Uri.parse of a plain path gives the same path back, and the prefix turns it
                    // into a file URI for ImageLoader.
                    ImageLoader.getInstance().displayImage("file://" + Uri.parse(user_path), civ_myhomeavatar);
                } else {
                	ImageLoader.getInstance().displayImage(user.getUser_icon(), civ_myhomeavatar, ImageLoaderCfg.default_options_avatar);
                }
            }
            // A saved gender of 0 shows the male icon; any other value shows the female icon.
            if (user_gender == 0) {
                iv_usergender.setBackgroundResource(R.drawable.gender_male);
            } else {
                iv_usergender.setBackgroundResource(R.drawable.gender_female);
            }
            // An empty count leaves the text set by the layout.
            if (!TextUtils.isEmpty(follow_count)) {
                tvfollowers.setText(follow_count);
            }
            if (!TextUtils.isEmpty(fans_count)) {
                tvfans.setText(fans_count);
            }
        }
        super.onStart();
    }

    @Override
    public Object loadData() {
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The follow and fans cases both open FollowersAndFansActivity with the shown user's id,
        // and differ only in the fftype extra.
        FragmentActivity activity = getActivity();
        switch (v.getId()) {
            case R.id.ll_btnfollow:
                Intent followIntent = new Intent(activity, FollowersAndFansActivity.class);
                followIntent.putExtra("fftype", "followers");
                followIntent.putExtra("u_id", u_id);
                activity.startActivity(followIntent);
                break;
            case R.id.ll_btnfans:
                Intent fansIntent = new Intent(activity, FollowersAndFansActivity.class);
                fansIntent.putExtra("fftype", "fans");
                fansIntent.putExtra("u_id", u_id);
                activity.startActivity(fansIntent);
                break;
            case R.id.civ_myhomeavatar:
                Intent intent = new Intent(getActivity(), UserheadActivity.class);
                intent.putExtra("u_id", u_id);
                intent.putExtra("userHead", userHead);
                startActivity(intent);
                break;
        }
    }

    /**
     * Must follow createSuccessView, since it writes to the views found there.
     */
    public void setUserInfo(UserProfileBean.UserDetail userDetail) {
        String user_icon = userDetail.getUser_icon();
        userHead = user_icon;
        if (!TextUtils.isEmpty(user_icon)) {
            // Any exception thrown while starting the load is ignored and the avatar keeps its
            // current image.
            try {
            	ImageLoader.getInstance().displayImage(user_icon, civ_myhomeavatar, ImageLoaderCfg.default_options_avatar);
            } catch (Exception e) {
            }
        }

        String user_gender = userDetail.getUser_gender();
        // Here the gender is a string, so only the text "0" gives the male icon; null or any other
        // value gives the female one.
        if ("0".equals(user_gender)) {
            iv_usergender.setBackgroundResource(R.drawable.gender_male);
        } else {
            iv_usergender.setBackgroundResource(R.drawable.gender_female);
        }

        String follow_count = userDetail.getFollow_count();
        String fans_count = userDetail.getFans_count();
        if (!TextUtils.isEmpty(follow_count)) {
            tvfollowers.setText(follow_count);
        }
        if (!TextUtils.isEmpty(fans_count)) {
            tvfans.setText(fans_count);
        }
    }
}
