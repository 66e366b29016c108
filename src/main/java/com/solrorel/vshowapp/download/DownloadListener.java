/*
 * Callbacks for one download task: before start, at start, progress as sizes, finish and error.
 */
package com.solrorel.vshowapp.download;

public interface DownloadListener<T extends DownloadBaseTask> {

	void onPreDownload(T task);

	void onStartDownload(T task);

	void onUpdateProgress(T task, int currentSize, int totalSize);

	void onFinish(T task);

	void onError(T task, String error);
}
