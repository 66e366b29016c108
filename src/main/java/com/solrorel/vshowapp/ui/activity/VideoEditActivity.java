/*
 * Edits a recorded video or combines a list of photos with the MagicView engine, previews the
 * chosen effects and then encodes the result. onCreate reads either a video path or a photo list
 * from the intent. It then loads the effect lists, wires the views and sets the duration limit.
 * onResume starts the engine through videoEdit or photosCombine. Tab changes swap the adapter
 * shown in the horizontal list, and item clicks update the template, music or pitch fields that
 * the next engine run reads. The sure button starts an encode in mode 2 with JavaEngineEvent as
 * the sink; its callbacks post to mHandler, which closes the progress popup and either opens
 * PublishActivity or shows an error.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melteTec.www.EngineEvent;
import com.melteTec.www.MagicView;
import com.melteTec.www.MovieTemplateCallback;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.TagBean;
import com.solrorel.vshowapp.bean.VideoEffectBean;
import com.solrorel.vshowapp.editing.VideoEditManager;
import com.solrorel.vshowapp.recorder.RecordCameraTools;
import com.solrorel.vshowapp.recorder.VideoRecordManager;
import com.solrorel.vshowapp.tools.ExternalStorageTool;
import com.solrorel.vshowapp.tools.RecordCacheTools;
import com.solrorel.vshowapp.tools.VideoHelper;
import com.solrorel.vshowapp.ui.adapter.VideoEffectsAdapter;
import com.solrorel.vshowapp.ui.widgets.HorizontalListView;
import com.solrorel.vshowapp.ui.widgets.PopupWindowKits;
import com.solrorel.vshowapp.ui.widgets.VideoEditTabView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 完成对视频的剪辑，编码，显示
 */
public class VideoEditActivity extends Activity {

	/**
	 * Message codes that JavaEngineEvent posts to mHandler to report how an encode ended.
	 */
	private static final int WHAT_ENCODE_SUCCESS = 1;
	private static final int WHAT_ENCODE_ERROR = 2;
	private static final int WHAT_SCAN_SUCCESS = 3;
	/**
	 * Request code for MusicLibraryActivity; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private final int REQUEST_MORE_MUSIC = 1;

	private VideoEditManager mVideoEditManager;

	private HorizontalListView mEffectsListview;
	private LinearLayout mCheckBoxLayout;
	private RelativeLayout mMagicLayout;
	private CheckBox mMusicCb;
	private CheckBox mSoundCb;
	private ImageButton mCancelBtn;
	private ImageButton mSureBtn;
	private TextView mTittleTv;
	private MagicView mMagicView;
	private VideoEditTabView mTabView;

	private VideoEffectsAdapter mFilterAdapter;
	private VideoEffectsAdapter mMusicAdapter;
	private VideoEffectsAdapter mMagicAdapter;
	private VideoEffectsAdapter mVoiceAdapter;

	/**
	 * Photo paths from the intent; they are used only when mMediaFullName is null, which puts the
	 * activity in photo mode.
	 */
	private List<String> mPhotoList = null;
	/**
	 * Output directory prefix; the encode target is this string joined directly to mEncodeName,
	 * with no separator added between them.
	 */
	private String mEncoderUrl = ExternalStorageTool.encodeFilePath;
	private String mEncodeName;
	/**
	 * Source video path from the intent; every branch tests it first, so when it is non-null the
	 * activity uses video mode even if a photo list is also present.
	 */
	private String mMediaFullName;

	private List<VideoEffectBean> mFilterList;
	private List<VideoEffectBean> mMagicList;
	private List<VideoEffectBean> mMusicList;
	
	private List<VideoEffectBean> mVoiceChangeList;

	/**
	 * These mirror the two check boxes and are pushed into the engine on each change.
	 */
	private boolean mSoundOn = true;
	private boolean mMusicOn = true;

	//当前使用的算法，背景音乐，变声参数
	private String mFilterSelected = "none"; // 视频滤镜，魔法，模板
	/**
	 * Background music path; while it is null, videoEdit and photosCombine skip
	 * SetBackgroundMusic.
	 */
	private String mMusicSelected = null;
	/**
	 * Pitch passed to SetVoicePitch; it stays 0 until a voice-change item is chosen, and then it
	 * is parsed from that item's path.
	 */
	private int mVoicePitch = 0;

