/*
 * Draws a time-range selector over a video of mDuration milliseconds and reports the chosen range
 * in milliseconds. setDuration clamps the minimum, maximum and default lengths to the duration,
 * and onSizeChanged records the view size. Whichever of the two comes last finds both values
 * non-zero and builds the HighlightView with widths in pixels. Touches are passed to the
 * HighlightView as a move or a resize, and each onDraw scales its crop values back to milliseconds
 * for the listener, along with the current touch edge.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solrorel.vshowapp.R;

public class ClipBarView extends View {
	private HighlightView mHighlightView;// 高亮视图
	private long mDuration = 0;// 视频总长度
	private long mMinTime = 0;// 最短裁剪时间
	private long mMaxTime = 0;// 最长裁剪时间
	/**
	 * Thumb drawable handed to HighlightView.setup; its width also sets mPadding.
	 */
	private Drawable mResizeDrawableWidth = getResources().getDrawable(// 改变大小的图片
			R.drawable.seek_thumb_normal);
	/**
	 * The highlight rectangle is inset by this amount on both sides, and getPadding returns it.
	 */
	private int mPadding = mResizeDrawableWidth.getIntrinsicWidth() / 2;// 两边内边距
	private long mDefaultTime = 10 * 1000;// 默认裁剪长度
	private int mViewWidth = 0;// 视图宽度
	private int mViewHeight = 0;// 视图高度
	private int mHalfImageWidth = 0;
	float mLastX, mLastY;// 最后的x，y坐标
	int mMotionEdge;// 触碰状态
	private float mRatio;// 每个象素代表的时间
	private float mConRatio;// 每毫秒代表的象素

	private Context mContext;

	/** 裁剪拖动条范围变化监听 **/
	public interface ClipBarRangeChangedListener {
		/** 变化范围回调 **/
		public void rangeChanged(long cropLeftTime, long cropRightTime,
				int motionEdge);
	}

	private ClipBarRangeChangedListener mRangeListner;

	public ClipBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public int getPadding() {
		return mPadding;
	}

	/** 设置总显示的时长(毫秒)、剪辑最小时间、最大时间、默认时间 **/
	public void setDuration(long duration, long minTime, long maxTime,
			long defaultTime) {
		mDuration = duration;
		mMinTime = minTime;
		mMaxTime = maxTime;
		mDefaultTime = defaultTime;
		// Example: duration 5000, min 3000, max 15000, default 10000 gives max and default 5000
		// with min still 3000; duration 2000 with min 3000 sets all three to 2000; duration 12000
		// lowers only max, to 12000.
		if (mDuration <= minTime) {
			mMinTime = mDuration;
			mMaxTime = mDuration;
			mDefaultTime = mDuration;
		} else if (mDuration < defaultTime) {
			mMaxTime = mDuration;
			mDefaultTime = mDuration;
		} else if (mDuration < maxTime) {
			mMaxTime = mDuration;
		}
		initHighlightView();
	}

	/** 初始化高亮视图 **/
	private void initHighlightView() {
		// Needs both a duration and a measured width; until then nothing is drawn or reported, and
		// touches get View's default handling.
		if (mDuration == 0 || mViewWidth == 0) {
			return;
		}
		Log.d("XXX", "initHighlightView");
		mHighlightView = new HighlightView(this);
		// 设置高亮区域
		Rect imageRect = new Rect(mPadding, 0, mViewWidth - mPadding,
				mViewHeight);
		// Example: a width of 620 with mPadding 10 gives a 600 px range; for a 60000 ms video
		// mRatio is 100 ms per pixel and mConRatio 0.01, so a 3000 ms minimum becomes 30 px,
		// truncated by the int cast.
		mRatio = mDuration / (float) imageRect.width();
		mConRatio = imageRect.width() / (float) mDuration;
		int minWidth = (int) (mMinTime * mConRatio);
		int maxWidth = (int) (mMaxTime * mConRatio);
		int defaultWidth = (int) (mDefaultTime * mConRatio);
		// 设置
		mHighlightView.setup(imageRect, minWidth, maxWidth, defaultWidth,
				mResizeDrawableWidth);
		invalidate();
		mHighlightView.setFocus(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d("XXX", "onSizeChanged  " + w + "  " + h + "  " + oldw + "  "
				+ oldh);
		mViewWidth = w;
		mViewHeight = h;
		initHighlightView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mHighlightView == null) {// 如果高亮为null，使用原有生效
			return super.onTouchEvent(event);
		}
		// 触碰状态：1为未触碰到高亮区域，32为移动整个高亮区域
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			// getHit reports what the finger is on; a GROW_NONE hit sets the mode to None and the
			// event falls through to View's handling.
			mMotionEdge = mHighlightView.getHit(event.getX(), event.getY());
			if (mMotionEdge != HighlightView.GROW_NONE) {
				mLastX = event.getX();
				mLastY = event.getY();
				// Any hit other than GROW_NONE or MOVE resizes the range from an edge.
				mHighlightView
						.setMode((mMotionEdge == HighlightView.MOVE) ? HighlightView.ModifyMode.Move
								: HighlightView.ModifyMode.Grow);
			} else {
				mHighlightView.setMode(HighlightView.ModifyMode.None);
			}
			if (mMotionEdge != HighlightView.GROW_NONE) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:// 抬起
			mHighlightView.setMode(HighlightView.ModifyMode.None);
			if (mMotionEdge != HighlightView.GROW_NONE) {
				// Resets to "not touched" so the next draw reports the range with edge GROW_NONE.
				mMotionEdge = HighlightView.GROW_NONE;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMotionEdge != HighlightView.GROW_NONE) {
				// Passes only the horizontal distance since the last event, then stores this point
				// so the next move is measured from here.
				mHighlightView.handleMotion(mMotionEdge,
						event.getX() - mLastX);
				mLastX = event.getX();
				mLastY = event.getY();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHighlightView != null) {
			mHighlightView.draw(canvas);
		}
		if (mRangeListner != null && mHighlightView != null) {
			// The crop values are multiplied by mRatio (ms per pixel) to give milliseconds; the
			// listener is called on every draw, not only on a change, and mMotionEdge stays set
			// while a finger is down.
			long cropLeftTime = (long) (mHighlightView.getCropLeft() * mRatio);
			long cropRightTime = (long) (mHighlightView.getCropRigt() * mRatio);
			mRangeListner.rangeChanged(cropLeftTime, cropRightTime,
					mMotionEdge);
		}
	}

	private void centerBasedOnHighlightView(HighlightView hv) {
	}

	public void setClipBarRangeChangedListener(
			ClipBarRangeChangedListener l) {
		mRangeListner = l;
	}

}
