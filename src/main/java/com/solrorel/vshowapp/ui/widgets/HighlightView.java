/*
 * Crop selection box drawn over an image inside a parent view and adjusted only sideways, either
 * by moving it or by stretching one vertical edge. setup must be called first, because it creates
 * the crop rectangle, records the image bounds, configures the paints and stores the handle
 * drawable that draw uses. Touch input is classified by getHit as a left edge, right edge, move or
 * nothing, and handleMotion sends the horizontal delta to moveBy or growBySingleEdge. Each change
 * updates the float mCropRect, recomputes the rounded mDrawRect and invalidates the parent so that
 * draw repaints.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.solrorel.vshowapp.tools.DPTools;

/**
 * 自定义剪切框组件
 *
 */
public class HighlightView {
    private static final String TAG = "HighlightView";

    /**
     * 剪切区是否获得焦点
     */
    boolean mIsFocused;

    /**
     * 剪切区是否隐藏，默认为 false
     */
    boolean mHidden;

    /**
     * 剪切框最小的宽度
     */
    float mMinWidth;
    /**
     * Touch tolerance in pixels around an edge; the constructor replaces this 60 with 25dp
     * converted for the screen density.
     */
    private int mEffectiveWidth = 60;

    /**
     * 剪切框的最大宽度
     */
    float mMaxWidth;

    /**
     * 容器图片的大小
     */
    private Rect mImageRect;

    /**
     * 显示的剪切框的位置
     */
    Rect mDrawRect;

    /**
     * 剪切框的位置
     */
    RectF mCropRect;

    /**
     * 父框体
     */
    View mParentView;

    /**
     * Fill paints for the shaded areas beside the box; setup gives both the same half-transparent
     * black.
     */
    private final Paint mFocusPaint = new Paint();
    private final Paint mNoFocusPaint = new Paint();
    private final Paint mOutlinePaint = new Paint();
    /**
     * Paint for the two thick vertical edges; setup sets it to red at 5dp wide.
     */
    private final Paint mThickLinePaint = new Paint();

    /**
     * Half of the handle drawable's intrinsic size, used to centre a handle on each vertical edge.
     */
    private int halfDrawableWidth;
    private int halfDrawableHeight;

    /**
     * 剪切框的移动方式，是从外向内拖动还是移动整个剪切框
     */
    enum ModifyMode {
        None,
        Move,
        Grow
    }

    public HighlightView(View parentView) {
        mParentView = parentView;
        // setLayerType exists only from Honeycomb onward, and here the parent is switched to a
        // software layer only on levels above it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mParentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mEffectiveWidth = DPTools.dp2px(parentView.getContext(), 25);
    }

    private void init() {

    }

    public boolean hasFocus() {
        return mIsFocused;
    }

