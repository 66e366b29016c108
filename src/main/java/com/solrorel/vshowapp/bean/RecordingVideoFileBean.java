/*
 * Tracks one recorded video file: its path, its length in milliseconds, a lifecycle state from the
 * four VIDEO_ constants and the first frame kept for it. The constructor sets only the path.
 * Length starts at 0, state at VIDEO_CREATE and the first frame at null until the setters are
 * called.
 */
package com.solrorel.vshowapp.bean;

import com.solrorel.vshowapp.recorder.VideoFrameBean;

/**
 * 录制的视频文件信息
 * 
 */
public class RecordingVideoFileBean {

    // 创建
    public static final int VIDEO_CREATE = 1;
    // 帧写入
    public static final int VIDEO_WRITE = 2;
    // 停止
    public static final int VIDEO_STOP = 3;
    // 处理完成
    public static final int VIDEO_FINISH = 4;

    // 文件路径
    private String filePath;

    // 文件的时长（毫秒）
    private int fielDuration;
    
    //文件状态
    private int state = VIDEO_CREATE;
    
    //文件第一帧的原始数据
    private VideoFrameBean firstFrame;

    
    public RecordingVideoFileBean(String path) {
        this.filePath = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns fielDuration, the segment's length in milliseconds.
     */
    public int getFielLenght() {
        return fielDuration;
    }

    public void setFielLenght(int lenght) {
        this.fielDuration = lenght;
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is accepted and no order is enforced, so moving from VIDEO_CREATE through
     * VIDEO_FINISH is up to the caller.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Stores the frame object itself, not a copy.
     */
    public void setFirstFrame(VideoFrameBean f)
    {
        firstFrame = f;
    }
    
    public VideoFrameBean getFirstFrame()
    {
        return firstFrame;
    }
}
