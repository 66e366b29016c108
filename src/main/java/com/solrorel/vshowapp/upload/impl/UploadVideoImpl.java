/*
 * Plugs a video upload into the generic multipart uploader: the only form field is v_id, the file
 * goes up unchanged, and a reply whose head has status 0 counts as success.
 */
package com.solrorel.vshowapp.upload.impl;

import com.solrorel.vshowapp.bean.VideoUploadSuccessInfo;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.upload.UploadBaseTask;
import com.solrorel.vshowapp.upload.UploadListener;
import com.solrorel.vshowapp.upload.UploadTaskImageSimpleImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the video file for a v_id that the info upload (UploadImageImpl) returned.
 */
public class UploadVideoImpl extends UploadTaskImageSimpleImpl {

	private String v_id;

	public UploadVideoImpl(String v_id, String uploadUrl, String videoFilePath,
			UploadListener<UploadBaseTask> listener) {
		super(uploadUrl, videoFilePath, listener);
		this.v_id = v_id;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// A null v_id is left out of the request, since the uploader skips null form values.
		params.put("v_id", v_id);
		return params;
	}

	// 返回 1 表示成功，3 表示失败
	@Override
	public int checkResponse(String response) {
		VideoUploadSuccessInfo info = JsonParseManager.parseJsonToBean(response, VideoUploadSuccessInfo.class);
		// A null bean or a missing head gives 3, so a reply that cannot be parsed is a failure
		// rather than an exception.
		if (info != null && info.getHead() != null && info.getHead().getStatus() == 0) {
			return 1;
		}
		return 3;
	}

	/**
	 * The video file is sent as it is.
	 */
	@Override
	public boolean createUploadFile() {
		return true;
	}
}
