/*
 * Shows a ranked list of users, with a medal or a rank number, an avatar, a name, an upload count
 * and a follow button for each user. Tapping the avatar opens that user's profile. Tapping follow
 * checks login and network state, then posts a follow request on a single-thread pool and handles
 * the reply on the UI thread. On success it toggles the button and writes the new state back into
 * the list item, then redraws the list. One flag shared by all rows lets only one follow request
 * run at a time.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.BaseBean.Head;
import com.solrorel.vshowapp.bean.UserRankBean.UserRank;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.BaseBeanHeadUtil;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.LogUtil;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.ui.activity.LoginActivity;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.widgets.FollowButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the context and list inherited from BaseListAdapter; the list is treated as a list of
 * UserRank.
 */
public class RankingUserAdapter extends BaseListAdapter {

    /**
     * Set when a follow tap starts and cleared on every exit path, so while one request is pending
     * every follow button in the list ignores taps.
     */
    private boolean mIsFollowing = false;

    public RankingUserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ranking_user_item, null);
        }

        UserHolder holder = UserHolder.getHolder(convertView);
        // An unchecked cast: every element of the inherited list must be a UserRank.
        List<UserRank> bodyUserRankList = (List<UserRank>) list;
        final UserRank userRank = bodyUserRankList.get(position);
        // Resets the medal and the number first, because a recycled row may still show another
        // row's state.
        holder.iv_userranking_medal.setVisibility(View.VISIBLE);
        holder.tv_userranking_num.setText("");
        // The first three ranks get medal images; from the fourth on the medal is hidden and the
        // rank is shown as text, so position 3 shows "4".
        if (position == 0) {
            holder.iv_userranking_medal.setImageResource(R.drawable.rankinglist_medal_first);
        } else if (position == 1) {
            holder.iv_userranking_medal.setImageResource(R.drawable.rankinglist_medal_second);
        } else if (position == 2) {
            holder.iv_userranking_medal.setImageResource(R.drawable.rankinglist_medal_third);
        } else {
            holder.iv_userranking_medal.setVisibility(View.INVISIBLE);
            holder.tv_userranking_num.setText(String.valueOf(position + 1));
        }

        // 设置头像事件
        holder.civ_userranking_avatar.setOnClickListener(new AvatarClickListener(userRank));
        ImageLoader.getInstance().displayImage(userRank.getUser_icon(), holder.civ_userranking_avatar, ImageLoaderCfg.default_options_avatar);

        // The listener keeps the position and the holder so that the reply can update both the
        // model and this row's button.
        holder.cb_userranking_follow.setOnClickListener(new FollowClickistener(position, holder));

        holder.tv_userranking_username.setText(userRank.getUser_name());
        holder.tv_userranking_uploadcount.setText(userRank.getUpload_count());

        // Only the string "0" means not followed; any other value, null included, shows the button
        // as followed.
        if ("0".equals(userRank.getIs_followed())) {
            holder.cb_userranking_follow.setmIsFollowed(false);
        } else {
            holder.cb_userranking_follow.setmIsFollowed(true);
        }

        return convertView;
    }

    static class UserHolder {
        ImageView iv_userranking_medal;
        TextView tv_userranking_num;
        ImageView civ_userranking_avatar;
        TextView tv_userranking_username;
        TextView tv_userranking_uploadcount;
        FollowButton cb_userranking_follow;

        public UserHolder(View convertView) {
            iv_userranking_medal = (ImageView) convertView.findViewById(R.id.iv_userranking_medal);
            tv_userranking_num = (TextView) convertView.findViewById(R.id.tv_userranking_num);
            civ_userranking_avatar = (ImageView) convertView.findViewById(R.id.civ_userranking_avatar);
            tv_userranking_username = (TextView) convertView.findViewById(R.id.tv_userranking_username);
            tv_userranking_uploadcount = (TextView) convertView.findViewById(R.id.tv_userranking_uploadcount);
            cb_userranking_follow = (FollowButton) convertView.findViewById(R.id.cb_userranking_follow);
        }

        public static UserHolder getHolder(View convertView) {
            UserHolder holder = (UserHolder) convertView.getTag();
            if (holder == null) {
                holder = new UserHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Opens UserCenterActivity with the user's id passed under the extra key "u_id".
     */
    private class AvatarClickListener implements OnClickListener {
        private UserRank userRank;

        public AvatarClickListener(UserRank userRank) {
            this.userRank = userRank;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, UserCenterActivity.class);
            intent.putExtra("u_id", userRank.getUser_id());
            context.startActivity(intent);
        }
    }

    /**
     * Sends a follow request for the user at the stored position and toggles the row's button once
     * the server reports success.
     */
    private class FollowClickistener implements OnClickListener {
        private int mPosition;
        private UserHolder holder;
        public FollowClickistener(int position, UserHolder holder) {
            this.holder = holder;
            mPosition = position;
        }
        @Override
        public void onClick(View v) {
            // Drops taps while another follow request is still pending.
            if (mIsFollowing)
                return;

            // 防止在网络还没回来之前，重复关注
            mIsFollowing = true;

            // Not logged in: the flag is cleared and the login screen opens, with no request sent.
            if (Tools.isUserLogin()) {
                if (NetWorkTypeUtils.isNetAvailable()) {
                    // The request runs on a background single-thread pool; its reply is moved to
                    // the UI thread before any view is touched.
                    ThreadSinglePool.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<String, String>();
                            // The signature parameter is simply the current time in milliseconds.
                            params.put("signature", String.valueOf(System.currentTimeMillis()));
                            // The user id is read from the list when the task runs, not when the
                            // tap happened.
                            params.put("u_id", ((UserRank) list.get(mPosition)).getUser_id());
                            HttpManager.doPost(HttpUrl.HOST + HttpUrl.FOLLOW, params, new HttpResponseListener() {
                                @Override
                                public void onSuccess(int code, String jsonContent) {
                                    // The flag is cleared before the reply is parsed, so a later
                                    // tap is accepted even if parsing yields no head.
                                    mIsFollowing = false;
                                    final Head head = BaseBeanHeadUtil.getHead(jsonContent);
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (head != null) {
                                                // Status 0 is success: the button flips, the model's
                                                // is_followed becomes "1" or "0" to match it, and
                                                // notifyDataSetChanged rebinds rows from that model.
                                                if (head.getStatus() == 0) {

                                                    holder.cb_userranking_follow.setmIsFollowed(!holder.cb_userranking_follow.isFollowed());

                                                    ((UserRank)list.get(mPosition)).setIs_followed(holder.cb_userranking_follow.isFollowed() ? "1" : "0");

                                                    RankingUserAdapter.this.notifyDataSetChanged();

                                                } else if (100 == head.getStatus()){
                                                    go2Login();
                                                } else {
                                                    // Any other status shows the server's message as a
                                                    // toast.
                                                    ToastTools.showToast(context, head.getMsg());
                                                }
                                            } else {
                                                // A null head means the reply could not be read, so
                                                // a generic retry-later toast is shown.
                                                ToastTools.showToast(context, context.getResources().getString(R.string.please_retry_later));
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFail(int code, String jsonContent, String errMsg) {
                                    // On a failed request only the flag is cleared and a log line
                                    // is written; the user sees nothing.
                                    mIsFollowing = false;
                                    LogUtil.syso("----------------- VideoRanking Follow Error !");
                                }
                            });
                        }
                    });
                } else {
                    // No network: the flag is cleared so the user can tap again, and an error
                    // toast is shown.
                    mIsFollowing = false;
                    ToastTools.showToast(context, context.getResources().getString(R.string.network_error));
                }
            } else {
                mIsFollowing = false;
                go2Login();
            }
        }
    }

    /**
     * Opens LoginActivity from the adapter's context.
     */
    public void go2Login() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
