/*
 * Adds pull-to-refresh and load-more to a ListView. A header inflated at construction is hidden by
 * a negative top padding equal to its measured height; dragging down while the list is at its top
 * reduces that padding, the state moves from PULL_REFRESH to RELEASE_REFRESH once the header is
 * fully shown, and lifting the finger then switches to REFRESHING, starts the header animation and
 * calls onPullDownRefresh. When scrolling stops near the end, onLoadingMore is called and not
 * again until completeRefresh clears the flag. The view is its own scroll listener, pausing the
 * image loader while the list is dragged or flung, resuming it when idle, then forwarding events
 * to mExternalListener.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;

public class RefreshListView extends ListView implements OnScrollListener {

    private View headerView;
    private int headerHeight;// listView的头部布局的高度
    private float startY;
    /**
     * The three refresh states held in mState; setRefreshState expects one of these values.
     */
    public final int PULL_REFRESH = 0; // 下拉刷新状态
    public final int RELEASE_REFRESH = 1; // 松开刷新状态
    public final int REFRESHING = 2; // 正在刷新状态

    private int mState = PULL_REFRESH;

    /**
     * Screen height in pixels, used to damp the drag so the header moves less the lower the finger
     * is.
     */
    private int screenHeight;

    // 是否正在加载更多
    private boolean isLoadingMore = false;

    // 记录当前ListView上可见的item个数
    public int mVisibleItemCount;

    // 是否可以下拉刷新
    private boolean mIsRefreshable = true;

    private ImageLoader mImageLoader;

    private ImageView iv_tellurion;

    private AnimationDrawable refreshAnimation;

    private OnRefreshListener listener;

    public RefreshListView(Context context) {
        super(context);
        mImageLoader = ImageLoader.getInstance();
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageLoader = ImageLoader.getInstance();
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImageLoader = ImageLoader.getInstance();
        init();
    }

    /**
     * The pause flags and mExternalListener are declared further down; mExternalListener starts
     * null, so scroll events are forwarded only once it holds a listener.
     */
    private void init() {
        getScreenHeight();
        initHeader();

        setOnScrollListener(this);

        mPauseOnScroll = true;
        mPauseOnFling = true;
        mExternalListener = null;
    }

    private void getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
    }

    private void initHeader() {

        headerView = View.inflate(getContext(), R.layout.refreshlistview_header,
                null);

        iv_tellurion = (ImageView) headerView.findViewById(R.id.iv_tellurion);

        // measure(0, 0) passes unspecified specs, so the header reports its natural height before
        // any layout; the negative padding of that height then keeps it off screen while it stays
        // in the list.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();

        headerView.setPadding(0, -headerHeight, 0, 0);

        // Added with no data and not selectable, so it occupies position 0 and cannot be clicked
        // as an item.
        addHeaderView(headerView, null, false);

    }

    /**
     * fromDegree 0 turns the icon from 0 to -180 degrees, fromDegree 1 from -180 to -360;
     * fillAfter keeps the end angle after the 350 ms run.
     */
    private void startRotateAnim(View view, int fromDegree) {
        RotateAnimation animation = new RotateAnimation(-180 * fromDegree,
                -180 * (fromDegree + 1), Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(350);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isOnTouch = false;

        // With refresh turned off, every touch goes straight to ListView.
        if (!mIsRefreshable) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // A release before the header is fully shown hides it again; a release in
                // RELEASE_REFRESH pins it fully open and starts the refresh.
                if (mState == PULL_REFRESH) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                } else if (mState == RELEASE_REFRESH) {
                    headerView.setPadding(0, 0, 0, 0);
                    mState = REFRESHING;
                    refreshHeaderView();
                    if (listener != null) {
                        listener.onPullDownRefresh();
                    }
                } else if (mState == REFRESHING) {
                    headerView.setPadding(0, 0, 0, 0);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                // Drag distance is scaled by how far the finger is from the bottom: with a 100 px
                // header, a 1920 px screen, startY 200 and currentY 480, padding is -100 + 280 ×
                // 0.75 = 110, so the header shows fully.
                int paddingTop = (int) (-headerHeight + (currentY - startY)
                        * (1 - currentY / screenHeight));

                // Upward drags, and drags when the list is not at its top, leave the padding as is
                // and fall through to ListView scrolling.
                if (paddingTop <= -headerHeight
                        || getFirstVisiblePosition() != 0) {
                    break;
                }

                headerView.setPadding(0, paddingTop, 0, 0);

                if (paddingTop >= 0 && mState == PULL_REFRESH) {// 完全露出，将未刷新区切换成刷新区
                    mState = RELEASE_REFRESH;
                    refreshHeaderView();
                } else if (paddingTop < 0 && mState == RELEASE_REFRESH) {// 恢复到默认状态，将刷新区切换成未刷新区
                    mState = PULL_REFRESH;
                    refreshHeaderView();
                }

                // Consuming the move keeps ListView from scrolling while the header is being
                // pulled.
                isOnTouch = true;
                break;

        }

        return isOnTouch ? true : super.onTouchEvent(ev);
    }

    /**
     * 根据当前的状态刷新下拉头布局的状态
     */
    private void refreshHeaderView() {

        switch (mState) {
            case PULL_REFRESH:
                // Stops the frame animation left from a refresh before the icon turns back.
                if (refreshAnimation != null) {
                    refreshAnimation.stop();
                }
                startRotateAnim(iv_tellurion, 1);
                break;
            case RELEASE_REFRESH:
                if (refreshAnimation != null) {
                    refreshAnimation.stop();
                }
                startRotateAnim(iv_tellurion, 0);
                break;
            case REFRESHING:
                // The rotation is cleared and the image removed so only the frame animation set as
                // background shows; the cast requires that drawable to be an AnimationDrawable.
                iv_tellurion.clearAnimation();
                iv_tellurion.setImageDrawable(null);
                iv_tellurion
                        .setBackgroundResource(R.drawable.tellurion);
                refreshAnimation = (AnimationDrawable) iv_tellurion
                        .getBackground();
                refreshAnimation.start();

                break;
            default:
                break;
        }

    }

    /**
     * 设置刷新状态
     *
     * @param state
     */
    public void setRefreshState(int state) {
        mState = state;
        // Shows the header fully whatever state is given, then updates the icon for that state.
        headerView.setPadding(0, 0, 0, 0);
        refreshHeaderView();
    }

    /**
     * 获取当前刷新状态
     */
    public int getRefreshState() {
        return mState;
    }

    /**
     * 设置是否可以下拉刷新
     *
     * @param freshable
     */
    public void setRefreshable(boolean freshable) {
        mIsRefreshable = freshable;
    }

    /**
     * 刷新完成后状态还原
     */
    public void completeRefresh() {

        // Undoes one kind of completion per call: a pending load-more is cleared first, and only
        // when none is pending is the header hidden and the state set back to PULL_REFRESH.
        if (isLoadingMore) {
            isLoadingMore = false;
        } else {
            headerView.setPadding(0, -headerHeight, 0, 0);
            mState = PULL_REFRESH;
            iv_tellurion.setVisibility(View.VISIBLE);
        }
    }

    public interface OnRefreshListener {
        /**
         * 当下拉刷新时调用
         */
        public void onPullDownRefresh();

        /**
         * 当上拉加载时调用
         */
        public void onLoadingMore();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private boolean mPauseOnScroll; // 滚屏不加载
    private boolean mPauseOnFling; // 拖屏不加载

    private OnScrollListener mExternalListener;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // 停止滑动时，恢复加载图片
                mImageLoader.resume();
                // 停止滑动拉到最底端
                if ((getLastVisiblePosition() > (getAdapter().getCount() / 10) * 9
                        || getLastVisiblePosition() == getAdapter().getCount() - 1) && !isLoadingMore) {
                    // Fires past nine tenths of the adapter count or on the last item; with 40
                    // items the threshold is 36, so a last visible position of 37 calls
                    // onLoadingMore, once until completeRefresh.
                    isLoadingMore = true;
                    if (listener != null) {
                        listener.onLoadingMore();
                    }
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (mPauseOnScroll) {
                    mImageLoader.pause();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                if (mPauseOnFling) {
                    mImageLoader.pause();
                }
                break;
        }
        if (mExternalListener != null) {
            mExternalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Public, and updated on every scroll callback before the event is forwarded.
        mVisibleItemCount = visibleItemCount;
        if (mExternalListener != null) {
            mExternalListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Captured here, before children or onTouchEvent see the event, so the move
                // handler measures from this point even when a child takes the down event.
                startY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
