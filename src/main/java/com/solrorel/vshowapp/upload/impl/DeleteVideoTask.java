/*
 * Deletes one video by id. It posts the id to the server's delete endpoint, then removes the local
 * file named in the video's database row and, if the file was deleted, the row as well. The
 * server's reply is not used: success or failure is reported to the listener only from the local
 * file deletion.
 */
package com.solrorel.vshowapp.upload.impl;

import android.database.Cursor;

import com.solrorel.vshowapp.db.VideoTable;
import com.solrorel.vshowapp.db.VshowDBManager;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DeleteVideoTask implements Runnable{
	private String vId;
	private DeleteVideoListener deleteVideoListener;

	public DeleteVideoTask(String vId, DeleteVideoListener deleteVideoListener) {
		super();
		this.vId = vId;
		this.deleteVideoListener = deleteVideoListener;
	}

	@Override
	public void run() {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("v_id", vId);
		HttpManager.doPost(HttpUrl.HOST + HttpUrl.VIDEO_DELETE, mParams, new HttpResponseListener() {
			
			@Override
			public void onSuccess(int status, String response) {
			}
			
			@Override
			public void onFail(int status, String response, String errMsg) {
			}
		});
		
		VshowDBManager vshowDBManager = VshowDBManager.getInstance();
		// A null cursor ends the task with no callback at all.
		Cursor cursor = vshowDBManager.queryData("video", null, "vid=?", new String[]{vId}, null, null, null);
		// 删除本地视频文件
		boolean isDelete = false;
		if(cursor != null){
			Cursor cursor2 = vshowDBManager.queryData("video", new String[]{VideoTable.LOCAL_PATH}, "vid=?", new String[]{vId}, null, null, null);
			// An id with no row, or a row whose path is null or missing on disk, leaves isDelete
			// false and ends in onDeleteFail.
			if(cursor2 != null && cursor2.getCount() > 0){
				cursor2.moveToFirst();
				String localPath  = cursor2.getString(cursor2.getColumnIndex(VideoTable.LOCAL_PATH));
				if(localPath != null){
					File file = new File(localPath);
					if(file != null & file.exists()){
						isDelete = file.delete();
					}
				}
			}
			if(cursor2 != null){
				cursor2.close();
			}
			cursor.close();
			
			// The row is removed only after the file, so a failed file delete keeps the row in
			// place.
			if(isDelete){
				vshowDBManager.deleteData("video", VideoTable.VID, new String[]{vId});
				deleteVideoListener.onDeleteSuccess();
			}else{
				deleteVideoListener.onDeleteFail();
			}
				
		}
	}
}
