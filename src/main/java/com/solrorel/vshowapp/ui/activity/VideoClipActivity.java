/*
 * Lets the user trim a local video before editing it, or send the whole file to publishing.
 * onCreate checks the LocalMediaBean from the intent, sizes the views and starts a background
 * thread in which CoverUtils writes numbered bitmap frames into a folder made for this launch.
 * Each reported frame is posted to the Handler, added to the shared sample list and shown in the
 * scrolling frame strip. The chosen range is the sum of two offsets: the strip's scroll position
 * turned into milliseconds, and the clip bar's handle times inside the visible window. Both
 * listeners recompute mClipStartTime and mClipEndTime, which preview playback and doClip read.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.recorder.CoverUtils;
import com.solrorel.vshowapp.recorder.RecordCameraTools;
import com.solrorel.vshowapp.recorder.VideoRecordManager;
import com.solrorel.vshowapp.tools.ExternalStorageTool;
import com.solrorel.vshowapp.tools.RecordCacheTools;
import com.solrorel.vshowapp.ui.adapter.VideoClipAdapter;
import com.solrorel.vshowapp.ui.widgets.ClipBarView;
import com.solrorel.vshowapp.ui.widgets.HighlightView;
import com.solrorel.vshowapp.ui.widgets.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoClipActivity extends Activity {

    /**
     * Message code that carries one decoded frame number from the decode listener to mHandler.
     */
    private static final int WHAT_DECODE = 1;

    private ImageButton mBackBtn;
    private ImageButton mSureBtn;
    private ImageView mReplayBtn;
    private TextView mClipTv;
    private TextView mUploadTv;
    private TextView mInstructionTv;
    private TextView mClipDurationTv;
    private RelativeLayout mVideoLayout;


    private VideoView mVideoView;
    private RelativeLayout mFunctionLayout;
    private RelativeLayout mClipBarLayout;
    private HorizontalListView mFrameHorListView;
    private ClipBarView mClipBar;
    private Button mUploadBtn;

    // The max video size is 20M
    private final long mMaxSize = 20000000;
    // The min length of a clip is 3s
    private final long mMinTime = 3000;
    // The max length of video is 30s
    private final long mMaxTime = 30000;
    // The default is 10s
    private final long mDefaultTime = 10000;

    private LocalMediaBean mVideo;

    private VideoClipAdapter mImageAdapter;

    private CoverUtils mCoverUtils;

    /**
     * Milliseconds of video per pixel of frame strip width, set in initDecoder and used to turn a
     * scroll position into a time offset.
     */
    private float mRatio;
    /**
     * Last scroll position handled, so repeated reports of the same position do not seek again.
     */
    private int lastHorListPos = 0;

    /**
     * True when the file is larger than mMaxSize; it blocks switching to upload mode.
     */
    private boolean mIsOverSize = false;
    private boolean mIsClip = true;

    private String mEncodeName;
    /**
     * Frame bitmap paths; the same list object is given to the adapter, and it is only appended to
     * from mHandler.
     */
    private List<String> mSamples = new ArrayList<String>();

    /**
     * Folder named with the current time, so each launch writes its frames to a fresh folder.
     */
    private String mPicturePath;
    /**
     * Offset of the strip's scroll position in ms; stays 0 unless the video is longer than
     * mMaxTime.
     */
    private long mListStartTime = 0;
    /**
     * Clip bar times are relative to the visible window, while mClipStartTime and mClipEndTime are
     * absolute, equal to mListStartTime plus the bar times.
     */
    private long mClipBarStartTime = 0;
    private long mClipBarEndTime = 0;
    private long mClipStartTime = 0;
    private long mClipEndTime = 0;
    /**
     * Number of frames asked of the decoder, taken from the adapter so that one frame fills each
     * strip item.
     */
    private int mSampleNumber;
    private int mHorListViewWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clip_layout);

        mVideo = (LocalMediaBean) getIntent().getSerializableExtra("localVideo");
        if (mVideo == null) {
            finish();
        } else if (mVideo.getDuration() == 0) {
            Toast.makeText(this, "video duration wrong ", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.d("XXX", "DURATION  " + mVideo.getDuration());
            mPicturePath = ExternalStorageTool.SampleFilePath + System.currentTimeMillis() + "/";
            initViews();
            initDecoder();
        }
    }

    @Override
    protected void onPause() {
        // mCoverUtils is still null if onCreate finished early, hence the check before stopping
        // frame extraction.
        if (mCoverUtils != null) {
            mCoverUtils.nativeStopGetPic();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("XXX", "Clip  onDestroy");
        if (mCoverUtils != null) {
            mCoverUtils.nativeStopGetPic();
        }
        // Removes the sample picture cache once the screen is gone.
        RecordCacheTools.clearPictureSampleDir();
    }

    private void initViews() {
        mBackBtn = (ImageButton) findViewById(R.id.video_clip_header_back_btn);
        mSureBtn = (ImageButton) findViewById(R.id.video_clip_header_sure_btn);
        mVideoLayout = (RelativeLayout) findViewById(R.id.video_clip_videoview_wrapper_layout);
        mVideoView = (VideoView) findViewById(R.id.video_clip_videoview);
        mReplayBtn = (ImageView) findViewById(R.id.video_clip_replay_img);
        mFunctionLayout = (RelativeLayout) findViewById(R.id.video_clip_function_layout);
        mClipTv = (TextView) findViewById(R.id.video_clip_clip_textview);
        mUploadTv = (TextView) findViewById(R.id.video_clip_upload_textview);
        mInstructionTv = (TextView) findViewById(R.id.video_clip_instruction_textview);
        mClipBarLayout = (RelativeLayout) findViewById(R.id.video_clip_frame_listview_wrapper_layout);
        mFrameHorListView = (HorizontalListView) findViewById(R.id.video_clip_frame_listview);
        mClipBar = (ClipBarView) findViewById(R.id.video_clip_clipbar);
        mClipDurationTv = (TextView) findViewById(R.id.video_clip_duration_textview);
        mUploadBtn = (Button) findViewById(R.id.video_clip_upload_btn);

        // Init the view
        int screenWidth = RecordCameraTools.getScreenWidth(this);
        // Makes the video area square: its height equals the screen width.
        mVideoLayout.getLayoutParams().height = screenWidth;

        mIsOverSize = mVideo.getSize() > mMaxSize;
        mIsClip = true;
        setViewsWhenSwitch(mIsClip);

        mClipBar.setClipBarRangeChangedListener(mClipBarChangedListener);
        // The clip bar window is capped at mMaxTime: a 45000 ms video gets a 30000 ms window,
        // while a 12000 ms video gets 12000 ms.
        long screenDuration = mVideo.getDuration() > mMaxTime ? mMaxTime : mVideo.getDuration();
        mClipBar.setDuration(screenDuration, mMinTime, mMaxTime, mDefaultTime);
        // The strip gets the clip bar's padding as its margins so that frames line up under the
        // bar's handles.
        int marging = mClipBar.getPadding();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFrameHorListView
                .getLayoutParams();
        lp.leftMargin = marging;
        lp.rightMargin = marging;

        mFrameHorListView.setOnScrollListener(mHorListViewScrollListener);

        mBackBtn.setOnClickListener(mOnClickListener);
        mSureBtn.setOnClickListener(mOnClickListener);
        mReplayBtn.setOnClickListener(mOnClickListener);
        mClipTv.setOnClickListener(mOnClickListener);
        mUploadTv.setOnClickListener(mOnClickListener);
        mUploadBtn.setOnClickListener(mOnClickListener);
        mVideoView.setOnClickListener(mOnClickListener);
        mVideoView.setVideoPath(mVideo.getPath());
    }

    private void initDecoder() {
        // The adapter works out its item count and total width from the duration and the padding;
        // both are read back just below.
        mImageAdapter = new VideoClipAdapter(this, mSamples, mVideo.getDuration(), mClipBar.getPadding());

        mSampleNumber = mImageAdapter.getItemNumbers();
        mHorListViewWidth = mImageAdapter.getListViewWidth();
        // For example, a 60000 ms video on a 1200 px strip gives 50 ms per pixel.
        mRatio = (float) mVideo.getDuration() / (float) mHorListViewWidth;

        mFrameHorListView.setAdapter(mImageAdapter);

        mCoverUtils = new CoverUtils();
        if (mCoverUtils == null) {
            mCoverUtils = new CoverUtils();
        }
        mCoverUtils.setDecodeToSDResultListener(mDecodeListener);
        // Create the sample picture dir
        if (!new File(mPicturePath).exists()) {
            new File(mPicturePath).mkdirs();
        }
        // Get the sample picture of the video
        new Thread() {

            @Override
            public void run() {
                mCoverUtils.nativeCoverPicIinit();
                mCoverUtils.nativeSetPath(mVideo.getPath(), mPicturePath);
                mCoverUtils.nativeStartGetPic(480, 480, mSampleNumber);
            }

        }.start();
    }

    /**
     * Both branches reset to clip mode; only the visibility of the function layout differs.
     */
    private void setViewsWhenOverSize(boolean isOver) {

        if (isOver) {
            mFunctionLayout.setVisibility(View.GONE);
            mIsClip = true;
            setViewsWhenSwitch(mIsClip);
        } else {
            mFunctionLayout.setVisibility(View.VISIBLE);
            mIsClip = true;
            setViewsWhenSwitch(mIsClip);
        }
    }

    /**
     * Clip mode shows the instruction, clip bar, duration and confirm button; upload mode hides
     * them and shows the upload button instead.
     */
    private void setViewsWhenSwitch(boolean isClip) {
        if (isClip) {
            mClipTv.setBackgroundResource(R.drawable.video_clip_swith_select_bg_shape);
            mUploadTv.setBackgroundResource(R.color.transparent_color);
            mClipTv.setTextColor(getResources().getColor(R.color.white_color));
            mUploadTv.setTextColor(getResources().getColor(R.color.picture_board_gray_text_color));
            mInstructionTv.setVisibility(View.VISIBLE);
            mClipBarLayout.setVisibility(View.VISIBLE);
            mClipDurationTv.setVisibility(View.VISIBLE);
            mUploadBtn.setVisibility(View.INVISIBLE);
            mSureBtn.setVisibility(View.VISIBLE);
        } else {
            mClipTv.setBackgroundResource(R.color.transparent_color);
            mUploadTv.setBackgroundResource(R.drawable.video_clip_swith_select_bg_shape);
            mClipTv.setTextColor(getResources().getColor(R.color.picture_board_gray_text_color));
            mUploadTv.setTextColor(getResources().getColor(R.color.white_color));
            mInstructionTv.setVisibility(View.INVISIBLE);
            mClipBarLayout.setVisibility(View.INVISIBLE);
            mClipDurationTv.setVisibility(View.INVISIBLE);
            mUploadBtn.setVisibility(View.VISIBLE);
            mSureBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replays only the chosen range by seeking to its start and posting a pause after its length:
     * with start 5000 and end 15000, the pause runs 10000 ms later.
     */
    private void videoVidewStart() {
        mVideoView.pause();
        mReplayBtn.setVisibility(View.INVISIBLE);
        mVideoView.seekTo((int) mClipStartTime);
        mVideoView.start();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                videoViewPause();
            }
        }, mClipEndTime - mClipStartTime);
        Log.d("clip", "videoVidewStart   " + mClipEndTime + "   " + mClipStartTime);
    }

    private void videoViewPause() {
        mVideoView.pause();
        mReplayBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the source path and the absolute clip times in ms as long extras.
     */
    private void doClip() {
        // A clipped video, handed to the edit screen along with the chosen range.
        VideoRecordManager.getInstance().setVideoType(VideoRecordManager.VIDEO_FROM_LOCAL_EDIT);
        Intent intentClip = new Intent(VideoClipActivity.this, VideoEditActivity.class);
        intentClip.putExtra("videoPath", mVideo.getPath());
        intentClip.putExtra("clipStartTime", mClipStartTime);
        intentClip.putExtra("clipEndTime", mClipEndTime);
        startActivity(intentClip);
    }

    /**
     * Rebuilds each frame's file path from its number: frame 3 becomes mPicturePath + "3.bmp". The
     * adapter is then refreshed so the new thumbnail appears.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DECODE:
                    int picName = msg.arg1;
                    mSamples.add(mPicturePath + picName + ".bmp");
                    mImageAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Tapping the video only pauses it, and the replay image only starts playback when nothing is
     * playing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.video_clip_header_back_btn:
                    onBackPressed();
                    break;
                case R.id.video_clip_header_sure_btn:
                    doClip();
                    break;
                case R.id.video_clip_videoview:
                    if (mVideoView.isPlaying()) {
                        videoViewPause();
                    }
                    break;
                case R.id.video_clip_replay_img:
                    if (!mVideoView.isPlaying()) {
                        videoVidewStart();
                    }
                    break;
                case R.id.video_clip_clip_textview:
                    mIsClip = true;
                    setViewsWhenSwitch(mIsClip);
                    break;
                case R.id.video_clip_upload_textview:
                    // Upload mode is refused for files over mMaxSize, so such videos must be
                    // clipped.
                    if (mIsOverSize) {
                        Toast.makeText(getApplicationContext(), R.string.video_clip_too_large_tip,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        mIsClip = false;
                        setViewsWhenSwitch(mIsClip);
                    }
                    break;
                case R.id.video_clip_upload_btn:
                    // A direct upload of the whole file, with no clip range.
                    VideoRecordManager.getInstance().setVideoType(VideoRecordManager.VIDEO_FROM_LOCAL);
                    Intent intentPublish = new Intent(VideoClipActivity.this, PublishActivity.class);
                    intentPublish.putExtra("videoPath", mVideo.getPath());
                    startActivity(intentPublish);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns the clip bar's relative handle times into absolute clip times and previews the moved
     * edge.
     */
    private ClipBarView.ClipBarRangeChangedListener mClipBarChangedListener = new ClipBarView.ClipBarRangeChangedListener() {

        @Override
        public void rangeChanged(long startTime, long endTime, int motionEdge) {
            mClipBarStartTime = startTime;
            mClipBarEndTime = endTime;
            // For example, a strip offset of 12000 with bar times 2000 to 12000 gives a clip of
            // 14000 to 24000 ms.
            mClipStartTime = mListStartTime + mClipBarStartTime;
            mClipEndTime = mListStartTime + mClipBarEndTime;
            Log.d("XXX", "OnScrollListener  " + mClipStartTime + "  " + mClipEndTime);

            long duration = endTime - startTime;
            // The duration is rounded to tenths of a second: 10450 ms gives 104.5, which rounds to
            // 105, which becomes "10.5s".
            mClipDurationTv.setText(String.valueOf(Math.round((double) duration / 100.0) / 10f)
                    + "s");
            // Adjust the time of video when drag left or right item of the clip
            // view
            if (mVideoView.isPlaying()) {
                // Playback is stopped first so that the seek below shows a still frame at the
                // dragged edge.
                videoViewPause();
            }
            // A left-edge drag previews the new start and a right-edge drag the new end. If both
            // bits are set, the start wins.
            if ((motionEdge & HighlightView.GROW_LEFT_EDGE) != 0) {
                mVideoView.seekTo((int) mClipStartTime);
            } else if ((motionEdge & HighlightView.GROW_RIGHT_EDGE) != 0) {
                mVideoView.seekTo((int) mClipEndTime);
            }
        }
    };

    /**
     * Forwards each frame number to mHandler as arg1; a report with isFinished set posts nothing.
     */
    private CoverUtils.DecodeToSDResultListener mDecodeListener = new CoverUtils.DecodeToSDResultListener() {
        @Override
        public void decodeToSdcard(int num, boolean isFinished) {
            Log.d("XXX", "decodeToSdcard  " + num);
            if (!isFinished) {
                Message msg = new Message();
                msg.what = WHAT_DECODE;
                msg.arg1 = num;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Moves the clip window through the video as the frame strip scrolls.
     */
    private HorizontalListView.OnScrollListener mHorListViewScrollListener = new HorizontalListView.OnScrollListener() {

        @Override
        public void onScroll(int pos) {
            // Set the probe on right position, when the list scrolling.
            if (mVideo.getDuration() > mMaxTime && lastHorListPos != pos) {
                lastHorListPos = pos;
                // For example, position 200 with mRatio 50 gives an offset of 10000 ms, which is
                // added to the bar's unchanged times.
                mListStartTime = (long) (pos * mRatio);
                mClipStartTime = mListStartTime + mClipBarStartTime;
                mClipEndTime = mListStartTime + mClipBarEndTime;
                Log.d("clip", "OnScrollListener  " + mClipStartTime + "  " + mClipEndTime);
                if (mVideoView.isPlaying()) {
                    videoViewPause();
                }
                // Seeks to the new start so the preview matches the shifted window.
                mVideoView.seekTo((int) mClipStartTime);
            }
        }
    };
}
