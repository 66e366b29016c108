package com.solrorel.vshowapp.download;

/**
 * The kind of task a DownloadListener reports on.
 */
public abstract class DownloadBaseTask implements Runnable {
}
