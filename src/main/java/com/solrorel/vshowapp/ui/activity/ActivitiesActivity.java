/*
 * Shows a topic detail screen for the "tag_id" extra: a header with title, description and cover,
 * and a pull-to-refresh list of videos. onCreate builds the views, then hands the detail request
 * and the first hot-video request to a thread pool; replies are applied through
 * CommonUtil.runOnUIThread. Video pages go into one of two caches, hot or newest, each with its
 * own page counter, and the adapter's list mList is refilled from a cache. The radio group picks
 * which cache is shown and which endpoint refresh and load-more call. The participate button opens
 * recording for logged-in users once details have loaded, and login otherwise.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.ActivityDetailBean;
import com.solrorel.vshowapp.bean.HotVideoBean;
import com.solrorel.vshowapp.bean.TagBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadPool;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolOptions;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.tools.LogUtil;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.adapter.ActivitiesAdapter;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：ActivitiesActivity <br/>
 * 功能：专题详情界面 <br/>
 * 包名：com.solrorel.vshowapp.ui.activity <br/>
 */
public class ActivitiesActivity extends Activity {

    private RefreshListView lv_activities;
    private ActivitiesAdapter mActivitiesAdapter;
    private ImageView iv_activities_cover;
    private TextView tv_activities_description;
    private RadioGroup rg_activities_navigationbar;
    private ThreadPool mThreadPool;
    private String tag_id;
    private TextView tv_title;
    /**
     * Topic details from the last successful detail reply; stays null until then, and it supplies
     * the name, shoot type and description for the participate intent.
     */
    private ActivityDetailBean.ActivityDetail body;
    /**
     * Selected tab, true for hot. It starts true to match the radio button checked in initHeader,
     * and the request task reads it when it runs, not when it is queued.
     */
    private boolean mIsHot = true;
    /**
     * The list the adapter was built on. It is only ever cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<HotVideoBean.HotVideo> mList = new ArrayList<>();
    /**
     * Cache of every newest-video page received since the last newest refresh.
     */
    private List<HotVideoBean.HotVideo> mListNew = new ArrayList<>();
    /**
     * Cache of every hot-video page received since the last hot refresh.
     */
    private List<HotVideoBean.HotVideo> mListHot = new ArrayList<>();
    /**
     * Page counters hold the last page shown, from 0. Refresh asks for page 0 and resets its counter
     * when that page arrives; load-more asks for the next page and counts it only when it arrives.
     */
    private int mCurrentPnHot = 0;
    private int mCurrentPnNew = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activities_activity);

        // May be null. The detail request then shows the network-error toast, and the video
        // requests send nothing.
        tag_id = getIntent().getStringExtra("tag_id");
        // init must come first: it creates mThreadPool and the header views that loadData and
        // requestDataFromServer use.
        init();
        loadData();
        // With mIsHot still true, this asks for hot page 0.
        requestDataFromServer(false);
    }

    /**
     * 加载专题详情
     */
    private void loadData() {

        // Both conditions share one else, so a missing tag_id also shows the network-error toast.
        if (NetWorkTypeUtils.isNetAvailable()&&tag_id!=null) {
            mThreadPool.addTask(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tag_id", tag_id);
                    // The signature parameter is just the current time in milliseconds.
                    params.put("signature", String.valueOf(System.currentTimeMillis()));

                    // 专题详情的请求数据地址
                    String dataUrl = HttpUrl.HOST + HttpUrl.ACTIVITY_DETAIL;
                    HttpManager.doGet(dataUrl, params, new HttpResponseListener() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            // An empty reply, one that does not parse, or one without a body
                            // leaves the header as laid out and body null.
                            if (!TextUtils.isEmpty(content)) {
                                ActivityDetailBean activityDetailBean = JsonUtil.parseJsonToBean(content, ActivityDetailBean.class);
                                if (activityDetailBean != null) {
                                    body = activityDetailBean.getBody();
                                    if (body != null) {
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The tag name is shown wrapped in '#', e.g.
                                                // "#travel#".
                                                tv_title.setText("#" + body.getTag_name() + "#");
                                                // An empty description keeps whatever text the
                                                // layout already has.
                                                if (!TextUtils.isEmpty(body.getTag_description())){
                                                    tv_activities_description.setText(body.getTag_description());
                                                }
                                                if (!TextUtils.isEmpty(body.getTag_img())) {
                                                    // The cover is made visible only when an image URL
                                                    // is present, and hidden otherwise.
                                                    iv_activities_cover.setVisibility(View.VISIBLE);
                                                    ImageLoader.getInstance().displayImage(body.getTag_img(),
                                                            iv_activities_cover, ImageLoaderCfg.default_options_banner);
                                                } else {
                                                    iv_activities_cover.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(int statusCode, String content, String error) {
                            // A failure is only logged; the header keeps its layout defaults and
                            // body stays null.
                            LogUtil.err("-------------------- FollowFragment request HttpUrl.FOLLOW_LIST error !");


                        }
                    });
                }
            });
        } else {
            ToastTools.showToast(ActivitiesActivity.this,getResources().getString(R.string.network_error));
        }
    }

    private void init() {
        LinearLayout ll_activities= (LinearLayout) findViewById(R.id.ll_activities);
        // The top padding equals the status bar height, so the content starts below the
        // translucent status bar set on the next line.
        ll_activities.setPadding(0, TranslucentStatusTool.getStatusBarHeight(this),0,0);
        TranslucentStatusTool.setTranslucentStatus(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView iv_backarrow = (ImageView) findViewById(R.id.iv_backarrow);
        iv_backarrow.setVisibility(View.VISIBLE);
        iv_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_activities = (RefreshListView) findViewById(R.id.lv_activities);
        // The adapter is bound to the mList instance, which is why every update mutates that list
        // and then calls notifyDataSetChanged.
        mActivitiesAdapter = new ActivitiesAdapter(this,mList);
        lv_activities.setAdapter(mActivitiesAdapter);

        mThreadPool = ThreadPoolManager.getInstance(new ThreadPoolOptions(4, 4, 1L)).getThreadPool();

        // Runs after lv_activities is set, because the header is added to that list.
        initHeader();
    }

    private void initHeader() {
        View headerView = View.inflate(this, R.layout.layout_header_activities, null);
        iv_activities_cover = (ImageView) headerView.findViewById(R.id.iv_activities_cover);
        tv_activities_description = (TextView) headerView.findViewById(R.id.tv_activities_description);
        headerView.findViewById(R.id.btn_activities_participate).setOnClickListener(new ParticipateClickListener());

        rg_activities_navigationbar = (RadioGroup) headerView.findViewById(R.id.rg_activities_navigationbar);
        // The hot button is checked before the listener is attached, so this initial check
        // triggers no request; onCreate makes the first load itself.
        rg_activities_navigationbar.check(R.id.rb_activities_hot);
        rg_activities_navigationbar.setOnCheckedChangeListener(new NavigationBarClickListener());

        lv_activities.addHeaderView(headerView);

        //设置listView刷新的事件
        lv_activities.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            /**
             * 有下拉刷新的回调
             */
            @Override
            public void onPullDownRefresh() {
                // Pull-down reloads page 0 of the selected tab.
                requestDataFromServer(false);
            }

            /**
             * 有加载更多的回调
             */
            @Override
            public void onLoadingMore() {
                // Scrolling to the end asks for the next page of the selected tab.
                requestDataFromServer(true);
            }
        });
    }

    /**
     * 请求服务端获取数据
     */
    protected void requestDataFromServer(final boolean isLoadingMore) {
        // Without a network, no request is made; the refresh control is closed and the error toast
        // is shown.
        if (NetWorkTypeUtils.isNetAvailable()) {
            mThreadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The timing covers the request call made in the branch below.
                    final long startTime = System.currentTimeMillis();
                    // The mode comes from the caller, while the tab is whatever mIsHot holds when
                    // the task runs.
                    if (isLoadingMore) {
                        if (mIsHot) {
                            loadMoreHot();
                        } else {
                            loadMoreNew();
                        }
                    } else {
                        if (mIsHot) {
                            refreshHot();
                        } else {
                            refreshNew();
                        }
                    }

                    // 定义最小时间为2秒，如果到了以后就什么都不做，如果没到就让他睡一会儿
                    long endTime = System.currentTimeMillis();
                    // 耗时的毫秒数
                    long costTime = endTime - startTime;

                    // Example: if the branch took 300 ms, the task sleeps 1700 ms before closing
                    // the refresh control; at 2000 ms or more it closes it at once.
                    if (costTime < 2000) {
                        try {
                            // 线程睡一会儿
                            Thread.sleep(2000 - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The refresh control is closed on every path through this task, including
                    // when tag_id is null and nothing was requested.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //关闭刷新的控件
                            lv_activities.completeRefresh();
                        }
                    });
                }

                private void loadMoreHot() {
                    // Asks for the page after the counter, e.g. 1 for the first hot load-more; the
                    // counter advances when that page arrives.
                    Map<String, String> params = new HashMap<String, String>();
                    // With no tag_id, no request is sent.
                    if (tag_id!=null) {
                        params.put("tag_id", tag_id);
                        params.put("pn", String.valueOf(mCurrentPnHot + 1));
                        // Pages hold up to 50 videos each.
                        params.put("rn","50");

                        String dataUrl = HttpUrl.HOST +HttpUrl.HOT_VIDEO;
                        HttpManager.doGet(dataUrl, params, new HttpResponseListener() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                if (!TextUtils.isEmpty(content)) {
                                    final HotVideoBean hotVideoBean = JsonUtil.parseJsonToBean(content, HotVideoBean.class);
                                    if (hotVideoBean != null) {
                                        final List<HotVideoBean.HotVideo> body = hotVideoBean.getBody();
                                        // An empty page is dropped and the counter stays, so the
                                        // next load-more asks for the same page again.
                                        if (body!=null&&body.size()>0){
                                            CommonUtil.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // equals compares contents. If the shown list
                                                    // matches the hot cache, the page is appended to
                                                    // both. Otherwise it is appended to the hot
                                                    // cache and mList is rebuilt from it.
                                                    mCurrentPnHot++;
                                                    if (mList.equals(mListHot)) {
                                                        mListHot.addAll(body);
                                                        mList.addAll(body);
                                                    } else {
                                                        mListHot.addAll(body);
                                                        mList.clear();
                                                        mList.addAll(mListHot);
                                                    }
                                                    mActivitiesAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFail(int statusCode, String content, String error) {
                                // On a hot load-more failure the refresh control is also closed
                                // from here, in addition to the close after the minimum delay.
                                CommonUtil.runOnUIThread(new Runnable() { public void run() { lv_activities.completeRefresh(); } });
                                LogUtil.err("-------------------- FollowFragment request HttpUrl.HOT_VIDEO error !");
                            }
                        });

                    }
                }

                // Works like loadMoreHot, but against the newest-video endpoint, the newest cache
                // and mCurrentPnNew.
                private void loadMoreNew() {
                    Map<String, String> params = new HashMap<String, String>();
                    if (tag_id!=null) {
                        params.put("tag_id", tag_id);
                        params.put("pn", String.valueOf(mCurrentPnNew + 1));
                        params.put("rn","50");

                        String dataUrl = HttpUrl.HOST +HttpUrl.NEWEST_VIDEO;
                        HttpManager.doGet(dataUrl, params, new HttpResponseListener() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                if (!TextUtils.isEmpty(content)) {
                                    final HotVideoBean hotVideoBean = JsonUtil.parseJsonToBean(content, HotVideoBean.class);
                                    if (hotVideoBean != null) {
                                        final List<HotVideoBean.HotVideo> body = hotVideoBean.getBody();
                                        if (body!=null&&body.size()>0){
                                            CommonUtil.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Reached only for a non-empty page, so the counter
                                                    // matches the pages actually cached.
                                                    mCurrentPnNew++;
                                                    // If mList does not match the newest cache, for
                                                    // example because it shows hot videos, mList is
                                                    // replaced with a copy of the whole newest cache.
                                                    if (mList.equals(mListNew)) {
                                                        mListNew.addAll(body);
                                                        mList.addAll(body);
                                                    } else {
                                                        mListNew.addAll(body);
                                                        mList.clear();
                                                        mList.addAll(mListNew);
                                                    }
                                                    mActivitiesAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onFail(int statusCode, String content, String error) {
                                // A newest load-more failure is only logged; the refresh control
                                // is closed later by the task in requestDataFromServer.
                                LogUtil.err("-------------------- FollowFragment request HttpUrl.HOT_VIDEO error !");
                            }
                        });

                    }
                }

                //根据服务器返回的结果设置数据
                private void refreshNew() {
                    Map<String, String> params = new HashMap<String, String>();
                    if (tag_id!=null) {
                        params.put("tag_id", tag_id);
                        // Refresh always starts over at page 0.
                        params.put("pn", "0");
                        params.put("rn","50");

                        String dataUrl = HttpUrl.HOST +HttpUrl.NEWEST_VIDEO;
                        HttpManager.doGet(dataUrl, params, new HttpResponseListener() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                if (!TextUtils.isEmpty(content)) {
                                    final HotVideoBean hotVideoBean = JsonUtil.parseJsonToBean(content, HotVideoBean.class);
                                    if (hotVideoBean != null) {
                                        final List<HotVideoBean.HotVideo> body = hotVideoBean.getBody();
                                        // Unlike load-more, an empty page is accepted here, which
                                        // empties both the newest cache and the shown list.
                                        if (body!=null){
                                            CommonUtil.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Reset only once page 0 has arrived, so a failed
                                                    // refresh leaves the earlier counter and cache in
                                                    // place.
                                                    mCurrentPnNew = 0;
                                                    mListNew.clear();
                                                    mListNew.addAll(body);
                                                    // The shown list becomes the newest cache, whichever
                                                    // tab is selected when the reply lands.
                                                    mList.clear();
                                                    mList.addAll(mListNew);
                                                    mActivitiesAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFail(int statusCode, String content, String error) {
                                LogUtil.err("-------------------- FollowFragment request HttpUrl.HOT_VIDEO error !");
                            }
                        });

                    }
                }

                //根据服务器返回的结果设置数据
                private void refreshHot() {
                    Map<String, String> params = new HashMap<String, String>();
                    if (tag_id!=null) {
                        params.put("tag_id", tag_id);
                        // Page 0, with the counter reset only when the reply arrives.
                        params.put("pn", "0");
                        params.put("rn","50");

                        String dataUrl = HttpUrl.HOST +HttpUrl.HOT_VIDEO;
                        HttpManager.doGet(dataUrl, params, new HttpResponseListener() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                if (!TextUtils.isEmpty(content)) {
                                    final HotVideoBean hotVideoBean = JsonUtil.parseJsonToBean(content, HotVideoBean.class);
                                    if (hotVideoBean != null) {
                                        final List<HotVideoBean.HotVideo> body = hotVideoBean.getBody();
                                        // An empty body is accepted, clearing the hot cache and
                                        // the shown list.
                                        if (body!=null){
                                            CommonUtil.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The hot cache is rebuilt from this page alone, and
                                                    // mList is replaced with a copy of it.
                                                    mCurrentPnHot = 0;
                                                    mListHot.clear();
                                                    mListHot.addAll(body);
                                                    mList.clear();
                                                    mList.addAll(mListHot);
                                                    mActivitiesAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFail(int statusCode, String content, String error) {
                                LogUtil.err("-------------------- FollowFragment request HttpUrl.HOT_VIDEO error !");
                            }
                        });

                    }
                }
            });
        } else {
            CommonUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    lv_activities.completeRefresh();
                    ToastTools.showToast(ActivitiesActivity.this,getResources().getString(R.string.network_error));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private class NavigationBarClickListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other id leaves mIsHot unchanged, and the block below still runs for the current
            // tab.
            switch (checkedId) {
                case R.id.rb_activities_hot:
                    mIsHot = true;
                    break;
                case R.id.rb_activities_latest:
                    mIsHot = false;
                    break;
            }

            // The list swap is posted through CommonUtil.runOnUIThread rather than done inline.
            CommonUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsHot) {
                        // Nothing happens when the shown list already equals the selected,
                        // non-empty cache. Otherwise the cache is copied in, and a page-0 request
                        // is made only when that cache is empty.
                        if (!mList.equals(mListHot) || mListHot.size()<=0) {
                            mList.clear();
                            mList.addAll(mListHot);
                            mActivitiesAdapter.notifyDataSetChanged();
                            // The request runs with mIsHot already set to true, so it reaches
                            // refreshHot.
                            if (mListHot.size()<=0) {
                                requestDataFromServer(false);
                            }
                        }
                    } else {
                        // Example: the first switch to newest finds an empty cache, so mList is
                        // cleared, the adapter is notified and refreshNew is requested; later
                        // switches just copy the cache back in.
                        if (!mList.equals(mListNew) || mListNew.size()<=0) {
                            mList.clear();
                            mList.addAll(mListNew);
                            mActivitiesAdapter.notifyDataSetChanged();
                            if (mListNew.size()<=0) {
                                requestDataFromServer(false);
                            }
                        }
                    }
                }
            });
        }
    }

    private class ParticipateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The login check comes first, so a logged-out user goes to login even before the
            // details have loaded.
            if (Tools.isUserLogin()){
                // 专题详情尚未加载成功时不能参与
                if (body == null) {
                    return;
                }
                Intent intent = new Intent(ActivitiesActivity.this, RecordActivity.class);
                // The tag is built from tag_id and the loaded details; the two null arguments are
                // passed as they stand.
                TagBean tag = new TagBean(tag_id, null, body.getTag_name(), null, body.getShoot_type(), body.getTag_description());
                // The tag travels to RecordActivity as the "videoTag" extra.
                intent.putExtra("videoTag", tag);
                startActivity(intent);
            }else{
                startActivity(new Intent(ActivitiesActivity.this, LoginActivity.class));
            }
        }
    }


}
