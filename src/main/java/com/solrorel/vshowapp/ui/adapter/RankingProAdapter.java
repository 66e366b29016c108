/*
 * Binds ranked video entries (MvRankBean) from the inherited list into reusable ListView rows and
 * wires each row to inline playback, follow, profile, detail and share actions. getView caches a
 * VideoRankingHolder in each row's tag, fills it from the bean, and attaches listener objects that
 * capture that bean and holder; playback goes through the VideoViewManager singleton, and the
 * MediaPlayer callbacks switch the row between its play-count layout and its progress bar. Adapter
 * fields are shared across rows: mIsFollowing allows one follow request at a time, and
 * popupWindow, tv_sharing and pb_share_sharepb always point at the share popup opened most
 * recently. The host must pass an Activity as context, call setListView before any share click,
 * and forward onActivityResult so Facebook share results reach the registered callback.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.solrorel.vshowapp.bean.VideoRankBean.MvRankBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.BaseBeanHeadUtil;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.tools.LogUtil;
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
import com.solrorel.vshowapp.ui.widgets.FollowButton;
import com.solrorel.vshowapp.ui.widgets.MyTextView;
import com.solrorel.vshowapp.ui.widgets.VideoViewProgressBar;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the inherited context and list fields; list holds the rows in rank order, so the index
 * of a row is also its ranking place.
 */
public class RankingProAdapter extends BaseListAdapter<MvRankBean> {
	private List<LoveCardDetailBean.LoveCard> mFollowCheckedStateList = new ArrayList<LoveCardDetailBean.LoveCard>();
	/**
	 * Adapter-wide gate shared by every row's FollowClickListener: it is set true when a follow
	 * click starts and reset on each early return and in both HTTP callbacks, so a second tap
	 * anywhere is ignored until the first request ends.
	 */
	private boolean mIsFollowing = false;
	/**
	 * Receives activity results through onActivityResult and routes them to the
	 * FacebookShareListener registered in the constructor.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	/**
	 * Replaced by every share click, so the Facebook callbacks dismiss whichever share popup was
	 * opened last.
	 */
	private PopupWindow popupWindow;
	/**
	 * Taken from the most recently built share popup; pathShare shows it while the share request
	 * runs.
	 */
	private ProgressBar pb_share_sharepb;
	private MyTextView tv_sharing;// 分享中的提示文字
	/**
	 * Anchor for the share popup in showAtLocation, so it must be set through setListView before a
	 * share button can be used.
	 */
	private ListView mListView;// listview控件
	/**
	 * Read once when the adapter is built; the value "id" selects the Indonesian share texts, and
	 * any other value selects the English ones.
	 */
	private String language;

	/**
	 * facebook分享结果的回调
	 * 
	 */
	private class FacebookShareListener implements
			FacebookCallback<Sharer.Result> {
		// 分享成功后隐藏掉分享窗口
		@Override
		public void onSuccess(Sharer.Result result) {
			// Each outcome only closes the popup; the share count was already reported to the
			// server when the Facebook button was clicked.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}

		}

		// 取消分享后隐藏掉分享窗口
		@Override
		public void onCancel() {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}

		// 分享出错后隐藏掉分享窗口
		@Override
		public void onError(FacebookException error) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * The context is cast to Activity here and again in the Facebook share branch, so passing a
	 * non-Activity context throws ClassCastException.
	 */
	public RankingProAdapter(Context context) {
		super(context);
		// 初始化facebook分享功能
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		// The SDK is initialized first, and only then are the CallbackManager and the ShareDialog
		// created and linked through registerCallback.
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog((Activity) context);
		shareDialog.registerCallback(callbackManager,
				new FacebookShareListener());
		// Caches the language code used by every share text built later.
		language = Tools.getLanguages();
	}

	/**
	 * 给ListView设置对象
	 * 
	 * @param mListView
	 */
	public void setListView(ListView mListView) {
		// Stored only as the anchor view for the share popup.
		this.mListView = mListView;
	}

	/**
	 * Binds one row. Because rows are recycled, every view state that depends on the bean (medal
	 * visibility, follow state, texts, listeners) is set again on each call instead of only on
	 * inflation.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when the ListView has no recycled view to hand back.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.ranking_hotpro_item, null);
		}

		// Reuses the holder stored in the view's tag, so findViewById runs once for each inflated
		// view, not once for each bind.
		VideoRankingHolder holder = VideoRankingHolder.getHolder(convertView,
				position);
		// The bean is final because the listener objects created below capture it.
		final MvRankBean mvRankBean = list.get(position);

		/* 处理排名图标 */
		holder.iv_videoranking_pic.setVisibility(View.VISIBLE);
		// Indexes 0, 1 and 2 get gold, silver and bronze medals, and every later row hides the
		// icon. The icon is set VISIBLE first because a recycled view that last showed, for
		// example, position 5 would still be GONE.
		if (position == 0) {
			holder.iv_videoranking_pic
					.setImageResource(R.drawable.rankinglist_medal_first);
		} else if (position == 1) {
			holder.iv_videoranking_pic
					.setImageResource(R.drawable.rankinglist_medal_second);
		} else if (position == 2) {
			holder.iv_videoranking_pic
					.setImageResource(R.drawable.rankinglist_medal_third);
		} else {
			holder.iv_videoranking_pic.setVisibility(View.GONE);
		}

		/* 处理用户头像 */
		holder.civ_videoranking_useravatar
				.setOnClickListener(new AvatarClickListener(mvRankBean));

		// Avatar and cover images load asynchronously through Universal Image Loader, using the
		// avatar and cover display options from ImageLoaderCfg.
		ImageLoader.getInstance().displayImage(mvRankBean.getUser_icon(),
				holder.civ_videoranking_useravatar,
				ImageLoaderCfg.default_options_avatar);

		/* 用户昵称 */
		holder.tv_videoranking_username.setText(mvRankBean.getUser_name());
		/* 上传时间 */
		holder.tv_videoranking_uploadat.setText(TimeUtils.getTime(mvRankBean
				.getUpload_at()));

		/* 处理视频封面 */
		ImageLoader.getInstance().displayImage(mvRankBean.getImg_url(),
				holder.iv_videoranking_videocover,
				ImageLoaderCfg.default_options_videoCover);

		// VideoView相关的处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The info listener is attached only on API 17 and above, so the buffering spinner is
			// toggled by MEDIA_INFO events only on those devices.
			holder.vv_videoranking_play
					.setOnInfoListener(new VideoViewOnInfoListener(holder));
		}

