/*
 * Shows local media items in a grid and reports the one tapped. onCreateView builds the grid with
 * an empty adapter, and setData, which must come after it because it uses that adapter, stores the
 * list and gives it to the adapter. A tap looks up the item at the tapped position and passes it
 * to the listener set with setMediaSelectedListener, if one is set.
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
import android.widget.GridView;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.ui.adapter.MediaSelectAdapter;

import java.util.List;

public class SelectMediaItemFragment extends Fragment {
	private Context mContext;
	private GridView mGridView;
	private MediaSelectAdapter mAdapter;
	private MediaSelectedListener mPictureSelectedListener;
	private List<LocalMediaBean> mImageList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("XXX", "SelectFileFragment onCreateView");
		View view = inflater.inflate(R.layout.fragment_select_file_layout, null);
		mContext = inflater.getContext();
		initViews(view);
		return view;
	}
	
	/**
	 * The same list goes to the adapter and into mImageList, so grid positions and list indexes
	 * agree.
	 */
	public void setData(List<LocalMediaBean> list){
		mImageList = list;
		mAdapter.setData(mImageList);
	}
	
	public void setMediaSelectedListener(MediaSelectedListener l){
		mPictureSelectedListener = l;
	}
	
	private void initViews(View view){
		mGridView = (GridView)view.findViewById(R.id.select_file_gridview);
		mAdapter = new MediaSelectAdapter(mContext, null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mClickListener);
	}
	
	AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent,final View view,
                                int position, long id) {
        	if (mPictureSelectedListener != null) {
				// No item can be tapped before setData, since the adapter starts with no data.
				mPictureSelectedListener.onMediaSelected(mImageList.get(position));
			}
        }
    };
    
    public interface MediaSelectedListener{
    	public void onMediaSelected(LocalMediaBean bean);
    }

}
