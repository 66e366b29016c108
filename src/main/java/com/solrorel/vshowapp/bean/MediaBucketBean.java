/*
 * Groups local media items under a public bucket name and a count field, read back through
 * getters.
 */
package com.solrorel.vshowapp.bean;

import java.util.List;

public class MediaBucketBean {

	public String bucketName;

	public List<LocalMediaBean> mediaList;

	/**
	 * getCount returns this field as stored, so it can differ from mediaList.size().
	 */
	public int count = 0;

	public String getName() {
		return this.bucketName;
	}

	public List<LocalMediaBean> getMediaList() {
		return this.mediaList;
	}

	public int getCount() {
		return count;
	}

	public String getThumb() {
		// A null or empty list yields null; otherwise the first item's thumbnail stands for the
		// whole bucket.
		if (mediaList == null || mediaList.size() == 0) {
			return null;
		}
		return mediaList.get(0).getThumb();
	}

}
