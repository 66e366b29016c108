/*
 * Draws a recording progress bar across the screen width, scaling milliseconds to pixels as screen
 * width divided by the maximum record time. Finished segments come from a list of cumulative end
 * times fed by putTimeList or reset; each one is drawn as a filled block ending in a thin divider,
 * and a grey mark sits at the minimum time until the last saved end passes it. While the state is
 * START, a live part grows from the last setProgress value plus the time elapsed since its stamp;
 * in other states a white cursor blinks. onDraw ends with invalidate, so frames repeat
 * continuously, and each pass saves the bounds of the last segment for removeLast and the rollback
 * highlight.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.recorder.RecordCameraTools;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 录制进度控件
 */
public class RecordingProgressView extends View {

    /**
     * Recording phases that drive onDraw; each carries an int code that mapIntToValue turns back
     * into a constant.
     */
    public enum State {
        START(1), // 开始录制
        PAUSE(2), // 暂停录制（可继续录制）
        ROLLBACK(3), // 回删上一段视频
        DISABLE(4); // 禁用（不绘制进度）

        private int mIntValue;

        /**
         * Linear search over the constants; any code without a match, such as 0 or 5, falls back
         * to PAUSE.
         */
        static State mapIntToValue(final int stateInt) {
            for (State value : State.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return PAUSE;
        }

        State(int intValue) {
            mIntValue = intValue;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    private Paint progressPaint; // 进度条paint
    private Paint runingFlashPaint; // 录制中，渐进闪烁画笔
    private Paint stopFlashPaint; // 停止录制，闪烁画笔
    private Paint minTimePaint; // 最小分割时间画笔
    private Paint breakPaint; // 分割画笔
    private Paint rollbackPaint; // 回删画笔

    private DisplayMetrics displayMetrics; // 屏幕尺寸

    /**
     * Both limits are in milliseconds, like progress and timeList, since onDraw adds
     * currentTimeMillis differences to them; setTimeLimits replaces these defaults.
     */
    private float maxRecordTime = 10000; // 最大录制时间
    private float minRecordTime = 3000; // 最小录制时间

    /**
     * Pixels per millisecond: on a 1080-pixel-wide screen with the default 10000 ms, each
     * millisecond is 0.108 px, so 3000 ms lands at 324 px.
     */
    private float perWidth; // 录制单位时间的进度宽度
    private float runingFlashWidth; // 正在录制中，渐进闪烁宽度
    private float stopFlashWidth; // 停止录制，闪烁时的宽度
    private float minTimeWidth; // 特殊标记 录制最短时间 的宽度
    private float breakWidth; // 特殊标记 录制分割时间 的宽度

    /**
     * Wall-clock time of the last START or in-recording setProgress call; 0 means onDraw adds no
     * elapsed time.
     */
    private long progressStamp; // 录制进度时间
    private long initTime; // 初始化时间戳
    private int progress; // 进度条的进度
    private int progressColor; // 进度条颜色
    private int breakColor; // 进度断开线颜色
    private int minTimeColor; // 最短时间标记颜色
    private int backgroundColor; // 控件背景颜色
    private int progressHeight; // 进度高度

    private int flashColor;
    private Context mContext;
    /**
     * Each entry is the total recorded time at the end of a segment, so onDraw takes a segment's
     * length as the difference from the entry before it.
     */
    private LinkedList<Integer> timeList = new LinkedList<Integer>();

    /**
     * Written by the setters and read on every frame; volatile so a change from another thread is
     * seen by the next onDraw.
     */
    private volatile State currentState = State.PAUSE;

    private int screenWidth;

    /**
     * Blink phase of the stop cursor, flipped by onDraw once 500 ms have passed.
     */
    private boolean isVisible = true; // 控制闪烁帧

    private long drawFlashTime = 0;// 标记上次绘图闪烁的时间

    /**
     * Start and end of the last segment as of the latest onDraw pass; removeLast rewinds progress
     * to the start, and ROLLBACK highlights the span between the two.
     */
    private int lastStartTime = 0;
    private int lastEndTime = 0;

    public RecordingProgressView(Context context) {
        super(context);
        init(context);
    }

    public RecordingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordingProgressView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Width comes from the display, not from this view, so perWidth assumes the bar spans the full
     * screen; the mark and flash widths below are converted from dp.
     */
    private void init(Context context) {
        mContext = context;
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;

        perWidth = screenWidth / maxRecordTime;

        progressPaint = new Paint();
        runingFlashPaint = new Paint();
        stopFlashPaint = new Paint();
        minTimePaint = new Paint();
        breakPaint = new Paint();
        rollbackPaint = new Paint();

        this.setBackgroundColor(Color.parseColor("#6F5F86")); // 默认紫色

        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.parseColor("#E95345"));

        stopFlashPaint.setStyle(Paint.Style.FILL);
        stopFlashPaint.setColor(Color.parseColor("#FFFFFF"));

        minTimePaint.setStyle(Paint.Style.FILL);
        minTimePaint.setColor(Color.parseColor("#B4B4B4"));

        breakPaint.setStyle(Paint.Style.FILL);
        breakPaint.setColor(Color.parseColor("#262B3E"));

        rollbackPaint.setStyle(Paint.Style.FILL);
        rollbackPaint.setColor(Color.parseColor("#FF999999"));

        runingFlashWidth = RecordCameraTools.dipToPxFloat(mContext, 40);

        stopFlashWidth = RecordCameraTools.dipToPxFloat(mContext, 3);

        minTimeWidth = RecordCameraTools.dipToPxFloat(mContext, 1.3f);

        breakWidth = RecordCameraTools.dipToPxFloat(mContext, 1.3f);

    }

    /**
     * Rescales for the new limits and returns to PAUSE without touching progress or the segments;
     * a disabled bar gets back the default background that DISABLE replaced.
     */
    public void setTimeLimits(int minTime, int maxTime) {
        maxRecordTime = maxTime;
        minRecordTime = minTime;

        perWidth = screenWidth / maxRecordTime;

        if (currentState == State.DISABLE) {
            this.setBackgroundColor(Color.parseColor("#6F5F86"));
        }

        currentState = State.PAUSE;
        invalidate();
    }

    /**
     * 重置进度条
     *
     * @param progress     进度
     * @param lastSectTime 分割时间点
     */
    public void reset(int progress, int... lastSectTime) {
        this.progress = progress;

        // Section times are appended after any entries already stored, not in place of them.
        for (int time : lastSectTime) {
            this.timeList.add(time);
        }
    }

    public synchronized State getState() {
        return this.currentState;
    }

    /**
     * START stamps the current time so onDraw begins adding elapsed time; any other state clears
     * the stamp, freezing the drawn length at progress.
     */
    public void setCurrentState(State state) {
        if (state == State.DISABLE) {
            setBackgroundColor(getResources().getColor(R.color.record_bg_color));
        }
        currentState = state;

        if (currentState == State.START) {
            progressStamp = System.currentTimeMillis();
        } else {
            progressStamp = 0;
        }
    }

    /**
     * Acts only when not recording and at least one segment exists; it clears every segment and
     * rewinds to zero, and the returned value is 0 in every case.
     */
    public int removeAll() {
        int lastTime = 0;
        if (currentState != State.START) {
            if (timeList != null && !timeList.isEmpty()) {
                timeList.clear();
                progress = 0;
                lastStartTime = 0;
                lastEndTime = 0;
                lastTime = progress;
                currentState = State.PAUSE;
            }
        }
        return lastTime;
    }

    /**
     * Drops the newest segment and rewinds progress to its start, returning that time, or 0 when
     * recording or nothing is stored. Example: entries 2000 and 5000 leave lastStartTime at 2000
     * after a draw, so the list keeps 2000 and progress becomes 2000. lastStartTime is refreshed
     * only by onDraw.
     */
    public int removeLast() {
        int lastTime = 0;
        if (currentState != State.START) {
            if (timeList != null && !timeList.isEmpty()) {
                timeList.removeLast();
                progress = lastStartTime;
                lastTime = progress;
                currentState = State.PAUSE;
            }
        }

        return lastTime;
    }

    /**
     * Restamping while recording keeps onDraw from adding time already counted in recordingTime.
     */
    public synchronized void setProgress(int recordingTime) {
        progress = recordingTime;

        if (currentState == State.START) {
            progressStamp = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 具有隐藏效果的特殊状态
         */
        if (currentState == State.DISABLE) {
            return;
        }

        // Height is read every frame, so the bar follows whatever height layout gives the view.
        progressHeight = this.getMeasuredHeight();

        final long curSystemTime = System.currentTimeMillis();
        float countWidth = 0;
        float preProgress = 0;

        // Example: progress 4000 with a stamp 300 ms old is drawn as 4300 ms.
        int drawProgress = progress;

        if (progressStamp != 0) {
            drawProgress += (System.currentTimeMillis() - progressStamp);
        }

        // 分割进度条
        if (!timeList.isEmpty()) {
            // count falls to zero on the last entry, which is the only one that may skip its
            // divider.
            int count = timeList.size();
            int preTime = 0;

            Iterator<Integer> it = timeList.iterator();
            while (it.hasNext()) {
                count--;

                lastStartTime = preTime;

                int curTime = it.next();

                lastEndTime = curTime;

                float left = countWidth;
                countWidth += (curTime - preTime) * perWidth;
                preProgress += curTime - preTime;

                // When the last segment ends exactly at the drawn length it is filled to its end
                // with no divider; every other segment gives its rightmost breakWidth pixels to
                // the divider colour.
                if (count == 0 && curTime == drawProgress) {
                    canvas.drawRect(left, 0, countWidth, progressHeight,
                            progressPaint);
                } else {
                    canvas.drawRect(left, 0, countWidth - breakWidth,
                            progressHeight, progressPaint);
                    // 段末的分割线
                    canvas.drawRect(countWidth - breakWidth, 0, countWidth,
                            progressHeight, breakPaint);
                }

                preTime = curTime;
            }

        }

        // 最小元素走完后，标记
        if (timeList.isEmpty() ||
                (!timeList.isEmpty() && timeList.getLast() <= minRecordTime)) {

            // Example: at 0.108 px per ms and a 3000 ms minimum, the mark starts at 324 px.
            final float left = perWidth * minRecordTime;
            canvas.drawRect(left, 0, left + minTimeWidth, progressHeight, minTimePaint);
        }

        if (currentState == State.ROLLBACK) {
            // Greys out the last segment, measured back from the end of the drawn segments;
            // entries 2000 and 5000 cover 3000 ms, 324 px at 0.108 px per ms, ending at
            // countWidth.
            final float left = countWidth - (lastEndTime - lastStartTime) * perWidth;
            final float right = countWidth;
            canvas.drawRect(left, 0, right,
                    progressHeight, rollbackPaint);
        }

        /**
         * 正在录制中的闪烁效果
         */
        if (currentState == State.START) {
            // The live part is whatever exceeds the saved segments: drawProgress 6000 with
            // segments ending at 5000 gives 1000 ms, or 108 px at 0.108 px per ms.
            float progressW = (drawProgress - preProgress) * perWidth;
            if ((countWidth + progressW) < getMeasuredWidth()) {
                canvas.drawRect(countWidth, 0, countWidth + progressW,
                        getMeasuredHeight(), progressPaint);
                final float flashLeft = countWidth + progressW - runingFlashWidth;
                final float flashRight = countWidth + progressW;
                final float top = 0;
                new LinearGradient(flashLeft, top, flashRight, top,
                        Color.WHITE & 0x00FFFFFF, Color.WHITE,
                        Shader.TileMode.CLAMP);

            } else {
                canvas.drawRect(countWidth, 0, getMeasuredWidth(),
                        getMeasuredHeight(), progressPaint);
            }
        }
        /**
         * 其他状态的闪烁效果
         */
        else {
            // Toggles on the first frame and whenever 500 ms have passed since the last toggle,
            // giving a one-second on-off cycle.
            if (drawFlashTime == 0 || (curSystemTime - drawFlashTime) >= 500) {
                isVisible = !isVisible;
                drawFlashTime = System.currentTimeMillis();
            }

            if (isVisible) {
                canvas.drawRect(countWidth, 0, countWidth + stopFlashWidth,
                        getMeasuredHeight(), stopFlashPaint);
            }
        }

        initTime = System.currentTimeMillis();
        // Requests the next frame at once, which keeps live growth and the blink moving without
        // outside calls.
        invalidate();
    }

    public int getMinRecordTimeWidth() {
        // Pixel centre of the minimum-time mark, truncated to int: at 324 px plus half the mark
        // width.
        return (int) (perWidth * minRecordTime + minTimeWidth / 2);
    }

    public void putTimeList(int time) {
        timeList.add(time);
    }

    public int getLastTime() {
        // Returns 0 when no segment is stored.
        return (timeList != null && !timeList.isEmpty()) ? timeList.getLast() : 0;
    }

    public boolean isTimeListEmpty() {
        return timeList.isEmpty();
    }

}
