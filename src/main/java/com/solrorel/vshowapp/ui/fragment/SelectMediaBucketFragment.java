/*
 * Shows the media folders on the device in a list and reports the one tapped. onCreateView sets up
 * the list with an empty adapter. The caller then calls initData with 1 for image folders or 2 for
 * video folders, which loads the folder list through AlbumHelper or VideoHelper and gives it to
 * the adapter. A tap passes the matching MediaBucketBean to the listener set with
 * setFolderSelectedListener.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.MediaBucketBean;
import com.solrorel.vshowapp.tools.AlbumHelper;
import com.solrorel.vshowapp.tools.VideoHelper;
import com.solrorel.vshowapp.ui.adapter.FolderSelectAdapter;

import java.util.List;

public class SelectMediaBucketFragment extends Fragment{
	private Context mContext;
	private AlbumHelper mAlbumHelper;
	private VideoHelper mVideoHelper;
	private ListView mListview;
	private FolderSelectAdapter mAdapter;
	private List<MediaBucketBean> mMediaBucketList = null;
	private BucketSelectedListener mFolderListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("XXX", "SelectFolderFragment onCreateView");
		View view = inflater.inflate(R.layout.fragment_select_folder_layout, null);
		mContext = inflater.getContext();
		initViews(view);
		return view;
	}
	
	/**
	 * Must follow onCreateView, as it uses mContext and mAdapter set there; any type other than 1
	 * or 2 leaves mMediaBucketList as it was, null on a first call, and still hands it to the
	 * adapter.
	 */
	public void initData(int MediaType){
		if (MediaType == 1) {
			mAlbumHelper = AlbumHelper.getHelper(mContext.getApplicationContext()); 
	        mMediaBucketList = mAlbumHelper.getImagesBucketList(true);
		}else if (MediaType == 2) {
			mVideoHelper = VideoHelper.getHelper(mContext.getApplicationContext());
			mMediaBucketList = mVideoHelper.getVideoBucketList(false);
		}
        
        mAdapter.setData(mMediaBucketList);
	}
	
	private void initViews(View view){
		mListview = (ListView)view.findViewById(R.id.select_folder_listview);
		mAdapter = new FolderSelectAdapter(mContext, null);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(mListener);
	}
	
	private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d("XXX", "onItemClick");
			if (mFolderListener != null) {
				// position indexes mMediaBucketList, so it only matches the row tapped while the
				// adapter shows that same list, as initData arranges.
				mFolderListener.bucketSelected(mMediaBucketList.get(position));
			}
			
		}
	};
	
	public void setFolderSelectedListener(BucketSelectedListener l){
		mFolderListener = l;
	}
	
	public interface BucketSelectedListener{
		public void bucketSelected(MediaBucketBean bean);
	}
}
