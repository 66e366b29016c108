/*
 * Deletes app data under internal and external storage with static helpers. Most of them route
 * through the two-argument deleteCacheByFile, which walks a tree, keeps every file whose name ends
 * in user.xml, and removes directories only when asked. The one-argument deleteCacheByFile removes
 * the files in a tree but leaves its directories. deleteCacheByFileDir does the same and then
 * tries to remove the root.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class CacheUtils {

	/**
	 * 清除应用程序的内部和外部缓存
	 */
	public static void cleanApplicationData(Context context) {
		cleanInternalCache(context);
		cleanExternalCache(context);
	}

	/**
	 * 清除/data/data/com.xxx.xxx/下所有的文件和缓存
	 */
	public static void cleanAllInternalData(Context context) {
		// Removes the whole package data directory; user.xml files survive, and the directories
		// holding one can't be removed.
		deleteCacheByFile("/data/data/" + context.getPackageName(), true);
	}

	/**
	 * 清除sdcard/包名/下所有的文件
	 */
	public static void cleanAllExternalData(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// This is a package-named folder at the external storage root, not the app-specific
			// external directory.
			String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName();
			deleteCacheByFile(cachePath, true);

		}

	}

	/**
	 * 清除/data/data/com.xxx.xxx/cache/下的内容 且删除此文件
	 */
	public static void cleanInternalCache(Context context) {
		File file = context.getCacheDir();
		deleteCacheByFile(file.getAbsolutePath(), true);
	}

	/**
	 * 清除/mnt/sdcard/android/data/com.xxx.xxx/cache/下的内容 且删除此文件
	 */
	public static void cleanExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String cachePath = context.getExternalCacheDir().getAbsolutePath();
			deleteCacheByFile(cachePath, true);
		}
	}

	/**
	 * 清理文件目录 data/data/包名/files/下的内容 但不删除
	 */
	public static void cleanInternalFiles(Context context) {
		File file = context.getFilesDir();
		deleteCacheByFile(file.getAbsolutePath(), false);
	}

	/**
	 * 清除数据库 data/data/包名/databases/下的内容 但不删除
	 */
	public static void cleanDatabase(Context context) {
		String databasePath = "/data/data/" + context.getPackageName() + "/databases";
		deleteCacheByFile(databasePath, false);

	}

	/**
	 * 清除缓存 data/data/包名/shared_prefs/下的内容 但不删除
	 */
	public static void cleanSharedPreferences(Context context) {
		// Only the files directly in the folder are checked against user.xml; subfolders are
		// emptied the same way but kept.
		File sharedPreferencesFolder = new File("data/data/" + context.getPackageName() + "/shared_prefs/");
		if (sharedPreferencesFolder == null || !sharedPreferencesFolder.exists() || !sharedPreferencesFolder.isDirectory()) {
			return;
		}
		File[] files = sharedPreferencesFolder.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				deleteCacheByFile(file.getAbsolutePath(), false);
			}
			//清除非用户信息
			else if (!file.getName().endsWith("user.xml")) {
				file.delete();
			}
		}

	}

	/**
	 * 删除一个文件夹的缓存
	 * 
	 * @param filePath
	 *            缓存文件级
	 * @param isDeleteRoot
	 *            是否删除此文件夹
	 */
	public static void deleteCacheByFile(String filePath, boolean isDeleteRoot) {
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			return;
		}
		// For example, with isDeleteRoot true and a tree holding a/user.xml and b.tmp, b.tmp goes
		// and a/user.xml stays. Directory a and the root then stay too, because File.delete fails
		// on a non-empty directory.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					deleteCacheByFile(f.getAbsolutePath(), isDeleteRoot);
				}
				//清除非用户信息
				else if (!f.getName().endsWith("user.xml")) {
					f.delete();
				}
			}
		}
		// For a plain file path, this is its only delete: with false the file survives, and with
		// true it goes even if it is named user.xml.
		if (isDeleteRoot) {
			file.delete();
		}
	}

	/**
	 * 递归内容并删除文件夹缓存
	 */
	public static void deleteCacheByFile(String filePath) {
		// Null or empty paths do nothing.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file == null || !file.exists()) {
				return;
			}
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					// Subdirectories get their files removed but are themselves kept.
					if (f.isDirectory()) {
						deleteCacheByFile(f.getAbsolutePath());
					} else {
						f.delete();
					}
				}
			} else {
				file.delete();
			}
		}

	}

	/**
	 * 递归内容并删除文件夹缓存
	 */
	public static void deleteCacheByFileDir(String filePath) {
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					deleteCacheByFile(f.getAbsolutePath());
				} else {
					f.delete();
				}
			}

		}
		file.delete();

	}

}
