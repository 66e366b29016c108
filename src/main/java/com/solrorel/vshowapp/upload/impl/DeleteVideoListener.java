/*
 * Callbacks reporting whether deleting a video succeeded or failed.
 */
package com.solrorel.vshowapp.upload.impl;

public interface DeleteVideoListener {
	public void onDeleteSuccess();
	public void onDeleteFail();
}