	/**
	 * Callback that appends each reported template to both the filter list and the magic list.
	 */
	private MovieTemplateInfo templateInfo = new MovieTemplateInfo();
	private JavaEngineEvent mEngineEvent = new JavaEngineEvent();

	private PopupWindow mProgressPopWindow;
	private TextView mProgressTv;

	/**
	 * Clip bounds in ms passed to SetMediaFile; they keep 0 and -1 unless the intent carries a
	 * valid clip range.
	 */
	private long mStartTime = 0;
	private long mEndTime = -1;
	/**
	 * Duration limit handed to both the engine and VideoRecordManager; it defaults to 30 s and may
	 * be replaced in initMagicView.
	 */
	private int mMaxDuration = 30 * 1000;

	private TagBean mVideoTag; //录制的类型，快速拍摄和录制

	/**
	 * The tab that the item-click listener acts on; mTabChangeListener keeps it current.
	 */
	private int mEditTabId = VideoEditTabView.VIDEO_EDIT_TAB_FILTER; //当前的选择的编辑项目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("XXX", "VideoEditActivity  onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_edit_layout);

		mMediaFullName = getIntent().getStringExtra("videoPath");
		mPhotoList = getIntent().getStringArrayListExtra("photoList");

		mVideoTag = VideoRecordManager.getInstance().getVideoTag();

