/*
 * Reads video records from the Android MediaStore on external storage and turns them into
 * LocalMediaBean items and MediaBucketBean groups. A lazily created shared instance keeps the
 * first context's ContentResolver. For each video, buildVideoBucketList reads the thumbnail map
 * that getThumbnail fills beforehand, so the thumbnail scan must run first. getVideoBucketList
 * caches the grouped result until a rebuild is requested and filters it by storage path. The
 * static getVideoInfo overloads and getVideoDuration run one-off queries with their own resolver
 * and need no instance.
 */
package com.solrorel.vshowapp.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;

import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.bean.MediaBucketBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoHelper {

	private VideoHelper() {
	}

	private static VideoHelper instance = null;

	Context context;
	ContentResolver cr;

	/**
	 * Maps a video's _ID, as a string, to its thumbnail file path; entries are only put, so a
	 * later row for the same id overwrites the earlier one.
	 */
	HashMap<String, String> thumbnailList = new HashMap<String, String>();

	/**
	 * Only the context passed on the first call is kept; later calls return the existing instance
	 * and ignore their argument.
	 */
	public static VideoHelper getHelper(Context context) {
		if (instance == null) {
			instance = new VideoHelper();
			instance.init(context);
		}
		return instance;
	}

	private void init(Context context) {
		// The resolver is bound once, so init cannot swap the context of an instance that already
		// has one.
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	/**
	 * 缓存视频的缩略图
	 */
	private void getThumbnail() {
		// Only the path and the owning video id are needed to build the id-to-thumbnail map.
		String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
				MediaStore.Video.Thumbnails.VIDEO_ID };
		Cursor cursor = cr.query(Video.Thumbnails.EXTERNAL_CONTENT_URI,
				thumbColumns, null, null, null);
        getThumbnailColumnData(cursor);
        cursor.close();
	}
	private void getThumbnailColumnData(Cursor cur){
		// An empty thumbnail table leaves the map unchanged, and those videos later get a null
		// thumbnail.
		if (cur.moveToFirst()) {
			String image_path;
			String video_id;

			// Column indexes are resolved once outside the loop and reused for every row.
			int video_idColumn = cur
					.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID);
			int dataColumn = cur
					.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
			do {
				video_id = cur.getString(video_idColumn);
				image_path = cur.getString(dataColumn);
				thumbnailList.put(video_id, image_path);
			} while (cur.moveToNext());

		}
	}
	/**
	 * Grouped result keyed by BUCKET_ID; the flag below records that at least one full scan has
	 * finished, so later reads can reuse it.
	 */
	HashMap<String, MediaBucketBean> bucketList = new HashMap<String, MediaBucketBean>();
	boolean hasBuildVideoBucketList = false;

	/**
	 * 将视频文件扫描，并保存在bucketList
	 */
	void buildVideoBucketList() {
		long start = System.currentTimeMillis();
		// Thumbnails are loaded before the video scan so each item built in the loop can look up
		// its cover path by id.
		getThumbnail();
		// 重新扫描前清空，避免重复添加
		bucketList.clear();

		String[] projection = { Video.Media._ID, Video.Media.BUCKET_ID,
				Video.Media.BUCKET_DISPLAY_NAME, Video.Media.DATA,
				Video.Media.DISPLAY_NAME, Video.Media.SIZE,
				Video.Media.DURATION };
		Cursor cur = cr.query(Video.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		if (cur.moveToFirst()) {
			String bucketName;
			String bucketId;
			String _id;
			String name;
			String path;
			long size;
			long duration;

			// getColumnIndexOrThrow throws IllegalArgumentException if a projected column is
			// missing, rather than returning -1.
			int videoIDIndex = cur.getColumnIndexOrThrow(Video.Media._ID);
			int videoPathIndex = cur.getColumnIndexOrThrow(Video.Media.DATA);
			int videoNameIndex = cur
					.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME);
			int videoSizeIndex = cur.getColumnIndexOrThrow(Video.Media.SIZE);
			int videoDurationIndex = cur
					.getColumnIndexOrThrow(Video.Media.DURATION);
			int bucketDisplayNameIndex = cur
					.getColumnIndexOrThrow(Video.Media.BUCKET_DISPLAY_NAME);
			int bucketIdIndex = cur.getColumnIndexOrThrow(Video.Media.BUCKET_ID);

			int count = cur.getCount(); // 文件数量
			do {
				_id = cur.getString(videoIDIndex);
				name = cur.getString(videoNameIndex);
				path = cur.getString(videoPathIndex);
				size = cur.getLong(videoSizeIndex);
				duration = cur.getLong(videoDurationIndex);
				bucketName = cur.getString(bucketDisplayNameIndex);
				bucketId = cur.getString(bucketIdIndex);

				// Rows with bucket ids A, B, A give two buckets: A with count 2 and two items, and
				// B with count 1; each bucket's name comes from its first row.
				MediaBucketBean bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new MediaBucketBean();
					bucketList.put(bucketId, bucket);
					bucket.mediaList = new ArrayList<LocalMediaBean>();
					bucket.bucketName = bucketName;
				}

				// The thumbnail is null when no thumbnail row carried this video's _ID.
				LocalMediaBean videoItem = new LocalMediaBean(_id, name, path, thumbnailList.get(_id), size, duration);
				bucket.count++;
				bucket.mediaList.add(videoItem);
				

			} while (cur.moveToNext());

		}
		cur.close();
		// Set only after the cursor is fully read, so a query that throws leaves the cached state
		// marked unbuilt.
		hasBuildVideoBucketList = true;
	}

	/**
	 * 返回视频文件夹列表（不含主外部存储路径下的文件夹）
	 * @param reBuild 是否重新扫描
	 * @return
	 */
	public List<MediaBucketBean> getVideoBucketList(boolean reBuild) {
		// Equivalent to reBuild || !hasBuildVideoBucketList: scan on request or on first use.
		if (reBuild || (!reBuild && !hasBuildVideoBucketList)) {
			buildVideoBucketList();
		}

		// A new list is built on each call, in HashMap iteration order, which is unordered.
		List<MediaBucketBean> tmpList = new ArrayList<MediaBucketBean>();
		Iterator<Map.Entry<String, MediaBucketBean>> itr = bucketList.entrySet()
				.iterator();
		while (itr.hasNext()) {
			Map.Entry<String, MediaBucketBean> entry = itr.next();

			// Each bucket holds at least one item, because it is created only while adding a
			// video. Only the first item's path is tested: with prefix P, a bucket whose first
			// video lies under P is left out, even if later videos do not.
			if (!entry.getValue().getMediaList().get(0).getPath()
					.startsWith(ExternalStorageTool.MainExternalStoragePath)) {
				tmpList.add(entry.getValue());
			}

		}

		return tmpList;
	}

	/**
	 * 根据路径获取视频信息
	 * @param videoFullPath
	 * @param context
	 * @return
	 */
	public static LocalMediaBean getVideoInfo(String videoFullPath, Context context) {
		// A relative path is resolved against the working directory, so the equality selection
		// below compares an absolute path.
		videoFullPath = new File(videoFullPath).getAbsolutePath();
		ContentResolver cr = context.getContentResolver();
		String _id = null;
		String name;
		String path;
		long size;
		long duration;
		String bucketName;
		String bucketId;
		String video_cover = null;

		LocalMediaBean bean = null;

		String[] projection = { Video.Media._ID, Video.Media.BUCKET_ID,
				Video.Media.BUCKET_DISPLAY_NAME, Video.Media.DATA,
				Video.Media.DISPLAY_NAME, Video.Media.SIZE,
				Video.Media.DURATION };
		// Exact match on the DATA column; if several rows match, only the first is used.
		Cursor cur = cr.query(Video.Media.EXTERNAL_CONTENT_URI, projection,
				Video.Media.DATA + "=?", new String[] { videoFullPath }, null);
		if (cur.moveToFirst()) {

			_id = cur.getString(cur
					.getColumnIndex(MediaStore.Video.Media._ID));
			name = cur.getString(cur
					.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
			path = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
			size = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.SIZE));
			duration = cur.getLong(cur
					.getColumnIndex(MediaStore.Video.Media.DURATION));
			bucketName = cur
					.getString(cur
							.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
			bucketId = cur.getString(cur
					.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

			// Cover lookup by video id; video_cover stays null when no thumbnail row exists.
			if (_id != null) {
				String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
						MediaStore.Video.Thumbnails.VIDEO_ID };
				Cursor cursor = cr.query(Video.Thumbnails.EXTERNAL_CONTENT_URI,
						thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID+"=?",
						new String[] { "" + _id }, null);
				if (cursor.moveToFirst()) {
					video_cover = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
				}
				cursor.close();
			}

			bean = new LocalMediaBean(_id, name, path, video_cover, size,
					duration);
		}
		cur.close();

		// Null when no video row matched the path.
		return bean;
	}

	/**
	 * 根据uri获取视频信息
	 * @param mUri
	 * @param context
	 * @return
	 */
	public static LocalMediaBean getVideoInfo(Uri mUri, Context context) {
		ContentResolver cr = context.getContentResolver();
		String _id = null;
		String name;
		String path;
		long size;
		long duration;
		String bucketName;
		String bucketId;
		String video_cover = null;

		LocalMediaBean bean = null;

		String[] projection = { Video.Media._ID, Video.Media.BUCKET_ID,
				Video.Media.BUCKET_DISPLAY_NAME, Video.Media.DATA,
				Video.Media.DISPLAY_NAME, Video.Media.SIZE,
				Video.Media.DURATION };
		// Queries the given uri directly with no selection; only its first row is read.
		Cursor cur = cr.query(mUri, projection, null, null, null);
		if (cur.moveToFirst()) {

			_id = cur.getString(cur
					.getColumnIndex(MediaStore.Video.Media._ID));
			name = cur.getString(cur
					.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
			path = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
			size = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.SIZE));
			duration = cur.getLong(cur
					.getColumnIndex(MediaStore.Video.Media.DURATION));
			bucketName = cur
					.getString(cur
							.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
			bucketId = cur.getString(cur
					.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

			// Same per-id cover lookup as the path overload.
			if (_id != null) {
				String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
						MediaStore.Video.Thumbnails.VIDEO_ID };
				Cursor cursor = cr.query(Video.Thumbnails.EXTERNAL_CONTENT_URI,
						thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID
								+ "=?", new String[] { "" + _id }, null);
				if (cursor.moveToFirst()) {
					video_cover = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
				}
				cursor.close();
			}

			bean = new LocalMediaBean(_id, name, path, video_cover, size,
					duration);
		}
		cur.close();

		// Null when the uri returned no rows.
		return bean;
	}

	/**
	 * 根据uri 获取视频的时长
	 * @param videoUri
	 * @param context
	 * @return
	 */
	public static long getVideoDuration(Uri videoUri, Context context) {
		// Returns 0 when the uri yields no rows.
		ContentResolver cr = context.getContentResolver();
		String[] videoColumn = { MediaStore.Video.Media.DURATION };
		Cursor cursor = cr.query(videoUri, videoColumn, null, null, null);
		long duration = 0;

		if (cursor.moveToFirst()) {
			duration = cursor.getLong(cursor
					.getColumnIndex(MediaStore.Audio.Media.DURATION));
		}
		cursor.close();

		return duration;
	}
}
