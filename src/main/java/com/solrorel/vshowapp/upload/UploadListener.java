package com.solrorel.vshowapp.upload;

/**
 * Callbacks for one upload task. The task is passed back so that one listener can serve several
 * tasks.
 */
public interface UploadListener<T extends UploadBaseTask> {
	/**
	 * 任务开始
	 * @param task
	 */
	public void start(T task);
	/**
	 * 任务完成
	 * @param task
	 * @param response
	 */
	public void finish(T task, String response);
	/**
	 * 任务失败
	 * @param task
	 */
	public void fail(T task);
	/**
	 * 任务取消
	 * @param task
	 */
	public void cancel(T task);	
	/**
	 * 更新进度
	 * @param task
	 * @param readBytes 已上传字节数
	 * @param totalbytes 总字节数
	 * @param percentage 百分比
	 * @param speed 速度
	 */
	public void updateProgress(T task,long readBytes,long totalbytes,int percentage,int speed);
	
}
