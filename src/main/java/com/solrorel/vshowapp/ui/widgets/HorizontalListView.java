/*
 * Layout drives everything. Touches and flings only change mNextX and request a layout. onLayout
 * then adds children on the right and on the left until the view is covered, clamps the offset to
 * 0..mMaxX, drops children that left the view and positions the rest. Children stay in adapter
 * order starting at mFirstPosition, and mFirstLeft records where the first one starts, so each
 * child is placed at mFirstLeft plus the widths before it, minus the offset. A fling is animated
 * by posting a new layout after each pass until the Scroller finishes.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list laid out left to right from a ListAdapter, scrolled by dragging and flinging. Only the
 * children in sight exist; the ones scrolled out are handed back to the adapter as convert views.
 * A tap on a child fires the OnItemClickListener; every change of the scroll offset is reported,
 * in pixels from the start of the list, to the OnScrollListener. While disabled it ignores touches.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		/** pos: the scroll offset in pixels. */
		void onScroll(int pos);
	}

	private ListAdapter mAdapter;
	private OnScrollListener mOnScrollListener;
	/** Position of the first child shown and of the item after the last child shown. */
	private int mFirstPosition;
	/**
	 * After each layout, mNextPosition minus mFirstPosition equals the number of children.
	 */
	private int mNextPosition;
	/** Left edge of the first child, in list coordinates (0 = start of the list). */
	private int mFirstLeft;
	/** Scroll offset now laid out, offset to lay out next, and the largest offset (known once the last item is in). */
	private int mCurrentX;
	private int mNextX;
	/**
	 * Integer.MAX_VALUE until the last item has been added, so dragging and flinging are not
	 * limited before the end is known.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Set by setAdapter and by the data observer; the next layout then rebuilds the children from
	 * item 0.
	 */
	private boolean mAdapterChanged;
	/**
	 * Views taken out of the list, handed back to the adapter as convert views; a view from any
	 * position can be offered to any other position.
	 */
	private final LinkedList<View> mRecycledViews = new LinkedList<View>();
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * The slop and fling velocities come from ViewConfiguration, already scaled for the screen
	 * density.
	 */
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	/**
	 * mDownX is where the touch began, for the slop test; mLastX is where the last drag step
	 * ended.
	 */
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mAdapterChanged = true;
			// requestLayout is needed because onLayout does the rebuild; invalidate also redraws.
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidated data set is treated like a changed one.
			onChanged();
		}
	};

	/**
	 * Posted, so each fling step is laid out in a later pass rather than inside the current one.
	 */
	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/** A new adapter starts at the beginning of the list. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter stops notifying this view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Any fling is stopped and the offset goes back to 0.
		mScroller.forceFinished(true);
		mCurrentX = 0;
		mNextX = 0;
		// Recycled views of the old adapter are dropped, so the new adapter is not handed them.
		mRecycledViews.clear();
		mAdapterChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection is kept, and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height the list is as high as its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// The measured child goes back into the recycled pool, so the first layout reuses it
			// instead of inflating again.
			View child = mAdapter.getView(0, mRecycledViews.poll(), this);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mRecycledViews.add(child);
			int height = child.getMeasuredHeight();
			// AT_MOST caps the height; e.g. a 120 px item under an at-most 100 spec gives 100.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			// Without an adapter nothing is laid out, and any existing children keep their places.
			return;
		}
		if (mAdapterChanged) {
			// Rebuilt from the first item, then scrolled back to the same offset.
			for (int i = 0; i < getChildCount(); i++) {
				// The old children go to the recycled pool before the view is emptied.
				mRecycledViews.add(getChildAt(i));
			}
			removeAllViewsInLayout();
			mFirstPosition = 0;
			mNextPosition = 0;
			mFirstLeft = 0;
			// Reset because the item count may have changed.
			mMaxX = Integer.MAX_VALUE;
			mAdapterChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			// While a fling runs, its current position replaces the offset set by touches.
			mNextX = mScroller.getCurrX();
		}
		// Items are added up to the new offset first, so mMaxX is known before clamping.
		fillRight(mNextX);
		if (mNextX > mMaxX) {
			mNextX = mMaxX;
			// Reaching either end stops a fling.
			mScroller.forceFinished(true);
		}
		if (mNextX < 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		// fillLeft and removeHidden use the clamped offset, so no child is added for a position
		// outside the range.
		fillLeft(mNextX);
		removeHidden(mNextX);
		layoutChildren(mNextX);
		// The listener is told only when the offset actually changed, and it gets the new value.
		boolean moved = mCurrentX != mNextX;
		mCurrentX = mNextX;
		if (moved && mOnScrollListener != null) {
			mOnScrollListener.onScroll(mCurrentX);
		}
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	private void fillRight(int offset) {
		// right is the list-coordinate right edge of the last child.
		int right = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		// Adds at the end while that edge is inside the view, that is while right - offset <
		// width, and items remain.
		while (right - offset < getWidth() && mNextPosition < mAdapter.getCount()) {
			View child = obtainChild(mNextPosition, -1);
			right += child.getMeasuredWidth();
			mNextPosition++;
		}
		if (mNextPosition == mAdapter.getCount()) {
			// Known only once the last item has been added; e.g. three 100 px items in a 250 px
			// view give right 300 and mMaxX 50, and items that all fit give 0.
			mMaxX = Math.max(0, right - getWidth());
		}
	}

	private void fillLeft(int offset) {
		// Adds in front while the first child's left edge lies right of the view's left edge; each
		// added child moves mFirstLeft left by its width.
		while (mFirstLeft - offset > 0 && mFirstPosition > 0) {
			mFirstPosition--;
			View child = obtainChild(mFirstPosition, 0);
			mFirstLeft -= child.getMeasuredWidth();
		}
	}

	private void removeHidden(int offset) {
		View child = getChildAt(0);
		// Removes children from the front whose right edge is left of 0, always keeping at least
		// one.
		while (child != null && getChildCount() > 1 && mFirstLeft + child.getMeasuredWidth() - offset < 0) {
			mFirstLeft += child.getMeasuredWidth();
			mFirstPosition++;
			recycle(child);
			child = getChildAt(0);
		}
		int right = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		child = getChildAt(getChildCount() - 1);
		// Then removes children from the end whose left edge lies past the view's width.
		while (child != null && getChildCount() > 1 && right - child.getMeasuredWidth() - offset > getWidth()) {
			right -= child.getMeasuredWidth();
			mNextPosition--;
			recycle(child);
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void layoutChildren(int offset) {
		// Children sit edge to edge from mFirstLeft shifted by the offset, all at the top, each at
		// its measured size.
		int left = mFirstLeft - offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, 0, left + width, child.getMeasuredHeight());
			left += width;
		}
	}

	private View obtainChild(int position, int index) {
		// poll returns null when the pool is empty, so the adapter then makes a new view.
		View child = mAdapter.getView(position, mRecycledViews.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// WRAP_CONTENT is used when the adapter's view has no params.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// Index -1 appends and 0 prepends; addViewInLayout does not request another layout.
		addViewInLayout(child, index, params, true);
		// Width is limited to the list's width. A match-parent child gets exactly the list's
		// height, a wrap-content child at most that height, and a fixed size is kept.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
		return child;
	}

	private void recycle(View child) {
		removeViewInLayout(child);
		mRecycledViews.add(child);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			// While disabled, every touch is intercepted, so children receive none.
			return true;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A touch on a moving list stops it and is not a tap.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Past the slop the gesture becomes a drag and is taken from the children; mLastX
			// restarts here so the list does not jump by the slop distance.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		default:
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent and cancels the child's
		// touch.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mAdapter == null) {
			return true;
		}
		// ACTION_DOWN always passes onInterceptTouchEvent first, which set up the touch.
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// When no child took the touch, the slop test happens here instead.
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Moving the finger left raises the offset; e.g. a move from x 300 to x 280 adds
				// 20.
				mNextX += (int) (mLastX - ev.getX());
				mLastX = ev.getX();
				// onLayout applies the move.
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity in pixels per second, capped at the maximum fling speed.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// The sign flips because a leftward finger (negative velocity) moves toward
					// larger offsets; the range is 0..mMaxX, which is still unbounded before the
					// end is known.
					mScroller.fling(mNextX, 0, -velocity, 0, 0, mMaxX, 0, 0);
					requestLayout();
				}
			} else {
				// A touch that never passed the slop is a tap on the child under it.
				performClickAt((int) ev.getX(), (int) ev.getY());
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		default:
			break;
		}
		return true;
	}

	private void performClickAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// Children are in adapter order from mFirstPosition, so child i is item
				// mFirstPosition + i.
				int position = mFirstPosition + i;
				performItemClick(child, position, mAdapter.getItemId(position));
				return;
			}
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			// The tracker goes back to its pool after each gesture, and trackVelocity obtains a
			// new one for the next.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
