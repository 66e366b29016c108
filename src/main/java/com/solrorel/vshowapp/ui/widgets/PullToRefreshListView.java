/*
 * A ListView with a hidden header for pull-down refresh and a hidden footer for loading more at
 * the end. Each is hidden by a negative top padding equal to its measured height and shown by
 * setting that padding to 0. onTouchEvent drags the header with the finger, moves mState from
 * PULL_REFRESH to RELEASE_REFRESH once the header is fully shown, then to REFRESHING on release,
 * and calls onPullDownRefresh. onScrollStateChanged shows the footer and calls onLoadingMore when
 * scrolling stops on the last row. The host calls completeRefresh when its work ends.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrorel.vshowapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener{

	private OnRefreshListener listener;
	/**
	 * Y of the last ACTION_DOWN; every move offset is measured from it.
	 */
	private float downY;
	
	private View headerView;
	private View footerView;
	private int headerViewHeight;
	private int footerViewHeight;
	
	private ImageView iv_arrow;
	private ProgressBar pb_rotate;
	private TextView tv_state,tv_refresh_time;
	
	/**
	 * upAnim turns the arrow half a turn once a release would refresh, and downAnim turns it back;
	 * fillAfter keeps the end angle of each.
	 */
	private RotateAnimation upAnim,downAnim;
	
	private final int PULL_REFRESH=0;//pull down state
	private final int RELEASE_REFRESH=1;//release state
	private final int REFRESHING=2;//on refreshing
	/**
	 * Tracks the header only; a load-more is tracked separately by isLoadingMore.
	 */
	private int mState=PULL_REFRESH;
	private boolean isLoadingMore = false;

	public PullToRefreshListView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();//init view and animation
	}

	private void init() {
		setOnScrollListener(this);
		initHeaderView();//init headerview

		initRotateAnim();//init the rotate animation
		
		initFooterView();
	}

	private void initHeaderView() {
		// 添加头布局
		headerView = View.inflate(getContext(), R.layout.layout_pulltorefresh_header, null);
		
		iv_arrow = (ImageView) headerView.findViewById(R.id.iv_arrow);
		pb_rotate = (ProgressBar) headerView.findViewById(R.id.pb_rotate);
		tv_state = (TextView) headerView.findViewById(R.id.tv_state);
		tv_refresh_time = (TextView) headerView.findViewById(R.id.tv_refresh_time);
		
		tv_refresh_time.setText("RefreshTime：" + getCurrentTime());
		
		//计算头布局的高
		headerView.measure(0,0);//先测量, 否则拿不到高和宽
		// This height both hides the header and sets how far the user must pull before a release
		// refreshes.
		headerViewHeight = headerView.getMeasuredHeight();
		
		// A negative top padding equal to the height pushes the header fully out of view; for
		// example, a height of 120 gives a padding of -120.
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		addHeaderView(headerView);
	}
	
	private void initFooterView() {
		footerView = View.inflate(getContext(), R.layout.layout_pulltorefresh_footer, null);
		
		footerView.measure(0,0);
		footerViewHeight = footerView.getMeasuredHeight();
		
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		addFooterView(footerView);
	}

	private void initRotateAnim() {
		upAnim = new RotateAnimation(0, -180, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		upAnim.setDuration(350);
		upAnim.setFillAfter(true);
		
		// Starts at -180, where upAnim ends, so the arrow keeps turning back to its start angle
		// instead of jumping.
		downAnim = new RotateAnimation(-180, -360, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		downAnim.setDuration(350);
		downAnim.setFillAfter(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		/**先在down事件中记录手指按下的坐标，在move中判断如果是正在刷新则直接消费此事件
		 * 如果当前没有正在刷新，判断当前的第一个条目是否是0，如果不是，父控件继续处理
		 * 如果是，判断当前控件下拉了多少，state为从up变到down时，执行向下旋转的动画
		 * 当下拉距离大于等于头布局高，变成ReleaseState,执行 up 动画
		 * 当手指抬起时，进行以下判断：
		 * 如果刷新时还处于pullstate,则隐藏头布局;否则添加一个padding为0的头布局
		 */
		
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				//正在刷新时直接消费此事件
				if (mState == REFRESHING) {
					// While refreshing, moves are consumed, so the list neither scrolls nor drags
					// the header again.
					return true;
				}
				
				float moveY = ev.getY();
				float offset = moveY - downY;
				// With a 120 px header, a 50 px pull gives a padding of -70 and the header is
				// partly shown. A 130 px pull gives 10, the header is fully shown plus a gap, and
				// the state becomes RELEASE_REFRESH. Upward moves give less than -120 and fall
				// through to normal scrolling.
				int paddingTop = (int) (-headerViewHeight + offset);
				if (paddingTop > -headerViewHeight) { //向下拉动
					// Only when the top row is shown; otherwise a downward drag scrolls the list
					// as usual.
					if (getFirstVisiblePosition() == 0) {
						headerView.setPadding(0, paddingTop, 0, 0);
						// The state flips only when the padding crosses 0, so refreshHeaderView
						// and its animation run once per crossing rather than on every move.
						if (paddingTop >= 0 && mState == PULL_REFRESH) {
							mState = RELEASE_REFRESH;
							//从下拉刷新状态变为释放刷新
							refreshHeaderView();
						} else if (paddingTop < 0 && mState == RELEASE_REFRESH) {
							mState = PULL_REFRESH;
							refreshHeaderView();
						}
						
						//自己处理此事件
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Released before the header was fully shown: it snaps back out of view and no
				// refresh starts.
				if (mState == PULL_REFRESH) {
					headerView.setPadding(0, -headerViewHeight, 0, 0);
				} else if (mState == RELEASE_REFRESH) {
					headerView.setPadding(0, 0, 0, 0);
					mState = REFRESHING;
					refreshHeaderView();
					//根据刷新状态 使用不同图片旋转动画+文字更换
					
					if (listener != null) {
						listener.onPullDownRefresh();
					}
				} 
				break;

		default:
			break;
		}
		
		// Down and up events, and moves not taken above, still reach ListView, so taps and
		// scrolling keep working.
		return super.onTouchEvent(ev);
	}

	private void refreshHeaderView() {
		
		switch (mState) {
		case PULL_REFRESH:
			tv_state.setText(R.string.pull_to_refresh_pull_label);
			iv_arrow.startAnimation(downAnim);
			break;
		case RELEASE_REFRESH:
			tv_state.setText(R.string.pull_to_refresh_release_label);
			iv_arrow.startAnimation(upAnim);
			break;
		case REFRESHING:
			// The spinner replaces the arrow while refreshing; completeRefresh swaps them back.
			iv_arrow.clearAnimation();//清除箭头动画
			iv_arrow.setVisibility(View.INVISIBLE);
			pb_rotate.setVisibility(View.VISIBLE);
			tv_state.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
		
	}

	/**
	 * 刷新完成
	 */
	public void completeRefresh() {
	
		// A running load-more takes precedence: if a pull refresh is also running, this call
		// resets only the footer and mState stays REFRESHING until a second call.
		if (isLoadingMore) {
			//加载更多
			footerView.setPadding(0, -footerViewHeight, 0, 0);
			
			isLoadingMore = false;
		}else {
			// 下拉刷新
			headerView.setPadding(0, -headerViewHeight, 0, 0);
			
			mState = PULL_REFRESH;
			
			iv_arrow.setVisibility(View.VISIBLE);
			pb_rotate.setVisibility(View.INVISIBLE);
			tv_state.setText("下拉刷新");
		}
	}
	
	private String getCurrentTime() {
		// Two-digit year with 24-hour time; the header's time label is set from this only once,
		// when the header is built.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	public void setOnRefreshListener(
			OnRefreshListener listener) {
		this.listener = listener;
	}

	public interface OnRefreshListener{
		public void onPullDownRefresh();//通知监听者已经进入刷新状态

		void onLoadingMore();
	}

	/**
	 * 当ListView滚动状态发生改变时回调
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.e("tag","state: "+scrollState);
		// The adapter here includes the header and footer added in init, so its last index is the
		// footer row. Stopping there starts one load-more, and isLoadingMore blocks another until
		// completeRefresh.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getAdapter().getCount() - 1 
				&& !isLoadingMore) {
			//到达最后一条
			isLoadingMore = true;
			// The footer shows while the load-more runs; completeRefresh hides it again.
			footerView.setPadding(0, 0, 0, 0);
			// Scrolls to the last row so the footer just shown is in view.
			setSelection(getCount() - 1);
			if (listener != null) {
				listener.onLoadingMore();
			}
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	/**
	 * Shows the header in its refreshing state without a pull and without calling the listener;
	 * completeRefresh ends it.
	 */
	public void setRefreshState(){
		mState=REFRESHING;
		headerView.setPadding(0, 0, 0, 0);
		
		refreshHeaderView();
	}

	/**
	 * REFRESHING (2) also while a load-more runs, so callers that end state 2 with completeRefresh
	 * end a load-more too.
	 */
    public int getState(){
		return isLoadingMore ? REFRESHING : mState;
	}

	
}
