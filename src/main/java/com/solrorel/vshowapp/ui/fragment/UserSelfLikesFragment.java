/*
 * Shows the liked videos of the user whose id UserCenterActivity reports, in a pull-to-refresh
 * list whose adapter reads the userLikesList field directly. createSuccessView builds the views
 * and the listener, loadDataInit may show a stored cache before asking the server for the current
 * page, and the listener resets or advances the page counter Likepn. Requests run on the single
 * thread pool, and both response callbacks move their work to the UI thread. The cache is
 * rewritten only from first-page responses for the user's own profile, and is emptied when that
 * first page holds no items.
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

public class UserSelfLikesFragment extends BaseFragment {

    private PullToRefreshListView lv_usercenter_likes;
    private MyHomeVideoAdapter myHomeVideoAdapter;
    /**
     * Given to the adapter in createSuccessView, so changes show after notifyDataSetChanged; it is
     * only cleared and appended to, never replaced.
     */
    ArrayList<UserSelfVideosBean.UserVideos> userLikesList = new ArrayList<>();
    private RelativeLayout rl_likes_loading;
    /**
     * Zero-based page number sent as "pn"; page 0 replaces the list on success, higher pages
     * append.
     */
    private int Likepn = 0;
    private PreferencesManager preferencesManager;
    private String u_id;

    private UserSelfLikesRefreshListener userSelfRefreshListener;

    @Override
    public View createSuccessView() {
        // Read once per view build; comparing it with the stored user's id decides whether the
        // cache is read and written.
        u_id = UserCenterActivity.getShownUserId();
        preferencesManager = PreferencesManager.getInstance();
        View usercenter_selflikes = View.inflate(getActivity(), R.layout.usercenter_selflikes, null);
        lv_usercenter_likes = (PullToRefreshListView) usercenter_selflikes.findViewById(R.id.lv_usercenter_likes);
        rl_likes_loading = (RelativeLayout) usercenter_selflikes.findViewById(R.id.rl_likes_loading);

        myHomeVideoAdapter = new MyHomeVideoAdapter(getActivity());
        myHomeVideoAdapter.setList(userLikesList);
        lv_usercenter_likes.setAdapter(myHomeVideoAdapter);

        userSelfRefreshListener= new UserSelfLikesRefreshListener();
        lv_usercenter_likes.setOnRefreshListener(userSelfRefreshListener);
        //设置加载中view显示
        rl_likes_loading.setVisibility(View.VISIBLE);
        return usercenter_selflikes;
    }

    @Override
    public Object loadData() {



        // Returns the constant 1 without fetching; the list is filled by loadDataInit and the
        // listener.
        return 1;
    }

    /**
     * With isClick false or no network nothing is requested and only the loading view is hidden.
     */
    public void loadDataInit(boolean isClick) {

        if (isClick && Tools.hasNet()) {
            // Only the stored user's own likes are taken from the cache.
            if (preferencesManager.getUser().getUser_id().equals(u_id)) {
                List<UserSelfVideosBean.UserVideos> messagelist = showMessageCache();
                System.out.println("获取缓存数据" + messagelist);
                if (messagelist != null && messagelist.size() > 0) {
                    rl_likes_loading.setVisibility(View.INVISIBLE);
                    // Cached items are appended; when Likepn is 0 a successful response clears
                    // them before adding the fresh page.
                    userLikesList.addAll(messagelist);
                    // Clearing the parsed list leaves userLikesList intact, as addAll already
                    // copied the references.
                    messagelist.clear();
                    myHomeVideoAdapter.notifyDataSetChanged();
                    lv_usercenter_likes.setRefreshState();
                }
            }
            // The request runs whether or not cached items were shown.
            getUserSelfLikes();
        } else {
            rl_likes_loading.setVisibility(View.INVISIBLE);
        }

    }

    /***
     * 展示缓存视频数据
     *
     */
    public List<UserSelfVideosBean.UserVideos> showMessageCache() {
        List<UserSelfVideosBean.UserVideos> list = null;
        String Json = preferencesManager.getMessageCahe("likevideos");
        // Parsing runs before the emptiness check; an empty or unparsable stored text yields null,
        // which loadDataInit treats as no cache, and an emptied cache reads back the same way.
        UserSelfVideosBean videos = JsonParseManager.parseJsonToBean(Json, UserSelfVideosBean.class);
        if (!TextUtils.isEmpty(Json) && videos != null) {
            UserSelfVideosBean.Body body = videos.getBody();
            list = body.getList();
        }
        return list;
    }

    private class UserSelfLikesRefreshListener implements PullToRefreshListView.OnRefreshListener{
        @Override
        public void onPullDownRefresh() {
            // Page 0 makes the response replace the list instead of appending.
            Likepn = 0;
            getUserSelfLikes();
        }

        @Override
        public void onLoadingMore() {
            // The page advances before the request; onFail takes it back.
            Likepn++;
            getUserSelfLikes();
        }
    }

    /**
     * 用户喜欢
     */
    private void getUserSelfLikes() {
        ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> params = new HashMap<String, String>();
                // Likepn is read when the task runs on the pool, so the value at that moment is
                // what the server sees.
                params.put("pn", String.valueOf(Likepn));
                // Page size is fixed at 50; for example "pn" 2 asks for the third block of 50
                // items.
                params.put("rn", String.valueOf(50));
                // An empty id sends the request without "user_id".
                if (!TextUtils.isEmpty(u_id))
                    params.put("user_id", u_id);
                final String url = HttpUrl.HOST + HttpUrl.USER_LIKES;
                HttpManager.doGet(url, params, new HttpResponseListener() {
                    @Override
                    public void onSuccess(int code, final String result) {
                        // The list is changed on the UI thread, where the list view reads it, and the
                        // adapter is told in the same step.
                        CommonUtil.runOnUIThread(new Runnable() { public void run() {
                        System.out.println("用户喜欢的作品:---" + result);
                        // An empty body changes nothing, so the loading view and refresh state stay
                        // unchanged.
                        if (!TextUtils.isEmpty(result)) {
                            UserSelfVideosBean videos = JsonParseManager.parseJsonToBean(result, UserSelfVideosBean.class);
                            if (videos != null) {
                                int status = videos.getHead().getStatus();
                                // A nonzero status keeps the current items but still hides the
                                // loading view and ends the refresh.
                                if (status == 0) {
                                    UserSelfVideosBean.Body body = videos.getBody();
                                    List<UserSelfVideosBean.UserVideos> list = body.getList();
                                    // Only a first-page response touches the cache, so load-more
                                    // pages never overwrite it.
                                    if (Likepn == 0) {
                                        userLikesList.clear();
                                        if (list != null && list.size() > 0) {
                                            if (preferencesManager.getUser().getUser_id().equals(u_id)) {
                                                preferencesManager.setMessageCahe("likevideos", result);
                                            }
                                        }else {
                                            if (preferencesManager.getUser().getUser_id().equals(u_id)) {
                                                preferencesManager.setMessageCahe("likevideos", "");
                                            }
                                        }
                                    }
                                    // Later pages with no items append nothing but still end the
                                    // refresh below.
                                    if (list != null && list.size() > 0) {
                                        userLikesList.addAll(list);
                                    }
                                }
                            }
                                    //更改状态
                                    rl_likes_loading.setVisibility(View.INVISIBLE);
                                    //更新数据
                                    myHomeVideoAdapter.notifyDataSetChanged();
                                    lv_usercenter_likes.completeRefresh();
                        }
                        }});
                    }

                    @Override
                    public void onFail(int code, String result, String error) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_likes_loading.setVisibility(View.INVISIBLE);
                                // The failed page is asked for again by the next load-more.
                                if (Likepn > 0) Likepn--;
                                lv_usercenter_likes.completeRefresh();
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
                // completeRefresh runs only when the list view reports state 2; other states are
                // left as they are.
                if (2 == lv_usercenter_likes.getState()) {
                    lv_usercenter_likes.completeRefresh();
                }
            }
        });
        super.onInVisible();
    }

    @Override
    public void onDestroy() {
        // Resetting the counter makes any later request from this instance start at the first
        // page.
        Likepn = 0;
        super.onDestroy();
    }
}