		// A URI is set only when source_url is non-empty; with a null or empty value this bind
		// leaves the VideoView untouched.
		String source_url = mvRankBean.getSource_url();
		if (!TextUtils.isEmpty(source_url)) {
			holder.vv_videoranking_play.setVideoURI(Uri.parse(source_url));
		}

		// New completion, prepared and error listeners are created on each bind, each holding this
		// row's holder so the callbacks update the right views.
		holder.vv_videoranking_play
				.setOnCompletionListener(new VideoViewOnCompletionListener(
						holder));
		holder.vv_videoranking_play
				.setOnPreparedListener(new VideoViewOnPreparedListener(holder));
		holder.vv_videoranking_play
				.setOnErrorListener(new VideoViewOnErrorListener(holder));
		// 视频描述
		holder.tv_videoranking_description.setText(mvRankBean
				.getV_description());
		/* 处理是否点赞了的爱心图标 */
		holder.iv_videoranking_heart
				.setBackgroundResource("1".equals(mvRankBean.getIs_sendlove()) ? R.drawable.rankinglist_heart_red
						: R.drawable.rankinglist_heart_gray);
		/* 爱心数量 */
		holder.tv_videoranking_lovecardcount
				.setText(TextUtils.isEmpty(mvRankBean.getLove_count()) ? "0"
						: mvRankBean.getLove_count());
		// The heart area opens the video detail page, the same as the comment area, instead of
		// sending a like from the list. The heart icon above is red only when is_sendlove is
		// exactly "1"; null or any other value gives gray.
		holder.rl_videoranking_heart
				.setOnClickListener(new CommentClickListener(mvRankBean));// 跳转到视频详情页面
		/* 播放数量 */
		holder.tv_videoranking_playcount
				.setText(TextUtils.isEmpty(mvRankBean.getPlay_count()) ? "0"
						: mvRankBean.getPlay_count());

		/* 评论数量 */
		holder.tv_videoranking_commentcount.setText(TextUtils
				.isEmpty(mvRankBean.getComment_count()) ? "0" : mvRankBean
				.getComment_count());
		// Each count falls back to "0" when the bean value is null or empty, because
		// TextUtils.isEmpty treats both as empty.
		holder.rl_videoranking_comment
				.setOnClickListener(new CommentClickListener(mvRankBean));// 跳转到视频详情页面
		/* 分享数量 */
		holder.tv_videoranking_sharecount.setText(TextUtils
				.isEmpty(mvRankBean.getShare_count()) ? "0" : mvRankBean
				.getShare_count());
		// A new ShareClickListener is created for each bind so that the popup it opens shares this
		// row's bean.
		holder.rl_videoranking_share
				.setOnClickListener(new ShareClickListener(mvRankBean));

		/* 处理视频点击的监听 */
		holder.ib_rankinghotlist_play
				.setOnClickListener(new PlayClickListener(holder, position));

