/*
 * Drives a square camera preview that either takes pictures or records video in pieces. In a video
 * mode, each press of the record button starts or pauses a segment written to the cache directory.
 * CameraView callbacks report each segment's start, progress, stop and finish. Stopped segments
 * are kept in recording order in recordedVideoFileList, recordedLength sums their lengths, and the
 * progress view, delete button and finish button follow that total. When the total reaches the
 * chosen limit, or finish is pressed after the minimum, MergeVideosTask waits on mergLock until
 * every kept segment is finished, joins them with mp4parser, then opens the edit screen and saves
 * a cover image.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.mp4parser.BasicContainer;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.RecordingVideoFileBean;
import com.solrorel.vshowapp.bean.TagBean;
import com.solrorel.vshowapp.recorder.CameraView;
import com.solrorel.vshowapp.recorder.RecordCameraTools;
import com.solrorel.vshowapp.recorder.VideoFrameBean;
import com.solrorel.vshowapp.recorder.VideoRecordManager;
import com.solrorel.vshowapp.tools.ExternalStorageTool;
import com.solrorel.vshowapp.tools.RecordCacheTools;
import com.solrorel.vshowapp.ui.widgets.HorizontalPicker;
import com.solrorel.vshowapp.ui.widgets.PopupWindowKits;
import com.solrorel.vshowapp.ui.widgets.RecordFunctionPicker;
import com.solrorel.vshowapp.ui.widgets.RecordingProgressView;
import com.solrorel.vshowapp.ui.widgets.RecordingProgressView.State;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives camera and recording events from CameraView and mode changes from the function pickers;
 * all of them update the shared fields below.
 */
