package com.solrorel.vshowapp.upload;

/**
 * A queued upload (see UploadManager); UploadListener reports on it.
 */
public abstract class UploadBaseTask implements Runnable {
}
