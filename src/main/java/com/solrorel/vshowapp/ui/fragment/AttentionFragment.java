/*
 * Shows the logged-in user's follow list in a pull-to-refresh list, or a login button with a hint
 * when no user is logged in. onResume chooses between those two states and, when logged in, calls
 * getDataFromServer; the refresh listener sends pull-down and load-more gestures to
 * requestDataFromServer. Each request made while the network is available queues a task on
 * ThreadSinglePool that asks HttpUrl.FOLLOW_LIST for a page of 50 rows, parses the JSON into
 * VideoRankBean, and posts the list change to the UI thread. bodyFollowList, handed to the
 * adapter, and the page counter mCurrentPn are the state these paths share; the VideoViewManager
 * player is released whenever the fragment pauses, stops, is destroyed or becomes invisible.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.BaseBean;
import com.solrorel.vshowapp.bean.VideoRankBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.BaseBeanHeadUtil;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.tools.LogUtil;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.VideoViewManager;
import com.solrorel.vshowapp.ui.BaseFragment;
import com.solrorel.vshowapp.ui.activity.LoginActivity;
import com.solrorel.vshowapp.ui.adapter.AttentionAdapter2;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionFragment extends BaseFragment {
    private TextView tv_attentionfragment_nonattention;
    private Button btn_attentionfragment_login;
    private TextView tv_attentionfragment_loginhint;
    private RefreshListView lv_attention;
    private AttentionAdapter2 mFollowAdapter;
    /**
     * The adapter is given this same list in createSuccessView; every update clears it or appends
     * to it on the UI thread and then calls notifyDataSetChanged.
     */
    private List<VideoRankBean.MvRankBean> bodyFollowList = new ArrayList<>();
    /**
     * Page number of the last page requested: 0 after each full reload, raised by one per
     * load-more; e.g. a reload then two load-mores send pn 0, 1 and 2, each with rn 50, for up to
     * 150 rows.
     */
    private int mCurrentPn = 0;

    @Override
    public View createSuccessView() {
        View attentionView = View.inflate(getActivity(), R.layout.fragment_attention, null);
        tv_attentionfragment_nonattention = (TextView) attentionView.findViewById(R.id.tv_attentionfragment_nonattention);
        btn_attentionfragment_login = (Button) attentionView.findViewById(R.id.btn_attentionfragment_login);
        btn_attentionfragment_login.setOnClickListener(new LoginClickListener());
        tv_attentionfragment_loginhint = (TextView) attentionView.findViewById(R.id.tv_attentionfragment_loginhint);
        lv_attention = (RefreshListView) attentionView.findViewById(R.id.lv_attention);
        lv_attention.setOnRefreshListener(new MyOnRefreshListener());
        mFollowAdapter = new AttentionAdapter2(getActivity());
        // The adapter gets bodyFollowList and the list view before it is attached, so later
        // in-place changes to bodyFollowList followed by notifyDataSetChanged show up in the rows.
        mFollowAdapter.setList(bodyFollowList);
        mFollowAdapter.setListView(lv_attention);
        lv_attention.setAdapter(mFollowAdapter);

        ImageView iv_logo = (ImageView) attentionView.findViewById(R.id.iv_logo);
        TextView tv_title = (TextView) attentionView.findViewById(R.id.tv_title);
        // The header hides the logo image and shows a text title set from the followers_follow
        // string.
        iv_logo.setVisibility(View.INVISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getActivity().getResources().getString(R.string.followers_follow));
        return attentionView;
    }

    @Override
    public Object loadData() {
        // Returns a constant non-null value without loading anything; the follow list is fetched
        // by getDataFromServer, called from lazyLoad and onResume.
        return 1;
    }

    /**
     * Full reload of page 0, done only when a user is logged in; a logged-out call does nothing.
     * With no network it ends the refresh state and shows the network_error toast instead of
     * queuing a request.
     */
    private void getDataFromServer() {
        if (Tools.isUserLogin()) {
            MainApplication.gCache.getString("followListJson");
            if (NetWorkTypeUtils.isNetAvailable()) {
                ThreadSinglePool.getInstance().addTask(new Runnable() {
                    private String followListJson;

                    @Override
                    public void run() {
                        // Page 0 again: the next load-more asks for page 1.
                        mCurrentPn = 0;
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("pn", "0");
                        params.put("rn", "50");
                        params.put("signature", String.valueOf(System.currentTimeMillis()));
                        final String url = HttpUrl.HOST + HttpUrl.FOLLOW_LIST;
                        HttpManager.doGet(url, params, new HttpResponseListener() {
                            @Override
                            public void onSuccess(int status, String response) {
                                if (!TextUtils.isEmpty(response)) {
                                    BaseBean.Head head = BaseBeanHeadUtil.getHead(response);
                                    // Unlike pullDownRefresh, this path also needs a parsed head
                                    // with status 0; a missing head or any other status leaves the
                                    // list as it was.
                                    if (head != null && head.getStatus() == 0) {
                                        followListJson = response;
                                        VideoRankBean videoRankBean = JsonUtil.parseJsonToBean(followListJson, VideoRankBean.class);
                                        if (videoRankBean != null) {
                                            final List<VideoRankBean.MvRankBean> body = videoRankBean.getBody();
                                            if (body != null) {
                                                CommonUtil.runOnUIThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The empty-list text is hidden when the page has
                                                        // rows and shown when it has none, and the list is
                                                        // replaced whole rather than appended to.
                                                        tv_attentionfragment_nonattention.setVisibility(body.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                                                        bodyFollowList.clear();
                                                        bodyFollowList.addAll(body);
                                                        mFollowAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                                // followListJson stays null unless the head check passed, so a
                                // rejected response logs null here.
                                LogUtil.syso("******************************** followListJson : " + followListJson);
                            }

                            @Override
                            public void onFail(int status, String response,
                                               String errMsg) {
                                // A failed reload only logs; the list and mCurrentPn keep their
                                // values.
                                LogUtil.err("-------------------- AttentionFragment request HttpUrl.HOME_VIDEOS error !");
                            }
                        });
                    }
                });
            } else {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        lv_attention.completeRefresh();
                        ToastTools.showToast(getActivity(), getResources().getString(R.string.network_error));
                        return;
                    }
                });
            }
            // Queued right after the request task is handed off, so it sets the empty text from
            // the list as it stands at that point, which may be before the response arrives; the
            // success callback sets it again for the new rows.
            CommonUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (bodyFollowList == null || bodyFollowList.size() == 0) {
                        tv_attentionfragment_nonattention.setVisibility(View.VISIBLE);
                    } else {
                        tv_attentionfragment_nonattention.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void lazyLoad() {
        // Same full reload as onResume, so a logged-in user can get a page-0 request from both
        // paths.
        getDataFromServer();
    }

    /**
     * Handles both refresh gestures: isLoadingMore true asks for the next page and appends it,
     * false reloads page 0 and replaces the list. With network, the request, the wait and
     * completeRefresh all happen in one pool task; without it, completeRefresh and the toast run
     * at once.
     */
    protected void requestDataFromServer(boolean isLoadingMore) {
        if (NetWorkTypeUtils.isNetAvailable()) {//有网络，去加载数据
            ThreadSinglePool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    if (isLoadingMore) {//上拉加载更多
                        pullUpLoadMore();
                    } else {//下拉刷新
                        pullDownRefresh();
                    }
                    long endTime = System.currentTimeMillis();
                    long costTime = endTime - startTime;
                    // completeRefresh runs no sooner than 2000 ms after the task starts, counted
                    // from the time spent in the request call; e.g. a call that takes 500 ms is
                    // followed by a 1500 ms sleep, while one over 2000 ms adds no wait.
                    if (costTime < 2000) {
                        try {
                            Thread.sleep(2000 - costTime);
                        } catch (InterruptedException e) {
                            // An interrupt cuts the wait short; the stack trace is printed and
                            // completeRefresh still runs.
                            e.printStackTrace();
                        }
                    }

                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bodyFollowList == null || bodyFollowList.size() == 0) {
                                tv_attentionfragment_nonattention.setVisibility(View.VISIBLE);
                            } else {
                                tv_attentionfragment_nonattention.setVisibility(View.INVISIBLE);
                            }

                            lv_attention.completeRefresh();//刷新列表完成后，需要调用此方法来改变下拉刷新控件的状态
                        }
                    });
                }

                // Same page-0 request as getDataFromServer, but without the head status check: any
                // non-empty response that parses with a non-null body list replaces
                // bodyFollowList.
                private void pullDownRefresh() {
                    // Page 0 again: the next load-more asks for page 1.
                    mCurrentPn = 0;
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("pn", "0");
                    params.put("rn", "50");
                    params.put("signature", String.valueOf(System.currentTimeMillis()));
                    final String url = HttpUrl.HOST + HttpUrl.FOLLOW_LIST;
                    HttpManager.doGet(url, params, new HttpResponseListener() {
                        @Override
                        public void onSuccess(int status, final String response) {
                            if (!TextUtils.isEmpty(response)) {
                                final VideoRankBean videoRankBean = JsonUtil.parseJsonToBean(response, VideoRankBean.class);
                                if (videoRankBean != null) {
                                    final List<VideoRankBean.MvRankBean> tempBody = videoRankBean.getBody();
                                    if (tempBody != null) {
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                bodyFollowList.clear();
                                                bodyFollowList.addAll(tempBody);
                                                mFollowAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }
                            }
                            LogUtil.syso("******************************** followListJson : " + response);
                        }

                        @Override
                        public void onFail(int status, String response, String errMsg) {
                            // A failed reload only logs; the list keeps its rows.
                            LogUtil.err("-------------------- HomeFragment request HttpUrl.HOME_VIDEOS error !");
                        }
                    });
                }

                // mCurrentPn is raised before the request, so the page sent is one past the last
                // one loaded; onFail undoes the raise.
                private void pullUpLoadMore() {
                    mCurrentPn++;
                    Map<String, String> params = new HashMap<>();
                    params.put("pn", String.valueOf(mCurrentPn));
                    params.put("rn", "50");
                    params.put("signature", String.valueOf(System.currentTimeMillis()));
                    final String url = HttpUrl.HOST + HttpUrl.FOLLOW_LIST;
                    HttpManager.doGet(url, params, new HttpResponseListener() {
                        @Override
                        public void onSuccess(int status, final String response) {
                            if (!TextUtils.isEmpty(response)) {
                                final VideoRankBean videoRankBean = JsonUtil.parseJsonToBean(response, VideoRankBean.class);
                                if (videoRankBean != null) {
                                    final List<VideoRankBean.MvRankBean> tempBody = videoRankBean.getBody();
                                    if (tempBody != null) {
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // An empty page changes nothing on screen, while
                                                // mCurrentPn keeps its raised value, so the next
                                                // load-more asks for the page after it.
                                                if (tempBody.size() > 0) {
                                                    bodyFollowList.addAll(tempBody);
                                                    mFollowAdapter.notifyDataSetChanged();
                                                }

                                            }
                                        });
                                    }
                                }
                            }
                            LogUtil.syso("******************************** followListJson : " + response);
                        }

                        @Override
                        public void onFail(int status, String response, String errMsg) {
                            LogUtil.err("-------------------- AttentionFragment request HttpUrl.HOME_VIDEOS error !");
                            // The next load-more asks for this page again.
                            mCurrentPn--;
                        }
                    });
                }
            });
        } else {
            lv_attention.completeRefresh();//刷新列表完成后，需要调用此方法来改变下拉刷新控件的状态
            ToastTools.showToast(getActivity(), getResources().getString(R.string.network_error));
        }
        // Runs on the calling thread straight after the task is queued or the toast is shown, so
        // it reflects the list before any new response; the task's own UI step sets the text again
        // after the wait.
        if (bodyFollowList == null || bodyFollowList.size() == 0) {
            tv_attentionfragment_nonattention.setVisibility(View.VISIBLE);
        } else {
            tv_attentionfragment_nonattention.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        // onPause, onStop, onDestroy and onInVisible each release the shared VideoViewManager
        // player, here before the superclass call, so the player is let go whenever the fragment
        // leaves the screen.
        VideoViewManager.getInstance().release();
        super.onPause();
    }

    @Override
    public void onStop() {
        VideoViewManager.getInstance().release();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        VideoViewManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onResume() {
        // Login state is read again on every resume, so coming back from LoginActivity after a
        // login switches to the list and starts a full reload.
        if (Tools.isUserLogin()) {
            btn_attentionfragment_login.setVisibility(View.INVISIBLE);
            tv_attentionfragment_loginhint.setVisibility(View.INVISIBLE);
            lv_attention.setVisibility(View.VISIBLE);
            getDataFromServer();
        } else {
            btn_attentionfragment_login.setVisibility(View.VISIBLE);
            tv_attentionfragment_loginhint.setVisibility(View.VISIBLE);
            // When logged out, the empty-list text is hidden too, so only the login button and
            // hint show.
            tv_attentionfragment_nonattention.setVisibility(View.INVISIBLE);
            lv_attention.setVisibility(View.INVISIBLE);

        }
        super.onResume();
    }

    @Override
    public void onInVisible() {
        VideoViewManager.getInstance().release();
    }

    private class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // LoginActivity is started only when the network is available; otherwise the
            // network_error toast shows and the user stays here.
            if (NetWorkTypeUtils.isNetAvailable()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                ToastTools.showToast(getActivity(), getResources().getString(R.string.network_error));
                return;
            }
        }
    }

    /**
     * Maps the list's two gestures onto requestDataFromServer: pull-down passes false for a page-0
     * reload, load-more passes true for the next page.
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
}
