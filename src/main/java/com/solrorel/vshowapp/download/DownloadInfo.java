/*
 * Holds one track's download. create copies the track's fields from a MusicInfo and measures any
 * partial file already on disk. setState and setCurrentLength are the only mutators, so state and
 * byte count are the parts that change as the download runs.
 */
package com.solrorel.vshowapp.download;

import com.solrorel.vshowapp.bean.MusicInfo;

import java.io.File;

/**
 * The state of one music download. The states are DownloadManagerMusic's STATE_* values.
 */
public class DownloadInfo {
	/**
	 * Aliases of DownloadManagerMusic's STATE_* values; getState can be compared against either
	 * name.
	 */
	public static final int LOADING = DownloadManagerMusic.STATE_DOWNLOADING;
	public static final int PAUSED = DownloadManagerMusic.STATE_PAUSE;
	public static final int WAITING = DownloadManagerMusic.STATE_WAITTING;
	public static final int SUCCESS = DownloadManagerMusic.STATE_FINISH;
	public static final int ERROR = DownloadManagerMusic.STATE_ERROR;

	private String id;
	private String name;
	private int type;
	private String path;
	private String downloadUrl;
	/**
	 * Total length expected, copied from MusicInfo.
	 */
	private long size;
	/**
	 * Bytes already in the file at path.
	 */
	private long currentLength;
	private int state;

	/**
	 * State NONE. currentLength is the length of what is already in the file, so a download
	 * cut off earlier resumes from there.
	 */
	public static DownloadInfo create(MusicInfo musicInfo) {
		DownloadInfo info = new DownloadInfo();
		info.id = musicInfo.getMid();
		info.name = musicInfo.getName();
		info.type = musicInfo.getType();
		info.path = musicInfo.getPath();
		info.downloadUrl = musicInfo.getUrl();
		info.size = musicInfo.getSize();
		info.state = DownloadManagerMusic.STATE_NONE;
		// File.length gives 0 for a missing file, so a fresh download starts at 0; a 307200-byte
		// leftover resumes at 307200.
		info.currentLength = new File(info.path).length();
		return info;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getSize() {
		return size;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(long currentLength) {
		this.currentLength = currentLength;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
