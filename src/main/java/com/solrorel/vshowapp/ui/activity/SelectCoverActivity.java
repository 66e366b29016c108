/*
 * Lets the user pick a cover frame for a video and returns it to the caller as a JPEG path. The
 * video comes from the "videoPath" extra or, failing that, from the path of a LocalMediaBean in
 * "localVideo"; with neither, the activity finishes at once. CoverUtils decodes frames on a
 * background thread into a new folder and reports each frame number through mDecodeListener.
 * mHandler turns each number into a .bmp path on the main thread, adds it to the strip and
 * previews the first one. Confirming writes the previewed bitmap as a JPEG on a worker thread,
 * returns its path as "coverPath" and finishes, while onPause stops native decoding.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.recorder.CoverUtils;
import com.solrorel.vshowapp.recorder.RecordCameraTools;
import com.solrorel.vshowapp.tools.ExternalStorageTool;
import com.solrorel.vshowapp.ui.adapter.SelectCoverAdapter;
import com.solrorel.vshowapp.ui.widgets.HorizontalListView;
import com.solrorel.vshowapp.ui.widgets.PopupWindowKits;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择封面界面
 */
public class SelectCoverActivity extends Activity {

    private ImageButton mBackBtn, mSureBtn;
    private HorizontalListView mSampleListView;
    private ImageView mImageView;

    private SelectCoverAdapter mAdapter;
    private List<String> mSamples;
    private String mVideoPath;
    /**
     * Directory the native decoder writes frames into; it ends with a slash so frame names can be
     * appended directly.
     */
    private String mPicturePath;// 截取的图片路径
    /**
     * Index into mSamples of the frame the user tapped; it stays 0 until a tap, so confirming
     * without tapping uses the first frame.
     */
    private int mSelectedItem = 0;
    /**
     * True until the first decoded frame has been shown in the big preview, so only that first
     * frame is shown automatically.
     */
    private boolean mIsNull = true;
    /**
     * Created lazily by startDecodeVideo and read by onPause, so it is null if no decoding was
     * started.
     */
    private CoverUtils mCoverUtils;
    private PopupWindow mProgressPopWindow;
    private TextView mProgressTv;
    /**
     * Set only when the video came in as a LocalMediaBean, which is also the only case where a
     * ready thumbnail is shown before decoding.
     */
    private LocalMediaBean mVideo;

