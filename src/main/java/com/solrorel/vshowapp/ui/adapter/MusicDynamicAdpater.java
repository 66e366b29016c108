/*
 * Shows music library items, each with a download control. getView reuses a row, resets the
 * control to its start look, sets the play widget and the name, then passes the MusicInfo to the
 * holder. The holder asks DownloadManagerMusic for an existing download record and paints its
 * state. The holder also handles download callbacks and clicks. A tap on the download area starts,
 * pauses or resumes the item through the manager. State and progress callbacks are posted to the
 * UI thread and applied only when their id matches the bound item's mid.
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

/**
 * 动态页面的音乐库适配器
 *
 */
public class MusicDynamicAdpater extends BaseListAdapter<MusicInfo>{

	
	public MusicDynamicAdpater(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_music_library, null);
		}
		
		ViewHolder holder = ViewHolder.getHolder(convertView);

		// The control is reset first so a recycled row does not keep the previous item's waiting,
		// paused or progress look. setMusicInfo then repaints it from the manager's record, if one
		// exists.
		holder.initProgressBar();

		MusicInfo music = list.get(position);
		// The play widget is set from the item's state flag on every bind, for the same recycling
		// reason.
		holder.iv_musiclib_play.init(music.isState());//init state

		String name = music.getName();

		if(!TextUtils.isEmpty(name)){
			holder.tv_music_name.setText(name);
		}
		// A downloaded item gets the finished icon even when the manager has no record. If a
		// record exists, refreshDownloadState may change the icon again.
		if (music.isDownload()){
			holder.progressArc.setForegroundResource(R.drawable.music_lib_downloadfinish);
		}

		holder.setMusicInfo(music);
		
		
		return convertView;
	}


	/**
	 * Each holder is registered as an observer while its row is attached to the window, and
	 * receives events for every item; the listener methods filter by the bound music id.
	 */
	static class ViewHolder implements DownloadManagerMusic.DownloadObserver,View.OnClickListener{

		MyTextView tv_music_name;
		MuiscItemImagePlay iv_musiclib_play;
		ProgressArc progressArc;
		FrameLayout download_layout;
		TextView download_state;
		MusicInfo musicInfo;

		ImageView iv_icon;     //数据列表中的图片
		TextView tv_name;      //数据列表中的名称
		TextView tv_des;       //数据列表中的描述
		RatingBar rb_stars;     //数据列表中的星级框
		TextView tv_size;      //数据列表中的大小信息


		public ViewHolder(View convertView){

			download_state = (TextView) convertView.findViewById(R.id.download_state);
			download_layout = (FrameLayout) convertView.findViewById(R.id.download_layout);
			tv_music_name = (MyTextView) convertView.findViewById(R.id.tv_music_name);
			iv_musiclib_play = (MuiscItemImagePlay) convertView.findViewById(R.id.iv_musiclib_play);
			// The arc is created in code, sized from a dimension resource, and added to
			// download_layout with a width and height of diameter + 2.
			progressArc = new ProgressArc(MainApplication.getContext());

			int arcDiameter = (int) CommonUtil.getDimens(R.dimen.progress_arc_width);
			progressArc.setArcDiameter(arcDiameter);
			progressArc.setProgressColor(Color.parseColor("#1F95FF"));
			// This must come after progressArc is created and download_state is found, because
			// initProgressBar uses both.
			initProgressBar();

			download_layout.addView(progressArc, new ViewGroup.LayoutParams(arcDiameter + 2, arcDiameter + 2));
			// Registers once the row is in the window, so after its first item is bound.
			DownloadManagerMusic.getInstance().registerDownloadObserverWhileAttached(convertView, this);

			// The holder itself receives the tap. onClick acts only when the source is
			// download_layout.
			download_layout.setOnClickListener(this);

		}

		private void initProgressBar() {
			progressArc.setForegroundResource(R.drawable.music_lib_download);
			progressArc.setStyle(ProgressArc.DOWNLOAD_START);
			download_state.setText("下载");
		}

		public void setMusicInfo(MusicInfo musicInfo) {
			// 刷新界面
			this.musicInfo = musicInfo;

			// A null record means the manager has nothing for this item, so the reset look from
			// getView stays.
			DownloadInfo info = DownloadManagerMusic.getInstance().getDownloadInfo(musicInfo);
			if(info != null){
				refreshDownloadState(info);
			}
		}

		/**
		 * 如果已经绑定过控件，则直接返回对应的ViewHolder，
		 * 否则绑定控件并设置到Tag上
		 */
		public static ViewHolder getHolder(View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if(viewHolder == null){
				viewHolder = new ViewHolder(convertView);

				convertView.setTag(viewHolder);
			}
			return viewHolder;		}

		@Override
		public void onDownloadStateChange(final DownloadInfo downloadInfo) {

			// Events for every item reach this holder. Those for other items are dropped here,
			// before anything is posted to the UI thread.
			if(!downloadInfo.getId().equals(musicInfo.getMid())){
				return;
			}
			CommonUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					refreshDownloadState(downloadInfo);
				}
			});

		}

		final void refreshDownloadState(DownloadInfo downloadInfo) {
			// States not listed, including LOADING, leave the view unchanged; ERROR keeps the previous
			// style.
			switch (downloadInfo.getState()) {
				case DownloadInfo.WAITING: // 等待
					progressArc.setStyle(1);
					progressArc.setForegroundResource(R.drawable.music_lib_downloading);
					download_state.setText("等待");
					break;
				case DownloadInfo.PAUSED: // 暂停
					progressArc.setForegroundResource(R.drawable.ic_resume);
					progressArc.setStyle(ProgressArc.DOWNLOAD_START);
					download_state.setText("暂停");
					break;
				case DownloadInfo.ERROR: // 下载出错
					progressArc.setForegroundResource(R.drawable.ic_redownload);
					download_state.setText("重新下载");
					break;
				case DownloadInfo.SUCCESS: // 下载完成
					progressArc.setForegroundResource(R.drawable.music_lib_downloadfinish);
					progressArc.setStyle(ProgressArc.DOWNLOAD_START);
					break;
				default:
					break;
			}

		}


		@Override
		public void onDownloadProgressChange(final DownloadInfo downloadInfo) {

			CommonUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					// Here the id check runs inside the posted task, so it compares against
					// musicInfo as bound when the task runs, not when the event arrived.
					if(!downloadInfo.getId().equals(musicInfo.getMid())){
						return;
					}
					// Example: 512 of 1024 bytes gives 50.0 percent, which is truncated to 50, and
					// the arc receives 0.5. The * 10 / 10 leaves the integer unchanged, so
					// progress moves in whole-percent steps.
					float percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
					int current = ((int) percent) * 10 / 10;
					float progress = current;
					progressArc.setStyle(0);
					progressArc.setForegroundResource(R.drawable.music_lib_downloading);
					progressArc.setProgress(progress / 100, false);
					System.out.println("progress: "+progress);
					// The state label is cleared while progress is shown, so only the arc reports
					// the download.
					download_state.setText("");
				}
			});
		}

		@Override
		public void onClick(View v) {

			if(v == download_layout){
				// The manager's current record decides the action. With no record, the first tap
				// starts a new download.
				DownloadInfo downloadInfo = DownloadManagerMusic.getInstance().getDownloadInfo(musicInfo);
				if(downloadInfo == null){
					DownloadManagerMusic.getInstance().download(musicInfo);
				}else{
					// SUCCESS is ignored, LOADING and WAITING pause, and PAUSED and any other state,
					// including ERROR, start the download again.
					if(downloadInfo.getState() == DownloadInfo.SUCCESS){
						// 已下载完成，不做处理
					}else if(downloadInfo.getState() == DownloadInfo.LOADING || downloadInfo.getState() == DownloadInfo.WAITING){
						DownloadManagerMusic.getInstance().pause(musicInfo);// 暂停
					}else if(downloadInfo.getState() == DownloadInfo.PAUSED){
						DownloadManagerMusic.getInstance().download(musicInfo);// 继续下载
					}else{
						DownloadManagerMusic.getInstance().download(musicInfo);
					}
				}
			}

		}
	}

}
