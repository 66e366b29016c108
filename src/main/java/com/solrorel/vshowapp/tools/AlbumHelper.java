/*
 * Scans every image row in MediaStore's external content and groups the rows by bucket id into
 * MediaBucketBean folders, each with LocalMediaBean entries and a count. The result is kept in a
 * process-wide singleton. getImagesBucketList scans on first use or on request, then copies the
 * folders into a new list, leaving out those under ExternalStorageTool.MainExternalStoragePath.
 */
package com.solrorel.vshowapp.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;

import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.bean.MediaBucketBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The picture twin of VideoHelper: scans MediaStore images into folders (buckets) keyed by
 * bucket id. Each picture is its own thumbnail.
 */
public class AlbumHelper {

	private static AlbumHelper instance = null;

	private ContentResolver cr;

	/**
	 * This is a HashMap, so the order of folders in the returned list is not stable from one scan
	 * to the next.
	 */
	private HashMap<String, MediaBucketBean> bucketList = new HashMap<String, MediaBucketBean>();
	/**
	 * Set even when the query returns no cursor, so an empty result stays until a rebuild is asked
	 * for.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	/**
	 * Only the first caller's context is kept.
	 */
	public static AlbumHelper getHelper(Context context) {
		if (instance == null) {
			instance = new AlbumHelper();
			instance.cr = context.getContentResolver();
		}
		return instance;
	}

	private void buildImagesBucketList() {
		// Clearing first means each scan builds new MediaBucketBean objects, and folders a caller
		// already holds are left unchanged.
		bucketList.clear();
		String[] projection = { Images.Media._ID, Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME,
				Images.Media.DATA, Images.Media.DISPLAY_NAME, Images.Media.SIZE };
		Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndexOrThrow(Images.Media._ID));
				String bucketId = cur.getString(cur.getColumnIndexOrThrow(Images.Media.BUCKET_ID));
				String bucketName = cur.getString(cur.getColumnIndexOrThrow(Images.Media.BUCKET_DISPLAY_NAME));
				String path = cur.getString(cur.getColumnIndexOrThrow(Images.Media.DATA));
				String name = cur.getString(cur.getColumnIndexOrThrow(Images.Media.DISPLAY_NAME));
				long size = cur.getLong(cur.getColumnIndexOrThrow(Images.Media.SIZE));

				MediaBucketBean bucket = bucketList.get(bucketId);
				// A bucket's first row creates it and gives it that row's display name. count
				// always equals the size of mediaList, since both grow together.
				if (bucket == null) {
					bucket = new MediaBucketBean();
					bucket.mediaList = new ArrayList<LocalMediaBean>();
					bucket.bucketName = bucketName;
					bucketList.put(bucketId, bucket);
				}
				bucket.count++;
				bucket.mediaList.add(new LocalMediaBean(id, name, path, path, size, 0, 1));
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * The picture folders, leaving out the app's own folders (as VideoHelper does).
	 *
	 * @param reBuild scan again even if a scan was made before
	 */
	public List<MediaBucketBean> getImagesBucketList(boolean reBuild) {
		if (reBuild || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		List<MediaBucketBean> tmpList = new ArrayList<MediaBucketBean>();
		for (MediaBucketBean bucket : bucketList.values()) {
			// A bucket exists only once it has a picture, so get(0) always finds one. Only that
			// first path decides whether the whole folder is left out.
			if (!bucket.getMediaList().get(0).getPath().startsWith(ExternalStorageTool.MainExternalStoragePath)) {
				tmpList.add(bucket);
			}
		}
		return tmpList;
	}
}