public class RecordActivity extends Activity implements CameraView.CameraViewCallback, HorizontalPicker.OnItemSelected,
		RecordFunctionPicker.RecordFunctionChangedListener {

	/**
	 * Used both as the log tag and as the wake lock tag.
	 */
	private final static String LOG = "XXX";
	/**
	 * True while a segment is being written; the record button toggles it, and a mode change or a
	 * recording error clears it.
	 */
	private boolean isRecording = false;
	/**
	 * True from the first segment start until every segment is deleted or an error occurs; while
	 * true, the album button acts as delete and the video button acts as finish.
	 */
	private boolean functionRecord = false;// 是否开始录制
	/**
	 * Set when a MergeVideosTask is constructed and cleared in its onPostExecute; the finish
	 * button starts no merge while it is set.
	 */
	private boolean isMerging = false;// 录制完成组合视频
	private TagBean mVideoTag;
	private int mCameraFunction = RecordFunctionPicker.CAMERA_FUNCTION_NONE;// 摄影类型，-2初始状态，-1拍照，大于0为录制时长上限(毫秒)
	/**
	 * Milliseconds; compared with the running total by checkCanNext and by the finish button.
	 */
	private int mMinRecordTime = 3000;// 默认最短录制时间3S
	private boolean isLongClick = false;// 是否是长按录制
	/**
	 * Loaded once on first use and then reused, with its duration changed on each call.
	 */
	private AlphaAnimation alphaAnimation;
	/**
	 * Monitor shared by the main thread, which notifies in finishRecordVideo, and the merge
	 * background thread, which waits until every segment is finished.
	 */
	private Object mergLock = new Object();
	// 录制的视频片段List
	private LinkedHashMap<String, RecordingVideoFileBean> recordedVideoFileList = new LinkedHashMap<String, RecordingVideoFileBean>();
	// 当前录制的视频片段
	private RecordingVideoFileBean curRecordingVideoFileBean;
	/**
	 * Created during construction on the main thread, so runnables posted to it run there.
	 */
	private Handler mHandler = new Handler();
	// 已经录制的视频时长
	private int recordedLength;
	private CameraView mCameraView;
	private RelativeLayout mSurfaceWrapperLayout;
	private PowerManager.WakeLock mWakeLock;
	private ImageButton mCancelBtn;
	private ImageButton mCameraSwitchBtn;
	private ImageButton mLipsyncBtn;
	private CheckBox mFlashlightCB;
	private RecordingProgressView mProgressView;
	private ImageButton mAlbumBtn;
	private ImageButton mVideoBtn;
	private ImageButton mStartRecordBtn;
	private PopupWindow mMinTimePopWindow;
	private PopupWindow mProgressPopWindow;
	private String cachePath;
	/**
	 * Process-wide singleton; onCreate resets it and setViewsWhenFunctionRecord(false) resets it
	 * again, each time restoring the tag from the intent.
	 */
	private VideoRecordManager mVideoManager = VideoRecordManager.getInstance();
	private RelativeLayout mFunctionPickerLayout;
	private RecordFunctionPicker mRecordFunctionPicker;
	private View mIndicator;
	private View mMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG, "RecordActivity  onCreate");
		super.onCreate(savedInstanceState);
		// Null when the intent carries no "videoTag" extra; every later use checks for null.
		mVideoTag = (TagBean) getIntent().getSerializableExtra("videoTag");
		// Reset before the tag is set, so the tag from this intent survives the reset.
		mVideoManager.reset();
		if (mVideoTag != null)
			mVideoManager.setVideoTag(mVideoTag);
		setContentView(R.layout.activity_record_layout);
		// Creates the cache directory before any segment can be recorded into it.
		initRecorder();
		initLayout();
		initViews();
		// The voice change shoot type starts on the front camera.
		if (mVideoTag != null && mVideoTag.getShootType().equals(TagBean.SHOOT_TYPE_VOICE_CHANGE)) {
			mCameraView.setCameraWhenCreate(Camera.CameraInfo.CAMERA_FACING_FRONT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wake lock is taken only when none is held; onPause releases and nulls it, so each
		// resume takes a new one and the screen stays bright only while visible.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, LOG);
			mWakeLock.acquire();
		}

		if (mCameraView != null) {
			mCameraView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		if (mCameraView != null) {
			mCameraView.onPause();
		}
		// DISABLE is the picture-mode state, so only a video progress bar is switched to PAUSE.
		if (mProgressView.getState() != State.DISABLE) {
			mProgressView.setCurrentState(State.PAUSE);
		}

		isLongClick = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCameraView != null) {
			mCameraView.onDestroy();
		}
		closeMinTimePopWindow();
		closeProgressWindow();
		// Clears cached recordings when the screen is destroyed.
		RecordCacheTools.clearRecordVideoWhenRecordCanceled();
	}

	private void initLayout() {
		// 获得屏幕宽度
		int screenWidth = RecordCameraTools.getScreenWidth(this);
		mSurfaceWrapperLayout = (RelativeLayout) findViewById(R.id.record_xch_surface_wrapper_layout);
		// 设置surface容器大小为屏幕宽度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSurfaceWrapperLayout.getLayoutParams();
		// Setting the height to the screen width makes the preview container square.
		params.height = screenWidth;
		mSurfaceWrapperLayout.setLayoutParams(params);

		mCameraView = (CameraView) findViewById(R.id.record_cameraview);
		mCameraView.setCameraViewCallback(this);
	}

	private void initViews() {
		// 取消按钮
		mCancelBtn = (ImageButton) findViewById(R.id.record_cancel_btn);
		// 口型试戴按钮
		mLipsyncBtn = (ImageButton) findViewById(R.id.record_lipsync_btn);
		// 闪光灯启动按钮
		mFlashlightCB = (CheckBox) findViewById(R.id.record_flashlight_btn);
		mCameraSwitchBtn = (ImageButton) findViewById(R.id.record_camera_switch_btn);
		// 相册按钮
		mAlbumBtn = (ImageButton) findViewById(R.id.record_album_btn);
		// 视频按钮
		mVideoBtn = (ImageButton) findViewById(R.id.record_video_btn);
		// 录制按钮
		mStartRecordBtn = (ImageButton) findViewById(R.id.record_start_record_btn);
		// 录制进度条
		mProgressView = (RecordingProgressView) findViewById(R.id.record_progress_view);

		mFunctionPickerLayout = (RelativeLayout) findViewById(R.id.record_function_picker_layout);
		mRecordFunctionPicker = (RecordFunctionPicker) findViewById(R.id.record_select_function_picker);
		mIndicator = findViewById(R.id.record_function_indicator);

		mMask = findViewById(R.id.record_cameraview_mask);

		mCancelBtn.setOnClickListener(mOnClickListener);
		mLipsyncBtn.setOnClickListener(mOnClickListener);
		mAlbumBtn.setOnClickListener(mOnClickListener);
		mVideoBtn.setOnClickListener(mOnClickListener);

		mRecordFunctionPicker.setFunctionChangedListener(this);
		// Starts in the 10-second video mode, and the progress bar gets the 3000 ms minimum and
		// that mode's value as its maximum.
		mRecordFunctionPicker.setSelectFunc(RecordFunctionPicker.CAMERA_FUNCTION_10S_VIDEO);
		mProgressView.setTimeLimits(mMinRecordTime, RecordFunctionPicker.CAMERA_FUNCTION_10S_VIDEO);
	}

	/**
	 * 录制视频时按钮变化
	 */
	private void setViewsWhenFunctionRecord(boolean isRecord) {
		Log.d(LOG, "setViewsWhenFunctionRecord  " + isRecord);
		// Called with true on the first segment start, and with false when the segment list
		// empties or after a recording error.
		if (isRecord) {
			// 录制视频时
			// 相册按钮变成删除按钮
			mAlbumBtn.setImageResource(R.drawable.record_delete_disable);
			// 视频按钮变为完成按钮(灰色,不可用)
			mVideoBtn.setImageResource(R.drawable.record_finish_disable);

			mRecordFunctionPicker.setVisibility(View.INVISIBLE);
			findViewById(R.id.record_function_picker_line).setVisibility(View.INVISIBLE);
		} else {
			// Leaving record mode resets the shared recording manager; the screen's tag stays.
			mVideoManager.reset();
			if (mVideoTag != null)
				mVideoManager.setVideoTag(mVideoTag);
			// 相册按钮(可用)
			mAlbumBtn.setImageResource(R.drawable.record_album_btn_selector);
			// 视频按钮(可用)
			mVideoBtn.setImageResource(R.drawable.record_video_btn_selecor);
			
			mRecordFunctionPicker.setVisibility(View.VISIBLE);
			findViewById(R.id.record_function_picker_line).setVisibility(View.VISIBLE);
		}
	}
	
	private void setViewsWhenRecordStart(boolean isStart){
		Log.d(LOG, "setViewsWhenRecordStart  " + isStart);
		if(isStart){
			mStartRecordBtn.setImageResource(R.drawable.record_record_pause);
			mCancelBtn.setVisibility(View.INVISIBLE);
			mFlashlightCB.setVisibility(View.INVISIBLE);
			mCameraSwitchBtn.setVisibility(View.INVISIBLE);
			mAlbumBtn.setImageResource(R.drawable.record_delete_disable);
			// While a segment is being written, the album button has no listener, so no delete can
			// run mid-segment; the else branch attaches it again.
			mAlbumBtn.setOnClickListener(null);
			mIndicator.setVisibility(View.INVISIBLE);
		}else{
			mStartRecordBtn.setImageResource(R.drawable.record_record_btn_normal);
			mCancelBtn.setVisibility(View.VISIBLE);
			mFlashlightCB.setVisibility(View.VISIBLE);
			mCameraSwitchBtn.setVisibility(View.VISIBLE);
			mAlbumBtn.setImageResource(R.drawable.record_delete_enable_selector);
			mAlbumBtn.setOnClickListener(mOnClickListener);
		}
	}

	private void showMinTimePopWindow() {
		if (mMinTimePopWindow == null) {
			View layout = View.inflate(RecordActivity.this, R.layout.recording_prompt, null);
			mMinTimePopWindow = new PopupWindow(layout, RecordCameraTools.dipToPx(RecordActivity.this, 134),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Focusable with a background drawable, so a touch outside the popup dismisses it.
			mMinTimePopWindow.setFocusable(true);
			mMinTimePopWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// The x offset centers the 134 dp popup on the minimum-time mark. For example, with a mark
		// at 300 px and 3x density (402 px wide), the offset is 300 - 201 = 99.
		mMinTimePopWindow.showAsDropDown(mProgressView,
				mProgressView.getMinRecordTimeWidth()
						- RecordCameraTools.dipToPx(RecordActivity.this, 134) / 2, 0);
	}

	private void closeMinTimePopWindow() {
		if (mMinTimePopWindow != null) {
			if (mMinTimePopWindow.isShowing())
				mMinTimePopWindow.dismiss();
		}
	}

	private void showProgressWindow(String msg) {
		// Built once and reused; only the text changes between calls.
		if (mProgressPopWindow == null) {
			mProgressPopWindow = PopupWindowKits.makePopupWindow(RecordActivity.this,
					R.layout.progressbar_popwindow_layout, null, true);
		}
		TextView textView = (TextView) mProgressPopWindow.getContentView().findViewById(
				R.id.progress_popwindow_textview);
		textView.setText(msg);
		// Showing is skipped when the window is already up, so repeated calls only change the
		// message.
		if (!mProgressPopWindow.isShowing())
			mProgressPopWindow.showAtLocation(mCancelBtn, Gravity.CENTER, 0, 0);
	}

	private void closeProgressWindow() {
		if (mProgressPopWindow != null) {
			if (mProgressPopWindow.isShowing())
				mProgressPopWindow.dismiss();
		}
	}

	private void initRecorder() {
		// A failure here is only printed, so the screen still opens.
		try {
			cachePath = ExternalStorageTool.RecordCahceFilePath;
			File cacheDir = new File(cachePath);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetProgress() {
		Log.d(LOG, "resetProgress()");
		// Nothing to rebuild in picture mode or when no segment is stored.
		if (mCameraFunction <= 0 || recordedLength <= 0 || recordedVideoFileList.size() <= 0) {
			return;
		}
		// 设置当前进度
		int[] timeList = new int[recordedVideoFileList.size()];
		int cur = 0, i = 0;
		for (String path : recordedVideoFileList.keySet()) {
			RecordingVideoFileBean videoFileBean = recordedVideoFileList.get(path);
			timeList[i] = videoFileBean.getFielLenght() + cur;
			cur = timeList[i];
			i++;
		}
		mProgressView.reset(recordedLength, timeList);
		checkCanDelete();
		checkCanNext(recordedLength);
		checkFinish(recordedLength);

	}

	private void delete() {
		// 删除上次录制的视频
		if (mProgressView.getState() == State.ROLLBACK) {
			Log.d(LOG, "brfore delete  recordedLength " + recordedLength + "  recordedVideoFileList  "
					+ recordedVideoFileList.size());
			// removeLast returns the remaining total, which then becomes both recordedLength and
			// currentLength.
			recordedLength = mProgressView.removeLast();
			currentLength = recordedLength;
			String lastvideo = null;
			// LinkedHashMap offers no direct access to its last entry, so the loop leaves the
			// last-inserted key in lastvideo.
			for (String video : recordedVideoFileList.keySet()) {
				lastvideo = video;
			}
			// Removing the entry drops that segment from any later merge and cover search.
			recordedVideoFileList.remove(lastvideo);

			Log.d(LOG, "after delete  recordedLength " + recordedLength + "  recordedVideoFileList  "
					+ recordedVideoFileList.size());
			// If that was the only segment, checkCanDelete ends record mode.
			checkCanDelete();
			checkFinish(recordedLength);
			checkCanNext(recordedLength);
		} else {
			mProgressView.setCurrentState(State.ROLLBACK);
			mAlbumBtn.setImageResource(R.drawable.record_delete_enable_press);
		}
	}

	private void checkCanNext(int recordedLength) {
		// Only in record mode. The finish icon turns on at the minimum: with a 3000 ms minimum,
		// 2999 stays disabled and 3000 is enabled.
		if (functionRecord) {
			if (recordedLength < mMinRecordTime)
				mVideoBtn.setImageResource(R.drawable.record_finish_disable);
			else
				mVideoBtn.setImageResource(R.drawable.record_finish_enable_selector);
		}
	}

	private void checkFinish(int recordedLength) {
		// Only in video modes. Called on every progress update: with a 10000 ms limit, 9800 stored
		// plus 250 of progress gives 10050, which stops recording and starts the merge.
		if (mCameraFunction > 0 && recordedLength >= mCameraFunction) {
			Log.d(LOG, "checkFinish   stopRecord  " + recordedLength);
			mCameraView.stopRecord();
			mCameraView.finish();
			mCameraView.stopPreview();
			// Detaching the record button stops a new segment from starting during the merge;
			// every call that does not reach the limit attaches it again below.
			mStartRecordBtn.setOnClickListener(null);
			showProgressWindow(getResources().getString(R.string.record_video_processing_str));
			new MergeVideosTask(RecordActivity.this, ExternalStorageTool.RecordFinishFilePath,
					recordedVideoFileList).execute("");
			return;
		}
		mStartRecordBtn.setOnClickListener(mOnClickListener);
	}

	private void checkCanDelete() {
		// With no segments left, record mode ends, which restores the album and video buttons and
		// resets the manager.
		if (recordedVideoFileList.isEmpty()) {
			functionRecord = false;
			setViewsWhenFunctionRecord(false);
		} else {
			// 删除按钮(可用)
			mAlbumBtn.setImageResource(R.drawable.record_delete_enable_selector);
			mAlbumBtn.setOnClickListener(mOnClickListener);
		}
	}
	
	/**
	 * 打开相册
	 */
	private void openAlbum() {
		Intent intentAlbum = new Intent(this, SelectPictureActivity.class);
		startActivity(intentAlbum);
	}
	
	/**
	 * 打开视频Wall
	 */
	private void openVideo() {
		Intent intentVideo = new Intent(this, SelectVideoActivity.class);
		startActivity(intentVideo);
	}
	
	private void cameraMaskAnim(boolean function){
		long duration;
		// A mode change shows a 500 ms themed mask, and a taken picture shows a 100 ms black
		// flash.
		if(function){
			mMask.setBackgroundResource(R.color.record_bg_color);
			duration = 500;
		}else{
			mMask.setBackgroundColor(Color.BLACK);
			duration = 100;
		}
		mMask.setVisibility(View.VISIBLE);
		if(alphaAnimation == null){
			// The listener hides the mask when the fade ends, so the mask covers the preview only
			// during the animation.
			alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.record_camera_alpha_anim);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mMask.setVisibility(View.INVISIBLE);
				}
			});
		}
		alphaAnimation.setDuration(duration);
		mMask.setVisibility(View.VISIBLE);
		mMask.startAnimation(alphaAnimation);
	}
	
	@Override
	public void onCameraOpened() {
	}

	@Override
	public void onCameraInited() {
		Log.d(LOG, "onCameraInited()");
		// The switch button appears only when a front camera exists.
		if (mCameraView.hasFrontCamera()) {
			mCameraSwitchBtn.setVisibility(View.VISIBLE);
		} else {
			mCameraSwitchBtn.setVisibility(View.GONE);
		}
		// The record, flash and switch controls become active only after the camera is ready;
		// onCameraClosed removes them again.
		mStartRecordBtn.setOnClickListener(mOnClickListener);
		mFlashlightCB.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mCameraSwitchBtn.setOnClickListener(mOnClickListener);
	}

	@Override
	public void onCameraClosed() {
		mFlashlightCB.setVisibility(View.GONE);
		mCameraSwitchBtn.setVisibility(View.GONE);

		mFlashlightCB.setOnCheckedChangeListener(null);
		mCameraSwitchBtn.setOnClickListener(null);

		mStartRecordBtn.setOnClickListener(null);
		mStartRecordBtn.setOnLongClickListener(null);
		mStartRecordBtn.setOnTouchListener(null);
	}

	@Override
	public void onAudioError() {
	}

	@Override
	public void onCameraError() {
	}

	@Override
	public void onFlashStateChange(boolean hasFlash, boolean flashOpen) {
		// If the checkbox listener is attached and the state actually changes, setChecked also
		// triggers openFlash or closeFlash through it.
		if (flashOpen) {
			mFlashlightCB.setChecked(true);
		} else {
			mFlashlightCB.setChecked(false);
		}
		if (hasFlash) {
			mFlashlightCB.setVisibility(View.VISIBLE);
		} else {
			mFlashlightCB.setVisibility(View.GONE);
		}
	}

	@Override
	public void startRecordVideo(String filePath) {
		// 当前开始录制的视频段
		curRecordingVideoFileBean = new RecordingVideoFileBean(filePath);
	}

	/**
	 * The running total including the segment in progress; the finish button uses it, and the
	 * merge result reports it as the recording duration.
	 */
	private int currentLength;

	@Override
	public void updataRecordVideo(String filePath, int progress) {
		// progress is the elapsed length of the current segment; updates are ignored in picture
		// mode, while paused, and before a segment bean exists.
		if (mCameraFunction > 0 && isRecording && curRecordingVideoFileBean != null) {
			curRecordingVideoFileBean.setState(RecordingVideoFileBean.VIDEO_WRITE);
			curRecordingVideoFileBean.setFielLenght(progress);

			// For example, 4000 ms stored plus 1200 ms of progress shows 5200 on the bar.
			currentLength = recordedLength + progress;
			mProgressView.setProgress(recordedLength + progress);
			checkFinish(recordedLength + progress);
			checkCanNext(recordedLength + progress);

		}
	}

	@Override
	public void stopRecordVideo(String filePath, int len) {
		Log.d(LOG, "stopRecordVideo  " + filePath);
		// 暂停录制视频
		if (len != 0) {
			// recordedLength only grows here, by each stopped segment's length, and shrinks only
			// when delete removes the last segment or a recording error clears them all.
			recordedLength += len;
			mProgressView.setProgress(recordedLength);
			// Records the segment boundary that delete later rolls back to.
			mProgressView.putTimeList(recordedLength);
			curRecordingVideoFileBean.setState(RecordingVideoFileBean.VIDEO_STOP);
			curRecordingVideoFileBean.setFielLenght(len);
			recordedVideoFileList.put(filePath, curRecordingVideoFileBean);
			// 可以删除上一段视频片段
			checkCanDelete();

		}

	}

	@Override
	public void finishRecordVideo(String filePath, VideoFrameBean frame) {

		// Found only for segments stored by stopRecordVideo; other paths are ignored.
		RecordingVideoFileBean fileBean = recordedVideoFileList.get(filePath);
		if (fileBean != null) {
			// VIDEO_FINISH marks the segment as fully written with its first frame stored; the
			// merge task and the cover task depend on this.
			fileBean.setState(RecordingVideoFileBean.VIDEO_FINISH);
			fileBean.setFirstFrame(frame);
			// The notify wakes the merge thread so it can check segment states again; it must run
			// while holding mergLock.
			synchronized (mergLock) {
				mergLock.notify();
			}
			Log.d(LOG, "finish record  " + filePath);
		}

	}

	@Override
	public void onTakePicture(String path) {
		// The short black flash confirms the shot.
		cameraMaskAnim(false);
	}

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Cancel goes through onBackPressed, so it leaves the screen just as the back key
			// does.
			case R.id.record_cancel_btn:
				onBackPressed();
				break;
			case R.id.record_camera_switch_btn:
				mCameraView.changeCamera();
				break;
			case R.id.record_lipsync_btn:
				startActivity(new Intent(RecordActivity.this, LipsyncActivity.class));
				break;

			case R.id.record_start_record_btn:
				// Picture mode takes a picture and never enters record mode.
				if (mCameraFunction == RecordFunctionPicker.CAMERA_FUNCTION_SHOOT) {
					isRecording = false;
					functionRecord = false;
					mCameraView.takePictures();
					break;
				}
				// The first start enters record mode, which turns the album and video buttons into
				// delete and finish.
				if (!functionRecord) {
					functionRecord = true;
					setViewsWhenFunctionRecord(true);
				}
				// Each start writes a new file named from the cache path, "part", the current
				// milliseconds and ".mp4".
				isRecording = !isRecording;
				setViewsWhenRecordStart(isRecording);
				if (isRecording) {
					mProgressView.setCurrentState(State.START);
					mCameraView.startRecord(cachePath + "part" + System.currentTimeMillis() + ".mp4");
				} else {
					mProgressView.setCurrentState(State.PAUSE);
					mCameraView.stopRecord();
				}

				break;

			case R.id.record_album_btn:
				// The same button deletes segments in record mode and opens the album otherwise.
				if (functionRecord) {
					// 删除按钮
					delete();
				} else {
					// 跳到相册
					openAlbum();
				}
				break;

			case R.id.record_video_btn:
				if (functionRecord) {
					// 完成按钮
					if (mCameraFunction > 0 && !isRecording && currentLength < mMinRecordTime) {
						showMinTimePopWindow();
					} else if (mCameraFunction > 0 && currentLength > mMinRecordTime && !isMerging) {
						// A segment still being written is stopped first, switching the buttons
						// and bar back to paused.
						if (isRecording) {
							// 还在录制中 需要停掉录制
							isRecording = false;
							setViewsWhenRecordStart(isRecording);
							mProgressView.setCurrentState(State.PAUSE);
							mCameraView.stopRecord();
						}
						// Finishing the camera and stopping the preview come before the merge, and
						// detaching the record button stops new segments from starting.
						mCameraView.finish();
						mCameraView.stopPreview();
						mStartRecordBtn.setOnClickListener(null);
						showProgressWindow(getResources()
								.getString(R.string.record_video_processing_str));
						new MergeVideosTask(RecordActivity.this,
								ExternalStorageTool.RecordFinishFilePath, recordedVideoFileList)
								.execute("");
					}
				} else {
					// 跳到视频Wall
					openVideo();
				}
				break;

			default:
				break;
			}

		}
	};

	private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the flash checkbox uses this listener; checking it turns the flash on and
			// unchecking it turns the flash off.
			if (buttonView == mFlashlightCB) {
				if (isChecked) {
					mCameraView.openFlash();
				} else {
					mCameraView.closeFlash();
				}
			}
		}
	};

	@Override
	public void recordError(String file, final String msg) {
		Log.d(LOG, "recordError  " + msg);
		// Posted through mHandler so that all view and state changes run on the main thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(RecordActivity.this, msg, Toast.LENGTH_LONG);
				mCameraView.stopRecord();
				// An error discards every segment, clears the bar, resets both lengths and leaves
				// record mode.
				recordedVideoFileList.clear();
				mProgressView.removeAll();
				Toast.makeText(RecordActivity.this.getApplicationContext(),
						"error occurs while recording...", Toast.LENGTH_SHORT).show();
				curRecordingVideoFileBean = null;
				recordedLength = currentLength = 0;
				functionRecord = isRecording = false;
				setViewsWhenRecordStart(false);
				setViewsWhenFunctionRecord(false);
				mProgressView.setCurrentState(State.PAUSE);
			}
		});
	}

	// 组合视频片段
	private class MergeVideosTask extends AsyncTask<String, String, String> {
		// 存放视频片段的地址和文件名
		private LinkedHashMap<String, RecordingVideoFileBean> videosToMerge;
		// 生成完整视频存放地址
		private String workingPath;
		// 生成完整视频路径
		String filePath;

		private MergeVideosTask(Context context, String workingPath,
				LinkedHashMap<String, RecordingVideoFileBean> videosToMerge) {
			// Set on the main thread at construction, before execute is called.
			isMerging = true;
			this.workingPath = workingPath;
			// The task holds a copy of the segments stored so far, so a segment stored, deleted or
			// cleared on the main thread meanwhile does not change the map it iterates.
			this.videosToMerge = new LinkedHashMap<String, RecordingVideoFileBean>(videosToMerge);
		}

		@Override
		public String doInBackground(String... unusedParams) {
			Log.d(LOG, "MergeVideosTask ");
			// 等待所有片段写完
			synchronized (mergLock) {
				try {
					for (Iterator<RecordingVideoFileBean> iterator = videosToMerge.values()
							.iterator(); iterator.hasNext();) {
						RecordingVideoFileBean videoFileBean = iterator.next();
						while (videoFileBean.getState() != RecordingVideoFileBean.VIDEO_FINISH) {
							Log.d(LOG, "mergLock.wait()  " + videoFileBean.getFilePath());
							mergLock.wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.d(LOG, "MergeVideosTask  begin  merge");
			File storagePath = new File(workingPath);
			// Creates the output directory if needed.
			storagePath.mkdirs();
			// 看看有几个文件
			int count = videosToMerge.size();
			try {
				Movie[] inMovies = new Movie[count];
				int i = 0;
				// Missing or unparsable files are skipped without an error, leaving null slots at
				// the end of inMovies that the next loop skips.
				for (String videoPath : videosToMerge.keySet()) {
					File videoFile = new File(videoPath);
					if (videoFile.exists()) {
						try {
							inMovies[i] = MovieCreator.build(videoFile.getAbsolutePath());
							i++;
						} catch (Exception e) {
						}
					}
				}
				Log.d(LOG, "HERE  1");
				List<Track> videoTracks = new LinkedList<Track>();
				List<Track> audioTracks = new LinkedList<Track>();

				for (Movie m : inMovies) {
					if (m == null)
						continue;
					for (Track t : m.getTracks()) {
						// "soun" and "vide" are the MP4 handler types for audio and video tracks.
						if (t.getHandler().equals("soun")) {
							audioTracks.add(t);
						}
						if (t.getHandler().equals("vide")) {
							videoTracks.add(t);
						}
					}
				}
				Log.d(LOG, "HERE  2");
				Movie result = new Movie();
				// AppendTrack joins all tracks of one type end to end in map order, which is
				// recording order.
				if (audioTracks.size() > 0) {
					result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
				}
				if (videoTracks.size() > 0) {
					result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
				}
				// When no track was found, no file is written and null is returned.
				if (result.getTracks() != null && !result.getTracks().isEmpty()) {
					BasicContainer out = (BasicContainer) new DefaultMp4Builder().build(result);
					long timestamp = new Date().getTime();
					// The output file is named by the current time in milliseconds.
					String timestampS = timestamp + ".mp4";
					Log.d(LOG, "HERE  3");
					File myMovie = new File(storagePath, timestampS);
					filePath = myMovie.getAbsolutePath();
					FileOutputStream fos = new FileOutputStream(myMovie);
					FileChannel fco = fos.getChannel();
					fco.position(0);
					out.writeContainer(fco);
					fco.close();
					fos.close();
					return myMovie.getAbsolutePath();
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				// filePath is non-null here only if the failure came after the output file was
				// named.
				return filePath;
			}
		}

		@Override
		public void onPostExecute(String result) {
			Log.d(LOG, "onPostExecute(String result)");
			isMerging = false;
			closeProgressWindow();
			// Checks the filePath field, which is set as soon as the output file is named, rather
			// than result.
			if (filePath != null) {
				RecordCameraTools.refreshGallery(new File(filePath),
						getApplicationContext());
				// The file name without its extension: ".../12345.mp4" gives "12345".
				String videoName = filePath.substring(filePath.lastIndexOf("/") + 1,
						filePath.lastIndexOf("."));
				VideoRecordManager.getInstance().setVideoType(VideoRecordManager.VIDEO_FROM_RECORD);
				// currentLength includes every merged segment, so it serves as the total duration.
				VideoRecordManager.getInstance().setRecordDuration(currentLength);
				// The cover is built on a plain thread while the edit screen opens.
				new Thread(new SaveCoverImageTask(videoName)).start();

				Intent intentEdit = new Intent(RecordActivity.this, VideoEditActivity.class);
				intentEdit.putExtra("videoPath", filePath);
				startActivity(intentEdit);
			}
		}
	}

	private class SaveCoverImageTask implements Runnable {
		private String videoName;
		// A copy taken on the main thread, so segments deleted there meanwhile do not change it.
		private LinkedHashMap<String, RecordingVideoFileBean> recordedVideoFileList;

		public SaveCoverImageTask(String videoName) {
			this.videoName = videoName;
			this.recordedVideoFileList = new LinkedHashMap<String, RecordingVideoFileBean>(
					RecordActivity.this.recordedVideoFileList);
		}

		@Override
		public void run() {
			// With no segments there is no frame to save.
			if (recordedVideoFileList == null || recordedVideoFileList.size() <= 0) {
				return;
			}
			// 保存首帧作为封面图
			byte[] yuv;
			// Goes through segments in recording order and saves the first usable first frame.
			for (String path : recordedVideoFileList.keySet()) {
				RecordingVideoFileBean videoFileBean = recordedVideoFileList.get(path);
				VideoFrameBean frame = videoFileBean.getFirstFrame();
				if (frame != null && frame.frameData != null) {
					// A rotation of 90 uses the 90-degree turn; any other rotation uses the
					// 270-degree turn.
					if (frame.rotation == 90) {
						yuv = RecordCameraTools.rotateYUV420Degree90(frame.frameData,
								frame.mFrameWidth, frame.mFrameHeight);
					} else {
						yuv = RecordCameraTools.rotateYUV420Degree270(frame.frameData,
								frame.mFrameWidth, frame.mFrameHeight);
					}
					// Crops the rotated frame and saves it as NV21 with both sides set to
					// mFrameHeight, giving a square image.
					byte[] crop = RecordCameraTools.cropYUV420Height(yuv, frame.mFrameWidth,
							frame.mFrameHeight, frame.mFrameHeight);
					String cover = RecordCameraTools.saveImage(crop, ImageFormat.NV21,
							frame.mFrameHeight, frame.mFrameHeight, "", RecordActivity.this
									.getApplicationContext());
					// The first saved cover wins; later segments are tried only if saving returns
					// null.
					if (cover != null) {
						Log.d(LOG, "mVideoManager.setCoverPath(cover);  " + cover);
						mVideoManager.setFirstFrameCoverPath(cover);
						return;
					}
				}
			}
			return;

		}

	}

	@Override
	public void onItemSelected(int index) {
		// Picker index 0, 1 and 2 map to picture, 10-second and 30-second modes; any other index
		// keeps the current mode but still clears isRecording.
		switch (index) {
		case 0:
			mCameraFunction = RecordFunctionPicker.CAMERA_FUNCTION_SHOOT;
			break;
		case 1:
			mCameraFunction = RecordFunctionPicker.CAMERA_FUNCTION_10S_VIDEO;
			break;
		case 2:
			mCameraFunction = RecordFunctionPicker.CAMERA_FUNCTION_30S_VIDEO;
			break;
		default:
			break;
		}
		isRecording = false;
		// Time limits apply only to the video modes.
		if (mCameraFunction != RecordFunctionPicker.CAMERA_FUNCTION_SHOOT)
			mProgressView.setTimeLimits(mMinRecordTime, mCameraFunction);
		
		if (mCameraFunction == RecordFunctionPicker.CAMERA_FUNCTION_SHOOT) {
			mStartRecordBtn.setImageResource(R.drawable.record_shoot_btn_selector);
		} else {
			mStartRecordBtn.setImageResource(R.drawable.record_record_btn_normal);
		}
	}

	@Override
	public void functionChanged(int function) {
		// CAMERA_FUNCTION_NONE is held only before the first selection, so the first selection
		// shows no mask animation.
		if(mCameraFunction != RecordFunctionPicker.CAMERA_FUNCTION_NONE){
			//开始时不做动画
			cameraMaskAnim(true);
		}
		mCameraFunction = function;
		isRecording = false;
		// Time limits apply only to the video modes.
		if (mCameraFunction != RecordFunctionPicker.CAMERA_FUNCTION_SHOOT)
			mProgressView.setTimeLimits(mMinRecordTime, mCameraFunction);
		
		if (mCameraFunction == RecordFunctionPicker.CAMERA_FUNCTION_SHOOT) {
			mStartRecordBtn.setImageResource(R.drawable.record_shoot_btn_selector);
			// DISABLE also makes onPause leave the bar alone; the delete/album and finish/video
			// buttons are hidden in picture mode.
			mProgressView.setCurrentState(State.DISABLE);
			mAlbumBtn.setVisibility(View.INVISIBLE);
			mVideoBtn.setVisibility(View.INVISIBLE);
		} else {
			mStartRecordBtn.setImageResource(R.drawable.record_record_btn_normal);
			mProgressView.setVisibility(View.VISIBLE);
			mAlbumBtn.setVisibility(View.VISIBLE);
			mVideoBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onfinish(List<VideoFrameBean> sample) {
		// Only logs the number of frames received.
		Log.d("XXXX", "onfinish   " + sample.size());
	}

}
