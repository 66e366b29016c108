/*
 * Downloads music files into DOWNLOAD_DIR, one pool task per item, and keeps each item's
 * DownloadInfo between runs so a paused download can resume. download queues a DownloadTask on
 * ThreadPoolManager. The task copies the HTTP body into the file, continuing from the recorded
 * length when the file matches it, and reports state and progress to the registered observers. A
 * file that reaches the expected size is stored through MusicDBManager as downloaded.
 */
package com.solrorel.vshowapp.download;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.bean.MusicInfo;
import com.solrorel.vshowapp.db.MusicDBManager;
import com.solrorel.vshowapp.http.HttpHelper;
import com.solrorel.vshowapp.http.Url;
import com.solrorel.vshowapp.tools.ExternalStorageTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音乐下载管理类 功能： 1,下载，暂停 2,获取下载信息 3,添加监听事件
 * 
 * 
 * 
 */
public class DownloadManagerMusic {

	// 下载路径
	public static String DOWNLOAD_DIR = ExternalStorageTool.MoreMusicFilePath;
	/**
	 * A download is queued only from NONE, PAUSE or ERROR and becomes WAITTING; a run moves it to
	 * DOWNLOADING and then to FINISH, PAUSE or ERROR.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_WAITTING = 3;
	public static final int STATE_FINISH = 4;
	public static final int STATE_ERROR = 5;

	/**
	 * Infos are keyed by mid and kept after a run, so a paused item keeps its byte count; tasks
	 * are keyed by the info's id and removed when run returns.
	 */
	private HashMap<String, DownloadInfo> downloadInfoMap = new HashMap<String, DownloadInfo>();
	private HashMap<String, DownloadTask> downloadTaskMap = new HashMap<String, DownloadTask>();
	// Screens register and unregister on the UI thread while pool threads notify, so the list is
	// copied on write and each notice goes over a snapshot.
	private CopyOnWriteArrayList<DownloadObserver> observerList = new CopyOnWriteArrayList<DownloadObserver>();

	/**
	 * Created when the class loads, after DOWNLOAD_DIR is set above; moved before that field, the
	 * constructor would pass null to File and throw.
	 */
	private static DownloadManagerMusic mInstance = new DownloadManagerMusic();

	private DownloadManagerMusic() {
		File path = new File(DOWNLOAD_DIR);
		if (!path.exists()) {
			path.mkdirs();
		}
	}

	public static DownloadManagerMusic getInstance() {
		return mInstance;
	}

	// 获取下载信息
	public DownloadInfo getDownloadInfo(MusicInfo musicinfo) {
		if (musicinfo != null) {
			// 设置已经下载过的MUsic的state状态
			if (musicinfo.isDownload()) {
				// An item already marked downloaded gets a fresh FINISH info on every call;
				// otherwise the result is what download stored, or null.
				DownloadInfo info = DownloadInfo.create(musicinfo);
				info.setState(STATE_FINISH);
				downloadInfoMap.put(musicinfo.getMid(), info);
			}
			return downloadInfoMap.get(musicinfo.getMid());
		} else {
			return null;
		}
	}

	// 下载
	public void download(MusicInfo musicinfo) {
		DownloadInfo info = downloadInfoMap.get(musicinfo.getMid());
		if (info == null) {
			info = DownloadInfo.create(musicinfo);
			downloadInfoMap.put(musicinfo.getMid(), info);
		}

		// Starting only from these states keeps a second task off a file that a waiting or running
		// one is writing; a finished item is not downloaded again.
		if (info.getState() == STATE_NONE || info.getState() == STATE_PAUSE
				|| info.getState() == STATE_ERROR) {
			DownloadTask task = new DownloadTask(info);
			downloadTaskMap.put(info.getId(), task);
			info.setState(STATE_WAITTING);
			notifyDownloadStateChange(info);
			ThreadPoolManager.getInstance().execute(task);
		}
	}

	// 下载暂停
	public void pause(MusicInfo musicinfo) {
		DownloadInfo info = downloadInfoMap.get(musicinfo.getMid());
		if (info != null) {
			// The state is set first because the copy loop checks it after every read, which ends
			// a running copy; the pool is also asked to cancel the task.
			info.setState(STATE_PAUSE);
			notifyDownloadStateChange(info);
			DownloadTask task = downloadTaskMap.get(info.getId());
			if (task != null) {
				ThreadPoolManager.getInstance().cancel(task);
			}
		}
	}

	// 安装apk
	public void installApk(DownloadInfo info) {
		Intent installApk = new Intent(Intent.ACTION_VIEW);
		installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installApk.setDataAndType(Uri.parse("file://" + info.getPath()),
				"application/vnd.android.package-archive");
		MainApplication.getContext().startActivity(installApk);
	}

	// 通知下载状态的改变
	private void notifyDownloadStateChange(DownloadInfo info) {
		// Observers are called on the calling thread, a pool thread when run calls, so view work
		// must be moved to the UI thread.
		for (DownloadObserver observer : observerList) {
			observer.onDownloadStateChange(info);
		}
	}

	// 通知下载进度的改变
	private void notifyDownloadProgressChange(DownloadInfo info) {
		for (DownloadObserver observer : observerList) {
			observer.onDownloadProgressChange(info);
		}
	}

