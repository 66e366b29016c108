/*
 * Sends video and image uploads in two ways. upVideoInfo and upVideo post at once through a new
 * AsyncHttpClient, with the session cookie from PreferencesManager and deviceId and language in
 * the query string. They report to the given AsyncHttpResponseHandler. uploadVideoInfo and
 * uploadVideo instead queue UploadImageImpl or UploadVideoImpl tasks on the singleton's pool,
 * whose options give one core and one maximum thread, so queued uploads run one after another.
 * startUpload, stopUpload and release pass tasks, or a shutdown, to that pool.
 */
package com.solrorel.vshowapp.upload.impl;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrorel.vshowapp.threadpool.ThreadPool;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolOptions;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.upload.UploadBaseTask;
import com.solrorel.vshowapp.upload.UploadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadManager {

	private static UploadManager uploadManager = null;
	private ThreadPool mThreadPool;

	private UploadManager() {
		initThreadPool();

	}

	/**
	 * Created on the first call and held in a static field that no shown code clears, so every
	 * caller shares one pool.
	 */
	public static UploadManager getInstance() {
		if (uploadManager == null) {
			uploadManager = new UploadManager();
		}
		return uploadManager;
	}

	private void initThreadPool() {
		Executors.newSingleThreadExecutor();
		ThreadPoolOptions poolOptions = new ThreadPoolOptions(1, // CorePoolSize
				                                                 // 核心线程数
				1, // MaxPoolSize 核心和非核心线程数 总和 ，超过加入任务队列
				0L, // keepAliveTime 时间到了后非核心线程 销毁
				TimeUnit.MILLISECONDS, // keepAliveTime 的单位
				new // workQueue 任务队列
				LinkedBlockingQueue<Runnable>(),
				Executors.defaultThreadFactory(),
				// handler 拒绝策略
				new ThreadPoolExecutor.AbortPolicy()// 任务被拒绝时抛出 RejectedExecutionException
		);
		mThreadPool = ThreadPoolManager.getInstance(poolOptions).getThreadPool();

	}

	/**
	 * 上传视频信息
	 * 
	 * @param context
	 * @param videoDescription
	 * @param tagId
	 * @param uploadInfoUrl
	 * @param imageFilePath
	 * @param duration
	 * @param responsehandler
	 */
	public void upVideoInfo(Context context, String videoDescription,
			String tagId, String uploadInfoUrl, String imageFilePath,
			String duration, AsyncHttpResponseHandler responsehandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);

		File imageFile = new File(imageFilePath);
		// This branch shows a Toast and calls onFailure(-1, null, null, null) synchronously on the
		// caller's thread. So the caller must be on a thread with a Looper, and the handler must
		// accept null headers, body and error.
		if (!imageFile.exists()) {
			Toast.makeText(context, "upVideoInfo  文件不存在", Toast.LENGTH_SHORT)
					.show();
			responsehandler.onFailure(-1, null, null, null);
			Log.d("XXX", "upVideoInfo  文件不存在 " + imageFilePath);
		} else {
			client.addHeader("Cookie", PreferencesManager.getInstance()
					.getVsuss());

			String deviceId = PreferencesManager.getInstance().getDeviceId();
			String language = Tools.getLanguage();
			// Only these two language codes are remapped. Example: deviceId "abc" and language
			// "vi" give uploadInfoUrl + "?deviceId=abc&language=vn"; "en" is sent unchanged.
			if ("vi".equals(language)) {
				language = "vn";
			} else if ("in".equals(language)) {
				language = "id";
			}
			StringBuffer sbParams = new StringBuffer();
			sbParams.append(URLEncoder.encode("deviceId") + "="
					+ URLEncoder.encode(deviceId) + "&");
			sbParams.append(URLEncoder.encode("language") + "="
					+ URLEncoder.encode(language));

			String httpUrl = uploadInfoUrl + "?" + sbParams.toString();

			RequestParams requestParams = new RequestParams();
			requestParams.put("description", videoDescription);
			// If the file can't be opened, the exception is only printed and the request still
			// goes out without a file part.
			try {
				requestParams.put("file", imageFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			requestParams.put("tags", tagId);
			requestParams.put("duration", duration);

			// Returns at once; the handler gets the outcome when the async request completes,
			// subject to the 10-second timeout set above.
			client.post(context, httpUrl, requestParams, responsehandler);
		}
	}

	/**
	 * @param v_id
	 *            视频id
	 * @param uploadUrl
	 *            视频上传地址
	 * @param videoFilePath
	 *            视频文件本地存储路径
	 */
	public void upVideo(Context context, String v_id, String uploadUrl,
			String videoFilePath, AsyncHttpResponseHandler responsehandler) {
		AsyncHttpClient client = new AsyncHttpClient();

		client.addHeader("Cookie", PreferencesManager.getInstance().getVsuss());

		String deviceId = PreferencesManager.getInstance().getDeviceId();
		String language = Tools.getLanguage();
		if ("vi".equals(language)) {
			language = "vn";
		} else if ("in".equals(language)) {
			language = "id";
		}
		StringBuffer sbParams = new StringBuffer();
		sbParams.append(URLEncoder.encode("deviceId") + "="
				+ URLEncoder.encode(deviceId) + "&");
		sbParams.append(URLEncoder.encode("language") + "="
				+ URLEncoder.encode(language));

		String httpUrl = uploadUrl + "?" + sbParams.toString();

		// Set after the header and URL are built but before the post, so it still applies. It is
		// 15 seconds here, against 10 for the image upload.
		client.setTimeout(15 * 1000);
		File videoFile = new File(videoFilePath);
		// Same missing-file handling as upVideoInfo: a Toast, then onFailure(-1, null, null, null)
		// on the caller's thread, with no request sent.
		if (!videoFile.exists()) {
			Toast.makeText(context, "upVideo  文件不存在", Toast.LENGTH_SHORT)
					.show();
			responsehandler.onFailure(-1, null, null, null);
			Log.d("XXX", "upVideo  文件不存在 " + videoFilePath);
		} else {
			RequestParams requestParams = new RequestParams();
			requestParams.put("v_id", v_id);
			try {
				requestParams.put("file", videoFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			client.post(context, httpUrl, requestParams, responsehandler);
		}
	}

	/**
	 * 上传视频信息
	 * 
	 * @param videoDescription
	 * @param tagId
	 * @param uploadInfourl
	 * @param imageFilePath
	 * @param duration
	 * @param listener
	 */
	public void uploadVideoInfo(String videoDescription, String tagId,
			String uploadInfourl, String imageFilePath, String duration,
			UploadListener<UploadBaseTask> listener) {
		// Only queues the task and returns; the task runs later on the pool thread, after any
		// earlier queued uploads.
		mThreadPool.addTask(new UploadImageImpl(videoDescription, tagId,
				uploadInfourl, imageFilePath, duration, listener));
	}

	/**
	 * @param v_id
	 *            视频id
	 * @param uploadUrl
	 *            视频上传地址
	 * @param videoFilePath
	 *            视频文件本地存储路径
	 */
	public void uploadVideo(String v_id, String uploadUrl,
			String videoFilePath, UploadListener<UploadBaseTask> listener) {
		mThreadPool.addTask(new UploadVideoImpl(v_id, uploadUrl,
				videoFilePath, listener));
	}

	/**
	 * 启动上传
	 */
	public void startUpload(Runnable task) {
		mThreadPool.addTask(task);
	}

	/**
	 * 停止上传
	 */
	public void stopUpload(Runnable task) {
		mThreadPool.removeTask(task);
	}

	/**
	 * 停止所有任务
	 */
	public void release() {
		mThreadPool.close(false);
	}

}