		// The follow state is applied after the listener is set: is_followed "0" shows
		// not-followed, and any other value, null included, shows followed.
		holder.cb_videoranking_follow
				.setOnClickListener(new FollowClickListener(mvRankBean, holder));
		if ("0".equals(mvRankBean.getIs_followed())) {
			holder.cb_videoranking_follow.setmIsFollowed(false);
		} else {
			holder.cb_videoranking_follow.setmIsFollowed(true);
		}

		// The same recycled view comes back with its holder still in the tag.
		return convertView;
	}

	/**
	 * Starts inline playback for one row; the row index is passed to VideoViewManager together
	 * with the holder.
	 */
	private class PlayClickListener implements OnClickListener {
		private VideoRankingHolder holder;
		private int index;

		public PlayClickListener(VideoRankingHolder holder, int index) {
			this.holder = holder;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// 热门排行视频播放
			Tools.tracker("所有视频点击", "hot-video-click");
			// Playback is handed to the singleton manager, and the progress bar is then swapped in
			// for the play-count/time layout.
			VideoViewManager.getInstance().play(holder, index);
			setProgressVisible(holder, true);
		}
	}

	/**
	 * VideoView播放完毕后，监听
	 *
	 */
	private class VideoViewOnCompletionListener implements OnCompletionListener {
		private VideoRankingHolder holder;

		public VideoViewOnCompletionListener(VideoRankingHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Puts the row back into its idle look: progress updates stop, the play-count/time
			// layout returns, and the play button and cover show again over the VideoView.
			holder.pb_videoranking_videoplayprogress.stopUpdateProgress();// 停止更新播放进度
			setProgressVisible(holder, false);
			holder.ib_rankinghotlist_play.setVisibility(View.VISIBLE);
			holder.iv_videoranking_videocover.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * VideoView发生错误
	 *
	 */
	private class VideoViewOnErrorListener implements OnErrorListener {
		private VideoRankingHolder holder;

		public VideoViewOnErrorListener(VideoRankingHolder holder) {
			this.holder = holder;
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Stops the shared playback and hides the progress bar. Returning true marks the error
			// as handled, so MediaPlayer does not go on to call the OnCompletionListener.
			VideoViewManager.getInstance().stopPlayback();
			setProgressVisible(holder, false);
			LogUtil.err("-----------------RankingProAdapter.java  VideoView Play Error! what : "
					+ what + "  extra : " + extra);
			return true;
		}
	}

	/**
	 * VideoView失去焦点时停止播放
	 *
	 */
	private class VideoViewOnFocusChangeListener implements
			View.OnFocusChangeListener {

		/**
		 * Stops the shared playback as soon as the view it is attached to loses focus.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				VideoViewManager.getInstance().stopPlayback();
			}
		}
	}

	/**
	 * 当VideoView准备播放后，将holder交给进度条，用于同步VideoView的播放时间
	 *
	 */
	private class VideoViewOnPreparedListener implements OnPreparedListener {

		private VideoRankingHolder holder;

		public VideoViewOnPreparedListener(VideoRankingHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Once prepared, the progress bar gets the holder so it can read playback time from
			// this row's VideoView, and the loading spinner is hidden.
			holder.pb_videoranking_videoplayprogress.setHolder(holder);
			holder.pb_videoranking_loadingView.setVisibility(View.GONE);
		}
	};

	/**
	 * VideoView缓冲开始和结束时，显示或隐藏加载进度条
	 *
	 */
	private class VideoViewOnInfoListener implements OnInfoListener {
		/**
		 * 持有的VideoRankingHolder对象是为了在加载视频时刻也显示出progressbar，以便UI的视觉效果更好
		 */
		private VideoRankingHolder holder;

		public VideoViewOnInfoListener(VideoRankingHolder holder) {
			this.holder = holder;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// The spinner appears at the start of buffering. At the end of buffering it is hidden
			// only if the player is actually playing.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				holder.pb_videoranking_loadingView.setVisibility(View.VISIBLE);
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				if (mp.isPlaying()) {// 这一句有可能会抛出状态异常
					holder.pb_videoranking_loadingView.setVisibility(View.GONE);
				}
			}
			// True reports every info event as handled.
			return true;
		}
	}

	/**
	 * 设置进度条是否可见
	 * 
	 * @param isVisible
	 *            当设置为true时，进度条可见。并且进度条对应的TextView控件不可见
	 */
	private void setProgressVisible(VideoRankingHolder holder, boolean isVisible) {
		// Shows exactly one of the two: the progress bar or the play-count/time layout. INVISIBLE
		// rather than GONE keeps their space, so the row height does not change when playback
		// starts or stops.
		if (isVisible) {
			holder.pb_videoranking_videoplayprogress.setVisibility(View.VISIBLE);
			holder.rl_videoranking_playcount_time.setVisibility(View.INVISIBLE);
		} else {
			holder.pb_videoranking_videoplayprogress
					.setVisibility(View.INVISIBLE);
			holder.rl_videoranking_playcount_time.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 当用户没有登录，但做了登陆后才能做到的操作时进行提示登录的方法
	 */
	public void go2Login() {
		// Used by the follow flow both before the request and when the server answers status 100.
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	/**
	 * Toggles following of the uploader shown in the row, using the bean for the user id and the
	 * holder for instant button feedback.
	 */
	private class FollowClickListener implements OnClickListener {

		private MvRankBean mMvRankBean;
		private VideoRankingHolder holder;

		public FollowClickListener(MvRankBean mvRankBean,
				VideoRankingHolder holder) {
			this.mMvRankBean = mvRankBean;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Drops the click while another follow request is in flight.
			if (mIsFollowing) {
				return;
			}
			mIsFollowing = true;

			// Every early exit resets the gate before returning; otherwise no follow button would
			// respond again.
			if (!Tools.isUserLogin()) {
				mIsFollowing = false;
				go2Login();
				return;
			}

			if (!NetWorkTypeUtils.isNetAvailable()) {
				mIsFollowing = false;
				ToastTools.showToast(
						context,
						context.getResources().getString(
								R.string.network_error));
				return;
			}

			// The POST is queued on ThreadSinglePool so it runs off the UI thread; each callback
			// returns to the UI thread through runOnUIThread before it touches views.
			ThreadSinglePool.getInstance().addTask(new Runnable() {

				@Override
				public void run() {

					HashMap<String, String> params = new HashMap<String, String>();
					// The server receives the uploader's id under "u_id"; the server's reply, not
					// a flag sent from here, decides follow or unfollow.
					params.put("u_id", mMvRankBean.getUser_id());

					HttpManager.doPost(HttpUrl.HOST + HttpUrl.FOLLOW, params,
							new HttpResponseListener() {

								@Override
								public void onSuccess(int status,
										final String response) {
									// The gate reopens on the callback thread before the UI update
									// runs, so a new click can start while this result is still
									// being shown.
									mIsFollowing = false;
									CommonUtil.runOnUIThread(new Runnable() {

										@Override
										public void run() {

											// A response with no parsable head gets a retry-later
											// toast and no state change.
											BaseBean.Head head = BaseBeanHeadUtil
													.getHead(response);

											if (head == null) {
												ToastTools
														.showToast(
																context,
																context.getResources()
																		.getString(
																				R.string.please_retry_later));

											} else {
												// Status 0 means success, 100 sends the user to
												// login, and any other status shows the server's msg
												// text.
												int responseStatus = head
														.getStatus();
												if (responseStatus == 0) {

													// The old value is read before anything is flipped,
													// because the loop below derives each new value from
													// it.
													String is_followed = mMvRankBean
															.getIs_followed();
													// The tapped button flips at once;
													// notifyDataSetChanged then rebinds every row from
													// the updated beans.
													holder.cb_videoranking_follow
															.setmIsFollowed(!holder.cb_videoranking_follow
																	.isFollowed());

													// Every row of the same uploader is updated,
													// including the tapped bean itself. Example: an
													// uploader with three ranked videos and is_followed
													// "0" gets "1" on all three rows; any old value
													// other than "0" becomes "0".
													for (MvRankBean item : list) {
														if (mMvRankBean
																.getUser_id()
																.equals(item
																		.getUser_id())) {
															if ("0"
																	.equals(is_followed)) {
																item.setIs_followed("1");
															} else {
																item.setIs_followed("0");
															}
														}
													}

													notifyDataSetChanged();

												} else if (100 == head
														.getStatus()) {
													go2Login();
												} else {
													ToastTools
															.showToast(
																	context,
																	head.getMsg());
												}
											}
										}
									});
								}

								@Override
								public void onFail(int status,
										final String response,
										final String errMsg) {
									// The gate also reopens on failure, and the network-error
									// toast is shown on the UI thread.
									mIsFollowing = false;
									CommonUtil.runOnUIThread(new Runnable() {

										@Override
										public void run() {
											ToastTools
													.showToast(
															context,
															context.getResources()
																	.getString(
																			R.string.network_error));
										}
									});
									LogUtil.syso("--------------RankingList UserRanking Error ! "
											+ errMsg);
								}
							});

				}
			});

		}
	}

	/**
	 * Each click builds a fresh share popup for this row's bean and stores it and its progress
	 * views in the adapter fields.
	 */
	private class ShareClickListener implements OnClickListener {

		private MvRankBean mMvRankBean;
		private AlertDialog dialog;
		private TextView ib_videodetail_share_facebook;// facebook分享按钮

		public ShareClickListener(MvRankBean mMvRankBean) {
			this.mMvRankBean = mMvRankBean;
		}

		@Override
		public void onClick(View v) {

			// Logged-out users are sent to LoginActivity and no popup is built.
			if (Tools.isUserLogin()) {

				View view = View
						.inflate(
								context,
								R.layout.layout_popupwindowvideodetail_share,
								null);

				ib_videodetail_share_facebook = (TextView) view
						.findViewById(R.id.ib_videodetail_share_facebook);

				ImageButton ib_videodetail_share_twitter = (ImageButton) view
						.findViewById(R.id.ib_videodetail_share_twitter);
				ImageButton ib_videodetail_share_instagram = (ImageButton) view
						.findViewById(R.id.ib_videodetail_share_instagram);
				ImageButton ib_videodetail_share_path = (ImageButton) view
						.findViewById(R.id.ib_videodetail_share_path);
				ImageButton ib_videodetail_copyurl = (ImageButton) view
						.findViewById(R.id.ib_videodetail_copyurl);
				tv_sharing = (MyTextView) view.findViewById(R.id.tv_sharing);
				pb_share_sharepb = (ProgressBar) view
						.findViewById(R.id.pb_share_sharepb);
				TextView tv_videodetail_cancel = (TextView) view
						.findViewById(R.id.tv_videodetail_cancel);

				// The popup spans the full width and takes the height of its content.
				popupWindow = new PopupWindow(view,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setAnimationStyle(R.style.AnimBottom);
				// Outside touches, focus and a background drawable together let a tap outside the
				// popup or the back key dismiss it.
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));

				// One listener serves all six buttons and tells them apart by view id.
				ShareContentClickListener contentListener = new ShareContentClickListener(
						popupWindow, mMvRankBean);
				ib_videodetail_share_facebook.setOnClickListener(contentListener);
				ib_videodetail_share_twitter.setOnClickListener(contentListener);
				ib_videodetail_share_instagram
						.setOnClickListener(contentListener);
				ib_videodetail_share_path.setOnClickListener(contentListener);
				ib_videodetail_copyurl.setOnClickListener(contentListener);
				tv_videodetail_cancel.setOnClickListener(contentListener);

				// Anchored to mListView and shown at the bottom of the window, horizontally
				// centered.
				popupWindow.showAtLocation(mListView, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				// 这里要跳转到登录界面
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}

		}
	}

	/**
	 * 将分享的按钮的点击事件提出来写成内部私有类
	 * 
	 *
	 */
	private class ShareContentClickListener implements OnClickListener {
		/**
		 * Holds its own popup reference, so Cancel closes the popup it was built for even after
		 * another share click has replaced the adapter field.
		 */
		private PopupWindow mPopupWindow;
		private MvRankBean mMvRankBean;

		public ShareContentClickListener(PopupWindow popupWindow,
				MvRankBean mvRankBean) {
			this.mPopupWindow = popupWindow;
			this.mMvRankBean = mvRankBean;
		}

		@Override
		public void onClick(View v) {
			// Each case either opens a share target, copies the link, or closes the popup.
			switch (v.getId()) {
			case R.id.ib_videodetail_share_facebook:

				System.out.println("Facebook分享开始"
						+ ShareDialog.canShow(ShareLinkContent.class));
				// When the Facebook dialog cannot show link content no dialog opens, but the share
				// is still reported to the server below.
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					String title;
					String videoUrl;
					// The link is HOST plus play_url, with "&from=" and the fb_gaurl string
					// appended. Example: play_url "v?id=5" becomes HOST + "v?id=5&from=" + that
					// string.
					videoUrl = HttpUrl.HOST + mMvRankBean.getPlay_url();
					if ("id".equals(language)) {
						title = "Saya sedang menonton《"
								+ mMvRankBean.getV_description() + "》";
					} else {
						title = "I see《"
								+ mMvRankBean.getV_description()
								+ "》video is very interest,let us try to watch it and more interesting video please visit http://www.videoapp.example/";
					}
					ShareLinkContent shareUserLinkContent = new ShareLinkContent.Builder()
							.setContentUrl(
									Uri.parse(videoUrl
											+ "&from="
											+ MainApplication.getContext()
													.getString(R.string.fb_gaurl)))
											.setContentTitle(title)
											.setImageUrl(
													Uri.parse(mMvRankBean
															.getImg_url()))
															.setContentDescription(
																	MainApplication
																			.getContext()
																			.getString(
																					R.string.fb_desc))
																					.build();
					// Opens a share dialog for the Activity context with the link, title, cover
					// image and fixed description.
					ShareDialog.show((Activity) context,
							shareUserLinkContent);
				}

				// 通知服务器分享次数
				notificServiceShare(mMvRankBean.getV_id());
				break;
			case R.id.ib_videodetail_share_twitter:
				Tools.tracker("twitter分享", "detail-share-tw");
				// Twitter gets its own title text and a fixed "&from=app_tw_user_share" suffix on
				// the link.
				String twitterUrl = HttpUrl.HOST + mMvRankBean.getPlay_url();
				if (TextUtils.isEmpty(twitterUrl)) {
					twitterUrl = "http://www.videoapp.example/";
				}
				String title;
				if ("id".equals(language)) {
					title = "Saya melihat《" + mMvRankBean.getV_description()
							+ "》video sangat menarik,ayo coba untuk monto";
				} else {
					title = "I see《" + mMvRankBean.getV_description()
							+ "》video is very interest,let us try to watch it.";
				}
				// A MalformedURLException while building the URL means no composer opens; the
				// share is still reported to the server afterwards.
				try {
					TweetComposer.Builder builder = new TweetComposer.Builder(
							context)
							.text(title)
							.url(new URL(
									twitterUrl
											+ "&from=app_tw_user_share"));
					builder.show();

				} catch (MalformedURLException e) {
				}
				// 通知服务器分享次数
				notificServiceShare(mMvRankBean.getV_id());
				break;
			case R.id.ib_videodetail_share_instagram:
				// Only a tracker event is recorded for this button.
				Tools.tracker("instagram分享", "detail-share-in");
				break;
			case R.id.ib_videodetail_share_path:
				Tools.tracker("path分享", "detail-share-path");
				// Goes through share, which checks the network and the login state before
				// pathShare runs.
				share("path");
				break;
			case R.id.ib_videodetail_copyurl:
				// Copying does not close the popup.
				copyUrlToClipboard(mMvRankBean);
				break;
			case R.id.tv_videodetail_cancel:
				mPopupWindow.dismiss();
				break;
			}
		}

		/**
		 * Shows the sharing text and spinner in the popup, then sends the title plus the tagged
		 * play link and the video's source_url through Tools.shareWithsociety. The server's head
		 * status picks the outcome: 100 opens the path login page, 0 reports the share and shows
		 * success, and anything else shows failure.
		 */
		private void pathShare() {
			tv_sharing.setText("Shareing...");
			pb_share_sharepb.setVisibility(View.VISIBLE);
			String title;
			if ("id".equals(language)) {
				title = "Saya melihat《" + mMvRankBean.getV_description()
						+ "》video sangat menarik,ayo coba untuk monto";
			} else {
				title = "I see《" + mMvRankBean.getV_description()
						+ "》video is very interest,let us try to watch it.";
			}
			Tools.shareWithsociety(
					"path",
					title
							+ ": "
							+ HttpUrl.HOST
							+ mMvRankBean.getPlay_url()
							+ "&from=app_path_user_share"
							+ MainApplication.getContext().getString(
									R.string.path_gaurl),
							mMvRankBean.getSource_url(),
							new HttpResponseListener() {

								@Override
								public void onSuccess(int status,
										final String response) {
									// Only a non-empty response is parsed; the UI changes below
									// follow from its head status.
									if (!TextUtils.isEmpty(response)) {
										BaseBean baseBeanLogin = JsonUtil
												.parseJsonToBean(response,
														BaseBean.class);
										if (baseBeanLogin != null) {
											int flagStatus = baseBeanLogin
													.getHead().getStatus();
											// Status 100 reopens the login pager with the "path"
											// login type and a "pathshare" marker.
											if (100 == flagStatus) {
												Intent intent = new Intent(
														context,
														LoginPagerActivity.class);
												intent.putExtra(
														LoginPagerActivity.LOGINTYPE,
														"path");
												intent.putExtra("pathshare",
														"pathshare");
												context.startActivity(intent);

											} else if (flagStatus == 0) {
												// The share is reported to the server only here,
												// after the server confirms status 0, unlike the
												// Facebook and Twitter branches, which report on
												// click.
												CommonUtil
														.runOnUIThread(new Runnable() {
															@Override
															public void run() {

																// 分享成功调用服务器
																notificServiceShare(mMvRankBean
																		.getV_id());
																if (mPopupWindow != null) {
																	mPopupWindow
																			.dismiss();
																}
																ToastUtils
																		.showToast(
																				context,
																				MainApplication
																						.getContext()
																						.getString(
																								R.string.share_success));
															}
														});

											} else {

												CommonUtil
														.runOnUIThread(new Runnable() {
															@Override
															public void run() {
																if (mPopupWindow != null) {
																	mPopupWindow
																			.dismiss();
																}
																ToastUtils
																		.showToast(
																				context,
																				MainApplication
																						.getContext()
																						.getString(
																								R.string.share_faile));
															}
														});

											}
										} else {

											// A response that does not parse into a BaseBean is
											// treated as a failed share.
											CommonUtil
													.runOnUIThread(new Runnable() {
														@Override
														public void run() {
															if (mPopupWindow != null) {
																mPopupWindow
																		.dismiss();
															}
															ToastUtils
																	.showToast(
																			context,
																			MainApplication
																					.getContext()
																					.getString(
																							R.string.share_faile));
														}
													});

										}
									}
								}

								@Override
								public void onFail(int status,
										final String response,
										final String errMsg) {
									// Transport failure closes the popup and asks the user to
									// retry later.
									CommonUtil.runOnUIThread(new Runnable() {

										@Override
										public void run() {
											if (mPopupWindow != null) {
												mPopupWindow.dismiss();
											}
											ToastTools
													.showToast(
															context,
															context.getResources()
																	.getString(
																			R.string.please_retry_later));
										}
									});
								}
							});
		}

		/**
		 * With a network connection, path sharing runs when a stored getPathVsuss value exists, or
		 * when the logged-in user has login type 4; otherwise the path login page opens. With no
		 * network, the popup closes and a network-error toast is shown.
		 */
		private void share(String socialName) {
			if (NetWorkTypeUtils.isNetAvailable()) {
				if (!TextUtils.isEmpty(PreferencesManager.getInstance()
						.getPathVsuss())) {
					pathShare();

				} else if (Tools.isUserLogin()
						&& 4 == PreferencesManager.getInstance().getUser()
								.getLoginType()) {
					pathShare();
				} else {

					Intent intent = new Intent(context,
							LoginPagerActivity.class);
					intent.putExtra(LoginPagerActivity.LOGINTYPE, "path");
					intent.putExtra("pathshare", "pathshare");
					context.startActivity(intent);
				}
			} else {
				CommonUtil.runOnUIThread(new Runnable() {

					@Override
					public void run() {
						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}
						ToastTools
								.showToast(
										context,
										context.getResources().getString(
												R.string.network_error));
					}
				});
			}
		}
	}

	/**
	 * 复制地址到剪贴板
	 * 
	 * @param mMvRankBean
	 */
	@SuppressLint("NewApi")
	private void copyUrlToClipboard(MvRankBean mMvRankBean) {
		// API 11 and above use the content ClipboardManager with a ClipData; older devices use the
		// text ClipboardManager. Both copy HOST + play_url + "&from=" + copy_gaurl, and the copied
		// toast shows either way.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// "videoUrl" is only the clip's user-visible label; the text is the tagged play link.
			ClipData clip = ClipData.newPlainText("videoUrl", HttpUrl.HOST
					+ mMvRankBean.getPlay_url()
					+ "&from="
					+ MainApplication.getContext().getString(
							R.string.copy_gaurl));
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(HttpUrl.HOST + mMvRankBean.getPlay_url() + "&from="
					+ MainApplication.getContext().getString(R.string.copy_gaurl));
		}
		ToastTools.showToast(context,
				context.getResources().getString(R.string.copied));
	}

	/**
	 * 点击头像跳转到個人主页的监听
	 * 
	 *
	 */
	private class AvatarClickListener implements OnClickListener {

		private MvRankBean mvRankBean;

		public AvatarClickListener(MvRankBean mvRankBean) {
			this.mvRankBean = mvRankBean;
		}

		@Override
		public void onClick(View v) {
			// Opens the uploader's user center, passing the id as "u_id".
			Intent intent = new Intent(context, UserCenterActivity.class);
			intent.putExtra("u_id", mvRankBean.getUser_id());
			context.startActivity(intent);

		}

	}

	/**
	 * 跳转到视频详情页面的监听
	 * 
	 *
	 */
	private class CommentClickListener implements OnClickListener {

		private MvRankBean mMvRankBean;

		public CommentClickListener(MvRankBean mMvRankBean) {
			this.mMvRankBean = mMvRankBean;
		}

		@Override
		public void onClick(View v) {
			// The detail page receives the video id plus the cover and avatar URLs so it can show
			// them before its own data loads.
			String v_id = mMvRankBean.getV_id();

			Intent intent = new Intent(context, VideoDetailActivity.class);
			intent.putExtra("v_id", v_id);
			intent.putExtra("img_url", mMvRankBean.getImg_url());
			intent.putExtra("user_icon", mMvRankBean.getUser_icon());

			context.startActivity(intent);
		}
	}

	/**
	 * 分享到各个社交网络的时候，通知服务器进行分享次数的改变
	 * 
	 * @param vid
	 */
	private void notificServiceShare(String vid) {
		// Reports one share of the given video. The callback only prints on success and ignores
		// failure, so a failed report never reaches the user.
		Tools.notificationService(vid, new HttpResponseListener() {

			@Override
			public void onSuccess(int status, String response) {
				// 通知成功
				System.out.println(status + response + "分享通知服务器");
			}

			@Override
			public void onFail(int status, String response, String errMsg) {
				// 通知失败

			}
		});
	}

	// 将结果交给facebook的CallbackManager处理
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Without this forwarding from the host Activity, the CallbackManager never receives the
		// Facebook dialog's result, so FacebookShareListener is not called.
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Caches the row's views once per inflated layout. The public fields are the ones reachable
	 * from outside this adapter.
	 */
	public static class VideoRankingHolder {
		ImageView iv_videoranking_pic;// 奖杯
		ImageView civ_videoranking_useravatar;// 用户头像
		TextView tv_videoranking_username;// 昵称

		TextView tv_videoranking_uploadat;// 上传时间
		FollowButton cb_videoranking_follow;// 是否关注
		public ImageView iv_videoranking_videocover;// 视频封面
		public ProgressBar pb_videoranking_loadingView;// 读取网络数据时的等待
		public ImageButton ib_rankinghotlist_play;// 播放的图标
		RelativeLayout rl_videoranking_heart;// 赞布局
		RelativeLayout rl_videoranking_comment;// 评论布局
		RelativeLayout rl_videoranking_share;// 分享布局
		public VideoView vv_videoranking_play;// 播放视频
		TextView tv_videoranking_description;// 视频简介
		TextView tv_videoranking_lovecardcount;// 贺卡数量
		TextView tv_videoranking_commentcount;// 评论数量
		TextView tv_videoranking_sharecount;// 分享数量
		TextView tv_videoranking_playcount;// 播放数量
		public RelativeLayout rl_videoranking_playcount_time;// 播放次数和时间的布局
		public VideoViewProgressBar pb_videoranking_videoplayprogress;// 进度条
		
		ImageView iv_videoranking_heart;

		/**
		 * Each view is looked up once here; the position argument is not stored.
		 */
		public VideoRankingHolder(View convertView, int position) {
			iv_videoranking_pic = (ImageView) convertView
					.findViewById(R.id.iv_videoranking_pic);
			civ_videoranking_useravatar = (ImageView) convertView
					.findViewById(R.id.civ_videoranking_useravatar);
			tv_videoranking_username = (TextView) convertView
					.findViewById(R.id.tv_videoranking_username);
			tv_videoranking_uploadat = (TextView) convertView
					.findViewById(R.id.tv_videoranking_uploadat);
			cb_videoranking_follow = (FollowButton) convertView
					.findViewById(R.id.cb_videoranking_follow);
			iv_videoranking_videocover = (ImageView) convertView
					.findViewById(R.id.iv_videoranking_videocover);
			pb_videoranking_loadingView = (ProgressBar) convertView
					.findViewById(R.id.pb_videoranking_loadingView);
			ib_rankinghotlist_play = (ImageButton) convertView
					.findViewById(R.id.ib_rankinghotlist_play);
			rl_videoranking_heart = (RelativeLayout) convertView
					.findViewById(R.id.rl_videoranking_heart);
			rl_videoranking_comment = (RelativeLayout) convertView
					.findViewById(R.id.rl_videoranking_comment);
			rl_videoranking_share = (RelativeLayout) convertView
					.findViewById(R.id.rl_videoranking_share);
			vv_videoranking_play = (VideoView) convertView
					.findViewById(R.id.vv_videoranking_play);
			tv_videoranking_description = (TextView) convertView
					.findViewById(R.id.tv_videoranking_description);
			tv_videoranking_lovecardcount = (TextView) convertView
					.findViewById(R.id.tv_videoranking_lovecardcount);
			tv_videoranking_commentcount = (TextView) convertView
					.findViewById(R.id.tv_videoranking_commentcount);
			tv_videoranking_sharecount = (TextView) convertView
					.findViewById(R.id.tv_videoranking_sharecount);
			tv_videoranking_playcount = (TextView) convertView
					.findViewById(R.id.tv_videoranking_playcount);
			rl_videoranking_playcount_time = (RelativeLayout) convertView
					.findViewById(R.id.rl_videoranking_playcount_time);
			pb_videoranking_videoplayprogress = (VideoViewProgressBar) convertView
					.findViewById(R.id.pb_videoranking_videoplayprogress);
			iv_videoranking_heart = (ImageView) convertView
					.findViewById(R.id.iv_videoranking_heart);
		}

		/**
		 * Returns the holder cached in the view's tag, creating and storing one on first use, so
		 * the same holder serves the view for whatever position it is later bound to.
		 */
		public static VideoRankingHolder getHolder(View convertView,
				int position) {
			VideoRankingHolder holder = (RankingProAdapter.VideoRankingHolder) convertView
					.getTag();
			if (holder == null) {
				holder = new VideoRankingHolder(convertView, position);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}
