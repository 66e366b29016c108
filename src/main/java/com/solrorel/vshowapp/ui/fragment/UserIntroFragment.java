/*
 * Shows the user-center intro text. createSuccessView checks whether the shown user id from
 * UserCenterActivity matches the saved signed-in user. If it does, onStart shows the saved intro,
 * and setUserInfo shows the intro from fetched profile details for any user. Each uses a
 * placeholder line when the intro is empty, and the two placeholders differ.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.bean.UserProfileBean;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.ui.BaseFragment;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.widgets.MyTextView;

public class UserIntroFragment extends BaseFragment {
    private MyTextView tv_user_intro;
    private PreferencesManager preferencesManager;
    private String u_id;
    /**
     * Starts false and keeps its value when the saved user id is empty.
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
        View view = View.inflate(getActivity(), R.layout.usercenter_intro, null);
        tv_user_intro = (MyTextView) view.findViewById(R.id.tv_user_intro);
        return view;
    }

    @Override
    public void onStart() {
        // Runs on each start, so an edited saved intro shows when the screen comes back.
        if (isSelf) {
            UserBean user = preferencesManager.getUser();
            String user_intro = user.getUser_intro();
            if (!TextUtils.isEmpty(user_intro)) {
                tv_user_intro.setText(user_intro);
            } else {
                tv_user_intro.setText("It is your show time...");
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

    /**
     * Must follow createSuccessView, since tv_user_intro is found there.
     */
    public void setUserInfo(UserProfileBean.UserDetail userDetail) {
        String user_intro = userDetail.getUser_intro();
        if (!TextUtils.isEmpty(user_intro)) {
            tv_user_intro.setText(user_intro);
        } else {
            tv_user_intro.setText("It is show time...");
        }
    }
}