    public void setFocus(boolean f) {
        mIsFocused = f;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    /**
     * Without focus this draws only a black outline. With focus it shades the image strips left
     * and right of the box over the image's full height, draws a red outline and thick edge lines,
     * and centres the handle drawable on each vertical edge.
     */
    protected void draw(Canvas canvas) {
        if (mHidden) {
            return;
        }

        if (!hasFocus()) {
            mOutlinePaint.setColor(Color.BLACK);
            canvas.drawRect(mDrawRect, mOutlinePaint);
        } else {
            mOutlinePaint.setColor(0xffe95345);
            // A strip is drawn only when it has positive width, so a box touching the image's left
            // edge gets no left strip.
            if (mDrawRect.left > mImageRect.left)
                canvas.drawRect(new Rect(mImageRect.left, mImageRect.top, mDrawRect.left, mImageRect.bottom),
                        hasFocus() ? mFocusPaint : mNoFocusPaint);
            if (mDrawRect.right < mImageRect.right)
                canvas.drawRect(new Rect(mDrawRect.right, mImageRect.top, mImageRect.right, mImageRect.bottom),
                        hasFocus() ? mFocusPaint : mNoFocusPaint);
            canvas.drawRect(mDrawRect, mOutlinePaint);

            canvas.drawLine(mDrawRect.left, mDrawRect.top, mDrawRect.left, mDrawRect.bottom, mThickLinePaint);
            canvas.drawLine(mDrawRect.right, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, mThickLinePaint);

            // Each handle is centred one pixel right of its edge, at the vertical middle of the
            // box; for example, a box from top 100 to bottom 300 centres the handles at y 200.
            int left = mDrawRect.left + 1;
            int right = mDrawRect.right + 1;
            final int bottom = mDrawRect.bottom + 3;
            final int top = mDrawRect.top + 4;
            final int k = mDrawRect.left + (mDrawRect.right - mDrawRect.left) * 1 / 2;
            final int middle = mDrawRect.top + (mDrawRect.bottom - mDrawRect.top) / 2;
            mResizeDrawableWidth.setBounds(left - halfDrawableWidth , middle - halfDrawableHeight, left + halfDrawableWidth , middle + halfDrawableHeight);
            mResizeDrawableWidth.draw(canvas);
            mResizeDrawableWidth.setBounds(right - halfDrawableWidth, middle - halfDrawableHeight, right + halfDrawableWidth , middle + halfDrawableHeight);
            mResizeDrawableWidth.draw(canvas);

        }
    }

    /**
     * The parent is invalidated only when the mode actually changes.
     */
    public void setMode(ModifyMode mode) {
        if (mode != mMode) {
            mMode = mode;
            mParentView.invalidate();
        }
    }

    // Determines which edges are hit by touching at (x, y)
    public int getHit(float x, float y) {
        // A point hits an edge when it is within mEffectiveWidth of that edge horizontally and
        // inside the box's vertical span widened by the same margin. A box narrower than twice the
        // tolerance can report both edge bits at once. MOVE is returned only when no edge is hit
        // and the point lies inside the box. Example with tolerance 50 and a box from left 100 to
        // right 400, top 0 to bottom 300: (130,150) gives GROW_LEFT_EDGE, (250,150) gives MOVE and
        // (500,150) gives GROW_NONE.
        Rect r = computeLayout();
        int retval = GROW_NONE;
        boolean verticalCheck;
        boolean horizontalCheck;

        verticalCheck = (y >= r.top - mEffectiveWidth) && (y < r.bottom + mEffectiveWidth);
        horizontalCheck = (x >= r.left - mEffectiveWidth) && (x < r.right + mEffectiveWidth);

        if ((Math.abs(r.left - x) < mEffectiveWidth) && verticalCheck)
            retval |= GROW_LEFT_EDGE;
        if ((Math.abs(r.right - x) < mEffectiveWidth) && verticalCheck)
            retval |= GROW_RIGHT_EDGE;

        if (retval == GROW_NONE && r.contains((int) x, (int) y))
            retval = MOVE;

        return retval;
    }

    /**
     * These are bit flags; GROW_NONE is bit 0, not zero, so callers compare against it by
     * equality.
     */
    public static final int GROW_NONE = (1 << 0);
    public static final int GROW_LEFT_EDGE = (1 << 1);
    public static final int GROW_RIGHT_EDGE = (1 << 2);
    public static final int MOVE = (1 << 5);

    /*
     * 当前要处理的类型
     */
    private ModifyMode mMode = ModifyMode.None;

    /**
     * Only an exact MOVE value moves the box. Any value carrying edge bits resizes it, and the
     * left edge is chosen when both edge bits are set. Vertical motion is never passed in.
     */
    void handleMotion(int edge, float dx) {
        if (edge == GROW_NONE) {
            return;
        } else if (edge == MOVE) {
            moveBy(dx, 0);
        } else {
            // xDelta equals dx whenever either edge bit is set, which holds for every edge value
            // getHit can return on this path.
            float xDelta = ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) ? 0 : dx;
            growBySingleEdge(xDelta, ((edge & GROW_LEFT_EDGE) != 0));
        }
    }

