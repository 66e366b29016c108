/*
 * Java side of native frame extraction: the native methods work on this object, and mListener is
 * how results come back during nativeStartGetPic.
 */
package com.solrorel.vshowapp.recorder;

/**
 * Writes sample frames of a video as pictures, in the native library melteTec. Call nativeCoverPicIinit,
 * then nativeSetPath(video, folder), then nativeStartGetPic(width, height, count), which blocks while it writes
 * folder + n + ".bmp" for n from 0 and reports each to the listener, then once more with isFinished set.
 * nativeStopGetPic, from another thread, ends it early.
 */
public class CoverUtils {
	static {
		// Runs once, when the class is initialized; it fails with UnsatisfiedLinkError if the
		// library cannot be found.
		System.loadLibrary("melteTec");
	}

	/** Read by the native side, on the thread that runs nativeStartGetPic. */
	private DecodeToSDResultListener mListener;

	/**
	 * Set this before nativeStartGetPic, which reports through it.
	 */
	public void setDecodeToSDResultListener(DecodeToSDResultListener listener) {
		mListener = listener;
	}

	public native boolean nativeCoverPicIinit();

	public native boolean nativeSetPath(String videoPath, String picturePath);

	public native boolean nativeStartGetPic(int width, int height, int count);

	public native boolean nativeStopGetPic();

	public interface DecodeToSDResultListener {
		public void decodeToSdcard(int num, boolean isFinished);
	}
}
