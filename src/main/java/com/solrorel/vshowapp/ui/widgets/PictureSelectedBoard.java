/*
 * Collects up to ten media items whose names end in jpg into a horizontal strip, shows their
 * count, and hands the list to a callback once at least three are chosen. addPicture appends to
 * mDatas, the one list that the adapter, the counter and the confirm handler all share. Tapping a
 * thumbnail or its delete button removes that entry by position. After each change the same list
 * goes back to the adapter through setData, and the counter is set to its size, so the strip and
 * the number stay in step.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LocalMediaBean;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectedBoard extends LinearLayout implements
		PictureBoardAdapter.DeletBtnClickListener {

	/**
	 * Created lazily on the first addPicture call and null until then, which is why the confirm
	 * and removal paths check it.
	 */
	private List<LocalMediaBean> mDatas;

	private LinearLayout mConfirmLayout;
	private HorizontalListView mPhotoListview;
	private PictureBoardAdapter mAdapter;

	/**
	 * Cap on selected items: with ten already in the list, the next add is refused with a toast.
	 */
	private static final int mMaxSize = 10;

	private TextView mNumberTv;

	private SelectCompletedCallback mCompletedCallback;

	private Context mContext;

	public PictureSelectedBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout as children of this LinearLayout, so
		// findViewById on this finds its views.
		View view = inflater.inflate(R.layout.picture_selected_board_layout,
				this);
		initViews(view);
	}

	private void initViews(View view) {
		mConfirmLayout = (LinearLayout) findViewById(R.id.picture_board_commit_layout);
		mNumberTv = (TextView) findViewById(R.id.picture_board_number_textview);
		mPhotoListview = (HorizontalListView) view
				.findViewById(R.id.picture_board_photo_listview);
		// The adapter starts with no data; addPicture gives it the list.
		mAdapter = new PictureBoardAdapter(mContext, null);
		// Routes each thumbnail's delete-button tap to deleteBtnClicked below.
		mAdapter.setDeletBtnClickListener(this);
		mPhotoListview.setAdapter(mAdapter);

		mConfirmLayout.setOnClickListener(mOnClickListener);
		mPhotoListview.setOnItemClickListener(mItemClickedListener);

		mNumberTv.setText("0");
	}

	public void addPicture(LocalMediaBean image) {
		if (mDatas == null) {
			mDatas = new ArrayList<LocalMediaBean>();
		}
		
		// Only names ending exactly in "jpg" or "JPG" pass, so "a.png" or "a.Jpg" shows the
		// unsupported-format toast and adds nothing. The list has already been created by this
		// point.
		if (!image.getDisplayName().endsWith("jpg") && !image.getDisplayName().endsWith("JPG")) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.select_picture_format_not_supported),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// With 9 items the add goes through and the counter reads 10; with 10 the toast is shown
		// instead.
		if (mDatas.size() < mMaxSize) {
			mDatas.add(image);
			mAdapter.setData(mDatas);
			mNumberTv.setText(String.valueOf(mDatas.size()));
		} else {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.select_picture_atmost_10_tip),
					Toast.LENGTH_SHORT).show();
		}
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mConfirmLayout) {
				// Fewer than three items, or none ever added, shows a toast. Otherwise the
				// callback receives mDatas itself, so later removals change the list it holds.
				if (mDatas == null || mDatas.size() < 3) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.select_picture_lessthan3_tip),
							Toast.LENGTH_SHORT).show();
				} else {
					// complete select
					if (mCompletedCallback != null) {
						mCompletedCallback.selectCompleted(mDatas);
					}
				}
			}
		}
	};

	public void setSelectCompletedCallback(SelectCompletedCallback callback) {
		mCompletedCallback = callback;
	}

	private AdapterView.OnItemClickListener mItemClickedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The size check skips positions beyond the list. A tap on a thumbnail removes it,
			// exactly as its delete button does.
			if (mDatas != null && mDatas.size() > position) {
				mDatas.remove(position);
				mAdapter.setData(mDatas);
				mNumberTv.setText(String.valueOf(mDatas.size()));
			}
		}

	};

	@Override
	public void deleteBtnClicked(int position) {
		// Same removal as the item click, reached through the adapter's delete button.
		if (mDatas != null && mDatas.size() > position) {
			mDatas.remove(position);
			mAdapter.setData(mDatas);
			mNumberTv.setText(String.valueOf(mDatas.size()));
		}

	}

	/**
	 * Implemented by the host to receive the chosen list when the confirm area is tapped.
	 */
	public interface SelectCompletedCallback {
		public void selectCompleted(List<LocalMediaBean> localImages);
	}
}