    /**
     * The box is offset first and then pushed back inside the image. Example with an image from 0
     * to 1000: a box moved to 900..1100 overflows on the right by 100 and is shifted to 800..1000.
     */
    void moveBy(float dx, float dy) {
        // Put the cropping rectangle inside image rectangle
        mCropRect.offset(dx, dy);
        // The left and top correction runs before the right and bottom one. A box wider than the
        // image therefore ends flush with the right edge and overhangs on the left.
        mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));

        mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right),
                Math.min(0, mImageRect.bottom - mCropRect.bottom));

        mDrawRect = computeLayout();

        mParentView.invalidate();
    }

    // Grows the cropping rectangle by dx on its left or right edge.
    void growBySingleEdge(float dx, boolean isLeftEdge) {
        // The edits are made on a copy so that mCropRect is replaced in one set call.
        RectF r = new RectF(mCropRect);

        if (isLeftEdge)
            r.left += dx;
        else
            r.right += dx;

        // The width limits move only the dragged edge. Example with min 100 and a box from 200 to
        // 400: dragging the left edge by +150 gives 350..400 (width 50), so left moves back by 50
        // to 300.
        if (isLeftEdge) {
            if (r.width() < mMinWidth) {
                r.left -= mMinWidth - r.width();
            }

            if (r.width() > mMaxWidth) {
                r.left += (r.width() - mMaxWidth);
            }
        } else {
            if (r.width() < mMinWidth) {
                r.right += (mMinWidth - r.width());
            }

            if (r.width() > mMaxWidth) {
                r.right -= (r.width() - mMaxWidth);
            }
        }

        // Clipping to the image happens last, so it takes precedence over the width limits when
        // both apply.
        if (r.left < mImageRect.left) {
            r.left = mImageRect.left;
        }
        if (r.right > mImageRect.right) {
            r.right = mImageRect.right;
        }

        mCropRect.set(r);
        mDrawRect = computeLayout();
        mParentView.invalidate();
    }

    /**
     * Widens or narrows the box equally on both sides by dx, and dy is ignored. A positive dx is
     * capped so the width cannot pass the image width; for example, with an image width of 1000, a
     * box width of 800 and dx of 150, dx becomes 100.
     */
    void growBy1(float dx, float dy) {
        RectF r = new RectF(mCropRect);

        if (dx > 0F && r.width() + 2 * dx > mImageRect.width()) {
            dx = (mImageRect.width() - r.width()) / 2;
        }

        r.inset(-dx, 0);

        if (r.width() < mMinWidth) {
            r.inset(-(mMinWidth - r.width()) / 2, 0);
        }

        if (r.width() > mMaxWidth) {
            r.inset(((r.width() - mMaxWidth) / 2), 0);
        }

        // After resizing, the whole box is shifted back inside the image, keeping its width.
        if (r.left < mImageRect.left)
            r.offset(mImageRect.left - r.left, 0);
        else if (r.right > mImageRect.right)
            r.offset(-(r.right - mImageRect.right), 0);

        mCropRect.set(r);

        mDrawRect = computeLayout();
        mParentView.invalidate();
    }

    /**
     * 返回剪切图片的位置
     *
     * @return Rect
     */
    public Rect getCropRect() {
        // The float edges are truncated here, while computeLayout rounds them, so this result can
        // differ by one pixel from the drawn box.
        return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
    }

    /**
     * 返回剪切框左边相对于容器图片左边的位置
     *
     * @return int
     */
    public int getCropLeft() {
        // Measured from the rounded mDrawRect, relative to the image's left edge.
        return mDrawRect.left - mImageRect.left;
    }

    /**
     * 返回剪切框右边相对于容器图片左边的位置
     *
     * @return int
     */
    public int getCropRigt() {
        return mDrawRect.right - mImageRect.left;
    }

    /**
     * Rounds each float edge; every path that changes mCropRect refreshes mDrawRect from this.
     */
    private Rect computeLayout() {
        return new Rect(Math.round(mCropRect.left), Math.round(mCropRect.top), Math.round(mCropRect.right), Math
                .round(mCropRect.bottom));
    }

    /**
     * Recomputes the drawn box without invalidating the parent view.
     */
    public void invalidate() {
        mDrawRect = computeLayout();
    }

    /**
     * 剪切区域的初始化
     *
     * @param imageRect  容器图片大小
     * @param minWidth   剪切框的最小宽度
     * @param maxWidth   剪切框的最大宽度
     * @param mInitWidth 剪切框的初始宽度
     * @param drawable   剪切框的边上的dragBar
     */
    public void setup(Rect imageRect, int minWidth, int maxWidth, int mInitWidth, Drawable drawable) {
        // The box starts at the image's left edge with width mInitWidth and spans the image's full
        // height; the edge and move paths above change only its horizontal extent.
        mCropRect = new RectF(imageRect.left, imageRect.top, imageRect.left + mInitWidth, imageRect.bottom);
        // The caller's Rect object itself is kept, so later changes to it shift the bounds used
        // for clamping and shading.
        mImageRect = imageRect;
        mDrawRect = computeLayout();

        mFocusPaint.setARGB(125, 0, 0, 0);
        mNoFocusPaint.setARGB(125, 0, 0, 0);
        mFocusPaint.setStyle(Paint.Style.FILL);
        mNoFocusPaint.setStyle(Paint.Style.FILL);

        mOutlinePaint.setStrokeWidth(3F);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setAntiAlias(true);

        mThickLinePaint.setColor(0xffe95345);
        mThickLinePaint.setStrokeWidth(dp2px(mParentView.getContext(), 5));

        mMode = ModifyMode.None;

        mMinWidth = minWidth;
        mMaxWidth = maxWidth;

        mResizeDrawableWidth = drawable;

        // A drawable with no intrinsic size reports -1, which halves to 0 in integer division.
        halfDrawableWidth = mResizeDrawableWidth.getIntrinsicWidth() / 2;
        halfDrawableHeight = mResizeDrawableWidth.getIntrinsicHeight() / 2;

        init();
    }

    /**
     * dp转px
     *
     * @param context  上下文
     * @param dpValue  dp值
     * @return int
     */
    public static int dp2px(Context context, int dpValue) {
        // Rounds half up; for example, density 1.5 and 5dp give 7.5 + 0.5 = 8.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 剪切框的宽度拖动的Drawable
     */
    private Drawable mResizeDrawableWidth;
}
