/*
 * Holds a frame's bytes with either a timestamp or its size and rotation; whichever constructor is
 * used, the other fields keep 640x480, rotation 0 or timestamp 0.
 */
package com.solrorel.vshowapp.recorder;

public class VideoFrameBean {

	public byte[] frameData;
	public long timeStamp;
	public int rotation;
	public  int mFrameWidth = 640;
	public  int mFrameHeight = 480;

	public VideoFrameBean(byte[] data, long time) {
		frameData = data;
		timeStamp = time;
	}
	
	public VideoFrameBean(byte[] data,int width,int height, int rotation) {
		frameData = data;
		this.rotation = rotation;
		mFrameWidth = width;
		mFrameHeight = height;
	}
}
