/*
 * Records one video segment through the native recorder. The constructor fixes the rotation from
 * the camera facing, initializes the recorder with the output size and 44100 Hz two-channel audio,
 * and starts recording on an AsyncTask. Callers then push YUV frames and PCM buffers, and the
 * first frame is kept. stopRecorder waits on its own thread for that start to finish, stops the
 * recorder, and hands the file path and first frame to the callback.
 */
package com.solrorel.vshowapp.recorder;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecorderTask {
	private int mCamera;
	private int mImageWidth;
	private int mImageHeight;
	private int mPreviewWidth;
	private int mPreviewHeight;
	private int rotation = 90;

	private SegmentRecordCallback mCallback;
	private String filePath;

	/**
	 * Holds a reference to the first pushed frame array, not a copy. It stays null if no frame
	 * came before stop, and the finish frame then carries null data.
	 */
	private byte[] mFirstFrameData = null;
	private boolean utilsInitFinish = false;

	private AtomicBoolean mIsStop = new AtomicBoolean(false);
	private AtomicBoolean mIsFinish = new AtomicBoolean(false);
	private boolean haveHandleStop = false;

	RecorderUtils utils = null;
	private AsyncTask<String, String, String> mInitTask;

	public RecorderTask(int camera, int previewWidth, int previewHeight, int width, int height, String path, SegmentRecordCallback callback) {

		mCamera = camera;
		// The back camera gets 90 degrees and any other camera 270. This value goes with every frame and
		// with the finish frame.
		rotation = (mCamera == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270);

		mImageWidth = width;
		mImageHeight = height;

		mPreviewWidth = previewWidth;
		mPreviewHeight = previewHeight;

		filePath = path;
		mCallback = callback;

		utils = new RecorderUtils();
		utils.nativeMediaNativeIinit();
		utils.nativeSetVideoParam(width, height, 1);
		utils.nativeSetAudioParam(44100, 2);

		// Start runs in the background, and stopRecorder waits on this task, so the native stop
		// never comes before the start.
		mInitTask = new InitTask().execute(null, null, null);

	}

	public void pushFrameData(byte[] frame, long timeStamp) {
		Log.d("XC","pushFrameData   "+timeStamp+"  "+frame.length);
		// The timestamp travels as the native call's userData argument.
		utils.nativePushYuvData(frame, timeStamp, rotation);
		if (mFirstFrameData == null) {
			mFirstFrameData = frame;
		}
	}

	public void pushAudioData(byte[] audio) {
		Log.d("XC", "pushAudioData");
		utils.nativePushPcmData(audio, 1);
	}

	public void stopRecorder() {
		// Runs on a new thread, so segmentFinish reaches the callback off the caller's thread,
		// after the deferred start has run and the native stop returns.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Blocks until the start task ends; a failure or interruption is only printed,
					// and the stop still runs.
					mInitTask.get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				utils.nativeMediaRecoderStop();
				if (mCallback != null) {
					// Describes the kept frame with the preview size, not the output size, and its
					// timestamp stays 0.
					VideoFrameBean frame = new VideoFrameBean(mFirstFrameData, mPreviewWidth, mPreviewHeight, rotation);
					mCallback.segmentFinish(filePath, frame);
					Log.d("XXX", "mCallback.segmentFinish(filePath);");
				}
			}
		}).start();
	}

	public interface SegmentRecordCallback {
		public void segmentProgress(int progress);

		public void segmentSamples(List<VideoFrameBean> videoFiles);

		public void segmentFinish(String videoFile,VideoFrameBean frame);

		public void segmentError(String message, String videoFile);
	}

	private class InitTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			utils.nativeMediaRecoderStart(filePath);
			return null;
		}
	}
}
