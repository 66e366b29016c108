/*
 * Shows a pull-to-refresh list of the users who sent love cards for the video whose id arrives as
 * the "v_id" intent extra, with a follow button on each row. onCreate builds the loading spinner,
 * reads v_id, creates the adapter, applies the translucent status bar, wires the views and then
 * calls loadData for page 0. Every network call runs as a task on ThreadSinglePool, and its
 * results are posted back through CommonUtil.runOnUIThread, where mRewardUserList is changed. That
 * list is shared with RewardUserAdapter, so each change is followed by notifyDataSetChanged.
 * Pull-down calls loadData, which replaces the list. Pull-up calls pullUpLoadMore, which appends
 * to it. Follow clicks go through the activity-wide mIsFollowing flag, so only one follow request
 * is in flight at a time.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.BaseBean;
import com.solrorel.vshowapp.bean.LoveCardDetailBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.BaseBeanHeadUtil;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.tools.LogUtil;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.widgets.FollowButton;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardActivity extends Activity {

    /**
     * Every request path, whether success, failure or no network, ends by calling completeRefresh
     * on this list so that its refreshing or loading state is cleared.
     */
    private RefreshListView lv_reward_user;

    /**
     * Read once in onCreate from the "v_id" intent extra, and sent as the v_id parameter of every
     * page request.
     */
    private String v_id;

    /**
     * Built in onCreate before initView runs, because initView starts it on the loading icon
     * straight away.
     */
    private RotateAnimation rotateAnimation;
    private ImageView iv_reward_loading;

    /**
     * Holds the raw text of the last non-empty refresh response, which is also stored in
     * MainApplication.gCache under the same key; load-more responses do not update it.
     */
    private String mRewardUserJson;

    //用来存储打赏用户的信息（头像、昵称、爱心卡数量）
    private List<LoveCardDetailBean.LoveCard> mRewardUserList = new ArrayList<>();
    /**
     * The adapter reads mRewardUserList directly rather than keeping a copy, so the list must only
     * be changed on the UI thread, followed by notifyDataSetChanged.
     */
    private RewardUserAdapter mRewardUserAdapter;

    /**
     * Zero-based page index of the last page shown. Refresh resets it to 0, and load-more asks for
     * the next page and increments it when that page arrives.
     */
    private int mCurrentPn = 0;

    /**
     * Shared by every row's follow listener, so while one follow request is pending, clicks on any
     * row are ignored. Each exit path of the request resets it to false, including the no-network
     * case and the empty-list case.
     */
    private boolean mIsFollowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reward);

        //创建等待图标的旋转动画
        createRotateAnimation();

        //获取v_id
        v_id = getIntent().getStringExtra("v_id");


        // Created before initView, which attaches it to the list.
        mRewardUserAdapter = new RewardUserAdapter();

        // Has to run after setContentView because it looks up R.id.ll_reward.
        setTranslucentStatusBar();

        initView();

        loadData();

    }

    private void createRotateAnimation() {
        // Rotates from 0 to 360 degrees around the icon's own centre, because both pivots are 0.5
        // relative to the view itself.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With Integer.MAX_VALUE repeats of 1000 ms each, the spinner keeps turning until loadData
        // calls clearAnimation on it.
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        // The linear interpolator keeps the speed constant, so the restart at 360 degrees shows no
        // visible pause.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
    }


    private void setTranslucentStatusBar() {
        //设置头部title不覆盖状态栏
        View view = findViewById(R.id.ll_reward);
        // Top padding equal to the status bar height keeps the header below the translucent status
        // bar instead of underneath it.
        view.setPadding(0, TranslucentStatusTool.getStatusBarHeight(RewardActivity.this), 0, 0);

        //设置沉浸式
        TranslucentStatusTool.setTranslucentStatus(RewardActivity.this);
    }

    private void initView() {
        lv_reward_user = (RefreshListView) findViewById(R.id.lv_reward_user);
        iv_reward_loading = (ImageView) findViewById(R.id.iv_reward_loading);
        // The spinner is stopped and hidden only in loadData's UI callback, after a response has
        // been parsed into a bean.
        iv_reward_loading.startAnimation(rotateAnimation);

        /**
         * 下拉刷新事件
         */
        lv_reward_user.setOnRefreshListener(new MyOnRefreshListener());

        lv_reward_user.setAdapter(mRewardUserAdapter);


        ImageView iv_backarrow = (ImageView) findViewById(R.id.iv_backarrow);
        iv_backarrow.setVisibility(View.VISIBLE);
        iv_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the first page (pn "0", rn "10") on a pool thread and replaces the list with it.
     * Without a network, it ends the refresh and shows the error toast at once on the calling
     * thread, without queueing a task.
     */
    private void loadData() {
        if (NetWorkTypeUtils.isNetAvailable()) {
            ThreadSinglePool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // Taken before the request so that the time spent on the network counts toward
                    // the minimum spinner time.
                    final long startTime = System.currentTimeMillis();

                    Map<String, String> paramsLoveCardList = new HashMap<String, String>();
                    paramsLoveCardList.put("v_id", v_id);
                    paramsLoveCardList.put("pn", "0");
                    paramsLoveCardList.put("rn", "10");
                    // The signature parameter is simply the current time in milliseconds, written
                    // as a decimal string.
                    paramsLoveCardList.put("signature", String.valueOf(System.currentTimeMillis()));
                    HttpManager.doGet(HttpUrl.HOST + HttpUrl.LOVECARD_DETAIL, paramsLoveCardList, new HttpResponseListener() {
                        @Override
                        public void onSuccess(int responseCode, String responseString) {
                            //解析打赏用户json
                            if (!TextUtils.isEmpty(responseString)) {
                                mRewardUserJson = responseString;
                                MainApplication.gCache.put("mRewardUserJson", mRewardUserJson);

                                LoveCardDetailBean loveCardDetailBean = JsonUtil.parseJsonToBean(responseString, LoveCardDetailBean.class);
                                if (loveCardDetailBean != null) {
                                    final List<LoveCardDetailBean.LoveCard> bodyLoveCardDetailList = loveCardDetailBean.getBody();

                                    //加载动画至少显示2秒
                                    final long endTime = System.currentTimeMillis();
                                    // For example, a response after 700 ms leads to a 1300 ms
                                    // sleep, while one after 2500 ms leads to none. The sleep runs
                                    // on the pool thread, so the UI thread is not blocked, and it
                                    // applies to every pull-down refresh as well as the first
                                    // load.
                                    long costTime = endTime - startTime;
                                    if (costTime < 2000) {
                                        try {
                                            Thread.sleep(2000 - costTime);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The animation has to be cleared as well as hidden,
                                            // because its repeat count would otherwise keep it
                                            // running.
                                            iv_reward_loading.clearAnimation();
                                            iv_reward_loading.setVisibility(View.GONE);

                                            // The list is replaced rather than appended, so a
                                            // refresh drops every page loaded so far. The page
                                            // index is reset to match. A missing list leaves it.
                                            if (bodyLoveCardDetailList != null) {
                                                mRewardUserList.clear();
                                                mRewardUserList.addAll(bodyLoveCardDetailList);
                                                //列表已重置为第一页
                                                mCurrentPn = 0;
                                                mRewardUserAdapter.notifyDataSetChanged();
                                            }

                                            // The refresh is completed even when the body list is
                                            // null, so the pull-down header never stays stuck in
                                            // its refreshing state.
                                            lv_reward_user.completeRefresh();
                                        }
                                    });

                                } else {
                                    // A response that cannot be parsed ends the refresh silently,
                                    // and the current list is left unchanged.
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            lv_reward_user.completeRefresh();
                                        }
                                    });
                                }


                            } else {
                                // An empty response body is treated like a network error and
                                // reported with a toast.
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_reward_user.completeRefresh();
                                        ToastTools.showToast(getApplicationContext(), getResources().getString(R.string.network_error));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(int responseCode, String responseString, String errMsg) {
                            // A failed request ends the refresh without a toast, and only logs the
                            // error.
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    lv_reward_user.completeRefresh();
                                }
                            });
                            LogUtil.err("-------------------- VideoDetailActivity request HttpUrl.COMMENT_LIST error !");
                        }
                    });

                }
            });
        } else {
            // This runs on the caller's thread, which is the UI thread both from onCreate and from
            // the list's refresh listener.
            lv_reward_user.completeRefresh();
            ToastTools.showToast(RewardActivity.this, getResources().getString(R.string.network_error));
        }
    }


    /**
     * 下拉刷新与加载更多事件
     */
    private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {
        @Override
        public void onPullDownRefresh() {
            requestDataFromServer(false);
        }

        @Override
        public void onLoadingMore() {
            requestDataFromServer(true);
        }
    }

    /**
     * 是加载更多还是刷新（默认是刷新）
     *
     * @param isLoadingMore
     */
    public void requestDataFromServer(boolean isLoadingMore) {
        if (isLoadingMore) {
            pullUpLoadMore();
        } else {
            loadData();
        }
    }

    /**
     * Works like loadData but has no minimum spinner time and never touches the loading icon; the
     * new page is appended to the end of the list instead of replacing it.
     */
    private void pullUpLoadMore() {
        // Asks for the page after mCurrentPn, so the first load-more after a refresh asks for
        // pn=1, then 2, and so on; mCurrentPn advances only when that page arrives.
        if (NetWorkTypeUtils.isNetAvailable()) {
            ThreadSinglePool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> paramsLoveCardList = new HashMap<String, String>();
                    paramsLoveCardList.put("v_id", v_id);
                    // mCurrentPn is read when the task runs on the pool thread, not when the
                    // gesture happens.
                    paramsLoveCardList.put("pn", String.valueOf(mCurrentPn + 1));
                    paramsLoveCardList.put("rn", "10");
                    paramsLoveCardList.put("signature", String.valueOf(System.currentTimeMillis()));
                    HttpManager.doGet(HttpUrl.HOST + HttpUrl.LOVECARD_DETAIL, paramsLoveCardList, new HttpResponseListener() {
                        @Override
                        public void onSuccess(int responseCode, String responseString) {
                            //解析打赏用户json
                            if (!TextUtils.isEmpty(responseString)) {

                                LoveCardDetailBean loveCardDetailBean = JsonUtil.parseJsonToBean(responseString, LoveCardDetailBean.class);

                                if (loveCardDetailBean != null) {
                                    final List<LoveCardDetailBean.LoveCard> bodyLoveCardDetailList = loveCardDetailBean.getBody();

                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bodyLoveCardDetailList != null) {
                                                // The page counter advances for any non-null body,
                                                // even an empty one. For example, if the page at pn
                                                // 3 comes back as an empty list, mCurrentPn becomes
                                                // 3 and the next load-more asks for pn 4.
                                                mCurrentPn++;
                                                mRewardUserList.addAll(bodyLoveCardDetailList);
                                                mRewardUserAdapter.notifyDataSetChanged();
                                            }

                                            lv_reward_user.completeRefresh();
                                        }
                                    });
                                } else {
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // A response that cannot be parsed only ends the
                                            // loading state, and the list and page index stay as
                                            // they are.
                                            lv_reward_user.completeRefresh();
                                        }
                                    });
                                }


                            } else {
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_reward_user.completeRefresh();
                                        ToastTools.showToast(RewardActivity.this, getResources().getString(R.string.network_error));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(int responseCode, String responseString, String errMsg) {
                            // Unlike a failed refresh, a failed load-more also shows the network
                            // error toast.
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    lv_reward_user.completeRefresh();
                                    ToastTools.showToast(RewardActivity.this, getResources().getString(R.string.network_error));
                                }
                            });
                            LogUtil.err("-------------------- VideoDetailActivity request HttpUrl.COMMENT_LIST error !");
                        }
                    });
                }
            });
        } else {
            lv_reward_user.completeRefresh();
            ToastTools.showToast(RewardActivity.this, getResources().getString(R.string.network_error));
        }
    }

    /**
     * 跳转用户中心
     */
    private class AvatarClickListener implements View.OnClickListener{

        /**
         * The item bound when getView ran; a click opens UserCenterActivity with this item's user
         * id as the "u_id" extra.
         */
        private LoveCardDetailBean.LoveCard mLoveCard;

        public AvatarClickListener(LoveCardDetailBean.LoveCard loveCard) {
            mLoveCard = loveCard;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RewardActivity.this, UserCenterActivity.class);
            intent.putExtra("u_id", mLoveCard.getUser_id());
            startActivity(intent);
        }
    }

    /**
     * Rows are read from mRewardUserList by position inside getView, so getItem and getItemId play
     * no part in binding.
     */
    private class RewardUserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 when the list is null, so the list view shows no rows instead of failing.
            return mRewardUserList == null ? 0 : mRewardUserList.size();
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
                // A new row is inflated only when the list view has no recycled row to offer;
                // otherwise the recycled row is rebound below.
                convertView = View.inflate(RewardActivity.this, R.layout.item_reward_layout, null);
            }

            //获取当前item的对象
            LoveCardDetailBean.LoveCard loveCard = mRewardUserList.get(position);
            // The holder is stored in the row's tag, so each row view runs its findViewById
            // lookups only once.
            RewardUserHolder holder = RewardUserHolder.getHolder(convertView);

            // New listeners are attached on every bind because recycled rows are reused for other
            // positions, and the old listeners would still point at the previous item.
            holder.civ_reward_avatar.setOnClickListener(new AvatarClickListener(loveCard));
            //加载用户头像
            ImageLoader.getInstance().displayImage(loveCard.getUser_icon(), holder.civ_reward_avatar, ImageLoaderCfg.default_options_avatar);
            //设置用户名称
            holder.tv_reward_nickname.setText(loveCard.getUsername());
            //设置爱心卡数量
            holder.tv_reward_lovecardcount.setText(TextUtils.isEmpty(loveCard.getLove_count())?"0":loveCard.getLove_count());

            //关注按钮被点击
            holder.tv_reward_follow.setOnClickListener(new FollowClickListener(position, holder));

            // Only the exact string "0" shows the user as not followed; any other value, including
            // null, shows the button as followed.
            if ("0".equals(loveCard.getIs_followed())) {
                holder.tv_reward_follow.setmIsFollowed(false);
            } else {
                holder.tv_reward_follow.setmIsFollowed(true);
            }

            return convertView;
        }
    }

    /**
     * 点击关注按钮的时候调用
     */
    private class FollowClickListener implements View.OnClickListener{

        /**
         * Captures the row's position and holder at bind time; the user id is read from
         * mRewardUserList at that position when the request task runs.
         */
        private RewardUserHolder mHolder;
        private int mPosition;

        public FollowClickListener(int position, RewardUserHolder holder) {
            mHolder = holder;
            mPosition = position;

        }

        @Override
        public void onClick(View v) {
            //param 要关注的用户id
            if (!mIsFollowing) {
                // The flag is set before the network check, so every branch below has to reset it,
                // and each one does.
                mIsFollowing = true;

                if (NetWorkTypeUtils.isNetAvailable()) {
                    ThreadSinglePool.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> params = new HashMap<>();

                            // With an empty list there is no user to follow, so the flag is reset
                            // and no request is sent.
                            if (mRewardUserList != null && mRewardUserList.size() > 0) {
                                params.put("u_id", mRewardUserList.get(mPosition).getUser_id());
                                params.put("signature", String.valueOf(System.currentTimeMillis()));
                                HttpManager.doPost(HttpUrl.HOST + HttpUrl.FOLLOW, params, new HttpResponseListener() {
                                    @Override
                                    public void onSuccess(int responseCode, String responseString) {
                                        // The flag is reset on the response thread before the UI
                                        // update is posted, so a new follow click can start as
                                        // soon as the response arrives.
                                        mIsFollowing = false;
                                        final BaseBean.Head head = BaseBeanHeadUtil.getHead(responseString);
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (head != null) {
                                                    // Status 0 flips is_followed on the list item: "0"
                                                    // becomes "1" and the button shows followed, and any
                                                    // other value becomes "0" and the button shows not
                                                    // followed. Status 100 opens LoginActivity. Any
                                                    // other status shows the server's message, or a
                                                    // retry-later message if that is empty.
                                                    if (head.getStatus() == 0) {
                                                        String is_followed = mRewardUserList.get(mPosition).getIs_followed();
                                                        if ("0".equals(is_followed)) {
                                                            mRewardUserList.get(mPosition).setIs_followed("1");
                                                            mHolder.tv_reward_follow.setmIsFollowed(true);
                                                        } else {
                                                            mRewardUserList.get(mPosition).setIs_followed("0");
                                                            mHolder.tv_reward_follow.setmIsFollowed(false);
                                                        }
                                                        // Rebinding the rows makes every visible row read
                                                        // its button state from the updated is_followed
                                                        // value.
                                                        mRewardUserAdapter.notifyDataSetChanged();
                                                    } else if (100 == head.getStatus()) {
                                                        startActivity(new Intent(RewardActivity.this, LoginActivity.class));
                                                    } else if (!TextUtils.isEmpty(head.getMsg())) {
                                                        ToastTools.showToast(RewardActivity.this, head.getMsg());
                                                    } else {
                                                        ToastTools.showToast(RewardActivity.this, getResources().getString(R.string.please_retry_later));
                                                    }
                                                } else {
                                                    // A response whose head cannot be read is reported
                                                    // with the retry-later message, not the network
                                                    // error message.
                                                    ToastTools.showToast(RewardActivity.this, getResources().getString(R.string.please_retry_later));
                                                }
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFail(int responseCode, String responseString, String errMsg) {
                                        mIsFollowing = false;
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastTools.showToast(RewardActivity.this, getResources().getString(R.string.network_error));
                                            }
                                        });

                                        LogUtil.err("--------------RankingList UserRanking Error ! " + errMsg);
                                    }
                                });
                            } else {
                                mIsFollowing = false;
                            }
                        }
                    });
                } else {
                    // Without a network, the flag is reset right away because no task is queued
                    // that would clear it.
                    mIsFollowing = false;
                    ToastTools.showToast(RewardActivity.this, getResources().getString(R.string.network_error));
                }
            }
        }
    }

    /**
     * Caches the four views of one row so that binding avoids repeated findViewById lookups.
     */
    static class RewardUserHolder {
        ImageView civ_reward_avatar;
        TextView tv_reward_nickname;
        TextView tv_reward_lovecardcount;
        FollowButton tv_reward_follow;


        public RewardUserHolder(View convertView) {
            civ_reward_avatar = (ImageView) convertView.findViewById(R.id.civ_reward_avatar);
            tv_reward_nickname = (TextView) convertView.findViewById(R.id.tv_reward_nickname);
            tv_reward_lovecardcount = (TextView) convertView.findViewById(R.id.tv_reward_lovecardcount);
            tv_reward_follow = (FollowButton) convertView.findViewById(R.id.tv_reward_follow);
        }

        public static RewardUserHolder getHolder(View convertView) {
            // The tag is null on a freshly inflated row, so the holder is built on first use and
            // then stored on the view for later binds.
            RewardUserHolder holder = (RewardUserHolder) convertView.getTag();
            if (holder == null) {
                holder = new RewardUserHolder(convertView);
                convertView.setTag(holder);
            }

            return holder;
        }
    }
}
