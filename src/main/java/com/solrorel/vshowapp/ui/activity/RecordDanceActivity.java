/*
 * Sets up a full-screen recording screen without a title bar around a CameraView placed in a
 * wrapper whose height is set to the screen width. onCreate inflates the layout, then initView
 * wires the cancel and camera-switch buttons, and initLayout sizes the wrapper. initLayout also
 * registers this activity as the view's CameraViewCallback, so the camera view reports camera,
 * audio, flash, recording, picture and finish events to the callback methods below.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.recorder.CameraView;
import com.solrorel.vshowapp.recorder.RecordCameraTools;
import com.solrorel.vshowapp.recorder.VideoFrameBean;

import java.util.List;

public class RecordDanceActivity extends Activity implements CameraView.CameraViewCallback{

    private RelativeLayout rl_recorddance_surfacewrapper;
    private CameraView cameraview_recorddance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, because Android refuses
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recorddance);

        // initView runs first because the switch button's listener reads cameraview_recorddance,
        // which initView assigns, and initLayout then fetches the same view again before
        // registering the callback.
        initView();
        initLayout();

    }

    /**
     * 布局初始化
     */
    private void initLayout() {
        int screenWidth = RecordCameraTools.getScreenWidth(this);

        rl_recorddance_surfacewrapper = (RelativeLayout) findViewById(R.id.rl_recorddance_surfacewrapper);
        // The cast assumes the wrapper's parent in the layout is a LinearLayout, because a view's
        // layout params come from its parent and any other parent type would throw
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_recorddance_surfacewrapper.getLayoutParams();
        // Setting the height to the screen width in pixels makes the wrapper square whenever it
        // spans the full screen width.
        layoutParams.height = screenWidth;
        rl_recorddance_surfacewrapper.setLayoutParams(layoutParams);


        cameraview_recorddance = (CameraView) findViewById(R.id.cameraview_recorddance);
        // From here on, the camera view's events are delivered to this activity.
        cameraview_recorddance.setCameraViewCallback(this);

    }

    /**
     * 控件初始化
     */
    private void initView() {
        findViewById(R.id.ib_recorddance_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cameraview_recorddance = (CameraView) findViewById(R.id.cameraview_recorddance);

        findViewById(R.id.ib_record_camera_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the device cameras through the view itself, so the activity
                // keeps no camera state of its own.
                cameraview_recorddance.changeCamera();
            }
        });
    }

    @Override
    public void onCameraOpened() {

    }

    @Override
    public void onCameraInited() {

    }

    @Override
    public void onCameraError() {

    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onAudioError() {

    }

    @Override
    public void onFlashStateChange(boolean hasFlash, boolean flashOpen) {

    }

    @Override
    public void startRecordVideo(String filePath) {

    }

    @Override
    public void updataRecordVideo(String filePath, int progress) {

    }

    @Override
    public void stopRecordVideo(String filePath, int length) {

    }

    @Override
    public void finishRecordVideo(String filePath, VideoFrameBean frame) {

    }

    @Override
    public void onTakePicture(String filePath) {

    }

    @Override
    public void recordError(String path, String tipString) {

    }

    @Override
    public void onfinish(List<VideoFrameBean> samples) {

    }
}