		//视频或图片为空直接退出
		if (mMediaFullName == null && mPhotoList == null) {
			Toast.makeText(this, "video is null", Toast.LENGTH_SHORT).show();
			// Nothing else is initialised on this path, so mMagicView stays null and onResume,
			// onPause and onDestroy all skip the engine.
			finish();
		} else {
			initEffects(); //初始化效果数据
			initViews(); //初始化界面
			initMagicView(); //初始化视频编辑引擎显示界面
		}

	}

	@Override
	protected void onResume() {
		Log.d("XXX", "VideoEdit  onResume");
		super.onResume();
		//重新启动视频编辑引擎
		if (mMagicView != null) {
			// The sure button is hidden only while an encode runs; one that onPause stopped runs
			// again, anything else restarts the preview.
			int mode = mSureBtn.getVisibility() == View.VISIBLE ? 0 : 2;
			if (mMediaFullName != null) {
				videoEdit(mode);
				Log.d("XXX", "mMagicView.SetMode(mode);  ");
			} else {
				if (mPhotoList != null) {
					photosCombine(mode);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// The engine is paused and stopped while the activity is hidden; onResume reapplies every
		// setting and calls Run again.
		if (mMagicView != null) {
			Log.e("MagicView", "onPause");
			mMagicView.Pause();
			mMagicView.Stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.d("XXX", "onDestroy");
		if (mMagicView != null) {
			Log.e("MagicView", "onPause");
			mMagicView.onPause();
			mMagicView.Stop();
		}
		closeProgressWindow();
		RecordCacheTools.clearRecordFinishVideoWhenEditCanceled(); //如果没有编码播放成功删除本地视频收到编辑界面
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("XXX", "onActivityResult   ");
		if (resultCode == RESULT_OK && requestCode == REQUEST_MORE_MUSIC) {
			String musicPath = data.getStringExtra("musicPath");
			if (musicPath != null) {
				File musicFile = new File(musicPath);
				// The path is kept only if the file exists; onResume runs after this callback and
				// passes the path to the engine through videoEdit or photosCombine.
				if (musicFile.exists()) {
					mMusicSelected = musicPath;
					Log.d("XXX", "mMusicSelected=musicPath  " + musicPath);
				}
			}
		}
	}

	private void initViews() {
		mCancelBtn = (ImageButton) findViewById(R.id.video_edit_cancel_btn);
		mSureBtn = (ImageButton) findViewById(R.id.video_edit_sure_btn);
		mTittleTv = (TextView) findViewById(R.id.video_edit_tittle_textview);
		mSoundCb = (CheckBox) findViewById(R.id.video_edit_voice_checkbox);
		mMusicCb = (CheckBox) findViewById(R.id.video_edit_music_checkbox);
		mCheckBoxLayout = (LinearLayout) findViewById(R.id.video_edit_checkbox_layout);
		mEffectsListview = (HorizontalListView) findViewById(R.id.video_edit_effect_listview);
		mTabView = (VideoEditTabView) findViewById(R.id.video_edit_tabview);// 配置功能标签
		mMagicLayout = (RelativeLayout) findViewById(R.id.video_edit_magicview_layout);
		mMagicView = (MagicView) findViewById(R.id.video_edit_magicview);

		// Makes the preview square by setting the layout height to the screen width.
		int width = RecordCameraTools.getScreenWidth(this);
		mMagicLayout.getLayoutParams().height = width;

		mTabView.setVideoTabChangedListener(mTabChangeListener);

		//根据录制类型显示相应功能
		if (mVideoTag != null && mVideoTag.getShootType().equals(TagBean.SHOOT_TYPE_VOICE_CHANGE)) {
			mTabView.setSelect(VideoEditTabView.VIDEO_EDIT_TAB_VOICE_CHANGE);
			mTabView.setVisibility(View.GONE);
		} else {
			if (mMediaFullName != null) {
				mTabView.setSelect(VideoEditTabView.VIDEO_EDIT_TAB_FILTER);
			} else {
				mTabView.setSelect(VideoEditTabView.VIDEO_EDIT_TAB_MUSIC);
				mTabView.setVisibility(View.GONE);
			}
		}

		mSoundCb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mMusicCb.setOnCheckedChangeListener(mOnCheckedChangeListener);

		mCancelBtn.setOnClickListener(mOnClickListener);
		mSureBtn.setOnClickListener(mOnClickListener);

		// mMagicView has already been found above, so if these calls change a box's state, the
		// listener can forward the audio flags to the engine.
		mSoundCb.setChecked(mSoundOn);
		mMusicCb.setChecked(mMusicOn);

		mEffectsListview.setOnItemClickListener(mItemClickListener);
	}

	private void initMagicView() {
		//设置编辑时候的编码或者显示时长
		if (mMediaFullName != null) {
			// A value of -2 marks a missing extra; a range is used only when start >= 0 and end >
			// 0. For example, a start of 2000 and an end of 9999 give mMaxDuration 9999 - 2000 + 1
			// = 8000.
			long startTime = getIntent().getLongExtra("clipStartTime", -2);
			long endTime = getIntent().getLongExtra("clipEndTime", -2);

			if (startTime >= 0 && endTime > 0) {
				mStartTime = startTime;
				mEndTime = endTime;
				mMaxDuration = (int) (mEndTime - mStartTime+1);
				VideoRecordManager.getInstance().setRecordDuration(mMaxDuration);
				Log.d("XXX", "startTime>=0&&endTime>0 " + mStartTime + "  " + mEndTime);
			} else {

				// Without a range, the file is scanned into the gallery and its duration is read
				// from the returned Uri; the limit is replaced only when that duration is above
				// 1000 ms, otherwise the 30 s default stays.
				RecordCameraTools.refreshGallery(this, mMediaFullName, new RecordCameraTools.ScanListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
						long duration = VideoHelper.getVideoDuration(uri, VideoEditActivity.this.getApplicationContext());
						if (duration > 1000) {
							Log.d("XXX", "getVideoDuration   " + duration);
							mMaxDuration = (int) duration;
							VideoRecordManager.getInstance().setRecordDuration(mMaxDuration);
						}
					}
				});
			}
		} else if (mPhotoList != null) {
			// Photo mode always uses a fixed 10 s limit.
			mMaxDuration = 10 * 1000;
			VideoRecordManager.getInstance().setRecordDuration(mMaxDuration);
		}
	}

	/**
	 * @param mode
	 *            : 0,编辑播放，1，编辑后的播放，2,编辑后的编码保存输出
	 */
	private void videoEdit(final int mode) {
		Log.d("XXX", "videoEdit  mMediaFullName  " + mStartTime + "   " + mEndTime);

		// Every setting is reapplied on each call, so after a Stop the engine picks up the current
		// template, pitch, music and clip range.
		mMagicView.SetResourcePath(ExternalStorageTool.EffectsFilePath);

		mMagicView.SetMediaFile(mMediaFullName, mStartTime, mEndTime);
		mMagicView.SetTemplateName(mFilterSelected);

		mMagicView.SetVoicePitch(mVoicePitch);
		if (mMusicSelected != null) {
			Log.d("XXX", "videoEdit  mMusicSelected  " + mMusicSelected);
			mMagicView.SetBackgroundMusic(mMusicSelected);
		}
		mMagicView.SetMaxDuration(mMaxDuration);

		mMagicView.SetMode(mode);
		if (mode == 2) {
			// The output keeps the source file name: for "/a/b/clip.mp4", mEncodeName becomes
			// "clip.mp4" and the target is mEncoderUrl + "clip.mp4".
			mEncodeName = mMediaFullName.substring(mMediaFullName.lastIndexOf("/") + 1);
			mMagicView.SetEncoderUrl(mEncoderUrl + mEncodeName);
			mMagicView.SetEventSink(mEngineEvent);
		} else {
			// Preview runs detach the event sink, so only encodes post success or error messages.
			mMagicView.SetEventSink(null);
		}

		mMagicView.Run();
	}

	private void photosCombine(final int mode) {
		mMagicView.SetResourcePath(ExternalStorageTool.EffectsFilePath);
		// Photo mode always uses the "photo-maker" template; it ignores mFilterSelected and the
		// pitch.
		mMagicView.SetTemplateName("photo-maker");

		if (mMusicSelected != null) {
			mMagicView.SetBackgroundMusic(mMusicSelected);
		}
		mMagicView.SetMediaFile(mPhotoList);

		mMagicView.SetMaxDuration(mMaxDuration);

		mMagicView.SetMode(mode);
		if (mode == 2) {
			mMagicView.SetEventSink(mEngineEvent);

			// Photo encodes are named with the current time in milliseconds followed by ".mp4".
			mEncodeName = System.currentTimeMillis() + ".mp4";
			mMagicView.SetEncoderUrl(mEncoderUrl + mEncodeName);
		} else {
			mMagicView.SetEventSink(null);
			mMagicView.SetEncoderUrl(null);
		}

		mMagicView.Run();

	}

	class MovieTemplateInfo implements MovieTemplateCallback {

		public void onTemplateInfo(String templateName, String templateTittle) {

			// Creates both lists when the filter list is null, and otherwise appends to the
			// existing ones.
			if(mFilterList == null){
					mFilterList = new ArrayList<VideoEffectBean>();
					mMagicList = new ArrayList<VideoEffectBean>();
			}
			
			// Thumbnails cycle through three images by list size; for example, when three entries
			// already exist, the fourth gets "video_edit_effect0".
			int i = mFilterList.size() % 3;
			String picName = "video_edit_effect" + i;
			Log.d("XXX", "onTemplateInfo +" + templateName + "  " + templateTittle + "  " + picName);
			mFilterList.add(new VideoEffectBean(picName, templateName, templateTittle, VideoEffectBean.VIDEO_EDIT_FILTER_EFFECT));
			mMagicList.add(new VideoEffectBean(picName, templateName, templateTittle, VideoEffectBean.VIDEO_EDIT_FILTER_EFFECT));
		}
	}

	/**
	 * Only onFinish and onError affect the UI; they post to mHandler rather than touching views
	 * here.
	 */
	class JavaEngineEvent implements EngineEvent {
		public void onInit() {
		}

		public void onUninit() {
		}

		public void onFinish(long lRenderTime) {
			Log.d("encode", "VIDEO  EDIT  finish and total render time: " + lRenderTime);
			mHandler.sendEmptyMessage(WHAT_ENCODE_SUCCESS);
		}

		public void onCurrentTimeLine(long lCurrentTimeLine) {
			Log.d("encode", "onCurrentTimeLine");
		}

		public void onTotalTimeLine(long lTotalTimeLine) {
			Log.d("encode", "onTotalTimeLine  " + lTotalTimeLine);
		}

		public void onError(int errorCode) {
			Log.d("encode", "onError  " + errorCode);
			mHandler.sendEmptyMessage(WHAT_ENCODE_ERROR);
		}
	}

	private void enableViews(boolean isEnabled) {
		mCancelBtn.setEnabled(isEnabled);
		mSureBtn.setEnabled(isEnabled);
		mEffectsListview.setEnabled(isEnabled);
		mTabView.setEnabled(isEnabled);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success the sure button comes back, the output file is registered with the
			// gallery, and PublishActivity receives the full output path.
			case WHAT_ENCODE_SUCCESS:
				closeProgressWindow();
				mSureBtn.setVisibility(View.VISIBLE);
				RecordCameraTools.refreshGallery(new File(mEncoderUrl + mEncodeName), getApplicationContext());
				Intent intentPublish = new Intent(VideoEditActivity.this, PublishActivity.class);
				intentPublish.putExtra("videoPath", mEncoderUrl + mEncodeName);
				startActivity(intentPublish);
				break;
			case WHAT_ENCODE_ERROR:
				// On error the sure button comes back and a toast is shown, so the user can try
				// the encode again.
				mSureBtn.setVisibility(View.VISIBLE);
				closeProgressWindow();
				Toast.makeText(VideoEditActivity.this.getApplicationContext(), R.string.video_encode_error_tip,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_edit_cancel_btn:
				onBackPressed();
				break;
			case R.id.video_edit_sure_btn:
				Log.d("XXX", "video_edit_sure_btn ");
				// Creates the output directory if it is absent, before the engine writes to it.
				File encodeFile = new File(mEncoderUrl);
				if (!encodeFile.exists())
					encodeFile.mkdirs();
				// Stops the preview and hides the sure button; onResume reads that hidden state to
				// restart an interrupted encode in mode 2.
				mMagicView.Stop();
				mSureBtn.setVisibility(View.INVISIBLE);

				showProgressWindow(getResources().getString(R.string.video_editing_tip_str));
				//如果有路径为视频，没有为图片
				if (mMediaFullName != null) {
					videoEdit(2);
				} else {
					photosCombine(2);
				}
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (mEditTabId) {
			case VideoEditTabView.VIDEO_EDIT_TAB_FILTER:
				// Filter and magic picks stop and rerun the preview because the template is
				// applied only before Run; music and pitch changes go straight to the running
				// engine.
				mFilterAdapter.setSelected(view, position);
				mFilterSelected = mFilterList.get(position).getPath();
				mMagicView.Stop(); //stop before SetTempleteName
				videoEdit(0);
				break;
			case VideoEditTabView.VIDEO_EDIT_TAB_MUSIC:
				mMusicAdapter.setSelected(view, position);
				// Position 0 of the music list opens the music library instead of selecting a
				// track.
				if (position == 0) {
					openMusic();
				} else {
					mMusicSelected = mMusicList.get(position).getPath();
					mMagicView.SetBackgroundMusic(mMusicSelected);
					Log.d("XXX", "mMusicSelected  " + mMusicSelected);
				}
				break;
			case VideoEditTabView.VIDEO_EDIT_TAB_MAGIC:
				mMagicAdapter.setSelected(view, position);
				mFilterSelected = mMagicList.get(position).getPath();
				mMagicView.Stop(); //stop before SetTempleteName
				videoEdit(0);
				break;

			case VideoEditTabView.VIDEO_EDIT_TAB_VOICE_CHANGE:
			
				mVoiceAdapter.setSelected(view, position);
				// Voice items store their pitch as a numeric string in the path; parseInt throws
				// if that string is not numeric.
				mVoicePitch = Integer.parseInt(mVoiceChangeList.get(position).getPath());
				mMagicView.SetVoicePitch(mVoicePitch);
				break;
			default:
				break;
			}

		}
	};

	VideoEditTabView.VideoTabChangedListener mTabChangeListener = new VideoEditTabView.VideoTabChangedListener() {

		@Override
		public void onTabChanged(int tabId) {
			// Adapters are built once on first use and then reused, so each tab keeps its
			// selection across switches.
			mEditTabId = tabId;
			switch (tabId) {
			case VideoEditTabView.VIDEO_EDIT_TAB_FILTER:
				mTittleTv.setText(R.string.video_edit_filter_str);
				if (mFilterAdapter == null) {
					mFilterAdapter = new VideoEffectsAdapter(mFilterList, VideoEditActivity.this);
				}
				// The first item is highlighted only while no template has been chosen yet.
				if (mFilterSelected.equals("none")) {
					mFilterAdapter.setSelected(0); //set first item color to this
				}
				mEffectsListview.setAdapter(mFilterAdapter);
				mCheckBoxLayout.setVisibility(View.INVISIBLE);
				break;
			case VideoEditTabView.VIDEO_EDIT_TAB_MUSIC:
				mTittleTv.setText(R.string.video_edit_music_str);
				if (mMusicAdapter == null) {
					mMusicAdapter = new VideoEffectsAdapter(mMusicList, VideoEditActivity.this);
				}

				mEffectsListview.setAdapter(mMusicAdapter);
				// The sound and music check boxes are shown only on the music tab.
				mCheckBoxLayout.setVisibility(View.VISIBLE);
				break;
			case VideoEditTabView.VIDEO_EDIT_TAB_MAGIC:
				mTittleTv.setText(R.string.video_edit_magic_str);
				if (mMagicAdapter == null) {
					mMagicAdapter = new VideoEffectsAdapter(mMagicList, VideoEditActivity.this);
				}
				if (mFilterSelected.equals("none")) {
					mMagicAdapter.setSelected(0);
				}
				mEffectsListview.setAdapter(mMagicAdapter);
				mCheckBoxLayout.setVisibility(View.INVISIBLE);
				break;
			case VideoEditTabView.VIDEO_EDIT_TAB_VOICE_CHANGE:
				mTittleTv.setText(R.string.video_edit_voice_change_str);
				if (mVoiceAdapter == null) {
					mVoiceAdapter = new VideoEffectsAdapter(mVoiceChangeList, VideoEditActivity.this);
				}
				mEffectsListview.setAdapter(mVoiceAdapter);
				mCheckBoxLayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A toggle applies immediately to the running engine and is also kept in the field.
			if (buttonView == mSoundCb) {
				mSoundOn = isChecked;
				mMagicView.EnableOriginalAudio(mSoundOn);
			} else if (buttonView == mMusicCb) {
				mMusicOn = isChecked;
				mMagicView.EnableBackgroundMusic(mMusicOn);
			}
		}
	};

	private void initEffects() {
		// All four effect lists come from the shared VideoEditManager instance.
		mVideoEditManager = VideoEditManager.getInstance(getApplicationContext());
		mFilterList = mVideoEditManager.getFilterList();
		mMagicList = mVideoEditManager.getMagicList();
		mMusicList = mVideoEditManager.getMusicList();
		mVoiceChangeList = mVideoEditManager.getVoiceList();
	}

	private void openMusic() {
		Intent moreMusic = new Intent(this, MusicLibraryActivity.class);
		startActivityForResult(moreMusic, REQUEST_MORE_MUSIC);
	}

	private View.OnKeyListener mKeyListener = new View.OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					if (mProgressPopWindow.isShowing()) {

					}

					break;
				case KeyEvent.KEYCODE_BACK:
					if (mProgressPopWindow.isShowing()) {

					}
					break;
				default:
					break;

				}

			}
			return false;
		}

	};

	private void showProgressWindow(String str) {
		// The popup is built once and then reused; its text is updated on every call, and it is
		// shown centred, anchored to the cancel button, only if it is not already showing.
		if (mProgressPopWindow == null) {

			mProgressPopWindow = PopupWindowKits.makePopupWindow(this, R.layout.progressbar_popwindow_layout, null, true);
			mProgressTv = (TextView) mProgressPopWindow.getContentView().findViewById(R.id.progress_popwindow_textview);
		}
		mProgressTv.setText(str);
		if (!mProgressPopWindow.isShowing()) {
			// 显示窗口  
			mProgressPopWindow.showAtLocation(mCancelBtn, Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置  
		}
	}

	private void closeProgressWindow() {
		// Handles a popup that was never created, so onDestroy can call it at any time.
		if (mProgressPopWindow != null && mProgressPopWindow.isShowing()) {
			mProgressPopWindow.dismiss();
		}
	}

}
