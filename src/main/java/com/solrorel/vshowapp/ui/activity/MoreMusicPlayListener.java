/*
 * Callbacks a music tab uses to report its playback to the host.
 */
package com.solrorel.vshowapp.ui.activity;

public interface MoreMusicPlayListener {
	public void onStart(String musicPath,int playType);
	public void onPlayIndex(int playIndex);
	public void onPlaying();
	public void onFinish();
}