    /**
     * WHAT定义
     */
    private static final int WHAT_DECODE = 1;
    /**
     * Message codes posted by FormatRunnable from its worker thread once the JPEG write has
     * finished.
     */
    private static final int WHAT_TO_JPG_SUCCESS = 2;
    private static final int WHAT_TO_JPG_ERROR = 3;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cover_layout);
        // The plain path extra wins; the serialized bean is only read when the path extra is
        // missing.
        mVideoPath = getIntent().getStringExtra("videoPath");
        if(mVideoPath==null){
            mVideo = (LocalMediaBean) getIntent().getSerializableExtra("localVideo");
            if(mVideo==null){
                finish();
                return;
            }
            mVideoPath = mVideo.getPath();
        }
        // A millisecond timestamp names the folder, so each visit to this screen decodes into its
        // own directory rather than mixing with earlier frames.
        mPicturePath = ExternalStorageTool.SampleFilePath+System.currentTimeMillis()+"/";
        initViews();
        // Views and the sample list must exist before decoding starts, because the first frame
        // callback writes to mSamples and mAdapter.
        startDecodeVideo();
    }


    /**
     * 初始化UI
     */
    private void initViews() {
        mBackBtn = (ImageButton) findViewById(R.id.select_cover_header_back_btn);
        mSureBtn = (ImageButton) findViewById(R.id.select_cover_header_sure_btn);
        mImageView = (ImageView) findViewById(R.id.select_cover_imageview);
        mSampleListView = (HorizontalListView) findViewById(R.id.select_cover_listview);
        mSamples = new ArrayList<String>();
        // The adapter shares the mSamples list itself, so adding to it in mHandler followed by
        // notifyDataSetChanged refreshes the strip.
        mAdapter = new SelectCoverAdapter(this, mSamples);
        mSampleListView.setAdapter(mAdapter);
        mSampleListView.setOnItemClickListener(mOnItemClickListener);
        int screenWidth = RecordCameraTools.getScreenWidth(this);
        // Sets the preview height to the screen width, so the cover area is as tall as it is wide.
        mImageView.getLayoutParams().height = screenWidth;
        if(mVideo!=null&&mVideo.getThumb()!=null){
            // Gives the user something to see while the first frame is still being decoded; the
            // first decoded frame later replaces it.
            ImageLoader.getInstance().displayImage("file://"+mVideo.getThumb(), mImageView);            
        }

        mBackBtn.setOnClickListener(mOnClickListener);
        mSureBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCoverUtils != null) {
            // Halts native frame extraction when the screen loses focus; decoding is started only
            // from onCreate, so it is not restarted on return.
            mCoverUtils.nativeStopGetPic();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress popup so it is not left attached to a window that no longer
        // exists.
        closeProgressWindow();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the index is kept; the confirm button reads the file name from mSamples at that
            // index when it runs.
            mSelectedItem = position;
            ImageLoader.getInstance().displayImage("file://"+mSamples.get(position), mImageView);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.select_cover_header_back_btn:
                onBackPressed();
                break;
            case R.id.select_cover_header_sure_btn:
                // Both checks are needed: there must be decoded frames, and the stored index must
                // still point inside the list.
                if (mSamples.size() > 0 && mSelectedItem < mSamples.size()) {
                    showProgressWindow(getResources().getString(R.string.select_cover_processing_tip));
                    // The bitmap saved is the one shown in mImageView, while the output name comes
                    // from the selected sample, so the file lands next to that frame's .bmp.
                    new Thread(new FormatRunnable(((BitmapDrawable) mImageView.getDrawable()).getBitmap(), mSamples.get(mSelectedItem))).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.select_cover_invalidate_tip, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
            }

        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_DECODE:
                int num = msg.arg1;
                // The frame number from the decoder becomes the file name, e.g. num 3 gives
                // mPicturePath + "3.bmp".
                mSamples.add(mPicturePath + num + ".bmp");
                mAdapter.notifyDataSetChanged();
                // mIsNull flips only once, so later frames are added to the strip without
                // replacing what the user is looking at.
                if (mSamples.size() > 0 && mIsNull) {
                    mIsNull = false;
                    ImageLoader.getInstance().displayImage("file://"+mSamples.get(0), mImageView);
                }
                break;
            case WHAT_TO_JPG_SUCCESS:
                closeProgressWindow();
                Intent intentBack = new Intent(SelectCoverActivity.this,PublishActivity.class);
                // msg.obj is the .jpg path set by FormatRunnable; the caller reads it back under
                // the "coverPath" key.
                intentBack.putExtra("coverPath", (String)msg.obj);
                setResult(Activity.RESULT_OK, intentBack);
                finish();
                break;
            case WHAT_TO_JPG_ERROR:
                closeProgressWindow();
                // A failed JPEG write leaves the user on this screen with the popup closed, so
                // they can try again.
                Toast.makeText(getApplicationContext(), R.string.select_cover_invalidate_tip, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    };

    private CoverUtils.DecodeToSDResultListener mDecodeListener = new CoverUtils.DecodeToSDResultListener() {
        @Override
        public void decodeToSdcard(int num, boolean isFinished) {
            Log.d("XXX", "decodeToSdcard  " + num);
            // The call that reports completion carries no new frame, so nothing is posted for it.
            if (!isFinished) {
                Message msg = new Message();
                msg.what = WHAT_DECODE;
                msg.arg1 = num;
                mHandler.sendMessage(msg);
            }
        }
    };

    // 显示等待对话框
    private void showProgressWindow(String msg) {
        // The popup and its text view are built once and reused on later calls.
        if (mProgressPopWindow == null) {
            mProgressPopWindow = PopupWindowKits.makePopupWindow(this, R.layout.progressbar_popwindow_layout, null, true);
            mProgressTv = (TextView) mProgressPopWindow.getContentView().findViewById(R.id.progress_popwindow_textview);
        }
        mProgressTv.setText(msg);
        // The isShowing check stops a second showAtLocation on a popup that is already visible.
        if (!mProgressPopWindow.isShowing()) {
            mProgressPopWindow.showAtLocation(mImageView, Gravity.CENTER, 0, 0);
        }
    }

    // 关闭等待对话框
    private void closeProgressWindow() {
        if (mProgressPopWindow != null && mProgressPopWindow.isShowing()) {
            mProgressPopWindow.dismiss();
        }
    }

    private List<String> findSamples(String videoName) {
        List<String> samples = new ArrayList<String>();
        // Looks in SampleFilePath under the given name and returns one full path per entry, or
        // null when that folder does not exist.
        String folder = ExternalStorageTool.SampleFilePath + videoName + "/";
        File dir = new File(folder);
        if (!dir.exists()) {
            samples = null;
        } else {
            String[] array = dir.list();
            for (String item : array) {
                samples.add(folder + item);
            }
        }
        return samples;
    }

    private boolean saveToJpgFormat(Bitmap bitmap, String path) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is compressed at full JPEG quality into memory first and then written to
            // the file in a single write.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            FileOutputStream fOut = new FileOutputStream(new File(path));
            fOut.write(baos.toByteArray());
            fOut.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private class FormatRunnable implements Runnable {

        Bitmap bitmap;
        String path;

        FormatRunnable(Bitmap bitmap, String bmpPath) {
            this.bitmap = bitmap;
            // Only the extension changes, e.g. ".../3.bmp" becomes ".../3.jpg", so the JPEG sits
            // beside its source frame.
            this.path = bmpPath.replace(".bmp", ".jpg");
        }

        @Override
        public void run() {
            // Runs off the main thread, so the outcome is passed back through mHandler instead of
            // touching views here.
            if (saveToJpgFormat(bitmap, path)) {
                Message msg = new Message();
                msg.what = WHAT_TO_JPG_SUCCESS;
                msg.obj = path;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(WHAT_TO_JPG_ERROR);
            }
        }
    }

    private void startDecodeVideo() {
        if (mVideoPath != null) {
            if (mCoverUtils == null) {
                mCoverUtils = new CoverUtils();
            }
            // The listener is attached before the decode thread starts, so no frame callback can
            // arrive without a receiver.
            mCoverUtils.setDecodeToSDResultListener(mDecodeListener);
            // The output folder must exist before the native side writes frames into it.
            if (!new File (mPicturePath).exists()) {
                new File(mPicturePath).mkdirs();
            }
            new Thread(){
                public void run() {
                    // Init, then input and output paths, then start: all three run in this order
                    // on the same new thread.
                    mCoverUtils.nativeCoverPicIinit();
                    mCoverUtils.nativeSetPath(mVideoPath, mPicturePath);
                    mCoverUtils.nativeStartGetPic(480, 480, 10);
         
                };
            }.start();

        }
    }

}
