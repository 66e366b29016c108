/*
 * Describes a music track: its id, name, size, type, download time, local path, source URL and the
 * two flags state and isDownload. Two factories build it. One copies from a DownloadInfo. The
 * other builds from a MoreMusicBean.MoreMusic entry and gives it a local .mp3 path derived from
 * the entry's identifier. hashCode follows the same mid-only rule as equals.
 */
package com.solrorel.vshowapp.bean;

import com.solrorel.vshowapp.download.DownloadInfo;
import com.solrorel.vshowapp.tools.ExternalStorageTool;

public class MusicInfo {
	private String mid;
	private String name;
	private long size;
	private int type;
	/** 下载时间 **/
	private long downtime;
	private String path;
	private String url;
	private boolean state;
	private boolean isDownload;

	public MusicInfo() {
	}

	/**
	 * Copies id, size, URL, name, type and path from the download record; downtime stays 0 and
	 * both flags stay false, so set them afterwards if they matter.
	 */
	public static MusicInfo create(DownloadInfo downloadInfo) {
		MusicInfo musicinfo = new MusicInfo();
		musicinfo.setMid(downloadInfo.getId());
		musicinfo.setSize(downloadInfo.getSize());
		musicinfo.setUrl(downloadInfo.getDownloadUrl());
		musicinfo.setName(downloadInfo.getName());
		musicinfo.setType(downloadInfo.getType());
		musicinfo.setPath(downloadInfo.getPath());
		return musicinfo;
	}

	public static MusicInfo createMusicInfoByMoreMusic(
			MoreMusicBean.MoreMusic moreMusic, int type, long downloadTime) {
		// The path is MoreMusicFilePath with the identifier and .mp3 appended directly, with no
		// separator added, so identifier abc gives MoreMusicFilePath followed by abc.mp3. Both
		// flags start false, and downtime is the value passed in.
		return new MusicInfo(moreMusic.getIdentifier(),
				moreMusic.getFilename(), moreMusic.getSize(), type,
				downloadTime, ExternalStorageTool.MoreMusicFilePath
						+ moreMusic.getIdentifier() + ".mp3",
				moreMusic.getSource_url(), false, false);
	}

	public MusicInfo(String mid, String name, long size, int type,
			long downtime, String path, String url, boolean state,
			boolean isDownload) {
		super();
		this.mid = mid;
		this.name = name;
		this.size = size;
		this.type = type;
		this.downtime = downtime;
		this.path = path;
		this.url = url;
		this.state = state;
		this.isDownload = isDownload;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDowntime() {
		return downtime;
	}

	public void setDowntime(long downtime) {
		this.downtime = downtime;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends on mid alone; two entries with the same mid but a different path or
		// state count as the same item. Anything that is not a MusicInfo is not equal.
		if (!(o instanceof MusicInfo)) {
			return false;
		}
		MusicInfo musicInfo = (MusicInfo) o;
		return mid == null ? musicInfo.getMid() == null : this.mid.equals(musicInfo.getMid());
	}

	@Override
	public int hashCode() {
		// A null mid hashes to 0, matching equals, where two null mids are equal. Changing mid
		// while the object sits in a HashSet or HashMap leaves it filed under the old hash.
		return mid == null ? 0 : mid.hashCode();
	}

	@Override
	public String toString() {
		return "MusicInfo [mid=" + mid + ", name=" + name + ", size=" + size
				+ ", type=" + type + ", downtime=" + downtime + ", path="
				+ path + ", url=" + url + ", state=" + state + ", isDownload="
				+ isDownload + "]";
	}

}
