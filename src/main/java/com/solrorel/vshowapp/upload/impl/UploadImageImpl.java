/*
 * An image upload task that also sends the video's description, tag id and duration as form
 * fields. checkResponse parses the reply into a VideoUploadInfoBean, keeps it, and maps its head
 * status to a result code. The getters read that kept bean afterwards.
 */
package com.solrorel.vshowapp.upload.impl;

import com.solrorel.vshowapp.bean.VideoUploadInfoBean;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.upload.UploadBaseTask;
import com.solrorel.vshowapp.upload.UploadListener;
import com.solrorel.vshowapp.upload.UploadTaskImageSimpleImpl;

import java.util.HashMap;
import java.util.Map;

public class UploadImageImpl extends UploadTaskImageSimpleImpl {

	private String videoDescription;
	private String tagId;
	private String duration;
	private VideoUploadInfoBean videoUploadInfoBean;

	public UploadImageImpl(String videoDescription, String tagId, String url, String imageFilePath, String duration, UploadListener<UploadBaseTask> listener) {
		super(url, imageFilePath, listener);

		this.videoDescription = videoDescription;
		this.tagId = tagId;
		this.duration = duration;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("description", videoDescription);
		params.put("tags", tagId);
		params.put("duration", duration);
		return params;
	}

	// 返回 1 表示成功，3 表示失败
	@Override
	public int checkResponse(String response) {
		videoUploadInfoBean = JsonParseManager.parseJsonToBean(response, VideoUploadInfoBean.class);
		int status = 3;
		if (null != videoUploadInfoBean) {
			// Example: status 0 gives 1. Statuses -2 and 5 both give 3, as does a reply that fails
			// to parse.
			int code = videoUploadInfoBean.getHead().getStatus();
			if (code < -1) {
				status = 3;
			} else if (code == 0) {
				status = 1;
			} else {
				status = 3;
			}
			return status;
		} else {
			return status;
		}
	}

	@Override
	public boolean createUploadFile() {
		return true;
	}

	public VideoUploadInfoBean getVideoUploadInfoBean() {
		return videoUploadInfoBean;
	}

	/**
	 * Returns null until checkResponse has parsed a reply.
	 */
	public String getV_id() {
		if (null != videoUploadInfoBean) {
			return videoUploadInfoBean.getBody().getV_id();
		}
		return null;
	}

}
