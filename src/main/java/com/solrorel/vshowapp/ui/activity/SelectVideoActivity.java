/*
 * Lets the user pick a video in two steps on one screen. A folder-list fragment and a file-list
 * fragment, both declared in the layout, are switched with hide/show transactions rather than
 * replaced. Choosing a folder passes that folder's media list to the file fragment and shows it
 * under the folder's name. Choosing a file stores it in the recording manager singleton and opens
 * the clip screen. The header back button and the hardware back key both return from the file list
 * to the folder list before leaving.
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

public class SelectVideoActivity extends FragmentActivity{

	/**
	 * Holds the support manager, in which the two layout fragments are found by id.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Keeps only the latest transaction; each show method begins a new one because a committed
	 * transaction cannot be committed again.
	 */
	private FragmentTransaction fragmentTransaction;

	private FrameLayout mContainer;

	private ImageButton mBackBtn;
	private ImageButton mBrowseModeBtn;
	private TextView mTittleTv;

	private SelectMediaBucketFragment mSelectFolderFragment;
	private SelectMediaItemFragment mSelectFileFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_video_layout);
		initViews();
	}

	private void initViews(){
		mContainer = (FrameLayout) findViewById(R.id.select_video_fragment_wrapper_layout);
		mBackBtn = (ImageButton) findViewById(R.id.select_video_header_back_btn);
		mBrowseModeBtn = (ImageButton) findViewById(R.id.select_video_header_browse_mode_btn);
		mTittleTv = (TextView) findViewById(R.id.select_video_header_tittle_tv);
		mBackBtn.setOnClickListener(mOnClickListener);
		mBrowseModeBtn.setOnClickListener(mOnClickListener);
		fragmentManager = getSupportFragmentManager();
		// Both fragments come from the inflated layout, so this lookup only works after
		// setContentView in onCreate. The listeners are set here so that selections reach the
		// activity.
		mSelectFolderFragment = (SelectMediaBucketFragment) fragmentManager.findFragmentById(R.id.select_video_folder_fragment);
		mSelectFileFragment = (SelectMediaItemFragment) fragmentManager.findFragmentById(R.id.select_video_file_fragment);
		// 2: video media type
		mSelectFolderFragment.initData(2);
		mSelectFolderFragment.setFolderSelectedListener(mFolderSelectedListener);
		mSelectFileFragment.setMediaSelectedListener(mVideoSelectedListener);
		
		// Starts on the folder list, with the file list hidden.
		showFolders();
		

	}

	private SelectMediaBucketFragment.BucketSelectedListener mFolderSelectedListener = new SelectMediaBucketFragment.BucketSelectedListener() {
		@Override
		public void bucketSelected(MediaBucketBean folder) {
			showVideos(folder);
		}
	};
	private SelectMediaItemFragment.MediaSelectedListener mVideoSelectedListener = new SelectMediaItemFragment.MediaSelectedListener() {
		@Override
		public void onMediaSelected(LocalMediaBean media) {
			// The pick is kept both in the singleton and in the "localVideo" extra of the intent
			// that opens the clip screen.
			VideoRecordManager.getInstance().setLocalVideo(media);
			Intent intentClip = new Intent(SelectVideoActivity.this,VideoClipActivity.class);
			intentClip.putExtra("localVideo",media);
			SelectVideoActivity.this.startActivity(intentClip);
			
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_video_header_back_btn:
				// Leaves the screen only from the folder list; from the file list it goes back to
				// the folders.
				if (mSelectFolderFragment.isVisible()) {
					onBackPressed();
				} else {
					showFolders();
				}
				break;
			}

		}
	};
	private void showFolders() {
		mTittleTv.setText(getResources().getString(R.string.video_select_tittle_str));
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(mSelectFileFragment);
		fragmentTransaction.show(mSelectFolderFragment);
		fragmentTransaction.commit();
	}

	private void showVideos(MediaBucketBean folder) {
		// The title becomes the folder's name while its files are listed; showFolders puts the
		// fixed title back.
		mTittleTv.setText(folder.getName());
		mSelectFileFragment.setData(folder.getMediaList());
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(mSelectFolderFragment);
		fragmentTransaction.show(mSelectFileFragment);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key itself only while the file list is visible, and consumes the event;
		// otherwise the default key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mSelectFileFragment.isVisible()) {
			showFolders();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}


}
