/*
 * Empties the sample, record-cache and record-finish folders named by ExternalStorageTool, one
 * entry at a time through CacheUtils. It also deletes single encoded videos, but only those inside
 * the encode folder.
 */
package com.solrorel.vshowapp.tools;

import java.io.File;

/**
 * Clears the recorder's working files under the ExternalStorageTool folders. The folders
 * themselves stay.
 */
public class RecordCacheTools {

	/**
	 * Deletes everything inside dir.
	 */
	private static void clearDir(String dir) {
		File[] files = new File(dir).listFiles();
		// listFiles returns null when the folder is missing or is not a folder, so a folder that
		// was never created is skipped.
		if (files != null) {
			for (File f : files) {
				CacheUtils.deleteCacheByFile(f.getAbsolutePath(), true);
			}
		}
	}

	/**
	 * Deletes path only when it lies in the encode folder, so a video picked from the gallery is
	 * never deleted.
	 */
	private static void deleteEncodeVideo(String path) {
		// Both paths are made absolute before the prefix test, so a relative path is resolved
		// against the working directory first.
		if (path != null && new File(path).getAbsolutePath()
				.startsWith(new File(ExternalStorageTool.encodeFilePath).getAbsolutePath())) {
			// The boolean result is not read, so a failed delete passes silently.
			new File(path).delete();
		}
	}

	public static void clearPictureSampleDir() {
		clearDir(ExternalStorageTool.SampleFilePath);
	}

	public static void clearRecordVideoWhenRecordCanceled() {
		clearDir(ExternalStorageTool.RecordCahceFilePath);
	}

	public static void clearRecordFinishVideoWhenEditCanceled() {
		clearDir(ExternalStorageTool.RecordFinishFilePath);
	}

	public static void clearEncodeVideoWhenPublishCanceled(String path) {
		deleteEncodeVideo(path);
	}

	public static void clearEncodeVideoWhenPublishSuccess(String path) {
		// Does the same as the canceled case, so the file is removed whichever way publishing
		// ended.
		deleteEncodeVideo(path);
	}
}
