/*
 * Builds a two-tab ranking screen: a ViewPager fed by a RankingAdapter that holds two pager
 * objects, with a TabPageIndicator bound to it. createSuccessView inflates the layout and runs
 * initView, which creates both pagers, calls initData on each, hands them to the adapter and only
 * then binds the indicator. On each tab change a tracker event is sent and completeRefresh is
 * called on the list of the other tab, and leaving for the user tab also releases the shared video
 * player. Pause, stop, destroy and becoming invisible release that player too, and loadData asks
 * the adapter to redraw on the UI thread.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.FontManager;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.VideoViewManager;
import com.solrorel.vshowapp.ui.BaseFragment;
import com.solrorel.vshowapp.ui.adapter.RankingAdapter;
import com.solrorel.vshowapp.ui.pager.BasePager;
import com.solrorel.vshowapp.ui.pager.RankingHotPro;
import com.solrorel.vshowapp.ui.pager.RankingHotUser;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends BaseFragment {
    private View rankingView;
    private RankingAdapter rankingAdapter;
    private RankingHotUser rankingHotUser;
    private RankingHotPro rankingHotPro;
    private List<BasePager> list = new ArrayList<BasePager>();
    private TabPageIndicator tpi_ranking;
    private ViewPager vp_ranking;

    @Override
    public View createSuccessView() {
        // Inflated without a parent, and kept in rankingView so initView can look up its children.
        rankingView = View.inflate(getActivity(), R.layout.fragment_ranking, null);
        initView();
        return rankingView;
    }

    private void initView() {
        // 初始化控件
        vp_ranking = (ViewPager) rankingView.findViewById(R.id.vp_ranking);
        tpi_ranking = (TabPageIndicator) rankingView.findViewById(R.id.tpi_ranking);
        rankingAdapter = new RankingAdapter(getActivity());
        rankingHotPro = new RankingHotPro(getActivity());
        rankingHotUser = new RankingHotUser(getActivity());
        // Each pager loads its data before it is handed to the adapter.
        rankingHotPro.initData();
        rankingHotUser.initData();
        FontManager.changeFonts(tpi_ranking, getActivity());
        // The order of these adds fixes the page positions that onPageSelected checks: 0 is
        // RankingHotPro and 1 is RankingHotUser. The view is made again each time the pager
        // re-attaches this tab, so the pages of the last view are dropped first.
        list.clear();
        list.add(rankingHotPro);
        list.add(rankingHotUser);
        // list is created with the field and never set to null, so this test always passes.
        if (null != list) {
            // 填充list
            rankingAdapter.setList(list);
        }
        vp_ranking.setAdapter(rankingAdapter);

        tpi_ranking.setViewPager(vp_ranking);
        // The listener goes on the indicator rather than the pager: TabPageIndicator installs
        // itself as the pager's listener in setViewPager and forwards page events to the one set
        // here, so setting one on the pager directly would cut the tabs off from swipes.
        tpi_ranking.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    @Override
    public void lazyLoad() {

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 1 is the hot-user page, so any video playing in the hot-pro page is stopped
            // before it goes off screen.
            if (position == 1) {// 选择用户的时候，停止播放
                Tools.tracker("hot user切换", "hot-tab-user");
                VideoViewManager.getInstance().release();
                // getChildAt returns null when the pager has not created that child yet, and
                // findViewById returns null if the child holds no such list, so both checks skip
                // the call then.
                View hotProView = vp_ranking.getChildAt(0);
                if (hotProView != null) {
                    RefreshListView lv_hot_pro = (RefreshListView) hotProView.findViewById(R.id.lv_hot_pro);
                    if (lv_hot_pro != null) {
                        lv_hot_pro.completeRefresh();
                    }
                }
            } else {
                Tools.tracker("hot video切换", "hot-tab-video");
                View hotUserView = vp_ranking.getChildAt(1);
                if (hotUserView != null) {
                    RefreshListView lv_hot_user = (RefreshListView) hotUserView.findViewById(R.id.lv_hot_user);
                    if (lv_hot_user != null) {
                        lv_hot_user.completeRefresh();
                    }
                }
            }
        }
    }

    @Override
    public Object loadData() {
        // The adapter is null until createSuccessView has run, so the redraw is skipped before
        // then.
        if (rankingAdapter != null) {
            CommonUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    rankingAdapter.notifyDataSetChanged();
                }
            });
        }
        // Returns a fixed 1 whether or not a redraw was posted.
        return 1;
    }


    @Override
    public void onPause() {
        VideoViewManager.getInstance().release();
        super.onPause();
    }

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
    public void onInVisible() {
        // Called when the tab stops being shown; it only releases the player and leaves the pages
        // as they are.
        VideoViewManager.getInstance().release();
    }

}
