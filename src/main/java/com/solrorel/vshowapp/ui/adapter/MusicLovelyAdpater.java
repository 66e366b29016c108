/*
 * Fills recycled music list rows with an item's name, play control and a round download indicator,
 * and sends taps on the indicator to the DownloadManagerMusic singleton to start, pause or resume.
 * Each row keeps one ViewHolder in its tag. getView resets that holder and hands it the item, and
 * the holder reads the manager's current record for it. Because the holder also observes the
 * manager, later state and progress events for its item repaint the row on the UI thread.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.MusicInfo;
import com.solrorel.vshowapp.download.DownloadInfo;
import com.solrorel.vshowapp.download.DownloadManagerMusic;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.ui.widgets.MuiscItemImagePlay;
import com.solrorel.vshowapp.ui.widgets.MyTextView;
import com.solrorel.vshowapp.ui.widgets.ProgressArc;

public class MusicLovelyAdpater extends BaseListAdapter<MusicInfo> {



	public MusicLovelyAdpater(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = View.inflate(context, R.layout.item_music_library, null);
		}
		ViewHolder holder = ViewHolder.getHolder(view);

		// Rows are reused, so the indicator is put back to its idle download look before anything
		// from the new item is applied.
		holder.initProgressBar();

		MusicInfo musicInfo = list.get(position);

		holder.iv_musiclib_play.init(musicInfo.isState());

		String name = musicInfo.getName();
		if (!TextUtils.isEmpty(name)) {
			holder.tv_music_name.setText(name);
		}

		// This flag only picks the finish icon; setMusicInfo runs afterwards, and a tracked
		// manager state replaces it.
		if (musicInfo.isDownload()) {
			holder.progressArc
					.setForegroundResource(R.drawable.music_lib_downloadfinish);
		}
		holder.setMusicInfo(musicInfo);

		return view;
	}

	static class ViewHolder implements DownloadManagerMusic.DownloadObserver,
			View.OnClickListener {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_size;
		RatingBar rb_stars;
		TextView tv_des;
		TextView download_state;
		MyTextView tv_music_name;
		FrameLayout download_layout;
		MusicInfo musicInfo;
		ProgressArc progressArc;
		MuiscItemImagePlay iv_musiclib_play;

		public ViewHolder(View view) {

			 download_state = (TextView)view.findViewById(R.id.download_state);
			 download_layout = (FrameLayout) view.findViewById(R.id.download_layout);
			 tv_music_name = (MyTextView) view.findViewById(R.id.tv_music_name);
			 iv_musiclib_play =  (MuiscItemImagePlay) view.findViewById(R.id.iv_musiclib_play);

			// The arc uses the application context and a diameter from a dimension resource; the
			// extra 2 px on each axis means a 40 px arc sits in a 42 x 42 box.
			progressArc = new ProgressArc(MainApplication.getContext());
			int arcDiameter = (int) CommonUtil
					.getDimens(R.dimen.progress_arc_width);
			progressArc.setArcDiameter(arcDiameter);
			progressArc.setProgressColor(Color.parseColor("#1F95FF"));// 设置圆环的颜色
			initProgressBar();
			download_layout.addView(progressArc, new ViewGroup.LayoutParams(
					arcDiameter + 2, arcDiameter + 2));
			// Registers once the row is in the window, so after its first item is bound.
			DownloadManagerMusic.getInstance().registerDownloadObserverWhileAttached(view, this);
			download_layout.setOnClickListener(this);

		}

		private void initProgressBar() {
			progressArc
					.setForegroundResource(R.drawable.music_lib_download);
			progressArc.setStyle(ProgressArc.DOWNLOAD_START);
			download_state.setText("下载");
		}

		/**
		 * musicInfo is replaced on every bind and is what the callbacks and the click handler act
		 * on. A null DownloadInfo leaves the row as getView left it.
		 */
		public void setMusicInfo(MusicInfo musicInfo) {
			this.musicInfo = musicInfo;

			DownloadInfo downloadInfo = DownloadManagerMusic.getInstance()
					.getDownloadInfo(musicInfo);
			if (downloadInfo != null) {
				refreshDownloadState(downloadInfo);
			}
		}

		/**
		 * A tag miss means a freshly inflated row, so the constructor, with its observer
		 * registration and click listener, runs once per row view.
		 */
		public static ViewHolder getHolder(View view) {

			ViewHolder viewholder = (ViewHolder) view.getTag();
			if (viewholder == null) {
				viewholder = new ViewHolder(view);
				view.setTag(viewholder);
			}

			return viewholder;
		}

		@Override
		public void onDownloadStateChange(final DownloadInfo downloadInfo) {

			// The id filter runs before posting, so events for other items cost no UI-thread work.
			if (downloadInfo.getId().equals(musicInfo.getMid())) {
				CommonUtil.runOnUIThread(new Runnable() {

					@Override
					public void run() {
						refreshDownloadState(downloadInfo);
					}
				});

			}
		}


		 /**
		  * Only WAITING, PAUSED, ERROR and SUCCESS are handled here; LOADING relies on progress
		  * events. ERROR and SUCCESS leave the style and the label, respectively, as they were.
		  */
		 final void refreshDownloadState(DownloadInfo downloadInfo) {
			int state = downloadInfo.getState();
			switch (state) {

			case DownloadInfo.WAITING:
				progressArc.setStyle(1);
				progressArc
						.setForegroundResource(R.drawable.music_lib_downloading);
				download_state.setText("等待");
				break;
			case DownloadInfo.PAUSED:
				progressArc
						.setForegroundResource(R.drawable.ic_resume);
				progressArc.setStyle(ProgressArc.DOWNLOAD_START);
				download_state.setText("暂停");
				break;
				
			case DownloadInfo.ERROR:
				progressArc.setForegroundResource(R.drawable.ic_redownload);
				download_state.setText("重新下载");
				break;
				
			case DownloadInfo.SUCCESS:
				
				progressArc
						.setForegroundResource(R.drawable.music_lib_downloadfinish);
				progressArc.setStyle(ProgressArc.DOWNLOAD_START);
				break;
			}
		}

		@Override
		public void onDownloadProgressChange(final DownloadInfo downloadInfo) {

			CommonUtil.runOnUIThread(new Runnable() {

				@Override
				public void run() {

					// The match is made on the UI thread, against the item bound when the task
					// runs.
					if (downloadInfo.getId().equals(musicInfo.getMid())) {
						dealProgress(downloadInfo.getCurrentLength() * 100.0F
								/ downloadInfo.getSize());
					}
				}

				// progressF is a percentage (0-100)
				private void dealProgress(float progressF) {

					// The int cast truncates to a whole percent, for example 999 of 1000 gives
					// 99.9, kept as 99, and the arc is set to 0.99.
					progressF = (int) (progressF) * 10 / 10;
					progressArc.setStyle(0);
					progressArc
							.setForegroundResource(R.drawable.music_lib_downloading);
					progressArc.setProgress(progressF / 100, false);

					System.out.println("progress: " + progressF);
					download_state.setText("");
				}

			});
		}

		@Override
		public void onClick(View v) {
			// Actions by state: with no record it downloads, with SUCCESS it does nothing, with
			// LOADING or WAITING it pauses, and with PAUSED or anything else, such as ERROR, it
			// downloads again.
			if (v == download_layout) {
				
				DownloadInfo downloadInfo = DownloadManagerMusic.getInstance()
						.getDownloadInfo(musicInfo);

				if (downloadInfo == null) {
					DownloadManagerMusic.getInstance().download(musicInfo);
				} else {

					if (downloadInfo.getState() == DownloadInfo.SUCCESS) {
						// already downloaded, nothing to do
					} else if (downloadInfo.getState() == DownloadInfo.LOADING
							|| downloadInfo.getState() == DownloadInfo.WAITING) {
						DownloadManagerMusic.getInstance().pause(musicInfo);
					} else if (downloadInfo.getState() == DownloadInfo.PAUSED) {
						DownloadManagerMusic.getInstance().download(musicInfo);
					} else {
						DownloadManagerMusic.getInstance().download(musicInfo);
					}
				}
			}

		}

	}

}
