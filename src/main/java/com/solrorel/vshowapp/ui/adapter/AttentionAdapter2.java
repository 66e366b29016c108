/*
 * Binds a list of followed users' videos to rows, each with avatar, name, upload time, cover,
 * inline VideoView, description and love, comment, play and share counts, and opens a bottom share
 * popup from a row. getView reuses one cached holder per row view and attaches fresh listeners
 * bound to that row's bean, so clicks act on the current item. Playback state moves through the
 * MediaPlayer listeners, which toggle the spinner, progress bar, cover and play button on the
 * shared holder. The share flow keeps the popup and two of its views in adapter fields, so
 * pathShare and the Facebook callbacks act on the popup most recently shown.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.BaseBean;
import com.solrorel.vshowapp.bean.LoveCardDetailBean;
import com.solrorel.vshowapp.bean.VideoRankBean;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.TimeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.VideoViewManager;
import com.solrorel.vshowapp.ui.activity.LoginActivity;
import com.solrorel.vshowapp.ui.activity.LoginPagerActivity;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.activity.VideoDetailActivity;
import com.solrorel.vshowapp.ui.widgets.MyTextView;
import com.solrorel.vshowapp.ui.widgets.VideoViewProgressBar;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Items are VideoRankBean.MvRankBean objects read from the inherited list, and the inherited
 * context is used both for inflating rows and, cast to Activity, for the share dialogs.
 */
public class AttentionAdapter2 extends BaseListAdapter<VideoRankBean.MvRankBean> {
	private List<LoveCardDetailBean.LoveCard> mFollowCheckedStateList = new ArrayList<LoveCardDetailBean.LoveCard>();
	/**
	 * Created in the constructor and registered with shareDialog, so Facebook share results are
	 * delivered to FacebookShareListener.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	/**
	 * Read once at construction; a value of "id" selects the Indonesian-language share titles, and
	 * any other value selects the English ones.
	 */
	private String language;
	/**
	 * Anchor for the share popup's showAtLocation, so setListView must be called before any share
	 * button is tapped.
	 */
	private ListView mListView;
	/**
	 * Replaced on every share click and dismissed by the cancel button, the Facebook callbacks and
	 * the path share results, so those always act on the latest popup.
	 */
	private PopupWindow popupWindow;

	/**
	 * Fields from 74 to 79 are reassigned each time a share popup is inflated; pathShare writes to
	 * tv_sharing and pb_share_sharepb, so it relies on a popup having been built first.
	 */
	private TextView ib_videodetail_share_facebook;
	private ImageButton ib_videodetail_share_instagram;
	private ImageButton ib_videodetail_share_path;
	private ImageButton ib_videodetail_share_twitter;
	private MyTextView tv_sharing;
	private ProgressBar pb_share_sharepb;

    public AttentionAdapter2(Context context) {
        super(context);
        // The SDK is initialised with the application context before the CallbackManager and
        // ShareDialog below are created.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
		callbackManager= CallbackManager.Factory.create();
		// The cast means this adapter may only be built with an Activity context; any other
		// Context throws ClassCastException here.
		shareDialog = new ShareDialog((Activity) context);
		shareDialog.registerCallback(callbackManager, new FacebookShareListener());
		language = Tools.getLanguages();
    }

	/**
	 * Must be called before a share popup is shown, because the popup is positioned against this
	 * ListView.
	 */
	public void setListView(ListView listView) {
		this.mListView = listView;
	}

