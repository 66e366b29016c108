/*
 * Shows the video collection list of the user whose id UserCenterActivity reports, in a
 * pull-to-refresh list whose adapter reads the userCollectionList field directly.
 * createSuccessView builds the views, loadDataInit may first show a stored cache, and then asks
 * the server for the current page. The refresh listener resets or advances the page counter
 * Collectpn before each request. Requests run on the single thread pool, and both response
 * callbacks hand their work to the UI thread, where the list, the loading view and the refresh
 * state are changed.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserSelfVideosBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.ui.BaseFragment;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.adapter.MyHomeVideoAdapter;
import com.solrorel.vshowapp.ui.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSelfCollectionsFragment extends BaseFragment {
    private PullToRefreshListView lv_usercenter_collections;
    private MyHomeVideoAdapter myHomeVideoAdapter;
    /**
     * This list is handed to the adapter in createSuccessView, so its contents appear after
     * notifyDataSetChanged; it is only ever cleared and appended to, never replaced.
     */
    ArrayList<UserSelfVideosBean.UserVideos> userCollectionList = new ArrayList<>();
    private RelativeLayout rl_collections_loading;
    /**
     * Zero-based page number sent as "pn"; page 0 replaces the list on success, and any higher
     * page appends to it.
     */
    private int Collectpn = 0;
    private PreferencesManager preferencesManager;
    private String u_id;

    @Override
    public View createSuccessView() {
        // The shown id is read once per view build; comparing it with the stored user's id decides
        // whether the cache is read and written.
        u_id = UserCenterActivity.getShownUserId();
        preferencesManager = PreferencesManager.getInstance();
        View usercenter_selfcollections = View.inflate(getActivity(), R.layout.usercenter_selfcollections, null);
        lv_usercenter_collections = (PullToRefreshListView) usercenter_selfcollections.findViewById(R.id.lv_usercenter_collections);
        rl_collections_loading = (RelativeLayout) usercenter_selfcollections.findViewById(R.id.rl_collections_loading);

        myHomeVideoAdapter = new MyHomeVideoAdapter(getActivity());
        myHomeVideoAdapter.setList(userCollectionList);
        lv_usercenter_collections.setAdapter(myHomeVideoAdapter);

        lv_usercenter_collections.setOnRefreshListener(new UserSelfCollectionsRefreshListener());
        //设置加载中view显示
        rl_collections_loading.setVisibility(View.VISIBLE);
        return usercenter_selfcollections;
    }

    @Override
    public Object loadData() {


        // Returns the constant 1 without fetching anything; the list is filled by loadDataInit and
        // the refresh listener.
        return 1;
    }

    public void loadDataInit(boolean isClick) {

        if (isClick && Tools.hasNet()) {
            // The cache is used only when the stored user is the one being shown.
            if (preferencesManager.getUser().getUser_id().equals(u_id)) {
                List<UserSelfVideosBean.UserVideos> messagelist = showMessageCache();
                System.out.println("获取缓存数据" + messagelist);
                if (messagelist != null && messagelist.size() > 0) {
                    rl_collections_loading.setVisibility(View.INVISIBLE);
                    // Cached items are appended; when Collectpn is 0 the response clears them
                    // before adding fresh ones, so the cache only covers the wait.
                    userCollectionList.addAll(messagelist);
                    // Clearing the parsed list leaves userCollectionList intact, since addAll
                    // already copied the item references into it.
                    messagelist.clear();
                    myHomeVideoAdapter.notifyDataSetChanged();
                    lv_usercenter_collections.setRefreshState();
                }
            }
            // The request runs whether or not cached items were shown.
            getUserSelfCollections();
        } else {
            rl_collections_loading.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 展示缓存视频数据
     */
    public List<UserSelfVideosBean.UserVideos> showMessageCache() {
        List<UserSelfVideosBean.UserVideos> list = null;
        String Json = preferencesManager.getMessageCahe("collectionvideos");
        // Parsing runs before the emptiness check; a list comes back only when the stored text is
        // non-empty and parses, otherwise null, which loadDataInit treats as no cache.
        UserSelfVideosBean videos = JsonParseManager.parseJsonToBean(Json, UserSelfVideosBean.class);
        if (!TextUtils.isEmpty(Json) && videos != null) {
            UserSelfVideosBean.Body body = videos.getBody();
            list = body.getList();
        }
        return list;
    }

    private class UserSelfCollectionsRefreshListener implements PullToRefreshListView.OnRefreshListener {
        @Override
        public void onPullDownRefresh() {
            // Going back to page 0 makes the response replace the list instead of appending.
            Collectpn = 0;
            getUserSelfCollections();
        }

        @Override
        public void onLoadingMore() {
            // For example, from 0 to 1 the request asks for the second page of 50 and appends it.
            Collectpn++;
            getUserSelfCollections();
        }
    }

    /**
     * 用户收集
     */
    private void getUserSelfCollections() {
        ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> params = new HashMap<String, String>();
                // Collectpn is read when the task runs on the pool, not when it is queued.
                params.put("pn", String.valueOf(Collectpn));
                params.put("rn", String.valueOf(50));
                // With an empty id the request goes out without "user_id".
                if (!TextUtils.isEmpty(u_id))
                    params.put("user_id", u_id);
                final String url = HttpUrl.HOST + HttpUrl.USER_COLLECTIONS;
                HttpManager.doGet(url, params, new HttpResponseListener() {
                    @Override
                    public void onSuccess(int code, final String result) {
                        // The list is changed on the UI thread, where the list view reads it, and the
                        // adapter is told in the same step.
                        CommonUtil.runOnUIThread(new Runnable() { public void run() {
                        System.out.println("用户收集的作品:---" + result);
                        // An empty body changes nothing, so the loading view and refresh state are
                        // left unchanged.
                        if (!TextUtils.isEmpty(result)) {
                            UserSelfVideosBean videos = JsonParseManager.parseJsonToBean(result, UserSelfVideosBean.class);
                            if (videos != null) {
                                int status = videos.getHead().getStatus();
                                if (status == 0) {
                                    UserSelfVideosBean.Body body = videos.getBody();
                                    List<UserSelfVideosBean.UserVideos> list = body.getList();
                                    // The clear happens only for status 0; any other status keeps
                                    // the current items but still hides the loading view and ends
                                    // the refresh.
                                    if (Collectpn == 0) {
                                        userCollectionList.clear();
                                    }
                                    if (list != null && list.size() > 0) {
                                        // Any non-empty page for the own profile overwrites the
                                        // stored cache with this raw response, so after a
                                        // load-more it holds that later page.
                                        if (preferencesManager.getUser().getUser_id().equals(u_id)) {
                                            preferencesManager.setMessageCahe("collectionvideos", result);
                                        }
                                        userCollectionList.addAll(list);
                                    }
                                }
                            }
                                    //更改状态
                                    rl_collections_loading.setVisibility(View.INVISIBLE);
                                    //更新数据
                                    myHomeVideoAdapter.notifyDataSetChanged();
                                    lv_usercenter_collections.completeRefresh();
                        }
                        }});
                    }

                    @Override
                    public void onFail(int code, String result, String error) {
                        // A failure ends the refresh, and the page that onLoadingMore advanced to is
                        // asked for again by the next load-more.
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                //更改状态
                                rl_collections_loading.setVisibility(View.INVISIBLE);
                                // The counter never goes below 0, so a failed first page or
                                // pull-down leaves it at 0.
                                if (Collectpn > 0) Collectpn--;
                                lv_usercenter_collections.completeRefresh();
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public void onInVisible() {
        //什么时候设置刷新的，就什么时候去销毁
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // completeRefresh is called only when the list view reports state 2; in other
                // states it is left alone.
                if (2 == lv_usercenter_collections.getState()) {
                    lv_usercenter_collections.completeRefresh();
                }
            }
        });
        super.onInVisible();
    }

    @Override
    public void onDestroy() {
        // Resetting the counter makes any later request from this instance start at the first
        // page.
        Collectpn = 0;
        super.onDestroy();
    }

}
