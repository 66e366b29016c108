/*
 * Lets the user choose photos to build a video from, using two fragments declared in the layout: a
 * folder list and a picture list in that folder. Only one of the two is shown at a time, switched
 * by hide/show transactions. Choosing a folder fills the picture fragment with that folder's media
 * and shows it, with the folder name as the title. Each picked picture goes to
 * PictureSelectedBoard, and when the board reports completion the paths are stored in
 * VideoRecordManager and also passed to VideoEditActivity, which replaces this screen. Both the
 * header back button and the hardware back key return from pictures to folders before leaving.
 */
package com.solrorel.vshowapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.bean.MediaBucketBean;
import com.solrorel.vshowapp.recorder.VideoRecordManager;
import com.solrorel.vshowapp.ui.fragment.SelectMediaBucketFragment;
import com.solrorel.vshowapp.ui.fragment.SelectMediaItemFragment;
import com.solrorel.vshowapp.ui.widgets.PictureSelectedBoard;

import java.util.ArrayList;
import java.util.List;

/**
 * 本页面负责图片的选择，之后跳转到视频编辑页面
 */
public class SelectPictureActivity extends FragmentActivity {

    private ImageButton mBackBtn, mBrowseModeBtn;
    private TextView mTittleTv;
    private FrameLayout mContainer;
    private PictureSelectedBoard mPictureBoard;

    /**
     * Kept as fields but fetched again and started fresh on each switch; a committed transaction
     * cannot be reused.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private SelectMediaBucketFragment mSelectFolderFragment;
    private SelectMediaItemFragment mSelectFileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture_layout);
        initViews();
    }

    private void initViews() {
        mContainer = (FrameLayout) findViewById(R.id.select_picture_fragment_wrapper_layout);
        mPictureBoard = (PictureSelectedBoard) findViewById(R.id.select_picture_selectedboard);
        mBackBtn = (ImageButton) findViewById(R.id.select_picture_header_back_btn);
        mBrowseModeBtn = (ImageButton) findViewById(R.id.select_picture_header_browse_mode_btn);
        mTittleTv = (TextView) findViewById(R.id.select_picture_header_tittle_tv);
        mBackBtn.setOnClickListener(mOnClickListener);
        mBrowseModeBtn.setOnClickListener(mOnClickListener);
        mPictureBoard.setSelectCompletedCallback(mSelectCompletedCallback);
        fragmentManager = getSupportFragmentManager();
        // Both fragments come from the layout, so they can be looked up right after
        // setContentView; listeners are attached before showFolders runs.
        mSelectFolderFragment = (SelectMediaBucketFragment) fragmentManager
                .findFragmentById(R.id.select_picture_folder_fragment);
        mSelectFileFragment = (SelectMediaItemFragment) fragmentManager
                .findFragmentById(R.id.select_picture_file_fragment);
        mSelectFolderFragment.initData(1);
        mSelectFolderFragment.setFolderSelectedListener(mFolderSelectedListener);
        mSelectFileFragment.setMediaSelectedListener(mPictureSelectedListener);
        showFolders();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.select_picture_header_back_btn:
                // The folder list is the top level, so back leaves the screen there and otherwise
                // returns to the folder list.
                if (mSelectFolderFragment.isVisible()) {
                    onBackPressed();
                } else {
                    showFolders();
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * 文件夹选中之后切换到文件的时候
     */
    private SelectMediaBucketFragment.BucketSelectedListener mFolderSelectedListener = new SelectMediaBucketFragment.BucketSelectedListener() {

        @Override
        public void bucketSelected(MediaBucketBean folder) {
            // The chosen folder carries its own media list, which showPictures hands to the
            // picture fragment.
            showPictures(folder);
        }
    };

    /**
     * 图片选中之后添加到已选面板
     */
    private SelectMediaItemFragment.MediaSelectedListener mPictureSelectedListener = new SelectMediaItemFragment.MediaSelectedListener() {

        @Override
        public void onMediaSelected(LocalMediaBean picture) {
            // The board keeps the running selection; this activity holds no list of its own.
            mPictureBoard.addPicture(picture);
        }
    };

    private PictureSelectedBoard.SelectCompletedCallback mSelectCompletedCallback = new PictureSelectedBoard.SelectCompletedCallback() {

        @Override
        public void selectCompleted(List<LocalMediaBean> list) {
            ArrayList<String> photos = new ArrayList<String>();
            // Paths keep the board's order, which is the order the editor receives them in.
            for (LocalMediaBean item : list) {
                photos.add(item.getPath());
            }
            // The photo list is written to the shared VideoRecordManager and sent as the
            // "photoList" extra as well, so the editor can read it from either.
            VideoRecordManager.getInstance().setVideoType(VideoRecordManager.VIDEO_FROM_PHOTOS);
            VideoRecordManager.getInstance().setPhotoList(photos);
            Intent intentEdit = new Intent(SelectPictureActivity.this,VideoEditActivity.class);
            intentEdit.putStringArrayListExtra("photoList", photos);
            startActivity(intentEdit);
            // Finishing here means back from the editor does not return to this picker.
            finish();
        }
    };

    /**
     * 切换到文件夹模式
     */
    private void showFolders() {
        mTittleTv.setText(R.string.picture_select_tittle_str);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding one fragment and showing the other in the same transaction avoids both being
        // visible at once.
        fragmentTransaction.hide(mSelectFileFragment);
        fragmentTransaction.show(mSelectFolderFragment);
        fragmentTransaction.commit();
    }

    /**
     * 切换为文件模式
     * 
     * @param folder
     */
    private void showPictures(MediaBucketBean folder) {
        mTittleTv.setText(folder.getName());
        // Data is set before the fragment is shown, so it does not appear with the previous
        // folder's pictures.
        mSelectFileFragment.setData(folder.getMediaList());
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(mSelectFolderFragment);
        fragmentTransaction.show(mSelectFileFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // isVisible is false while the picture fragment is hidden, so on the folder list the key
        // falls through to the default back handling and closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mSelectFileFragment.isVisible()) {
            showFolders();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