	// 注册观察者
	public void registerDownloadObserver(DownloadObserver observer) {
		if (observer != null && !observerList.contains(observer)) {
			observerList.add(observer);
		}
	}

	// 取消注册接口
	public void unregisterDownloadObserver(DownloadObserver observer) {
		if (observer != null && observerList.contains(observer)) {
			observerList.remove(observer);
		}
	}

	/**
	 * Registers the observer while the view is attached to a window. A list detaches its rows
	 * when it, or its screen, goes away, so the rows leave no observer behind.
	 */
	public void registerDownloadObserverWhileAttached(View view, final DownloadObserver observer) {
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Fires only on later attaches, so call this before the view is attached; each
				// reattach registers again.
				registerDownloadObserver(observer);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				unregisterDownloadObserver(observer);
			}
		});
	}

	// 供下载通知的回调接口
	public interface DownloadObserver {

		// 当下载状态发生改变的时候被调用
		void onDownloadStateChange(DownloadInfo info);

		// 当下载进度发生改变的时候被调用
		void onDownloadProgressChange(DownloadInfo info);
	}

	/**
	 * 真实的下载任务类
	 * 
	 * 
	 */
	class DownloadTask implements Runnable {
		private DownloadInfo downloadInfo;

		public DownloadTask(DownloadInfo info) {
			downloadInfo = info;
		}

		@Override
		public void run() {
			// 开始下载
			downloadInfo.setState(STATE_DOWNLOADING);
			notifyDownloadStateChange(downloadInfo);
			File file = new File(downloadInfo.getPath());
			// Example: paused at 40960 bytes with a 40960-byte file, the url and 40960 fill
			// Url.BREAK_DOWNLOAD; a 50000-byte file, or none, is deleted and fetched from 0.
			HttpHelper.HttpResult httpResult = null;
			// 本地文件存在
			if (file.exists() && file.length() == downloadInfo.getCurrentLength()) {
				// 断点续传
				String resumeUrl = String.format(Url.BREAK_DOWNLOAD,
						downloadInfo.getDownloadUrl(), downloadInfo.getCurrentLength());
				httpResult = HttpHelper.download(resumeUrl);
			} else {
				// 本地文件不存在或长度不符，从头开始下载
				file.delete();
				downloadInfo.setCurrentLength(0);
				httpResult = HttpHelper.download(downloadInfo.getDownloadUrl());
			}
			if (httpResult != null && httpResult.getInputStream() != null) {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = httpResult.getInputStream();
					// Append mode puts resumed bytes after those already on disk; after a restart
					// the file was deleted, so it starts empty.
					fos = new FileOutputStream(file, true);
					byte[] buffer = new byte[1024 * 10];
					// read runs before the state test, so a chunk read after a pause is dropped
					// uncounted and currentLength still equals the file length. A 3000000-byte
					// file with the 10240-byte buffer gives at least 293 progress notices.
					int len = -1;
					// 写入本地文件，并更新进度
					while ((len = is.read(buffer)) != -1
							&& downloadInfo.getState() == STATE_DOWNLOADING) {
						fos.write(buffer, 0, len);
						fos.flush();
						downloadInfo.setCurrentLength(downloadInfo
								.getCurrentLength() + len);

						// 通知当前线程的进度发生了改变
						notifyDownloadProgressChange(downloadInfo);
					}
				} catch (Exception e) {
					// Any failure discards the partial file. The size check below then sends a
					// second error notice.
					e.printStackTrace();
					file.delete();
					downloadInfo.setCurrentLength(0);
					downloadInfo.setState(STATE_ERROR);
					notifyDownloadStateChange(downloadInfo);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					httpResult.close();
				}
				System.out.println("下载文件的长度和下载信息中的长度："+file.length()+":"+downloadInfo.getSize());
				// Example: size 3000000 with 3000000 bytes on disk finishes; paused at 1200000
				// keeps the file for resuming; stopping at 1200000 unpaused is an error.
				if (file.length() == downloadInfo.getSize()
						&& downloadInfo.getState() == STATE_DOWNLOADING) {
					// 下载完成:
					downloadInfo.setState(STATE_FINISH);
					// 将下载的音乐存入到本地数据库中
					MusicInfo info = MusicInfo.create(downloadInfo);
					info.setDownload(true);
					info.setState(false);
					info.setDowntime(System.currentTimeMillis());
					long result = MusicDBManager.getInstance().insertMuisc(info);
					System.out.println("下载完成:"+result);
					// Announced after the row is inserted, so an observer reacting to FINISH can
					// already find it in the database.
					notifyDownloadStateChange(downloadInfo);
				} else if (downloadInfo.getState() == STATE_PAUSE) {
					// 暂停
					notifyDownloadStateChange(downloadInfo);
				} else if (file.length() != downloadInfo.getSize()) {
					// 下载失败
					file.delete();
					downloadInfo.setCurrentLength(0);
					downloadInfo.setState(STATE_ERROR);
					notifyDownloadStateChange(downloadInfo);
				}
			} else {
				// 下载失败
				file.delete();
				downloadInfo.setCurrentLength(0);
				downloadInfo.setState(STATE_ERROR);
				notifyDownloadStateChange(downloadInfo);
			}
			downloadTaskMap.remove(downloadInfo.getId());
		}
	}
}
