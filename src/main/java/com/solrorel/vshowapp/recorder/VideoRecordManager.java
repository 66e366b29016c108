/*
 * Keeps process-wide state for the video being prepared: its tag, source type, recorded duration
 * and cover source. The cover comes from one of three sources: a first-frame image path, a local
 * video or a photo list. Each setter for one of them clears the other two, and getCover returns
 * whichever is set. reset returns to recording with no tag, type, cover path, video or duration.
 */
package com.solrorel.vshowapp.recorder;

import android.util.Log;

import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.bean.TagBean;

import java.util.List;

public class VideoRecordManager {
	public static final int VIDEO_STATE_NONE = -1;
	public static final int VIDEO_STATE_RECORD = 0;
	public static final int VIDEO_STATE_EDIT = 1;
	public static final int VIDEO_STATE_PUBLISH = 2;

	public static final int VIDEO_FROM_NONE = -1;
	public static final int VIDEO_FROM_RECORD = 1;
	public static final int VIDEO_FROM_LOCAL_EDIT = 2;
	public static final int VIDEO_FROM_LOCAL = 3;
	public static final int VIDEO_FROM_PHOTOS = 4;

	private TagBean mVideoTag;
	private int mVideoState;
	private int mVideoType;

	private String mFirstFrameCoverPath;
	private long mRecordDuration;

	private LocalMediaBean mLocalVideo = null;

	private List<String> mPhotos = null;

	private static VideoRecordManager mInstance;

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static VideoRecordManager getInstance() {
		if (mInstance == null) {
			mInstance = new VideoRecordManager();
		}
		return mInstance;
	}

	public void setVideoTag(TagBean tag) {
		this.mVideoTag = tag;
	}

	public void setVideoType(int type) {
		this.mVideoType = type;
	}

	public int getVideoType() {
		return mVideoType;
	}

	public void setFirstFrameCoverPath(String path) {
		this.mFirstFrameCoverPath = path;
		this.mLocalVideo = null;
		this.mPhotos = null;
	}

	public String getFirstFrameCoverPath() {
		return mFirstFrameCoverPath;
	}

	public TagBean getVideoTag() {
		return mVideoTag;
	}

	public void reset() {
		mVideoTag = null;
		mVideoState = VIDEO_STATE_RECORD;
		mFirstFrameCoverPath = null;
		mRecordDuration = 0;
		mLocalVideo = null;
		mVideoType = VIDEO_FROM_NONE;
	}


	public void setLocalVideo(LocalMediaBean video) {
		this.mLocalVideo = video;
		this.mPhotos = null;
		this.mFirstFrameCoverPath = null;
	}

	public void setPhotoList(List<String> photos) {
		this.mPhotos = photos;
		this.mLocalVideo = null;
		this.mFirstFrameCoverPath = null;
	}

	public String getCover() {
		// Priority is the cover path, then the local video's thumbnail, then the first photo; with
		// only photos ["a.jpg", "b.jpg"] set, it returns "a.jpg". An empty photo list makes get(0)
		// throw IndexOutOfBoundsException.
		return mFirstFrameCoverPath != null ? mFirstFrameCoverPath : (mLocalVideo != null ? mLocalVideo.getThumb() : (mPhotos != null ? mPhotos.get(0) : null));
	}

	public void setRecordDuration(long duration) {
		Log.d("XXX", "setRecordDuration  "+duration);
		mRecordDuration = duration;
	}

	public long getRecordDuration() {
		return mRecordDuration;
	}
}