    @SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only a null convertView inflates a new item_attention
		// layout.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_attention, null);
		}
		// Gets the holder cached in the view's tag, so the findViewById lookups run only once per
		// inflated row.
		final AttenionVideoHolder holder = AttenionVideoHolder.getHolder(
				convertView, position);
		VideoRankBean.MvRankBean mvRankBean = list.get(position);
		// Listeners are rebuilt on each bind because a recycled row would otherwise keep the bean
		// of the item it last showed.
		holder.civ_attention_useravatar.setOnClickListener(new AvatarClickListener(mvRankBean));
		ImageLoader.getInstance().displayImage(mvRankBean.getUser_icon(), holder.civ_attention_useravatar, ImageLoaderCfg.default_options_avatar);
		holder.tv_attention_username.setText(mvRankBean.getUser_name());
		holder.tv_attention_uploadat.setText(TimeUtils.getTime(mvRankBean.getUpload_at()));
		ImageLoader.getInstance().displayImage(mvRankBean.getImg_url(), holder.iv_attention_videocover, ImageLoaderCfg.default_options_videoCover);
		
		// VideoView.setOnInfoListener exists only from API 17, so older devices get no buffering
		// spinner updates.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			holder.vv_attention_play.setOnInfoListener(new VideoViewOnInfoListener(holder));
		}
		String source_url = mvRankBean.getSource_url();
		// Every "https" occurrence in the source URL is replaced with "http" before parsing; an
		// empty or null URL leaves the VideoView's URI unchanged.
		if (!TextUtils.isEmpty(source_url)) {
			holder.vv_attention_play.setVideoURI(Uri.parse(source_url.replace(
					"https", "http")));
		}
		// The completion, prepared and error listeners each capture this row's holder, so the
		// callbacks update the views of the row that is playing.
		holder.vv_attention_play.setOnCompletionListener(new VideoViewOnCompletionListener(holder));
		holder.vv_attention_play.setOnPreparedListener(new VideoViewOnPreparedListener(holder));
		holder.vv_attention_play.setOnErrorListener(new VideoViewOnErrorListener(holder));
		holder.tv_attention_description.setText(mvRankBean.getV_description());
		// Exactly "0" shows the gray heart; any other value, null included, shows the red heart.
		holder.iv_attention_heart.setBackgroundResource("0".equals(mvRankBean.getIs_sendlove()) ? R.drawable.rankinglist_heart_gray : R.drawable.rankinglist_heart_red);
		// Empty or null counts are shown as "0"; the same rule applies to the play, comment and
		// share counts below.
		holder.tv_attention_lovecardcount.setText(TextUtils.isEmpty(mvRankBean.getLove_count()) ? "0" : mvRankBean.getLove_count());
		// The heart area uses the same CommentClickListener as the comment area, so both open the
		// video detail screen.
		holder.rl_attention_heart.setOnClickListener(new CommentClickListener(mvRankBean));
		holder.tv_attention_playcount.setText(TextUtils.isEmpty(mvRankBean.getPlay_count())?"0":mvRankBean.getPlay_count());
		holder.tv_attention_commentcount.setText(TextUtils.isEmpty(mvRankBean.getComment_count())?"0":mvRankBean.getComment_count());
		holder.rl_attention_comment.setOnClickListener(new CommentClickListener(mvRankBean));
		holder.tv_attention_sharecount.setText(TextUtils.isEmpty(mvRankBean.getShare_count())?"0":mvRankBean.getShare_count());
		holder.rl_attention_share.setOnClickListener(new ShareClickListener(mvRankBean));
		
		// The position is passed on to VideoViewManager together with the holder.
		holder.ib_attention_play.setOnClickListener(new PlayClickListener(holder,position));
		
		return convertView;
	}

	/**
	 * INVISIBLE rather than GONE keeps both views' layout space, so switching between the progress
	 * bar and the play count area does not resize the row.
	 */
	private void setProgressVisible(AttenionVideoHolder holder, boolean visible) {
		if (visible) {
			holder.pb_attention_videoplayprogress.setVisibility(View.VISIBLE);
			holder.rl_attention_playcount_time.setVisibility(View.INVISIBLE);
		} else {
			holder.pb_attention_videoplayprogress.setVisibility(View.INVISIBLE);
			holder.rl_attention_playcount_time.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Caches one row's child views; the public fields are the ones read outside the adapter's
	 * getView, by the playback listeners and other classes that receive the holder.
	 */
	public static class AttenionVideoHolder {
		ImageView civ_attention_useravatar;// 用户的头像
		TextView tv_attention_username;// 用户的名称
		TextView tv_attention_uploadat;// 上传的时间
		public ImageView iv_attention_videocover;// 视频的封面图片
		public ProgressBar pb_attention_loadingView;// 加载视频的圆圈
		public ImageButton ib_attention_play;// 播放的按钮
		public VideoView vv_attention_play;// 播放视频的控件
		TextView tv_attention_description;// 视频的描述文字
		TextView tv_attention_lovecardcount;// 喜欢的数量
		TextView tv_attention_commentcount;// 评论
		TextView tv_attention_sharecount;// 分享的数量
		TextView tv_attention_playcount;// 播放的时长或者播放的次数
		public VideoViewProgressBar pb_attention_videoplayprogress;// 播放时视频的进度条
		public RelativeLayout rl_attention_playcount_time;// 这一块区域包括tv_attention_playcount和tv_attention_playcount
		
		ImageView iv_attention_heart;// 标的是点赞的标记图片
		RelativeLayout rl_attention_heart;
		RelativeLayout rl_attention_comment;// 评论
		RelativeLayout rl_attention_share;// 分享
		
		public AttenionVideoHolder(View convertView, int position) {
			civ_attention_useravatar = (ImageView) convertView
					.findViewById(R.id.civ_attention_useravatar);
			tv_attention_username = (TextView) convertView
					.findViewById(R.id.tv_attention_username);
			tv_attention_uploadat = (TextView) convertView
					.findViewById(R.id.tv_attention_uploadat);
			iv_attention_videocover = (ImageView) convertView
					.findViewById(R.id.iv_attention_videocover);
			pb_attention_loadingView = (ProgressBar) convertView
					.findViewById(R.id.pb_attention_loadingView);
			ib_attention_play = (ImageButton) convertView
					.findViewById(R.id.ib_attention_play);
			vv_attention_play = (VideoView) convertView
					.findViewById(R.id.vv_attention_play);
			tv_attention_description = (TextView) convertView
					.findViewById(R.id.tv_attention_description);
			tv_attention_lovecardcount = (TextView) convertView
					.findViewById(R.id.tv_attention_lovecardcount);
			tv_attention_commentcount = (TextView) convertView
					.findViewById(R.id.tv_attention_commentcount);
			tv_attention_sharecount = (TextView) convertView
					.findViewById(R.id.tv_attention_sharecount);
			tv_attention_playcount = (TextView) convertView
					.findViewById(R.id.tv_attention_playcount);
			pb_attention_videoplayprogress = (VideoViewProgressBar) convertView
					.findViewById(R.id.pb_attention_videoplayprogress);
			rl_attention_playcount_time = (RelativeLayout) convertView
					.findViewById(R.id.rl_attention_playcount_time);
			iv_attention_heart = (ImageView) convertView
					.findViewById(R.id.iv_attention_heart);
			rl_attention_heart = (RelativeLayout) convertView
					.findViewById(R.id.rl_attention_heart);
			rl_attention_comment = (RelativeLayout) convertView
					.findViewById(R.id.rl_attention_comment);
			rl_attention_share = (RelativeLayout) convertView
					.findViewById(R.id.rl_attention_share);

		}

		/**
		 * Returns the holder stored in the view's tag, or builds one and stores it there on first
		 * use; the position argument does not affect which holder is returned.
		 */
		public static AttenionVideoHolder getHolder(View convertView,
				int position) {
			AttenionVideoHolder holder = (AttenionVideoHolder) convertView
					.getTag();
			if (holder == null) {
				holder = new AttenionVideoHolder(convertView, position);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

    /**
     * Opens UserCenterActivity for the poster of the bound video, passing the user id as the
     * "u_id" extra.
     */
    private class AvatarClickListener implements View.OnClickListener {

		private VideoRankBean.MvRankBean mvRankBean;

		public AvatarClickListener(VideoRankBean.MvRankBean mvRankBean) {
			this.mvRankBean = mvRankBean;
		}

       	@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, UserCenterActivity.class);
			intent.putExtra("u_id", mvRankBean.getUser_id());
			context.startActivity(intent);
		}
	}

	private class VideoViewOnInfoListener implements
			MediaPlayer.OnInfoListener {
		private AttenionVideoHolder holder;

		public VideoViewOnInfoListener(AttenionVideoHolder holder) {
			this.holder = holder;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {

			// The spinner is shown when buffering starts. It is hidden when buffering ends only if
			// playback has resumed.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				holder.pb_attention_loadingView.setVisibility(View.VISIBLE);
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				if (mp.isPlaying()) {
					holder.pb_attention_loadingView.setVisibility(View.GONE);
				}
			}

			// Returning true reports every info event as handled, including ones that neither
			// branch reacts to.
			return true;
		}
	}
	
	/**
	 * Stops the progress updates and playback and restores the play count area. Returning true
	 * marks the error as handled, so VideoView shows no error dialog of its own and the completion
	 * listener is not called.
	 */
	private class VideoViewOnErrorListener implements MediaPlayer.OnErrorListener {
		private AttenionVideoHolder holder;

		public VideoViewOnErrorListener(AttenionVideoHolder holder) {
			this.holder = holder;
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			holder.pb_attention_videoplayprogress.stopUpdateProgress();
			holder.vv_attention_play.stopPlayback();
			setProgressVisible(holder, false);
			return true;
		}
	}
	
	private class VideoViewOnPreparedListener implements
			MediaPlayer.OnPreparedListener {
		private AttenionVideoHolder holder;

		public VideoViewOnPreparedListener(AttenionVideoHolder holder) {
			this.holder = holder;
		}
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The progress bar receives the holder only once the media is prepared, so it has a
			// prepared VideoView to read from.
			holder.pb_attention_videoplayprogress.setHolder(holder);
			holder.pb_attention_loadingView.setVisibility(View.GONE);

		}
	}

	private class VideoViewOnCompletionListener implements
			MediaPlayer.OnCompletionListener {

		private AttenionVideoHolder holder;

		public VideoViewOnCompletionListener(AttenionVideoHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Puts the row back to its idle look: play count area, play button and cover visible
			// again, progress updates stopped.
			setProgressVisible(holder, false);
			holder.pb_attention_videoplayprogress.stopUpdateProgress();
			holder.ib_attention_play.setVisibility(View.VISIBLE);
			holder.iv_attention_videocover.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Opens VideoDetailActivity with the video id, cover URL and user icon as extras; used by both
     * the comment and the heart areas.
     */
    private class CommentClickListener implements View.OnClickListener {

		private VideoRankBean.MvRankBean mMvRankBean;

		public CommentClickListener(VideoRankBean.MvRankBean mMvRankBean) {
			this.mMvRankBean = mMvRankBean;
		}

		@Override
		public void onClick(View v) {
			String v_id = mMvRankBean.getV_id();
			Intent intent = new Intent(context, VideoDetailActivity.class);
			intent.putExtra("v_id", v_id);
			intent.putExtra("img_url", mMvRankBean.getImg_url());
			intent.putExtra("user_icon", mMvRankBean.getUser_icon());
			context.startActivity(intent);
		}
	}

	private class PlayClickListener implements View.OnClickListener {
		private AttenionVideoHolder holder;
		private int index;
		public PlayClickListener(AttenionVideoHolder holder,int index) {
			this.holder=holder;
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			// An analytics event is recorded before playback is handed to the VideoViewManager
			// singleton.
			Tools.tracker("Follow所有视频点击", "follow-video-click");
			VideoViewManager.getInstance().play(holder, index);
		}

	}
	
	/**
	 * Builds and shows a new share popup for the bound video, or sends a logged-out user to
	 * LoginActivity instead.
	 */
	private class ShareClickListener implements View.OnClickListener {

		private VideoRankBean.MvRankBean mvRankBean;//上级菜单传递过来的视频对象

		public ShareClickListener(VideoRankBean.MvRankBean mvRankBean) {
			this.mvRankBean= mvRankBean;
		}
       	@Override
		public void onClick(View v) {
			// Logged-out users go to LoginActivity and no popup is built.
			if (Tools.isUserLogin() == false) {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			} else {
				// img_url, source_url and play_url are read here but the popup's buttons take
				// their data from mvRankBean through ShareContentClickListener.
				String img_url = mvRankBean.getImg_url();//视频的封面图片地址
				String source_url = mvRankBean.getSource_url();//视频的资源地址
				String play_url = mvRankBean.getPlay_url();// 视频的播放地址
				// 显示分享的弹框
				View view = View.inflate(
						context,
						R.layout.layout_popupwindowvideodetail_share, null);
				ib_videodetail_share_facebook = (TextView) view
						.findViewById(R.id.ib_videodetail_share_facebook);
				ib_videodetail_share_twitter = (ImageButton) view
						.findViewById(R.id.ib_videodetail_share_twitter);
				ib_videodetail_share_instagram = (ImageButton) view
						.findViewById(R.id.ib_videodetail_share_instagram);
				ib_videodetail_share_path = (ImageButton) view
						.findViewById(R.id.ib_videodetail_share_path);
				ImageButton ib_videodetail_copyurl = (ImageButton) view
						.findViewById(R.id.ib_videodetail_copyurl);
				TextView tv_videodetail_cancel = (TextView) view
						.findViewById(R.id.tv_videodetail_cancel);
				tv_sharing = (MyTextView) view
						.findViewById(R.id.tv_sharing);
				pb_share_sharepb = (ProgressBar) view.findViewById(R.id.pb_share_sharepb);

				// Full width and content height, so the popup spans the screen width at the
				// bottom.
				popupWindow = new PopupWindow(view,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setAnimationStyle(R.style.AnimBottom);
				// Outside touches, focus and a non-null background together let a tap outside or
				// the back key dismiss the popup.
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow
						.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				// One listener serves all six buttons and tells them apart by view id.
				ShareContentClickListener shareContentClickListener = new ShareContentClickListener(
						popupWindow, mvRankBean);
				ib_videodetail_share_facebook
						.setOnClickListener(shareContentClickListener);
				ib_videodetail_share_twitter
						.setOnClickListener(shareContentClickListener);
				ib_videodetail_share_instagram
						.setOnClickListener(shareContentClickListener);
				ib_videodetail_share_path
						.setOnClickListener(shareContentClickListener);
				ib_videodetail_copyurl
						.setOnClickListener(shareContentClickListener);
				tv_videodetail_cancel
						.setOnClickListener(shareContentClickListener);
				// Anchored to mListView, which must already be set through setListView.
				popupWindow.showAtLocation(mListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}
	
	/**
	 * 视频的复制url
	 * 
	 * @param mMvRankBean
	 */
	private void copyUrlToClipboard(VideoRankBean.MvRankBean mMvRankBean) {
		// From API 11 the android.content clipboard with ClipData is used, and below that the
		// older android.text clipboard; both get the same text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
			// The copied text is HOST, then the play URL, then "&from=" and the copy_gaurl string;
			// for a play URL of "v?id=7" that is HOST + "v?id=7&from=" + copy_gaurl.
			ClipData clip = ClipData.newPlainText("videoUrl", HttpUrl.HOST
					+ mMvRankBean.getPlay_url() + "&from="
					+ MainApplication.getContext().getString(R.string.copy_gaurl));
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
			clipboard.setText(HttpUrl.HOST + mMvRankBean.getPlay_url()
					+ "&from=" + MainApplication.getContext().getString(R.string.copy_gaurl));
		}
		// The toast is shown after both branches, so the user always gets the copied message.
		ToastTools.showToast(context,
				context.getResources().getString(R.string.copied));
	}
	/**
	 * 通知服务器该视频已经分享
	 * 
	 * @param vid
	 */
	private void notificServiceShare(String vid) {
		// Reports the share of video vid to the server; success only prints the status and body,
		// and failure is ignored.
		Tools.notificationService(vid, new HttpResponseListener() {

			@Override
			public void onSuccess(int status, String result) {
				System.out.println(status + result + "分享通知服务器");
			}

			@Override
			public void onFail(int status, String result, String error) {
			}
		});
	}
	
	/**
	 * Every outcome of the Facebook share dialog, success, cancel or error, just dismisses the
	 * current share popup.
	 */
	private class FacebookShareListener implements FacebookCallback<Sharer.Result>{

		@Override
		public void onSuccess(Sharer.Result result) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}

		@Override
		public void onCancel() {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}

		@Override
		public void onError(FacebookException error) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}

	}

	/**
	 * 分享的具体的点击事件
	 * 
	 */
	private class ShareContentClickListener implements View.OnClickListener {

		private VideoRankBean.MvRankBean mvRankBean;
		/**
		 * Only the bean is kept; the popup argument is not stored, and dismissals use the
		 * adapter's popupWindow field.
		 */
		public ShareContentClickListener(PopupWindow popupWindow, VideoRankBean.MvRankBean mvRankBean) {
			this.mvRankBean = mvRankBean;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_videodetail_share_facebook:// facebook
				System.out.println("Facebook分享开始" +ShareDialog.canShow(ShareLinkContent.class));
				// The dialog is shown only when the SDK reports it can show link content.
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					String contentTitle = null;
					// Indonesian title when language is "id", English title otherwise, both
					// wrapping the video description.
					if ("id".equals(language)) {
						contentTitle = "Saya sedang menonton《"+mvRankBean.getV_description()+"》";
					} else {
						contentTitle = "I see《"+mvRankBean.getV_description()+"》video is very interest,let us try to watch it and more interesting video please visit http://www.videoapp.example/";
					}
					// The link is HOST plus the play URL plus "&from=" and the fb_gaurl string;
					// the cover URL is the preview image and fb_desc the description.
					ShareLinkContent content = new ShareLinkContent.Builder()
							.setContentUrl(
									Uri.parse(HttpUrl.HOST
											+ (mvRankBean
													.getPlay_url()) + "&from=" + MainApplication.getContext().getString(R.string.fb_gaurl)))// 必须的
							.setContentTitle(contentTitle)// 设置标题
							.setImageUrl(
									Uri.parse(mvRankBean
											.getImg_url()))// 必须的
							.setContentDescription(
									MainApplication.getContext().getString(
											R.string.fb_desc)).build();// 必须的
					// The static show call is used rather than the shareDialog field, so results
					// of this share are not routed through FacebookShareListener.
					ShareDialog.show((Activity) context, content);
				}
				 // The server is notified whether or not the dialog could be shown.
				 notificServiceShare(mvRankBean.getV_id());
				break;
			case R.id.ib_videodetail_share_twitter:// twitter
				Tools.tracker("twitter分享","detail-share-tw");
				// The tweet link is HOST plus the play URL, with "&from=app_tw_user_share"
				// appended below.
				String videoUrl = HttpUrl.HOST+ (mvRankBean.getPlay_url());
				if(TextUtils.isEmpty(videoUrl)){
					videoUrl = "http://www.videoapp.example/";
				}
				String twitterTitle = null;
				if ("id".equals(language)) {
					twitterTitle = "Saya melihat《"+mvRankBean.getV_description()+"》video sangat menarik,ayo coba untuk monto";
				} else {
					twitterTitle = "I see《"+mvRankBean.getV_description()+"》video is very interest,let us try to watch it.";
				}
				// If the URL cannot be parsed, the exception is swallowed and no tweet composer
				// opens.
				URL url = null;
				try {
					url = new URL(videoUrl+"&from=app_tw_user_share");
					TweetComposer.Builder builder = new TweetComposer.Builder(context)
					.text(twitterTitle)
					.url(url);
					builder.show();
				} catch (MalformedURLException e) {
				}
				 // As with Facebook, the server is notified even when no composer was shown.
				 notificServiceShare(mvRankBean.getV_id());
				break;
			case R.id.ib_videodetail_share_path:// path
				Tools.tracker("path分享","detail-share-path");
				// Network, token and login checks happen inside share before pathShare posts
				// anything.
				share("path",mvRankBean);
				break;
			case R.id.ib_videodetail_copyurl:// 复制
				copyUrlToClipboard(mvRankBean);
				break;
			case R.id.tv_videodetail_cancel:// 取消
				// Cancel dismisses the adapter's current popup; the copy-URL button above leaves
				// the popup open.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			}

		}

	}
	
	
	/**
	 * 分享的方法
	 * 
	 * @param shareWho
	 *            分享到哪里
	 * @param mvRankBean
	 */
	private void share(final String shareWho , final VideoRankBean.MvRankBean mvRankBean) {
		//判断网络是否可用
		if(!NetWorkTypeUtils.isNetAvailable()) {
			// The popup is dismissed and the network error toast shown on the UI thread, and the
			// method returns without checking login.
			CommonUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if(popupWindow != null) {
						popupWindow.dismiss();
					}
					ToastTools.showToast(context,context.getResources().getString(R.string.network_error));
				}
			});
			return ;
		}
		//判断是否登陆，未登陆直接跳转登陆界面,否则直接发起分享
		if(!TextUtils.isEmpty(PreferencesManager.getInstance()
				.getPathVsuss())) {
			// A stored path token allows sharing straight away.
			pathShare(mvRankBean);
		} else {//没有authToken
			// Without a stored token, a logged-in user whose login type is 4 still shares
			// directly; anyone else is sent to the path login page.
			if(Tools.isUserLogin() && PreferencesManager.getInstance().getUser().getLoginType() == 4){//判断是否用path登陆
				pathShare(mvRankBean);
			}else {
				// The "pathshare" extra is passed along with the path login type to
				// LoginPagerActivity.
				Intent intent2 = new Intent(context,LoginPagerActivity.class);
				intent2.putExtra(LoginPagerActivity.LOGINTYPE, "path");
				intent2.putExtra("pathshare", "pathshare");
				context.startActivity(intent2);
			}
		}
	}

	/**
	 * path 分享
	 */
	private void pathShare(final VideoRankBean.MvRankBean mvRankBean) {
		// Writes to the views of the most recently inflated popup, so a share popup must have been
		// built before this runs.
		tv_sharing.setText("Shareing...");
		pb_share_sharepb.setVisibility(View.VISIBLE);
		String pathContentTitle = null;
		if ("id".equals(language)) {
			pathContentTitle = "Saya melihat《"+mvRankBean.getV_description()+"》video sangat menarik,ayo coba untuk monto";
		} else {
			pathContentTitle = "I see《"+mvRankBean.getV_description()+"》video is very interest,let us try to watch it.";
		}
		// The posted text is the title, then HOST, the play URL, "&from=app_path_user_share" and
		// the path_gaurl string, sent with the video's source URL.
		Tools.shareWithsociety("path", pathContentTitle + HttpUrl.HOST
				+ mvRankBean.getPlay_url() + "&from=app_path_user_share"+ MainApplication.getContext().getString(R.string.path_gaurl), mvRankBean.getSource_url(),
				new HttpResponseListener() {

					@Override
					public void onSuccess(int status, String result) {
						// An empty response body does nothing, so the popup stays open with its
						// progress bar showing.
						if (!TextUtils.isEmpty(result)) {
							BaseBean baseBeanLogin = JsonUtil.parseJsonToBean(
									result, BaseBean.class);
							if (baseBeanLogin != null) {
								int flagStatus = baseBeanLogin.getHead()
										.getStatus();
								// Head status 100 sends the user to the path login page; unlike
								// the other branches this starts the activity from the callback
								// thread without runOnUIThread.
								if (100 == flagStatus) {
									Intent intent2 = new Intent(context,
											LoginPagerActivity.class);
									intent2.putExtra(LoginPagerActivity.LOGINTYPE, "path");
									intent2.putExtra("pathshare",
											"pathshare");
									context.startActivity(intent2);
								} else if (0 == flagStatus) {
									// Status 0 is success: the server is notified, the popup
									// dismissed and a success toast shown, all on the UI thread.
									System.out.println("关注页Path分享成功！");
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											notificServiceShare(mvRankBean.getV_id());
											if(popupWindow != null) {
												popupWindow.dismiss();
											}
											ToastUtils.showToast(context,MainApplication.getContext().getString(R.string.share_success));
										}
									});
								} else {
									// Any status other than 100 or 0 dismisses the popup and shows
									// the share failure toast.
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											if(popupWindow != null) {
												popupWindow.dismiss();
											}
											ToastUtils.showToast(context,MainApplication.getContext().getString(R.string.share_faile));
										}
									});
								}

							} else{
								// A body that does not parse into a BaseBean is handled like a
								// failure status.
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										if(popupWindow != null) {
											popupWindow.dismiss();
										}
										ToastUtils.showToast(context,MainApplication.getContext().getString(R.string.share_faile));
									}
								});
							}
						}
					}

					@Override
					public void onFail(int status, String result, String error) {
						// A failed request dismisses the popup and asks the user to retry later,
						// on the UI thread.
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								if(popupWindow != null) {
									popupWindow.dismiss();
								}
								ToastTools.showToast(context,context.getResources().getString(R.string.please_retry_later));
							}
						});
						}
				});
	}

}
