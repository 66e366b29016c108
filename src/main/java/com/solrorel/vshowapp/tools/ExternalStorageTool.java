/*
 * Computes once, at class load, a root storage folder and the fixed set of folder paths under it
 * for downloads, recordings, pictures, resources, music, encodes and drafts. Only strings are
 * built; no folder is created here.
 */
package com.solrorel.vshowapp.tools;

import android.os.Environment;
import android.util.Log;

import com.solrorel.vshowapp.MainApplication;

public class ExternalStorageTool {

	/**
	 * Not final and starts empty, but the static block sets it before any other path is built from
	 * it.
	 */
	public static String MainExternalStoragePath = "";

	public final static String MvDownloadPath;

	/** 下载的视频 */
	public final static String VideoDownloadPath;

	/** 缓存录像文件路径 */
	public final static String RecordCahceFilePath;

	/** 完成录像文件路径 */
	public final static String RecordFinishFilePath;

	/** 要保存的图片的路径 */
	public final static String PictureFilePath;

	public final static String SampleFilePath;

	/** 要保存的封面的路径 */
	public final static String coverFilePath;

	/** 要保存的资源文件的路径 */
	public final static String EffectsFilePath;

	/** 要保存的音乐的路径 */
	public final static String MusicFilePath;
	
	public final static String encodeFilePath;
	
	/** 要保存的草稿箱的路径 */
	public final static String draftsFilePath;
	
	/** 要保存的MoreMusic的路径 */
	public final static String MoreMusicFilePath;

	static {
		// With mounted external storage the root is a Vshow folder there; otherwise it is the
		// app's private files folder.
		if (Tools.sdCardMounted()) {
			MainExternalStoragePath = Environment.getExternalStorageDirectory().toString() + "/Vshow";
		} else {
			MainExternalStoragePath = MainApplication.get().getFilesDir().toString();
		}
		Log.e("xue","MainExternalStoragePath == " + MainExternalStoragePath);
		MvDownloadPath = MainExternalStoragePath + "/download/mv";
		VideoDownloadPath = MainExternalStoragePath + "/download/video";
		// Some paths end with a slash and some do not, so callers must join names accordingly:
		// MvDownloadPath + "/x.mp4" but RecordCahceFilePath + "x.mp4".
		RecordCahceFilePath = MainExternalStoragePath + "/Record/cache/";
		RecordFinishFilePath = MainExternalStoragePath + "/Record/finish/";
		PictureFilePath = MainExternalStoragePath + "/Picture/Vshow";
		SampleFilePath = MainExternalStoragePath + "/Picture/sample/";
		coverFilePath = MainExternalStoragePath + "/Picture/Cover/";
		EffectsFilePath = MainExternalStoragePath + "/resource/";
		MusicFilePath = MainExternalStoragePath + "/resource/music/";
		encodeFilePath = MainExternalStoragePath + "/encode/";
		draftsFilePath = MainExternalStoragePath + "/drafts/";
		MoreMusicFilePath = MainExternalStoragePath + "/resource/moremusic/";
	}
}
