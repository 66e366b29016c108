/*
 * Drives one camera and one microphone and turns them into recorded segments. Three fields carry
 * the state: mCamera and mAudioRecord are the open devices, and mRecorderTask is non-null exactly
 * while a segment runs. The open, close and record methods check these fields first, so repeated
 * calls do nothing. Sound has no thread of its own: pushAudio reads the microphone only when a
 * preview frame arrives or a segment stops, sized by the time elapsed. Lifecycle calls and surface
 * events lead to the same openCamera and openAudio on the way in, and to stopRecord, closeCamera
 * and closeAudio on the way out.
 */
package com.solrorel.vshowapp.recorder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solrorel.vshowapp.tools.ExternalStorageTool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Camera preview of the record screens. The surface's creation or onResume opens the camera (NV21 preview of
 * 640x480, shown turned upright) and the microphone (44.1 kHz stereo); the surface's end or onPause releases
 * them. Each startRecord ... stopRecord is one segment, written by a RecorderTask at 480x480. Frames and sound
 * are pushed from the preview callback: each frame takes along the sound recorded since the last one, and a
 * segment's time is counted on SystemClock from its start. Everything is reported to the CameraViewCallback on
 * the thread that opened the camera, except finishRecordVideo, which comes from the RecorderTask's thread once
 * the segment's file is written.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Preview size asked of the camera; it is also the source size handed to RecorderTask.
	 */
	private static final int PREVIEW_WIDTH = 640;
	private static final int PREVIEW_HEIGHT = 480;
	/**
	 * 44100 stereo frames per second; a frame is 4 bytes, so one second is 176400 bytes.
	 */
	private static final int SAMPLE_RATE = 44100;
	private static final int BYTES_PER_FRAME = 4; // 16-bit stereo

	private CameraViewCallback mCallback;
	private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	private Camera mCamera;
	/**
	 * Whether the holder can take the preview now; if openCamera runs before the surface exists,
	 * surfaceCreated attaches the preview later.
	 */
	private boolean mSurfaceCreated = false;
	private boolean mFlashOpen = false;

	private AudioRecord mAudioRecord;
	private byte[] mAudioBuffer;

	private RecorderTask mRecorderTask;
	private String mRecordPath;
	/**
	 * uptimeMillis at startRecord; every segment time is measured from here.
	 */
	private long mRecordStart;
	/**
	 * Stereo frames pushed in this segment; pushAudio compares this with what the elapsed time
	 * calls for.
	 */
	private long mAudioFrames;
	/**
	 * True until the segment's first frame has been pushed.
	 */
	private boolean mFirstFrame;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setCameraViewCallback(CameraViewCallback callback) {
		mCallback = callback;
	}

	/**
	 * The camera (CameraInfo.CAMERA_FACING_BACK or _FRONT) that is opened.
	 */
	public void setCameraWhenCreate(int facing) {
		mFacing = facing;
	}

	public void onResume() {
		openCamera();
		openAudio();
	}

	public void onPause() {
		// stopRecord comes first because it flushes the last sound, which needs the microphone
		// still open.
		stopRecord();
		closeCamera();
		closeAudio();
	}

	public void onDestroy() {
		onPause();
	}

	public boolean hasFrontCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
	}

	public void changeCamera() {
		// The current camera is released before the other facing is opened.
		closeCamera();
		mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		openCamera();
	}

	/**
	 * The preview is as wide as the view and keeps its 3:4 (upright) shape; the parent shows the top square,
	 * which is what is recorded.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, a view 1080 px wide is made 1440 px high.
		setMeasuredDimension(width, width * PREVIEW_WIDTH / PREVIEW_HEIGHT);
	}

	private int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	private void openCamera() {
		if (mCamera != null) {
			return;
		}
		int id = findCamera(mFacing);
		// A facing with no camera falls back to the back camera; if none is found either, camera 0
		// is opened.
		if (id < 0) {
			mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
			id = findCamera(mFacing);
		}
		try {
			mCamera = Camera.open(id < 0 ? 0 : id);
			// Reported before the parameters are set, so the camera is not yet previewing.
			if (mCallback != null)
				mCallback.onCameraOpened();
			Camera.Parameters params = mCamera.getParameters();
			params.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
			params.setPreviewFormat(ImageFormat.NV21);
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			mCamera.setParameters(params);
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewCallbackWithBuffer(this);
			// Two NV21 buffers of 640*480*3/2 = 460800 bytes each, so one can be filled while the
			// other is in onPreviewFrame.
			mCamera.addCallbackBuffer(new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2]);
			mCamera.addCallbackBuffer(new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2]);
			// Without a surface yet, surfaceCreated attaches the holder later.
			if (mSurfaceCreated) {
				mCamera.setPreviewDisplay(getHolder());
			}
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during setup releases the camera, so mCamera stays null and a later
			// openCamera tries again.
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			if (mCallback != null)
				mCallback.onCameraError();
			return;
		}
		// A freshly opened camera starts with the torch off, and the listener learns whether this
		// camera can light.
		mFlashOpen = false;
		if (mCallback != null) {
			mCallback.onCameraInited();
			mCallback.onFlashStateChange(hasFlash(), mFlashOpen);
		}
	}

	private void closeCamera() {
		if (mCamera == null) {
			return;
		}
		// The callback is cleared first so that no frame reaches onPreviewFrame during the
		// release.
		mCamera.setPreviewCallbackWithBuffer(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		if (mCallback != null)
			mCallback.onCameraClosed();
	}

	private void openAudio() {
		if (mAudioRecord != null) {
			return;
		}
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		// At least one second of sound (176400 bytes), so one read can cover the gap between two
		// frames.
		int size = Math.max(minSize, SAMPLE_RATE * BYTES_PER_FRAME);
		try {
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			// AudioRecord can fail to get the microphone without throwing and leave itself
			// uninitialized, so the state is checked as well.
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				mAudioRecord.release();
				mAudioRecord = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mAudioRecord = null;
		}
		if (mAudioRecord == null) {
			if (mCallback != null)
				mCallback.onAudioError();
			return;
		}
		mAudioBuffer = new byte[size];
	}

	private void closeAudio() {
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	/**
	 * Pushes the sound recorded from the segment's start up to now that was not pushed yet.
	 */
	private void pushAudio(long elapsed) {
		if (mAudioRecord == null) {
			return;
		}
		// Frames owed. For example, at 100 ms 4410 frames are due; with 3000 already pushed, 1410
		// frames (5640 bytes) are read.
		long wanted = elapsed * SAMPLE_RATE / 1000 - mAudioFrames;
		while (wanted > 0) {
			int size = (int) Math.min(wanted * BYTES_PER_FRAME, mAudioBuffer.length);
			int read = mAudioRecord.read(mAudioBuffer, 0, size);
			// A read of 0 or a negative error code ends the loop; the shortfall is owed again on
			// the next call.
			if (read <= 0) {
				break;
			}
			// A fresh array for each chunk, because the next read reuses mAudioBuffer.
			byte[] pcm = new byte[read];
			System.arraycopy(mAudioBuffer, 0, pcm, 0, read);
			mRecorderTask.pushAudioData(pcm);
			mAudioFrames += read / BYTES_PER_FRAME;
			wanted -= read / BYTES_PER_FRAME;
		}
	}

	public void startRecord(String path) {
		// Needs an open camera; a second start while a segment runs is ignored.
		if (mCamera == null || mRecorderTask != null) {
			return;
		}
		mRecordPath = path;
		mRecordStart = SystemClock.uptimeMillis();
		mAudioFrames = 0;
		mFirstFrame = true;
		// The source is the 640x480 preview and the output is 480x480.
		mRecorderTask = new RecorderTask(mFacing, PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_HEIGHT, PREVIEW_HEIGHT,
				path, mSegmentCallback);
		if (mAudioRecord != null) {
			// The microphone runs only during a segment, so an mAudioFrames of 0 lines up with
			// mRecordStart.
			mAudioRecord.startRecording();
		}
		if (mCallback != null)
			mCallback.startRecordVideo(path);
	}

	/**
	 * Ends the segment: stopRecordVideo gets its length at once, finishRecordVideo follows when it is written.
	 */
	public void stopRecord() {
		if (mRecorderTask == null) {
			return;
		}
		RecorderTask task = mRecorderTask;
		String path = mRecordPath;
		// Length in ms from startRecord to now.
		int length = (int) (SystemClock.uptimeMillis() - mRecordStart);
		// Must run while mRecorderTask is still set, because pushAudio writes to it.
		pushAudio(length);
		if (mAudioRecord != null) {
			mAudioRecord.stop();
		}
		// Cleared before stopRecordVideo, so the listener may start the next segment from inside
		// that callback.
		mRecorderTask = null;
		if (mCallback != null)
			mCallback.stopRecordVideo(path, length);
		// The task is told to stop last; its file is reported later through segmentFinish.
		task.stopRecorder();
	}

	/**
	 * Ends recording for this screen: the running segment is stopped and the microphone released.
	 */
	public void finish() {
		stopRecord();
		// The camera stays open; only onPause or surfaceDestroyed closes it.
		closeAudio();
	}

	public void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	public void takePictures() {
		if (mCamera == null) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				String path = null;
				try {
					File dir = new File(ExternalStorageTool.PictureFilePath);
					if (!dir.exists())
						dir.mkdirs();
					File file = new File(dir, System.currentTimeMillis() + ".jpg");
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					path = file.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Taking a picture stops the preview, so it is restarted here; path stays null if
				// the file could not be written.
				camera.startPreview();
				if (mCallback != null)
					mCallback.onTakePicture(path);
			}
		});
	}

	private boolean hasFlash() {
		List<String> modes = mCamera.getParameters().getSupportedFlashModes();
		// Only torch mode counts as a flash, because that is the mode setFlash switches on.
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void openFlash() {
		setFlash(true);
	}

	public void closeFlash() {
		setFlash(false);
	}

	private void setFlash(boolean open) {
		if (mCamera == null || !hasFlash()) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);
		mFlashOpen = open;
		// setFlash only gets this far with a flash present, so hasFlash is reported as true.
		if (mCallback != null)
			mCallback.onFlashStateChange(true, mFlashOpen);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Outside a segment, frames are only handed back to the camera.
		if (mRecorderTask != null && data != null) {
			long elapsed = SystemClock.uptimeMillis() - mRecordStart;
			pushAudio(elapsed);
			// RecorderTask keeps the first frame as the segment's cover, so that one must not be a reused buffer.
			mRecorderTask.pushFrameData(mFirstFrame ? data.clone() : data, elapsed);
			mFirstFrame = false;
			// Returning the buffer keeps both buffers circulating; a frame that is not returned
			// leaves the camera fewer buffers to fill.
			camera.addCallbackBuffer(data);
			// Progress is in ms since the segment started.
			if (mCallback != null)
				mCallback.updataRecordVideo(mRecordPath, (int) elapsed);
		} else {
			camera.addCallbackBuffer(data);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceCreated = true;
		// On first creation this opens both devices; after onResume it only attaches the display.
		if (mCamera == null) {
			onResume();
		} else {
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceCreated = false;
		// Losing the surface stops any running segment and releases both the camera and the
		// microphone.
		onPause();
	}

	/**
	 * Bridges RecorderTask's results to mCallback. Progress is dropped, and errors are passed on
	 * with the file first and the message second.
	 */
	private final RecorderTask.SegmentRecordCallback mSegmentCallback = new RecorderTask.SegmentRecordCallback() {

		@Override
		public void segmentProgress(int progress) {
		}

		@Override
		public void segmentSamples(List<VideoFrameBean> videoFiles) {
			if (mCallback != null)
				mCallback.onfinish(videoFiles);
		}

		@Override
		public void segmentFinish(String videoFile, VideoFrameBean frame) {
			if (mCallback != null)
				mCallback.finishRecordVideo(videoFile, frame);
		}

		@Override
		public void segmentError(String message, String videoFile) {
			if (mCallback != null)
				mCallback.recordError(videoFile, message);
		}
	};

	public interface CameraViewCallback {
		public void onCameraOpened();

		public void onCameraInited();

		public void onCameraError();

		public void onCameraClosed();

		public void onAudioError();

		public void onFlashStateChange(boolean hasFlash, boolean flashOpen);

		public void startRecordVideo(String filePath);

		public void updataRecordVideo(String filePath, int progress);

		public void stopRecordVideo(String filePath, int length);

		public void finishRecordVideo(String filePath, VideoFrameBean frame);

		public void onTakePicture(String filePath);

		public void recordError(String filePath, String message);

		public void onfinish(List<VideoFrameBean> samples);
	}
}
