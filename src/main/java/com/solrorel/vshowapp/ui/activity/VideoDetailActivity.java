/*
 * Shows the detail screen for one video. The screen has a VideoView player with a cover image and
 * a progress bar, the uploader's name, follow and collect buttons, a row of avatars of users who
 * sent love cards, and a paged comment list. Most of these views live in a header view placed on
 * top of that list. onCreate wires the views, reads the video id and any cached images from the
 * intent, then loadData starts background requests for play info, the first comment page and the
 * love-card list. Each reply is parsed from JSON and its view changes are posted to the UI thread
 * through CommonUtil.runOnUIThread. Follow, collect, love-card, comment and comment-delete actions
 * POST on ThreadSinglePool, each guarded by its own boolean flag, and the shared field body holds
 * the latest parsed video info that many handlers wait for.
 */
package com.solrorel.vshowapp.ui.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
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
import com.solrorel.vshowapp.bean.BaseBean.Head;
import com.solrorel.vshowapp.bean.CommentListBean;
import com.solrorel.vshowapp.bean.CommentListBean.Comment;
import com.solrorel.vshowapp.bean.LoveCardDetailBean;
import com.solrorel.vshowapp.bean.LoveCardDetailBean.LoveCard;
import com.solrorel.vshowapp.bean.VideoPlayBean;
import com.solrorel.vshowapp.bean.VideoPlayBean.Tags;
import com.solrorel.vshowapp.bean.VideoPlayBean.VideoPlay;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadPool;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolOptions;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.BaseBeanHeadUtil;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.DPTools;
import com.solrorel.vshowapp.tools.ImageLoaderCfg;
import com.solrorel.vshowapp.tools.ImageLoaderManager;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.tools.LogUtil;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.TimeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.widgets.CollectionButton;
import com.solrorel.vshowapp.ui.widgets.CustomLoveCardBottom;
import com.solrorel.vshowapp.ui.widgets.HorizontalListView;
import com.solrorel.vshowapp.ui.widgets.MyTextView;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;
import com.solrorel.vshowapp.ui.widgets.RefreshListView.OnRefreshListener;
import com.solrorel.vshowapp.ui.widgets.VideoDetailFollowButton;
import com.solrorel.vshowapp.ui.widgets.VideoViewProgressBar;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class VideoDetailActivity extends Activity {

    private FrameLayout fl_video_detail;

    private TextView tv_username;
    private ImageView iv_videodetail_avatar;
    private CollectionButton cb_videodetail_collection;
    private ImageButton ib_videodetail_share;
    private TextView tv_videodetail_playcount;
    private TextView tv_videodetail_uploadAt;
    private VideoDetailFollowButton cb_videodetail_follow;
    private TextView tv_videodetail_promptcomment;
    private MyTextView tv_sharing;
    private ProgressBar pb_share_sharepb;

    /**
     * Caps the comment box: initView installs it as an InputFilter.LengthFilter, and
     * CommentTextWatcher prints it as the first half of the "max/remaining" counter. Changing it
     * changes both the cap and the counter text.
     */
    private int COMMENT_MAX_LENGTH = 300;//评论长度限制
    /**
     * Made visible when the share popup opens. ShareWindowOnDismissListener hides it again and
     * resets the status-bar tint.
     */
    private View v_videodetail_shadow;// 分享页面后的阴影

    private ImageView iv_videodetail_play_cover;

    private RelativeLayout rl_videodetail_playcount_time;

    private RelativeLayout rl_videodetail_player;
    private VideoView vv_videodetail_play;
    private VideoViewProgressBar pb_videodetail_videoplayprogress;
    private ProgressBar pb_videodetail_loadingView;
    private ImageButton ib_videodetail_play;
    private ImageButton ib_videodetail_more_top;

    private RefreshListView lv_videodetail_comment;

    private CommentListAdapter commentListAdapter;

    private TextView tv_videodetail_commentcount;
    private ImageView iv_videodetail_avatarmore;
    private HorizontalListView hlv_videodetail_avatar;

    private AvatarAdapter mAvatarAdapter;
    private TextView tv_videodetail_pro_lovecard_count;
    private TextView tv_videodetail_commentlength;
    private TextView tv_videodetail_v_description;
    private TextView tv_title;
    private EditText et_videodetail_comment_content;
    private Button btn_videodetail_sendcomment;
    private ImageView iv_videodetail_lovecount;
    private LinearLayout ll_videodetail_bottom_edit;
    private CustomLoveCardBottom cuslovecard_love;
    private ImageView iv_heart_fly;
    /**
     * loveCardX and loveCardY hold the x and y of the love-card button on screen, as set by
     * getCusLoveCardLocation. They are the start point of the flying heart.
     */
    private int loveCardY;
    private int loveCardX;
    /**
     * The number of love cards the current user still holds. loadPlayInfo reads it from body's
     * self_love_count, using 0 when that is null or not a number. play() acts only when it is
     * above zero, and sendLoveCard lowers it by one after each send the server accepts with status
     * 0.
     */
    private int lovecardCount = 0;
    /**
     * Page index used for comment paging. pullUpLoadingMore increments it before asking, so after
     * the initial page 0 the first load-more asks for pn=1 with rn=10.
     */
    private int mCurrentPn = 0;
    /**
     * Raw JSON of the last love-card list reply. Only its emptiness is checked before it is parsed
     * again into LoveCardDetailBean.
     */
    private String mLoveCardDetailJson;
    // 评论的list
    private List<Comment> bodyCommentList = new ArrayList<>();
    /**
     * Backing list of AvatarAdapter. loadLoveCardDetailList clears and refills this same list
     * object on the UI thread, with the current user's card moved to the front.
     */
    private List<LoveCard> bodyLoveCardDetailList = new ArrayList<>();
    /**
     * Flying-heart animator. setAnimation builds a new one for every love card sent and replaces
     * this reference.
     */
    private ValueAnimator valueAnimator;
    /**
     * Video id from the intent extra "v_id". It is sent as the v_id parameter of every video,
     * comment and love-card request and is passed on to RewardActivity. loadData finishes the
     * activity when it is empty.
     */
    private String v_id;
    /**
     * Set by the ShareContentClickListener constructor. share() and pathShare use it to close the
     * share popup once a result arrives, so they assume the popup has been built.
     */
    private PopupWindow mPopupWindow;// 分享弹出窗口
    private String commentListJson;

    /**
     * Latest parsed video info. It is set in loadPlayInfo's pool task and replaced in each
     * refreshVideoLoveCardCountAndCommentCount success callback, in both cases before the matching
     * UI update is posted. Follow, avatar, love-card, share and delete handlers check it for null
     * and do nothing until it exists.
     */
    private VideoPlay body;
    private String videoPlayJson;
    /**
     * c_id of the comment being replied to; SendCommentClickListener sends it as reply_to, and
     * null means a top-level comment. The reply dialog and MyLongClickListener set it. A
     * successful send or a tap outside the input bar clears it. deleteComment also borrows it to
     * carry the id of the comment being deleted.
     */
    private String mReplyCommentId = null;
    /**
     * Kept together with mReplyCommentId and cleared at the same points.
     */
    private String mReplyUserName = null;

    /**
     * Follow state shown by cb_videodetail_follow. loadPlayInfo takes it from is_followed, where
     * only "0" means not followed and any other value, null included, means followed.
     * MyOnFollowClickListener flips it after each request the server accepts.
     */
    private boolean mIsFollowed = false;// 关注标记
    /**
     * This flag and the five after it are in-flight guards. A handler sets its flag before queuing
     * the request, and that request's callback clears it, so taps while a request is pending are
     * ignored.
     */
    private boolean mIsSendingMessage = false;// 评论标记
    private boolean mIsCollecting = false;// 收藏标记
    private boolean mIsFollowing = false;// 关注标记
    private boolean mIsSendingLoveCard = false;// 发送lovecard标记
    /**
     * Set only by pathShare and cleared by its callbacks. While it is true,
     * ShareContentClickListener ignores every button in the share popup, the cancel button
     * included.
     */
    private boolean mIsSharingWithsociety = false;// 分享标记
    private boolean mIsDeletingComment = false;// 删除评论标记

    /**
     * Receives onActivityResult calls so that the Facebook share dialog can report its outcome to
     * FacebookShareListener.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Share popup built by ShareClickListener. FacebookShareListener closes it for every outcome,
     * and onActivityResult closes it when request code 0x65 returns.
     */
    private PopupWindow popupWindow;
    /**
     * Value from Tools.getLanguages. It is only compared with "id" to pick between the two
     * share-title texts; any other value gives the English title.
     */
    private String language;
    /**
     * Set by getIntentData when the cached avatar bitmap was found. loadPlayInfo then leaves the
     * avatar as it is instead of loading it again.
     */
    private boolean mIsCachedAvatarShown = false;
    /**
     * Same rule for the cover image: true means getIntentData already showed a cached cover, so
     * loadPlayInfo does not reload it.
     */
    private boolean mIsCachedCoverShown = false;
    /**
     * Intent extras used only as keys into the image cache, so the avatar and cover can appear
     * before the play info arrives.
     */
    private String user_icon;
    private String img_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; the platform
        // throws if they come later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The SDK is initialized before the ShareDialog is created from it. The callback manager
        // links the dialog's result, which arrives through onActivityResult, to
        // FacebookShareListener.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookShareListener());

        setContentView(R.layout.activity_video_detail);

        // The adapters must exist before initView, which attaches them to the comment list and the
        // avatar row.
        commentListAdapter = new CommentListAdapter();
        mAvatarAdapter = new AvatarAdapter();

        language = Tools.getLanguages();

        // initView runs before getIntentData because getIntentData writes cached bitmaps into
        // views that initView looks up.
        initView();

        getIntentData();

        TranslucentStatusTool.setTranslucentStatus(this);

        // loadData relies on v_id from getIntentData, so this order matters; with no v_id it
        // finishes the activity instead of loading.
        loadData();

        // Reports an Adjust event with a fixed token each time the activity is created.
        Adjust.trackEvent(new AdjustEvent("o8e069"));
    }

    /**
     * Reads the video id and the two image URLs passed by the caller. For each URL that has a
     * bitmap in ImageLoaderManager's cache, the bitmap is shown at once and the matching flag is
     * set. A cache miss leaves the view for loadPlayInfo to fill.
     */
    private void getIntentData() {// get intent data
        v_id = getIntent().getStringExtra("v_id");
        user_icon = getIntent().getStringExtra("user_icon");
        if (!TextUtils.isEmpty(user_icon)) {
            Bitmap imgBitmap = ImageLoaderManager.getCachedBitmap(user_icon);
            if (imgBitmap != null) {
                iv_videodetail_avatar.setImageBitmap(imgBitmap);
                mIsCachedAvatarShown = true;
            }
        }
        img_url = getIntent().getStringExtra("img_url");
        if (!TextUtils.isEmpty(img_url)) {
            Bitmap imgBitmap = ImageLoaderManager.getCachedBitmap(img_url);
            if (imgBitmap != null) {
                iv_videodetail_play_cover.setImageBitmap(imgBitmap);
                mIsCachedCoverShown = true;
            }
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        // 初始化控件

        fl_video_detail = (FrameLayout) findViewById(R.id.fl_video_detail);

        // The uploader's name goes into the view with id tv_title, which loadPlayInfo fills from
        // body.getUser_name().
        tv_username = (TextView) findViewById(R.id.tv_title);

        iv_videodetail_avatar = (ImageView) findViewById(R.id.iv_videodetail_avatar);
        iv_videodetail_avatar.setOnClickListener(new VideoOwnerAvatarClickListener());

        cb_videodetail_collection = (CollectionButton) findViewById(R.id.cb_videodetail_collection);
        cb_videodetail_collection.setOnClickListener(new CollectionOnCheckedChangeListener());

        ib_videodetail_share = (ImageButton) findViewById(R.id.ib_videodetail_share);
        ib_videodetail_share.setOnClickListener(new ShareClickListener());

        lv_videodetail_comment = (RefreshListView) findViewById(R.id.lv_videodetail_comment);
        // The list is given the adapter before the header is added below, and both must be in
        // place before comments arrive.
        lv_videodetail_comment.setRefreshable(false);

        lv_videodetail_comment.setAdapter(commentListAdapter);
        cb_videodetail_follow = (VideoDetailFollowButton) findViewById(R.id.cb_videodetail_follow);
        cb_videodetail_follow.setOnClickListener(new MyOnFollowClickListener());

        v_videodetail_shadow = findViewById(R.id.v_videodetail_shadow);
        // get listview header
        View layout_videodetail_header = View.inflate(this, R.layout.layout_videodetail_header, null);
        iv_videodetail_lovecount = (ImageView) layout_videodetail_header.findViewById(R.id.iv_videodetail_lovecount);

        pb_videodetail_videoplayprogress = (VideoViewProgressBar) layout_videodetail_header
                .findViewById(R.id.pb_videodetail_videoplayprogress);
        rl_videodetail_playcount_time = (RelativeLayout) layout_videodetail_header
                .findViewById(R.id.rl_videodetail_playcount_time);
        tv_videodetail_promptcomment = (TextView) layout_videodetail_header.findViewById(R.id.tv_videodetail_promptcomment);
        ib_videodetail_play = (ImageButton) layout_videodetail_header.findViewById(R.id.ib_videodetail_play);
        iv_videodetail_play_cover = (ImageView) layout_videodetail_header.findViewById(R.id.iv_videodetail_play_cover);
        tv_videodetail_playcount = (TextView) layout_videodetail_header.findViewById(R.id.tv_videodetail_playcount);
        tv_videodetail_uploadAt = (TextView) layout_videodetail_header.findViewById(R.id.tv_videodetail_uploadAt);
        vv_videodetail_play = (VideoView) layout_videodetail_header.findViewById(R.id.vv_videodetail_play);

        // OnInfoListener需要android 4.2及以上才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            vv_videodetail_play.setOnInfoListener(new VideoViewOnInfoListener());
        }
        vv_videodetail_play.setOnCompletionListener(new VideoViewOnCompletionListener());
        vv_videodetail_play.setOnErrorListener(new VideoViewOnErrorListener());

        rl_videodetail_player = (RelativeLayout) layout_videodetail_header.findViewById(R.id.rl_videodetail_player);
        pb_videodetail_loadingView = (ProgressBar) layout_videodetail_header.findViewById(R.id.pb_videodetail_loadingView);

        tv_videodetail_pro_lovecard_count = (TextView) layout_videodetail_header
                .findViewById(R.id.tv_videodetail_pro_lovecard_count);

        ib_videodetail_more_top = (ImageButton) findViewById(R.id.ib_videodetail_more_top);
        // The overflow button is forced visible here; MoreClickListener decides inside its dialog
        // which options to offer.
        ib_videodetail_more_top.setVisibility(View.VISIBLE);
        ib_videodetail_more_top.setOnClickListener(new MoreClickListener());

        tv_videodetail_commentcount = (TextView) layout_videodetail_header.findViewById(R.id.tv_videodetail_commentcount);

        ib_videodetail_play.setOnClickListener(new PlayClickListener());

        hlv_videodetail_avatar = (HorizontalListView) layout_videodetail_header.findViewById(R.id.hlv_videodetail_avatar);

        hlv_videodetail_avatar.setAdapter(mAvatarAdapter);

        tv_videodetail_v_description = (TextView) layout_videodetail_header.findViewById(R.id.tv_videodetail_v_description);

        iv_videodetail_avatarmore = (ImageView) layout_videodetail_header.findViewById(R.id.iv_videodetail_avatarmore);
        iv_videodetail_avatarmore.setOnClickListener(new RewardMoreClickListener());

        // Everything found on layout_videodetail_header above becomes the first row of the comment
        // list from here on.
        lv_videodetail_comment.addHeaderView(layout_videodetail_header);

        lv_videodetail_comment.setOnRefreshListener(new MyOnRefreshListener());
        // Tapping any comment row only refocuses the input box; the reply and delete options come
        // from CommentClickListener on the row's content area.
        lv_videodetail_comment.setOnItemClickListener(new CommentOnItemClickListener());

        // 标题
        ImageView iv_backarrow = (ImageView) findViewById(R.id.iv_backarrow);
        iv_backarrow.setVisibility(View.VISIBLE);
        iv_backarrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner is hidden before finish so it does not keep showing while the screen
                // closes.
                pb_videodetail_loadingView.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        // 底部评论区域
        et_videodetail_comment_content = (EditText) findViewById(R.id.et_videodetail_comment_content);
        // 设置输入框字数
        et_videodetail_comment_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(COMMENT_MAX_LENGTH) });

        // Shows the remaining-length counter once the text passes 200 characters.
        et_videodetail_comment_content.addTextChangedListener(new CommentTextWatcher());
        tv_videodetail_commentlength = (TextView) findViewById(R.id.tv_videodetail_commentlength);

        ll_videodetail_bottom_edit = (LinearLayout) findViewById(R.id.ll_videodetail_bottom_edit);
        btn_videodetail_sendcomment = (Button) findViewById(R.id.btn_videodetail_sendcomment);
        btn_videodetail_sendcomment.setOnClickListener(new SendCommentClickListener());

        iv_heart_fly = (ImageView) findViewById(R.id.iv_heart_fly);
        cuslovecard_love = (CustomLoveCardBottom) findViewById(R.id.cuslovecard_heart);
        // The love-card button at the bottom is handled by CustomLoveClickListener, which checks
        // login, ownership and the server count before calling play().
        cuslovecard_love.setOnClickListener(new CustomLoveClickListener());
    }

    /**
     * Starts the heart's flight. It re-reads the love-card button position, then animates a PointF
     * over 3 seconds from that point to a point 120dp straight above it. BezierEvaluator shapes
     * the path and also sets scale, alpha and rotation, while the update listener moves
     * iv_heart_fly to each point. Example: if the button sits at (500, 1600) and 120dp converts to
     * 360px, the end point is (500, 1240).
     */
    private void setAnimation() {
        getCusLoveCardLocation();
        valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(), new PointF(loveCardX, loveCardY), new PointF(loveCardX, loveCardY - DPTools.dp2px(this, 120)));
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                iv_heart_fly.setX(pointF.x);
                iv_heart_fly.setY(pointF.y);
            }
        });
        valueAnimator.setTarget(iv_heart_fly);
        valueAnimator.start();
    }

    /**
     * Spends one love card when the local count allows it. It shows the heart, turns the count
     * white, queues sendLoveCard, then plays a 300ms pop whose end, in MyAnimationListener,
     * launches the flying heart. The animation does not wait for the server reply. With no cards
     * left it hides the count and opens LoveCardActiivty instead.
     */
    public void play(View view) {
        if (lovecardCount > 0) {
            // 动画
            cuslovecard_love.iv_heart_content.setVisibility(View.VISIBLE);
            cuslovecard_love.tv_heart_lovecardcount.setTextColor(Color.WHITE);
            sendLoveCard();
            ScaleAnimation sa1 = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            sa1.setDuration(300);
            // The interpolator returns 1.01 for every input, so the scale animation sits at its
            // end state from the first frame. The heart is drawn at 1.1 × 1.01 ≈ 1.11 times its
            // size, centred on itself, for the whole 300ms.
            sa1.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    return 1.01f;
                }
            });
            sa1.setAnimationListener(new MyAnimationListener());
            cuslovecard_love.iv_heart_content.startAnimation(sa1);
        } else {// 跳转到lovecard页面
            // Hiding the label before leaving means the button shows only the heart when the user
            // returns without new cards.
            cuslovecard_love.tv_heart_lovecardcount.setVisibility(View.GONE);
            startActivity(new Intent(this, LoveCardActiivty.class));
        }
    }

    /**
     * Jiggles the first visible avatar in the love-card row. The translate moves up to 10% of the
     * view's own width and height diagonally, and CycleInterpolator(4) turns it into four sine
     * swings between +10% and −10% over 700ms, about 175ms per swing, ending at rest. If the row
     * has no child views yet, nothing happens.
     */
    private void avatarShakeAnimation() {
        // 动画效果
        CycleInterpolator cycleInterpolator = new CycleInterpolator(4);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f);
        ta.setDuration(700);
        ta.setInterpolator(cycleInterpolator);
        // 获取listview的第一个child view
        View firstChild = hlv_videodetail_avatar.getChildAt(0);
        if (firstChild != null) {
            firstChild.startAnimation(ta);
        }
    }

    // 发送lovecard
    private void sendLoveCard() {
        // Posts one love card for this video unless a send is already pending. On status 0 it
        // reloads the avatar row and refreshes the video's love count (what = 0), then on the UI
        // thread lowers the local count. Status 100 opens login. Any other status shows the server
        // message, or a network-error toast when the message is empty. A reply with no readable
        // head only clears the flag.
        if (!mIsSendingLoveCard) {
            mIsSendingLoveCard = true;
            ThreadSinglePool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("v_id", v_id);
                    // Every request in this class sends signature as the current time in
                    // milliseconds; nothing else goes into it here.
                    params.put("signature", String.valueOf(System.currentTimeMillis()));
                    try {
                        HttpManager.doPost(HttpUrl.HOST + HttpUrl.SEND_LOVECARD, params, new HttpResponseListener() {
                            @Override
                            public void onSuccess(int status, String response) {
                                mIsSendingLoveCard = false;
                                final Head head = BaseBeanHeadUtil.getHead(response);
                                if (head != null) {
                                    if (head.getStatus() == 0) {
                                        // 更新页面中的lovecard和lovecolor
                                        loadLoveCardDetailList();
                                        refreshVideoLoveCardCountAndCommentCount(0);
                                    }
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (head.getStatus() == 0) {
                                                Tools.tracker("送lovecard", "send-lovecard-click");
                                                // Prefix decrement: with 5 cards the label becomes
                                                // "4" and lovecardCount is already 4 when
                                                // setCustomLoveCardAppearance runs. At 0 that method
                                                // hides the label.
                                                cuslovecard_love.tv_heart_lovecardcount
                                                        .setText(String.valueOf(--lovecardCount));
                                                setCustomLoveCardAppearance(lovecardCount);
                                            } else if (100 == head.getStatus()) {
                                                go2Login();
                                            } else if (!TextUtils.isEmpty(head.getMsg())) {
                                                ToastTools.showToast(VideoDetailActivity.this, head.getMsg());
                                            } else {
                                                ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.network_error));
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(int status, String response, String errMsg) {
                                mIsSendingLoveCard = false;
                                LogUtil.err("------ VideoDetailActivity SendLoveCard Error");
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.network_error));
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.err("-------------- VideoDetailActivity SendLoveCard");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                // 隐藏键盘
                hideSoftInput(v.getWindowToken());
                // 清空评论回复中的回复信息
                mReplyUserName = null;
                mReplyCommentId = null;
                et_videodetail_comment_content.setHint("");
                fl_video_detail.requestFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is the comment EditText and the press falls outside
     * ll_videodetail_bottom_edit. At the activity level, MotionEvent x and y are window
     * coordinates, which is why the bar's box comes from getLocationInWindow. The bounds are
     * strict, so a press exactly on an edge counts as outside. Example: with the bar's top at 1700
     * and height 140, a press at y = 1650 is outside and gives true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && (v instanceof EditText) && (v.getId() == R.id.et_videodetail_comment_content)) {
            int[] location = new int[2];
            ll_videodetail_bottom_edit.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + ll_videodetail_bottom_edit.getHeight();
            int right = left + ll_videodetail_bottom_edit.getWidth();
            // A press inside the bar keeps the keyboard; if the user is logged out, it instead
            // drops focus and opens login, and the result stays false.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                if (!Tools.isUserLogin()) {// 如果未登录，提示未登录，并清理焦点
                    v.clearFocus();
                    go2Login();
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * A null token, for example when no view has focus, is ignored. HIDE_NOT_ALWAYS leaves the
     * keyboard up if it was opened with SHOW_FORCED.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 向服务器请求数据
    public void requestDataFromServer(final boolean isLoadingMore) {
        if (NetWorkTypeUtils.isNetAvailable()) {
            ThreadSinglePool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    if (isLoadingMore) {// 上拉刷新
                        pullUpLoadingMore();
                    } else {// 下拉刷新
                        pullDownRefresh();
                    }

                    long endTime = System.currentTimeMillis();
                    long costTime = endTime - startTime;
                    // 时间大于等于2s，立马执行完成；小于2s，等待2s后才执行完成
                    if (costTime < 2000) {
                        try {
                            // Example: a request taking 700ms sleeps 1300ms here; one taking
                            // 2300ms skips the sleep.
                            Thread.sleep(2000 - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            lv_videodetail_comment.completeRefresh();
                            resetVideoView();
                        }
                    });
                }

                // 上拉
                private void pullUpLoadingMore() {
                    // 页面数加1
                    mCurrentPn = mCurrentPn + 1;
                    // rn is the page size of 10. With mCurrentPn now 1, this asks for the second
                    // page of comments.
                    Map<String, String> paramsCommentList = new HashMap<>();
                    paramsCommentList.put("v_id", v_id);
                    paramsCommentList.put("pn", String.valueOf(mCurrentPn));
                    paramsCommentList.put("rn", "10");
                    paramsCommentList.put("signature", String.valueOf(System.currentTimeMillis()));
                    HttpManager.doGet(HttpUrl.HOST + HttpUrl.COMMENT_LIST, paramsCommentList, new HttpResponseListener() {

                        @Override
                        public void onSuccess(int status, String response) {
                            if (!TextUtils.isEmpty(response)) {
                                CommentListBean commentListBean = JsonUtil.parseJsonToBean(response, CommentListBean.class);
                                if (commentListBean != null) {
                                    // 添加数据到body中
                                    final List<Comment> tempBodyCommentList = commentListBean.getBody();
                                    // A load-more reply only appends, and only when it is
                                    // non-empty; an empty page leaves the list unchanged.
                                    if (tempBodyCommentList != null && tempBodyCommentList.size() > 0) {
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                bodyCommentList.addAll(tempBodyCommentList);
                                                commentListAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFail(int status, String response, String errMsg) {
                            LogUtil.err("-------------------- VideoDetailActivity request HttpUrl.COMMENT_LIST error !");
                        }
                    });
                }

                // 下拉
                private void pullDownRefresh() {
                    // Pull-down always asks for page 0.
                    Map<String, String> paramsCommentList = new HashMap<>();
                    paramsCommentList.put("v_id", v_id);
                    paramsCommentList.put("pn", "0");
                    paramsCommentList.put("rn", "10");
                    paramsCommentList.put("signature", String.valueOf(System.currentTimeMillis()));
                    HttpManager.doGet(HttpUrl.HOST + HttpUrl.COMMENT_LIST, paramsCommentList, new HttpResponseListener() {

                        @Override
                        public void onSuccess(int status, String response) {
                            if (!TextUtils.isEmpty(response)) {
                                CommentListBean commentListBean = JsonUtil.parseJsonToBean(response, CommentListBean.class);
                                if (commentListBean != null) {
                                    // 添加数据到body中
                                    final List<Comment> tempBodyCommentList = commentListBean.getBody();
                                    // Unlike load-more, an empty but non-null page is applied too,
                                    // so a refresh that returns no comments empties the list.
                                    if (tempBodyCommentList != null) {
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                bodyCommentList.clear();
                                                // After clear(), inserting at index 0 gives the same
                                                // result as a plain addAll.
                                                bodyCommentList.addAll(0, tempBodyCommentList);
                                                commentListAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFail(int status, String response, String errMsg) {
                            LogUtil.err("-------------------- VideoDetailActivity request HttpUrl.COMMENT_LIST error !");
                        }
                    });
                }
            });
        } else {
            CommonUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    lv_videodetail_comment.completeRefresh();
                    ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.network_error));
                }
            });
        }
    }

    // 加载数据
    private void loadData() {
        if (!TextUtils.isEmpty(v_id)) {
            if (NetWorkTypeUtils.isNetAvailable()) {
                // 4 core and 4 maximum threads, idle threads kept for 1 minute, and an unbounded
                // LinkedBlockingDeque. Extra tasks wait in the queue rather than adding threads,
                // and with an unbounded queue AbortPolicy rejects only after the pool is shut
                // down.
                ThreadPoolOptions threadPoolOptions = new ThreadPoolOptions(4, 4, 1L, TimeUnit.MINUTES,
                        new LinkedBlockingDeque<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                ThreadPool threadPool = ThreadPoolManager.getInstance(threadPoolOptions).getThreadPool();
                loadPlayInfo(threadPool);
                loadCommentList(threadPool);
                loadLoveCardDetailList();
            } else {
                ToastTools.showToast(this, getResources().getString(R.string.network_error));
            }
        } else {
            finish();
        }
    }

    // 加载评论列表
    private void loadCommentList(ThreadPool threadPool) {
        // 加载评论列表
        threadPool.addTask(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsCommentList = new HashMap<>();
                paramsCommentList.put("v_id", v_id);
                paramsCommentList.put("pn", "0");
                paramsCommentList.put("rn", "10");
                paramsCommentList.put("signature", String.valueOf(System.currentTimeMillis()));
                HttpManager.doGet(HttpUrl.HOST + HttpUrl.COMMENT_LIST, paramsCommentList, new HttpResponseListener() {

                    @Override
                    public void onSuccess(int status, String response) {
                        commentListJson = response;
                        if (!TextUtils.isEmpty(commentListJson)) {
                            CommentListBean commentListBean = JsonUtil.parseJsonToBean(commentListJson, CommentListBean.class);
                            if (commentListBean != null) {
                                final List<Comment> tempBody = commentListBean.getBody();
                                LogUtil.syso("------------------------ bodyCommentList : " + String.valueOf(bodyCommentList));
                                if (tempBody != null && tempBody.size() > 0) {
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Replacing the field is enough for the adapter, which
                                            // reads bodyCommentList on every call. Later clear and
                                            // addAll calls then act on this parsed list object.
                                            bodyCommentList = tempBody;
                                            if (bodyCommentList != null && bodyCommentList.size() > 0) {
                                                tv_videodetail_promptcomment.setVisibility(View.GONE);
                                            }
                                            commentListAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        } else {
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastTools.showToast(getApplicationContext(), getResources().getString(R.string.network_error));
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int status, String response, String errMsg) {
                        LogUtil.err("-------------------- VideoDetailActivity request HttpUrl.COMMENT_LIST error !");
                    }
                });
            }
        });

    }

    // 加载播放信息
    private void loadPlayInfo(ThreadPool threadPool) {
        // 加载播放信息
        threadPool.addTask(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("v_id", v_id);
                params.put("signature", String.valueOf(System.currentTimeMillis()));
                HttpManager.doGet(HttpUrl.HOST + HttpUrl.VIDEO_PLAY, params, new HttpResponseListener() {

                    @Override
                    public void onSuccess(int status, String response) {
                        videoPlayJson = response;
                    }

                    @Override
                    public void onFail(int status, String response, String errMsg) {
                        LogUtil.err("-------------------- VideoDetailActivity request HttpUrl.VIDEO_PLAY error !");
                    }
                });
                VideoPlayBean videoPlayBean = JsonUtil.parseJsonToBean(videoPlayJson, VideoPlayBean.class);
                if (videoPlayBean != null) {
                    body = videoPlayBean.getBody();
                    if (body != null) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_username.setText(body.getUser_name());// 用户名
                                // 用户头像
                                if (!mIsCachedAvatarShown)
                                    ImageLoader.getInstance().displayImage(body.getUser_icon(), iv_videodetail_avatar,
                                            ImageLoaderCfg.default_options_avatar);

                                // 关注与否
                                if ("0".equals(body.getIs_followed())) {
                                    mIsFollowed = false;
                                } else {
                                    mIsFollowed = true;
                                }
                                cb_videodetail_follow.setmIsFollowed(mIsFollowed);
                                // 收藏与否
                                cb_videodetail_collection.setmIsCollected("0".equals(body.getIs_collected()) ? false
                                        : true);

                                if (!mIsCachedCoverShown)
                                    ImageLoader.getInstance().displayImage(body.getImg_url(), iv_videodetail_play_cover,
                                            ImageLoaderCfg.default_options_videoCover);

                                tv_videodetail_playcount.setText(body.getPlay_count());
                                // The play count is shown as the server sends it, while the upload
                                // time goes through TimeUtils.getTime for display.
                                tv_videodetail_uploadAt.setText(TimeUtils.getTime(body.getUpload_at()));

                                String source_url = body.getSource_url();
                                if (!TextUtils.isEmpty(source_url)) {
                                    // 视频播放地址
                                    Uri url = Uri.parse(source_url);
                                    if (url != null && vv_videodetail_play != null) {
                                        // Setting the URI starts preparing the video, and
                                        // VideoViewOnPreparedListener starts playback once it is
                                        // ready. With an empty source_url the player stays on its
                                        // cover and a not-found toast appears.
                                        vv_videodetail_play.setVideoURI(url);
                                        vv_videodetail_play.setOnPreparedListener(new VideoViewOnPreparedListener());
                                    }

                                } else {
                                    ToastTools.showToast(VideoDetailActivity.this, getResources()
                                            .getString(R.string.video_source_notfound));
                                }
                                try {
                                    // The count is written only when it parses above zero. "0" or
                                    // a non-number leaves the text the layout already has.
                                    int commentCount = Integer.parseInt(body.getComment_count());
                                    if (commentCount > 0) {
                                        tv_videodetail_commentcount.setText(body.getComment_count());
                                    }
                                } catch (Exception e) {

                                }

                                // "1" means the current user has sent a love card: red heart and
                                // theme colour. Any other value gives the grey heart and grey
                                // text.
                                iv_videodetail_lovecount.setBackgroundResource("1".equals(body.getIs_sendlove()) ? R.drawable.videodetail_heart_red
                                        : R.drawable.videodetail_heart_gray);
                                try {
                                    int proLoveCount = Integer.parseInt(body.getPro_love_count());
                                    if (proLoveCount > 0) {
                                        tv_videodetail_pro_lovecard_count.setText(body.getPro_love_count());
                                    }
                                } catch (Exception e) {
                                }
                                tv_videodetail_pro_lovecard_count.setTextColor("1".equals(body.getIs_sendlove()) ? getResources()
                                        .getColor(R.color.theme_color) : getResources().getColor(R.color.textcolor_b4));

                                try {
                                    // A null count becomes 0, and any text that is not a number
                                    // also becomes 0.
                                    lovecardCount = (body.getSelf_love_count() == null ? 0 : Integer.parseInt(body
                                            .getSelf_love_count()));
                                } catch (Exception e) {
                                    lovecardCount = 0;
                                }
                                setCustomLoveCardAppearance(lovecardCount);

                                // 视频简介（“标签” | “评论”）
                                List<Tags> tags_id = body.getTags_id();
                                // With tags, the description line shows the video description
                                // followed by clickable #tag# links. Without tags, it shows only
                                // the plain description, or hides the line when the description is
                                // empty.
                                if (tags_id != null && tags_id.size() > 0) {
                                    StringBuilder sbBuilder = new StringBuilder();
                                    for (int i = 0; i < tags_id.size(); i++) {
                                        sbBuilder.append("#" + tags_id.get(i).getName() + "# ");
                                    }
                                    // Each tag is wrapped as "#name# ", and the substring up to
                                    // the last '#' drops the trailing space. Example: tags a and
                                    // bc give "#a# #bc# ", which is trimmed to "#a# #bc#".
                                    String tagNames = sbBuilder.substring(0, sbBuilder.lastIndexOf("#") + 1).toString();

                                    // ClickableSpan only receives taps when the TextView uses
                                    // LinkMovementMethod.
                                    tv_videodetail_v_description.setMovementMethod(LinkMovementMethod.getInstance());
                                    SpannableStringBuilder ssb = addTags(tags_id, tagNames);

                                    if (ssb.length() > 0)
                                        tv_videodetail_v_description.setVisibility(View.VISIBLE);
                                    else {
                                        tv_videodetail_v_description.setVisibility(View.GONE);
                                        return;

                                    }
                                    tv_videodetail_v_description.setText(ssb, BufferType.SPANNABLE);

                                } else {
                                    String description = body.getDescription();
                                    if (!TextUtils.isEmpty(description)) {
                                        tv_videodetail_v_description.setVisibility(View.VISIBLE);
                                        tv_videodetail_v_description.setText(description);
                                    } else {
                                        tv_videodetail_v_description.setVisibility(View.GONE);
                                    }
                                }

                            }

                            // Builds the description text plus a space, then appends tagNames and
                            // links each tag. indexOf points at the name just after its opening
                            // '#', and spanStr.length() − 1 both shifts past the description and
                            // steps back onto that '#'. The end adds the name length plus 2 to
                            // cover both '#' signs. Example: description "Hi" gives spanStr "Hi "
                            // (length 3). Tag a is at index 1, so its span is [3, 6), which is
                            // "#a#". Tag bc is at index 5, so its span is [7, 11), which is
                            // "#bc#".
                            private SpannableStringBuilder addTags(List<Tags> tags_id, String tagNames) {
                                SpannableString spanStr = new SpannableString(body.getDescription() + " ");
                                SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
                                ssb.append(tagNames);
                                if (tags_id.size() > 0) {
                                    // 标签点击跳转
                                    for (int i = 0; i < tags_id.size(); i++) {
                                        final Tags tags = tags_id.get(i);
                                        int start = tagNames.indexOf(tags.getName()) + spanStr.length() - 1;
                                        // 开始tag的跳转
                                        ssb.setSpan(new ClickableSpan() {

                                            @Override
                                            public void onClick(View widget) {
                                                String t_id = tags.getT_id();
                                                if (!TextUtils.isEmpty(t_id)) {
                                                    Intent intent = new Intent(VideoDetailActivity.this, ActivitiesActivity.class);
                                                    intent.putExtra("tag_id", tags.getT_id());
                                                    startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                super.updateDrawState(ds);
                                                ds.setColor(getResources().getColor(R.color.theme_color));
                                                ds.setUnderlineText(false);
                                            }
                                        }, start, (start + tags.getName().length() + 2), 0);
                                    }

                                    return ssb;
                                }
                                return ssb;
                            }
                        });
                    }

                }

            }
        });
    }

    // 加载loveCardDetailList
    private void loadLoveCardDetailList() {
        ThreadSinglePool.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                Map<String, String> paramsLoveCardList = new HashMap<>();
                paramsLoveCardList.put("v_id", v_id);
                paramsLoveCardList.put("pn", "0");
                paramsLoveCardList.put("rn", "10");
                paramsLoveCardList.put("signature", String.valueOf(System.currentTimeMillis()));
                HttpManager.doGet(HttpUrl.HOST + HttpUrl.LOVECARD_DETAIL, paramsLoveCardList, new HttpResponseListener() {
                    // Kept as a listener field rather than a local so the UI runnable below can
                    // read the parsed list.
                    private List<LoveCard> tempBodyLoveCardDetailList;

                    @Override
                    public void onSuccess(int status, String response) {
                        mLoveCardDetailJson = response;
                        if (!TextUtils.isEmpty(mLoveCardDetailJson)) {
                            LoveCardDetailBean loveCardDetailBean = JsonUtil.parseJsonToBean(response, LoveCardDetailBean.class);
                            if (loveCardDetailBean != null) {
                                tempBodyLoveCardDetailList = loveCardDetailBean.getBody();
                                LogUtil.syso("------------------------ bodyLoveCardDetailList : "
                                        + String.valueOf(bodyLoveCardDetailList));

                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A placeholder with all-null fields. The loop keeps the
                                        // last entry whose user_id matches the logged-in user, so
                                        // a non-empty user id afterwards means a match was found.
                                        LoveCard tempLoveCard = new LoveCard(null, null, null, null, null);
                                        if (tempBodyLoveCardDetailList != null && tempBodyLoveCardDetailList.size() > 0) {
                                            iv_videodetail_avatarmore.setVisibility(View.VISIBLE);
                                            hlv_videodetail_avatar.setVisibility(View.VISIBLE);
                                            for (LoveCard item : tempBodyLoveCardDetailList) {
                                                if (PreferencesManager.getInstance().getUser().getUser_id()
                                                        .equals(item.getUser_id())) {
                                                    tempLoveCard = item;
                                                }
                                            }
                                            if (!TextUtils.isEmpty(tempLoveCard.getUser_id())) {
                                                // tempLoveCard is an element of this same list, so
                                                // indexOf finds it. Example: [A, Me, B] gives index
                                                // 1 and becomes [Me, A, B]. A card already at index
                                                // 0 stays put.
                                                int index = tempBodyLoveCardDetailList.indexOf(tempLoveCard);
                                                if (index != 0) {
                                                    tempBodyLoveCardDetailList.remove(index);
                                                    tempBodyLoveCardDetailList.add(0, tempLoveCard);
                                                }
                                            }
                                            // Clearing and refilling keeps the list object that
                                            // AvatarAdapter reads.
                                            bodyLoveCardDetailList.clear();
                                            bodyLoveCardDetailList.addAll(tempBodyLoveCardDetailList);
                                            mAvatarAdapter.notifyDataSetChanged();
                                        } else {
                                            hlv_videodetail_avatar.setVisibility(View.GONE);
                                            iv_videodetail_avatarmore.setVisibility(View.GONE);
                                        }
                                    }
                                });

                            }
                        } else {
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastTools.showToast(getApplicationContext(), getResources().getString(R.string.network_error));
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int status, String response, String errMsg) {
                        LogUtil.err("-------------------- VideoDetailActivity request HttpUrl.COMMENT_LIST error !");
                    }
                });
            }
        });
    }

    // 刷新评论列表
    private void refreshCommentList() {
        ThreadSinglePool.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                Map<String, String> paramsCommentList = new HashMap<>();
                paramsCommentList.put("v_id", v_id);
                paramsCommentList.put("pn", "0");
                paramsCommentList.put("rn", "10");
                paramsCommentList.put("signature", String.valueOf(System.currentTimeMillis()));
                HttpManager.doGet(HttpUrl.HOST + HttpUrl.COMMENT_LIST, paramsCommentList, new HttpResponseListener() {

                    @Override
                    public void onSuccess(int status, String response) {
                        commentListJson = response;
                        final CommentListBean commentListBean = JsonUtil.parseJsonToBean(commentListJson, CommentListBean.class);

                        if (commentListBean != null) {
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    bodyCommentList.clear();
                                    bodyCommentList.addAll(commentListBean.getBody());
                                    et_videodetail_comment_content.setText("");
                                    et_videodetail_comment_content.setHint("");
                                    commentListAdapter.notifyDataSetChanged();
                                    lv_videodetail_comment.completeRefresh();
                                    lv_videodetail_comment.setSelection(bodyCommentList.size());
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int status, String response, String errMsg) {
                        LogUtil.err("-------------------- VideoDetailActivity request HttpUrl.COMMENT_LIST error !");
                    }
                });
            }
        });
    }

    // 设置自定义lovecard样式
    private void setCustomLoveCardAppearance(int loveCardCount) {
        if (loveCardCount <= 0) {
            cuslovecard_love.tv_heart_lovecardcount.setVisibility(View.GONE);
        } else {
            cuslovecard_love.iv_heart_content.setVisibility(View.VISIBLE);
            cuslovecard_love.tv_heart_lovecardcount.setVisibility(View.VISIBLE);
            if (loveCardCount < 99) {
                cuslovecard_love.tv_heart_lovecardcount.setText(String.valueOf(loveCardCount));
            } else {
                cuslovecard_love.tv_heart_lovecardcount.setText("99+");
            }
        }
    }

    private void resetVideoView() {
    }

    @Override
    protected void onResume() {
        Adjust.onResume();
        ib_videodetail_play.setVisibility(View.INVISIBLE);
        iv_videodetail_play_cover.setVisibility(View.VISIBLE);
        pb_videodetail_loadingView.setVisibility(View.VISIBLE);
        pb_videodetail_videoplayprogress.setVisibility(View.INVISIBLE);
        rl_videodetail_playcount_time.setVisibility(View.VISIBLE);

        if (null != body) {
            String source_url = body.getSource_url();
            if (!TextUtils.isEmpty(source_url)) {
                vv_videodetail_play.setVideoURI(Uri.parse(source_url));
                vv_videodetail_play.requestFocus();
                vv_videodetail_play.start();
            }
        }

        super.onResume();
    }

    @Override
    protected void onRestart() {

        // The cover is shown again before the screen returns, so no stale video frame shows until
        // onResume starts playback.
        iv_videodetail_play_cover.setVisibility(View.VISIBLE);
        super.onRestart();
    }

    @Override
    protected void onPause() {

        Adjust.onPause();
        vv_videodetail_play.stopPlayback();
        pb_videodetail_loadingView.setVisibility(View.INVISIBLE);
        ib_videodetail_play.setVisibility(View.VISIBLE);
        iv_videodetail_play_cover.setVisibility(View.VISIBLE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        pb_videodetail_videoplayprogress.stopUpdateProgress();
        vv_videodetail_play.stopPlayback();
        pb_videodetail_loadingView.setVisibility(View.INVISIBLE);
        ib_videodetail_play.setVisibility(View.VISIBLE);
        iv_videodetail_play_cover.setVisibility(View.VISIBLE);
        pb_videodetail_videoplayprogress.setVisibility(View.INVISIBLE);
        rl_videodetail_playcount_time.setVisibility(View.VISIBLE);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        pb_videodetail_loadingView.setVisibility(View.INVISIBLE);
        pb_videodetail_videoplayprogress.stopUpdateProgress();
        // Progress updates and playback stop before the reference is dropped.
        vv_videodetail_play.stopPlayback();
        vv_videodetail_play = null;

        super.onDestroy();
    }

    // 需要登录，则跳转至登录页面
    private void go2Login() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    // 评论列表适配器
    private class CommentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (bodyCommentList == null ? 0 : bodyCommentList.size());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(VideoDetailActivity.this, R.layout.item_videodetail_comment, null);
            }
            // 从bodyCommentList中取出数据
            final Comment comment = bodyCommentList.get(position);

            final CommentHolder holder = CommentHolder.getHolder(convertView);

            holder.civ_videodetail_comment_avatar.setOnClickListener(new RewardListClickListener(comment.getUser_id()));

            holder.ll_videodetail_comment_content.setOnClickListener(new CommentClickListener(comment, holder));

            ImageLoader.getInstance().displayImage(comment.getUser_icon(), holder.civ_videodetail_comment_avatar,
                    ImageLoaderCfg.default_options_avatar);

            holder.tv_videodetail_comment_username.setText(comment.getUser_name());

            // A reply_to object with an empty user id is treated like no reply at all.
            if (comment.getReply_to() != null) {
                if (TextUtils.isEmpty(comment.getReply_to().getUser_id())) {
                    holder.tv_videodetail_comment_commentcontent.setText(comment.getComment());
                } else {
                    setCommentContent(holder, comment);
                }
            } else {
                holder.tv_videodetail_comment_commentcontent.setText(comment.getComment());
            }

            holder.tv_videodetail_comment_createtime.setText(TimeUtils.getTime(comment.getCreate_time()));

            return convertView;
        }

        private void setCommentContent(CommentHolder holder, Comment comment) {
            StringBuilder sbBuilder = new StringBuilder();

            sbBuilder.append("@" + comment.getReply_to().getUser_name() + ":");

            String replyToName = sbBuilder.substring(sbBuilder.indexOf("@"), sbBuilder.lastIndexOf(":")).toString();

            holder.tv_videodetail_comment_commentcontent.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_videodetail_comment_commentcontent.setHighlightColor(Color.RED);

            holder.tv_videodetail_comment_commentcontent.setText(addClickablePart(replyToName, comment), BufferType.SPANNABLE);

        }

        private SpannableStringBuilder addClickablePart(String replyToName, final Comment comment) {
            SpannableString spanStr = new SpannableString("Reply ");
            SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);

            ssb.append(replyToName);
            int start = spanStr.length();
            // 开始跳转
            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(VideoDetailActivity.this, UserCenterActivity.class);
                    // Opens the user centre of the replied-to user
                    intent.putExtra("u_id", comment.getReply_to().getUser_id());
                    startActivity(intent);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.theme_color));
                    ds.setUnderlineText(true);
                }
            }, start, start + replyToName.length(), 0);
            // The finished text reads "Reply @name : comment". The link opens the profile of
            // the replied-to user whose name it shows.
            return ssb.append(" : " + comment.getComment());

        }

    }

    // 评论列表item的holder
    static class CommentHolder {
        ImageView civ_videodetail_comment_avatar;
        TextView tv_videodetail_comment_username;
        TextView tv_videodetail_comment_createtime;
        TextView tv_videodetail_comment_commentcontent;
        LinearLayout ll_videodetail_comment_reply;
        EditText et_videodetail_comment_replycontent;
        Button btn_videodetail_comment_replysend;
        LinearLayout ll_videodetail_comment_content;

        public CommentHolder(View convertView) {
            civ_videodetail_comment_avatar = (ImageView) convertView.findViewById(R.id.civ_videodetail_comment_avatar);

            tv_videodetail_comment_username = (TextView) convertView.findViewById(R.id.tv_videodetail_comment_username);

            tv_videodetail_comment_createtime = (TextView) convertView.findViewById(R.id.tv_videodetail_comment_createtime);

            tv_videodetail_comment_commentcontent = (TextView) convertView.findViewById(R.id.tv_videodetail_comment_commentcontent);

            ll_videodetail_comment_reply = (LinearLayout) convertView.findViewById(R.id.ll_videodetail_comment_reply);

            et_videodetail_comment_replycontent = (EditText) convertView.findViewById(R.id.et_videodetail_comment_replycontent);

            btn_videodetail_comment_replysend = (Button) convertView.findViewById(R.id.btn_videodetail_comment_replysend);
            ll_videodetail_comment_content = (LinearLayout) convertView.findViewById(R.id.ll_videodetail_comment_content);
        }

        /**
         * A row inflated by getView has no tag yet, so the first call builds the holder and stores
         * it; every later bind of that row reuses it.
         */
        public static CommentHolder getHolder(View convertView) {
            CommentHolder holder = (CommentHolder) convertView.getTag();
            if (holder == null) {
                holder = new CommentHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

    }

    /**
     * 头像listviewAdapter
     */
    private class AvatarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (bodyLoveCardDetailList != null && bodyLoveCardDetailList.size() > 0) {
                iv_videodetail_avatarmore.setVisibility(View.VISIBLE);
                hlv_videodetail_avatar.setVisibility(View.VISIBLE);
            } else {
                iv_videodetail_avatarmore.setVisibility(View.GONE);
                hlv_videodetail_avatar.setVisibility(View.GONE);
            }
            return (bodyLoveCardDetailList == null ? 0 : bodyLoveCardDetailList.size());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(VideoDetailActivity.this, R.layout.item_videodetail_comment_avatar, null);
            }
            AvatarHolder holder = AvatarHolder.getHolder(convertView);
            holder.civ_avatar.setOnClickListener(new RewardListClickListener(bodyLoveCardDetailList.get(position).getUser_id()));
            ImageLoader.getInstance().displayImage(bodyLoveCardDetailList.get(position).getUser_icon(), holder.civ_avatar,
                    ImageLoaderCfg.default_options_avatar);
            return convertView;
        }

    }

    static class AvatarHolder {
        ImageView civ_avatar;

        public AvatarHolder(View convertView) {
            civ_avatar = (ImageView) convertView.findViewById(R.id.civ_avatar);
        }

        public static AvatarHolder getHolder(View convertView) {
            AvatarHolder holder = (AvatarHolder) convertView.getTag();
            if (holder == null) {
                holder = new AvatarHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * 
     *关注按钮自定义,实现关注于取消关注
     */
    private class MyOnFollowClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (Tools.isUserLogin()) {
                if (NetWorkTypeUtils.isNetAvailable()) {
                    if (body != null && !mIsFollowing) {
                        mIsFollowing = true;
                        ThreadSinglePool.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("u_id", body.getUser_id());
                                params.put("signature", String.valueOf(System.currentTimeMillis()));
                                HttpManager.doPost(HttpUrl.HOST + HttpUrl.FOLLOW, params, new HttpResponseListener() {
                                    @Override
                                    public void onSuccess(int status, String response) {
                                        mIsFollowing = false;
                                        final Head head = BaseBeanHeadUtil.getHead(response);

                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (head != null) {
                                                    if (head.getStatus() == 0) {
                                                        mIsFollowed = !mIsFollowed;
                                                        cb_videodetail_follow.setmIsFollowed(mIsFollowed);

                                                    } else if (100 == head.getStatus()) {
                                                        go2Login();
                                                    } else if (!TextUtils.isEmpty(head.getMsg())) {
                                                        ToastTools.showToast(VideoDetailActivity.this, head.getMsg());
                                                    } else {
                                                        ToastTools.showToast(VideoDetailActivity.this, getResources()
                                                                .getString(R.string.network_error));
                                                    }
                                                } else {
                                                    ToastTools.showToast(VideoDetailActivity.this, getResources().getString(
                                                            R.string.network_error));
                                                }

                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(int status, String response, String errMsg) {
                                        mIsFollowing = false;
                                        CommonUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastTools.showToast(VideoDetailActivity.this, getResources().getString(
                                                        R.string.network_error));
                                            }
                                        });
                                        LogUtil.err("--------------RankingList UserRanking Error ! " + errMsg);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.network_error));
                        }
                    });
                }
            } else {
                go2Login();
            }
        }
    }

    // 收藏按钮的点击事件
    private class CollectionOnCheckedChangeListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (NetWorkTypeUtils.isNetAvailable()) {
                if (Tools.isUserLogin()) {
                    if (!mIsCollecting) {
                        mIsCollecting = true;
                        ThreadSinglePool.getInstance().addTask(new Runnable() {

                            @Override
                            public void run() {
                                Map<String, String> params = new HashMap<>();
                                params.put("v_id", v_id);
                                params.put("signature", String.valueOf(System.currentTimeMillis()));

                                HttpManager.doPost(HttpUrl.HOST + HttpUrl.COLLECT, params, new HttpResponseListener() {

                                    @Override
                                    public void onSuccess(int status, String response) {
                                        mIsCollecting = false;

                                        final Head head = BaseBeanHeadUtil.getHead(response);

                                        if (head != null) {
                                            CommonUtil.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (head.getStatus() == 0) {
                                                        // 切换收藏状态
                                                        boolean collected = cb_videodetail_collection.isCollected() ? false : true;
                                                        if (body != null) {
                                                            body.setIs_collected(collected == true ? "1" : "0");
                                                        }
                                                        cb_videodetail_collection.setmIsCollected(collected);
                                                    } else if (100 == head.getStatus()) {
                                                        go2Login();
                                                    } else if (!TextUtils.isEmpty(head.getMsg())) {
                                                        ToastTools.showToast(VideoDetailActivity.this, head.getMsg());
                                                    } else {

                                                        ToastTools.showToast(VideoDetailActivity.this, getResources().getString(
                                                                R.string.please_retry_later));
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFail(int status, String response, String errMsg) {
                                        mIsCollecting = false;
                                        LogUtil.err("------------------- VideoDetailActivity Collection: " + errMsg);
                                    }
                                });

                            }
                        });
                    }
                } else {
                    go2Login();
                }
            } else {
                ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.network_error));
            }
        }

    }

    // 视频view的OnPreparedListener
    private class VideoViewOnPreparedListener implements OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            setProgressVisible(true);
            mp.start();
            pb_videodetail_videoplayprogress.setVideoView(vv_videodetail_play);
            pb_videodetail_videoplayprogress.startUpdateProgress();
            ib_videodetail_play.setVisibility(View.INVISIBLE);
            iv_videodetail_play_cover.setVisibility(View.INVISIBLE);
            rl_videodetail_player.setVisibility(View.VISIBLE);
            pb_videodetail_loadingView.setVisibility(View.GONE);
        }
    }

    // play
    private class PlayClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (NetWorkTypeUtils.isNetAvailable()) {
                ib_videodetail_play.setVisibility(View.INVISIBLE);
                rl_videodetail_player.setVisibility(View.VISIBLE);
                iv_videodetail_play_cover.setVisibility(View.INVISIBLE);
                vv_videodetail_play.requestFocus();
                vv_videodetail_play.start();
                pb_videodetail_videoplayprogress.startUpdateProgress();
                setProgressVisible(true);
            } else {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.network_error));
                    }
                });

            }

        }

    }

    // 视频作者头像点击事件监听
    private class VideoOwnerAvatarClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (body != null && !TextUtils.isEmpty(body.getUser_id())) {
                Intent intent = new Intent(VideoDetailActivity.this, UserCenterActivity.class);
                // 跳转到视频作者的用户中心页
                intent.putExtra("u_id", body.getUser_id());
                startActivity(intent);
            }
        }

    }

    // 下拉刷新评论列表
    private class MyOnRefreshListener implements OnRefreshListener {

        @Override
        public void onPullDownRefresh() {
            // Pull-down reloads comment page 0; the load-more callback below has no body.
            requestDataFromServer(false);
        }

        @Override
        public void onLoadingMore() {

        }
    }

    /**
     * Only calls start() on the VideoView; the source and progress bar are left as they are.
     */
    private class ReplayClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            vv_videodetail_play.start();
        }

    }

    // 发送消息
    private class SendCommentClickListener implements OnClickListener {

        /**
         * The trimmed text of the last send, kept so onFail can put it back into the box.
         */
        private String commentContent;

        @Override
        public void onClick(View v) {
            if (!mIsSendingMessage) {
                Adjust.trackEvent(new AdjustEvent("rhvrp8"));
                mIsSendingMessage = true;
                commentContent = et_videodetail_comment_content.getText().toString().trim();
                if (TextUtils.isEmpty(commentContent)) {
                    ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.please_input));
                    mIsSendingMessage = false;
                } else {
                    ThreadSinglePool.getInstance().addTask(new Runnable() {

                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<>();
                            params.put("v_id", v_id);
                            params.put("comment", commentContent);
                            // A null value here means a top-level comment rather than a reply.
                            params.put("reply_to", mReplyCommentId);
                            params.put("signature", String.valueOf(System.currentTimeMillis()));

                            HttpManager.doPost(HttpUrl.HOST + HttpUrl.COMMENT_PUBLISH, params, new HttpResponseListener() {

                                @Override
                                public void onSuccess(int status, String response) {
                                    Tools.tracker("评论", "send-click");
                                    final Head head = BaseBeanHeadUtil.getHead(response);

                                    if (head != null) {
                                        if (head.getStatus() == 0) {

                                            mReplyCommentId = null;
                                            mReplyUserName = null;
                                            CommonUtil.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 清空et_videodetail_comment_content,并收回软键盘
                                                    et_videodetail_comment_content.setText("");
                                                    et_videodetail_comment_content.setHint("");
                                                    hideSoftInput(getCurrentFocus().getWindowToken());
                                                }
                                            });

                                            refreshCommentList();
                                            refreshVideoLoveCardCountAndCommentCount(1);
                                        } else if (100 == head.getStatus()) {
                                            go2Login();
                                        } else {
                                            CommonUtil.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!TextUtils.isEmpty(head.getMsg())) {
                                                        ToastTools.showToast(VideoDetailActivity.this, head.getMsg());
                                                    } else {

                                                        ToastTools.showToast(VideoDetailActivity.this, getResources().getString(
                                                                R.string.please_retry_later));
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    // Reached for every reply that gets to onSuccess, including
                                    // one without a readable head, so the button is never left
                                    // locked after a reply.
                                    mIsSendingMessage = false;
                                }

                                @Override
                                public void onFail(int status, String response, String errMsg) {
                                    mIsSendingMessage = false;
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 恢复et_videodetail_comment_content的输入内容
                                            et_videodetail_comment_content.setText(commentContent);
                                            // The failed text is restored so the user can send it
                                            // again.
                                            ToastTools.showToast(VideoDetailActivity.this, getResources().getString(
                                                    R.string.network_error));
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        }

    }

    // 更多
    private class MoreClickListener implements OnClickListener {

        private AlertDialog dialog;

        @Override
        public void onClick(View v) {
            Builder builder = new Builder(new ContextThemeWrapper(VideoDetailActivity.this, R.style.CustomDialog));
            builder.setCancelable(true);

            // 这个布局文件用来显示popup
            View view = View.inflate(VideoDetailActivity.this, R.layout.layout_popupwindow_videodetail_more, null);
            TextView tv_videodetail_more_returnhome = (TextView) view.findViewById(R.id.tv_videodetail_more_returnhome);

            TextView tv_videodetail_more_delete = (TextView) view.findViewById(R.id.tv_videodetail_more_delete);

            LogUtil.err("VideoDetailActivity.java line:971       currentVideoUID : " + (body == null ? null : body.getUser_id()) + " ; user_ID"
                    + PreferencesManager.getInstance().getUser().getUser_id());
            // Delete is offered only to the uploader, so not before the play info has loaded.
            if (body != null && body.getUser_id().equals(PreferencesManager.getInstance().getUser().getUser_id())) {
                tv_videodetail_more_delete.setVisibility(View.VISIBLE);
            } else {
                tv_videodetail_more_delete.setVisibility(View.GONE);
            }

            TextView tv_videodetail_more_report = (TextView) view.findViewById(R.id.tv_videodetail_more_report);

            TextView tv_videodetail_cancel = (TextView) view.findViewById(R.id.tv_videodetail_more_cancel);

            // The title feature is dropped before the dialog is shown, because window features
            // cannot be changed after the content exists.
            dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);

            DialogMoreClickListener dialogMoreClickListener = new DialogMoreClickListener(dialog);
            tv_videodetail_more_returnhome.setOnClickListener(dialogMoreClickListener);
            tv_videodetail_more_delete.setOnClickListener(dialogMoreClickListener);
            tv_videodetail_more_report.setOnClickListener(dialogMoreClickListener);
            tv_videodetail_cancel.setOnClickListener(dialogMoreClickListener);
            dialog.show();
            // setContentView comes after show() because an AlertDialog installs its own layout
            // when it is first shown, which would replace a view set earlier. The width is fixed
            // at 300dp.
            dialog.setContentView(view, new RelativeLayout.LayoutParams(DPTools.dp2px(VideoDetailActivity.this, 300),
                    LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Handles the four options of the "more" dialog. Return closes the dialog and the screen.
     * Delete swaps this dialog for a confirmation dialog. Report queues a report request and
     * closes the dialog.
     */
    private class DialogMoreClickListener implements OnClickListener {

        private AlertDialog mDialog;
        private AlertDialog deleteDialog;

        public DialogMoreClickListener(AlertDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_videodetail_more_returnhome:
                    mDialog.dismiss();
                    finish();
                    break;
                case R.id.tv_videodetail_more_delete:
                    mDialog.dismiss();
                    showDeleteVideoWindow();

                    break;
                case R.id.tv_videodetail_more_report:
                    reportVideo();
                    mDialog.dismiss();
                    break;
                case R.id.tv_videodetail_more_cancel:
                    mDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

        /**
         * POSTs a report for this video. Any reply that reaches onSuccess shows the success toast;
         * the head status is not read.
         */
        private void reportVideo() {
            ThreadSinglePool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("v_id", v_id);
                    params.put("signature", String.valueOf(System.currentTimeMillis()));

                    HttpManager.doPost(HttpUrl.HOST + HttpUrl.REPORT, params, new HttpResponseListener() {
                        @Override
                        public void onSuccess(int status, String response) {
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.success));
                                }
                            });

                        }

                        @Override
                        public void onFail(int status, String response, String errMsg) {
                            LogUtil.err("------------------ VideoDetailActivity Report Error !");
                        }
                    });
                }
            });

        }

        /**
         * Shows the delete confirmation at a fixed 300 × 129dp, applied after show() for the same
         * reason as in the "more" dialog. Its buttons go to DeleteDialogClickListener, which gets
         * both dialogs.
         */
        private void showDeleteVideoWindow() {
            Builder builder = new Builder(new ContextThemeWrapper(VideoDetailActivity.this, R.style.CustomDialog));
            builder.setCancelable(true);

            // 这个布局文件用来显示popup
            View deleteConfirmView = View.inflate(VideoDetailActivity.this, R.layout.layout_popupwindow_deletevideo, null);
            Button btn_videodetail_delete_cancel = (Button) deleteConfirmView.findViewById(R.id.btn_videodetail_delete_cancel);
            Button btn_videodetail_delete_confirm = (Button) deleteConfirmView.findViewById(R.id.btn_videodetail_delete_confirm);
            deleteDialog = builder.create();
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            DeleteDialogClickListener deleteDialogClickListener = new DeleteDialogClickListener(deleteDialog, mDialog);
            btn_videodetail_delete_cancel.setOnClickListener(deleteDialogClickListener);
            btn_videodetail_delete_confirm.setOnClickListener(deleteDialogClickListener);

            deleteDialog.show();
            deleteDialog.setContentView(deleteConfirmView, new RelativeLayout.LayoutParams(DPTools.dp2px(VideoDetailActivity.this,
                    300), DPTools.dp2px(VideoDetailActivity.this, 129)));
        }

    }

    /**
     * Cancel closes only the confirmation dialog. Confirm queues the delete, closes both dialogs
     * and finishes the activity without waiting for the reply, so the outcome shows only as a
     * toast.
     */
    private class DeleteDialogClickListener implements OnClickListener {
        private AlertDialog mDialog;
        private AlertDialog mMoreDialog;

        public DeleteDialogClickListener(AlertDialog deleteDialog, AlertDialog dialog) {
            mDialog = deleteDialog;
            mMoreDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_videodetail_delete_cancel:
                    mDialog.dismiss();
                    break;
                case R.id.btn_videodetail_delete_confirm:
                    deleteVideo();
                    mDialog.dismiss();
                    mMoreDialog.dismiss();
                    finish();
                default:
                    break;
            }
        }

        /**
         * POSTs the video id to the delete endpoint. Status 0 shows success, 100 opens login, and
         * any other status shows the server message or a retry toast; a reply without a readable
         * head shows nothing.
         */
        private void deleteVideo() {
            ThreadSinglePool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("v_id", v_id);
                    params.put("signature", String.valueOf(System.currentTimeMillis()));
                    HttpManager.doPost(HttpUrl.HOST + HttpUrl.VIDEO_DELETE, params, new HttpResponseListener() {
                        @Override
                        public void onSuccess(int status, String response) {
                            final Head head = BaseBeanHeadUtil.getHead(response);
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (head != null) {
                                        if (head.getStatus() == 0) {
                                            ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.success));
                                        } else if (100 == head.getStatus()) {
                                            go2Login();
                                        } else if (!TextUtils.isEmpty(head.getMsg())) {
                                            ToastTools.showToast(VideoDetailActivity.this, head.getMsg());
                                        } else {

                                            ToastTools.showToast(VideoDetailActivity.this, getResources().getString(
                                                    R.string.please_retry_later));
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(int status, String response, String errMsg) {
                            LogUtil.err("------------------ VideoDetailActivity Delete Video Error !");
                        }
                    });
                }
            });

        }

    }

    /**
     * 分享
     */
    private class ShareClickListener implements OnClickListener {

        private AlertDialog dialog;

        public void onClick(View v) {
            if (!Tools.isUserLogin()) {
                Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {

                // 设置阴影
                v_videodetail_shadow.setVisibility(View.VISIBLE);
                TranslucentStatusTool.setTranslucentStatus(VideoDetailActivity.this, "#6B271F");
                // 这个布局文件用来显示popup
                View view = View.inflate(VideoDetailActivity.this, R.layout.layout_popupwindowvideodetail_share, null);
                TextView ib_videodetail_share_facebook = (TextView) view.findViewById(R.id.ib_videodetail_share_facebook);

                ImageButton ib_videodetail_share_twitter = (ImageButton) view.findViewById(R.id.ib_videodetail_share_twitter);

                ImageButton ib_videodetail_share_instagram = (ImageButton) view.findViewById(R.id.ib_videodetail_share_instagram);

                ImageButton ib_videodetail_share_path = (ImageButton) view.findViewById(R.id.ib_videodetail_share_path);
                ImageButton ib_videodetail_copyurl = (ImageButton) view.findViewById(R.id.ib_videodetail_copyurl);

                TextView tv_videodetail_cancel = (TextView) view.findViewById(R.id.tv_videodetail_cancel);
                // These two views exist only inside the popup; pathShare writes to them, so it
                // needs this popup to have been built first.
                tv_sharing = (MyTextView) view.findViewById(R.id.tv_sharing);
                pb_share_sharepb = (ProgressBar) view.findViewById(R.id.pb_share_sharepb);

                popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                // 动画效果
                popupWindow.setAnimationStyle(R.style.AnimBottom);
                popupWindow.setOutsideTouchable(true);
                // Being focusable and touchable outside, with a background set, lets a tap outside
                // or the back key close the popup. Closing it runs ShareWindowOnDismissListener.
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // 设置消失监听
                popupWindow.setOnDismissListener(new ShareWindowOnDismissListener());

                ShareContentClickListener shareContentClickListener = new ShareContentClickListener(popupWindow);
                ib_videodetail_share_facebook.setOnClickListener(shareContentClickListener);
                ib_videodetail_share_twitter.setOnClickListener(shareContentClickListener);
                ib_videodetail_share_instagram.setOnClickListener(shareContentClickListener);
                ib_videodetail_share_path.setOnClickListener(shareContentClickListener);
                ib_videodetail_copyurl.setOnClickListener(shareContentClickListener);
                tv_videodetail_cancel.setOnClickListener(shareContentClickListener);
                // The share button serves only as the source of the window token. The popup sits
                // at the bottom centre of that window with no offset.
                popupWindow.showAtLocation(ib_videodetail_share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        }
    }

    /**
     * Undoes what ShareClickListener did on opening: hides the shadow and restores the default
     * translucent status bar.
     */
    private class ShareWindowOnDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            v_videodetail_shadow.setVisibility(View.INVISIBLE);
            TranslucentStatusTool.setTranslucentStatus(VideoDetailActivity.this);

        }
    }

    /**
     * The constructor stores the popup in the activity field mPopupWindow for share() and
     * pathShare. Clicks are ignored while a path share is pending or before body is loaded, which
     * also keeps every branch below from reading a null body.
     */
    private class ShareContentClickListener implements OnClickListener {

        public ShareContentClickListener(PopupWindow popupWindow) {
            mPopupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {

            if (!Tools.isUserLogin()) {
                Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                if (!mIsSharingWithsociety && body != null) {
                    switch (v.getId()) {

                        case R.id.ib_videodetail_share_facebook:
                            System.out.println("Facebook分享开始" + ShareDialog.canShow(ShareLinkContent.class));
                            // When the Facebook dialog cannot show link content, nothing happens
                            // and the popup stays open.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                String title;
                                // Language "id" gets the Indonesian title, and any other language
                                // gets the English title with a site link.
                                if ("id".equals(language)) {
                                    title = "Saya sedang menonton《" + body.getDescription() + "》";
                                } else {// 默认英文
                                    title = "I see《" + body.getDescription()
                                            + "》video is very interest,let us try to watch it and more interesting video please visit http://www.shortvideo.example/";
                                }

                                // The shared link is HOST plus the video's play_url, with a from
                                // value taken from a string resource; the cover image and a fixed
                                // description go along with it.
                                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                        .setContentUrl(
                                                Uri.parse(HttpUrl.HOST + body.getPlay_url() + "&from="
                                                        + MainApplication.getContext().getString(R.string.fb_gaurl)))
                                        .setContentTitle(title)
                                        .setImageUrl(Uri.parse(body.getImg_url()))
                                        .setContentDescription(MainApplication.getContext().getString(R.string.fb_desc)).build();
                                shareDialog.show(shareLinkContent);
                            }
                            break;

                        case R.id.ib_videodetail_share_twitter:
                            Tools.tracker("twitter分享", "detail-share-tw");

                            String videoUrl = HttpUrl.HOST + body.getPlay_url();
                            if (TextUtils.isEmpty(videoUrl)) {
                                videoUrl = "http://www.shortvideo.example/";
                            }
                            String title;
                            if ("id".equals(language)) {
                                title = "Saya melihat《" + body.getDescription() + "》video sangat menarik,ayo coba untuk monto";
                            } else {// 默认英文
                                title = "I see《" + body.getDescription() + "》video is very interest,let us try to watch it.";
                            }
                            try {
                                // If the link cannot form a URL, no composer is shown, but
                                // notificServiceShare below still reports the share.
                                TweetComposer.Builder builder = new TweetComposer.Builder(VideoDetailActivity.this).text(title).url(
                                        new URL(videoUrl + "&from="
                                                + MainApplication.getContext().getString(R.string.tw_gaurl)));
                                builder.show();

                            } catch (MalformedURLException e) {
                            }

                            notificServiceShare(v_id);

                            mIsSharingWithsociety = false;
                            break;
                        case R.id.ib_videodetail_share_instagram:
                            // This button is only tracked; no share is started.
                            Tools.tracker("instagram分享", "detail-share-in");
                            break;
                        case R.id.ib_videodetail_share_path:
                            Tools.tracker("path分享", "detail-share-path");
                            share("path");

                            break;
                        case R.id.ib_videodetail_copyurl:
                            copyUrlToClipboard();

                            break;
                        case R.id.tv_videodetail_cancel:
                            mIsSharingWithsociety = false;
                            mPopupWindow.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    // 评论点击事件监听
    private class CommentClickListener implements OnClickListener {

        private AlertDialog dialog;
        private Comment mComment;
        private CommentHolder mHolder;

        public CommentClickListener(Comment comment, CommentHolder holder) {
            mComment = comment;
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            if (!Tools.isUserLogin()) {
                go2Login();
            } else {
                Builder builder = new Builder(new ContextThemeWrapper(VideoDetailActivity.this, R.style.CustomDialog));
                builder.setCancelable(true);

                dialog = builder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);

                // 这个布局文件用来显示popup
                View view = View.inflate(VideoDetailActivity.this, R.layout.layout_popupwindow_videodetail_reply_delete, null);

                // 回复和删除布局
                DialogReplyClickListener dialogReplyClickListener = new DialogReplyClickListener(dialog, mComment, mHolder);
                View tv_replydelete_reply = view.findViewById(R.id.tv_replydelete_reply);
                tv_replydelete_reply.setOnClickListener(dialogReplyClickListener);

                TextView tv_replydelete_delete = (TextView) view.findViewById(R.id.tv_replydelete_delete);
                tv_replydelete_delete.setOnClickListener(dialogReplyClickListener);
                // 自己评论的才显示删除
                if (mComment.getUser_id().equals(PreferencesManager.getInstance().getUser().getUser_id())) {
                    tv_replydelete_delete.setVisibility(View.VISIBLE);
                } else {
                    tv_replydelete_delete.setVisibility(View.GONE);
                }

                View tv_replydelete_cancel = view.findViewById(R.id.tv_replydelete_cancel);
                tv_replydelete_cancel.setOnClickListener(dialogReplyClickListener);

                dialog.show();
                // As with the other dialogs, the custom view goes in after show() so the
                // AlertDialog's own layout does not replace it.
                dialog.setContentView(view, new RelativeLayout.LayoutParams(DPTools.dp2px(VideoDetailActivity.this, 300),
                        LayoutParams.WRAP_CONTENT));
            }
        }
    }

    // 设置activity的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (0x77 == requestCode) {
            if (4 == PreferencesManager.getInstance().getUser().getLoginType()) {
                share("path");
            } else {
                if (Tools.isUserLogin() && !TextUtils.isEmpty(PreferencesManager.getInstance().getPathVsuss())) {
                    System.out.println("执行了--------------------------");
                    share("path");
                }
            }
        }
        if (0x65 == requestCode && popupWindow != null) {
            popupWindow.dismiss();
        }

    }

    // 评论字数提示
    private class CommentTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() <= 200) {
                tv_videodetail_commentlength.setVisibility(View.GONE);
            } else {
                tv_videodetail_commentlength.setVisibility(View.VISIBLE);
                tv_videodetail_commentlength.setText(COMMENT_MAX_LENGTH + "/" + (COMMENT_MAX_LENGTH - s.length()));

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    // 切换播放进度条与播放次数区域的显示
    private void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            pb_videodetail_videoplayprogress.setVisibility(View.VISIBLE);
            rl_videodetail_playcount_time.setVisibility(View.INVISIBLE);
        } else {
            pb_videodetail_videoplayprogress.setVisibility(View.INVISIBLE);
            rl_videodetail_playcount_time.setVisibility(View.VISIBLE);

        }
    }

    // 复制分享链接
    @SuppressWarnings("deprecation")
    private void copyUrlToClipboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("videoUrl", HttpUrl.HOST + body.getPlay_url() + "&from="
                    + MainApplication.getContext().getString(R.string.copy_gaurl));
            mClipboardManager.setPrimaryClip(clipData);
        } else {
            android.text.ClipboardManager mClipboardManager = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            mClipboardManager.setText(HttpUrl.HOST + body.getPlay_url() + "&from="
                    + MainApplication.getContext().getString(R.string.copy_gaurl));
        }
        ToastTools.showToast(this, getResources().getString(R.string.copied));

    }

    // 分享
    private void share(final String shareplatform) {
        if (NetWorkTypeUtils.isNetAvailable()) {
            System.out.println(":" + TextUtils.isEmpty(PreferencesManager.getInstance().getPathVsuss()));
            // 判断path保存的访问码是否为空
            if (!TextUtils.isEmpty(PreferencesManager.getInstance().getPathVsuss())) {
                if (!mIsSharingWithsociety) {
                    pathShare();
                }
            } else {
                // 是Path登录，直接分享，反之跳转登录
                if (Tools.isUserLogin() && 4 == PreferencesManager.getInstance().getUser().getLoginType()) {
                    pathShare();
                } else {
                    Intent intent = new Intent(this, LoginPagerActivity.class);
                    intent.putExtra(LoginPagerActivity.LOGINTYPE, "path");
                    intent.putExtra("pathshare", "pathshare");
                    startActivityForResult(intent, 0x77);
                }

            }

        } else {
            CommonUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mIsSharingWithsociety = false;
                    mPopupWindow.dismiss();
                    ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.network_error));
                }
            });

        }
    }

    /**
     * Shares the video's title and link to path through Tools.shareWithsociety, sending body's
     * source_url with it. The share flag is set at once and the popup switches to "Sharing..."
     * with its progress bar. The posted text is the language-dependent title, ": ", then HOST plus
     * play_url and a from value.
     */
    private void pathShare() {
        mIsSharingWithsociety = true;

        tv_sharing.setText("Sharing...");
        // 加载框
        pb_share_sharepb.setVisibility(View.VISIBLE);

        String title;

        if ("id".equals(language)) {
            title = "Saya melihat《" + body.getDescription() + "》video sangat menarik,ayo coba untuk monto";
        } else {// 默认英文
            title = "I see《" + body.getDescription() + "》video is very interest,let us try to watch it.";
        }

        // 分享到Path
        Tools.shareWithsociety("path", title + ": " + HttpUrl.HOST + body.getPlay_url() + "&from="
                + MainApplication.getContext().getString(R.string.path_gaurl), body.getSource_url(), new HttpResponseListener() {

            @Override
            public void onSuccess(int status, String response) {
                mIsSharingWithsociety = false;
                if (!TextUtils.isEmpty(response)) {
                    BaseBean baseBeanLogin = JsonUtil.parseJsonToBean(response, BaseBean.class);

                    if (baseBeanLogin != null) {

                        // Status 100 means the path login is needed: the login page opens for
                        // request 0x77, and onActivityResult retries the share on return. Status 0
                        // notifies the server and closes the popup with a success toast, and any
                        // other status closes it with a failure toast.
                        int flagStatus = baseBeanLogin.getHead().getStatus();
                        if (100 == flagStatus) {
                            Intent intent = new Intent(VideoDetailActivity.this, LoginPagerActivity.class);
                            intent.putExtra(LoginPagerActivity.LOGINTYPE, "path");
                            intent.putExtra("pathshare", "pathshare");
                            startActivityForResult(intent, 0x77);
                        } else if (0 == flagStatus) {
                            CommonUtil.runOnUIThread(new Runnable() {
                                public void run() {
                                    // 通知服务器更新播放次数与分享次数
                                    notificServiceShare(v_id);
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss();
                                    }
                                    ToastUtils.showToast(VideoDetailActivity.this, MainApplication.getContext().getString(
                                            R.string.share_success));
                                }
                            });

                        } else {
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss();
                                    }
                                    ToastUtils.showToast(VideoDetailActivity.this, MainApplication.getContext().getString(
                                            R.string.share_faile));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFail(int status, String response, String errMsg) {
                mIsSharingWithsociety = false;
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                        ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.please_retry_later));
                    }
                });
            }
        });
    }

    private void initShareIntent(String appName, String data) {
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/*");

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {

                if (info.activityInfo.packageName.toLowerCase().contains(appName)
                        || info.activityInfo.name.toLowerCase().contains(appName)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, "Vshow");
                    share.putExtra(Intent.EXTRA_TITLE, "It's show time!");
                    share.putExtra(Intent.EXTRA_TEXT, "It's show time!");
                    Uri imageUri = Uri.parse(data);
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    share.setType("image/jpeg");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                ToastUtils.showToast(this, MainApplication.getContext().getString(R.string.share_notInpackage));
                return;
            }
            startActivityForResult(Intent.createChooser(share, "ShareWithInstagram"), 0x65);

        }
        mIsSharingWithsociety = false;
    }

    // Adjust统计分享次数
    private void notificServiceShare(String vid) {
        Adjust.trackEvent(new AdjustEvent("q99xph"));
        // 通知后台更新
        Tools.notificationService(vid, new HttpResponseListener() {

            @Override
            public void onSuccess(int status, String response) {
                System.out.println(status + response + "分享通知服务器");
            }

            @Override
            public void onFail(int status, String response, String errMsg) {

            }
        });
    }

    // 更多点赞用户列表
    private class RewardMoreClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            if (NetWorkTypeUtils.isNetAvailable()) {
                Intent intent = new Intent(VideoDetailActivity.this,RewardActivity.class);
                intent.putExtra("v_id", v_id);
                startActivity(intent);
            }else {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTools.showToast(VideoDetailActivity.this, getResources().getString(R.string.network_error));
                    }
                });
            }
        }
        
    }
    
    // 头像列表点击事件
    private class RewardListClickListener implements OnClickListener{

        private String mUid;

        public RewardListClickListener(String uid) {
            mUid = uid;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(VideoDetailActivity.this,UserCenterActivity.class);
            intent.putExtra("u_id", mUid);
            startActivity(intent);
        }
        
    }

    /**
     *  评论的条目
     */
    private class CommentOnItemClickListener implements OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 让et_videodetail_comment_content获取焦点
            et_videodetail_comment_content.requestFocus();
        }

    }

    /**
     * Keeps logged-out users out of the comment box: on gaining focus they lose it again and are
     * sent to login.
     */
    private class CommentContentOnFocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 如果未登录，提示未登录，并清理焦点
            if (hasFocus && v.equals(et_videodetail_comment_content)) {
                if (!Tools.isUserLogin()) {
                    v.clearFocus();
                    go2Login();
                }
            }
        }

    }

    private class MyLongClickListener implements OnLongClickListener {

        private Comment mComment;
        private CommentHolder mHolder;

        public MyLongClickListener(Comment comment, CommentHolder holder) {
            mComment = comment;
            mHolder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            // 弹起软键盘
            mHolder.et_videodetail_comment_replycontent.requestFocus();
            mReplyCommentId = mComment.getC_id();
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.showSoftInput(mHolder.et_videodetail_comment_replycontent, 0);

            et_videodetail_comment_content.setText("Reply @" + mComment.getUser_name() + ": ");
            // 设置et_videodetail_comment_content光标位置
            et_videodetail_comment_content.setSelection(et_videodetail_comment_content.getText().toString().trim().length());
            return true;
        }

    }

    /**
     * 回复、删除点击监听
     */
    private class DialogReplyClickListener implements OnClickListener {
        private AlertDialog dialog;
        private Comment comment;
        private CommentHolder holder;

        public DialogReplyClickListener(AlertDialog dialog, Comment comment, CommentHolder holder) {
            this.dialog = dialog;
            this.comment = comment;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_replydelete_reply:
                    dialog.dismiss();
                    holder.et_videodetail_comment_replycontent.requestFocus();
                    mReplyCommentId = comment.getC_id();
                    mReplyUserName = comment.getUser_name();

                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.showSoftInput(et_videodetail_comment_content, InputMethodManager.SHOW_IMPLICIT);
                    et_videodetail_comment_content.requestFocus();

                    et_videodetail_comment_content.setHint("Reply @" + comment.getUser_name() + ": ");

                    // The window is told to keep the keyboard visible, and the toggle then shows
                    // it, since the box may not have focus yet when showSoftInput above runs.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    break;
                // 删除评论
                case R.id.tv_replydelete_delete:
                    if (!mIsDeletingComment) {
                        mIsDeletingComment = true;
                        mReplyCommentId = comment.getC_id();
                        deleteComment();
                    }
                    break;
                case R.id.tv_replydelete_cancel:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }

        // ----------------------- 删除 ---------------------------------
        private void deleteComment() {
            ThreadSinglePool.getInstance().addTask(new Runnable() {

                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("c_id", mReplyCommentId);
                    params.put("signature", String.valueOf(System.currentTimeMillis()));
                    mReplyCommentId = null;
                    HttpManager.doPost(HttpUrl.HOST + HttpUrl.COMMENT_DELETE, params, new HttpResponseListener() {
                        @Override
                        public void onSuccess(int status, String response) {
                            mIsDeletingComment = false;
                            Head head = BaseBeanHeadUtil.getHead(response);
                            if (head != null) {
                                if (head.getStatus() == 0) {
                                    refreshCommentList();
                                    refreshVideoLoveCardCountAndCommentCount(1);
                                } else if (100 == head.getStatus()) {
                                    go2Login();
                                }
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail(int status, String response, String errMsg) {
                            mIsDeletingComment = false;
                            dialog.dismiss();
                        }
                    });
                }
            });

        }
    }

    // 送lovecard按钮点击事件
    private class CustomLoveClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (Tools.isUserLogin()) {
                Adjust.trackEvent(new AdjustEvent("3qfmr7"));
                String userID = PreferencesManager.getInstance().getUser().getUser_id();
                String vUserID = body == null ? null : body.getUser_id();
                // Users cannot send love cards to their own video. Nothing is sent before the
                // play info has loaded.
                if (body != null && !userID.equals(vUserID)) {
                    // Posting to the view's queue reads the button position after any pending
                    // layout pass, rather than during this click.
                    iv_heart_fly.post(new Runnable() {
                        @Override
                        public void run() {
                            getCusLoveCardLocation();
                        }
                    });

                    try {
                        int selfLoveCount = Integer.parseInt(body.getSelf_love_count());
                        if (selfLoveCount > 0) {
                            play(v);
                        }
                    } catch (Exception e) {

                    }

                }

            } else {
                go2Login();
            }

        }

    }

    // 获取lovecard按钮在屏幕上的位置坐标
    private void getCusLoveCardLocation() {
        int[] location = new int[2];
        cuslovecard_love.getLocationOnScreen(location);
        loveCardX = location[0];
        loveCardY = location[1];
    }

    // 刷新视频的lovecard数目和评论数
    private void refreshVideoLoveCardCountAndCommentCount(final int what) {
        ThreadSinglePool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("v_id", v_id);
                params.put("signature", String.valueOf(System.currentTimeMillis()));
                HttpManager.doGet(HttpUrl.HOST + HttpUrl.VIDEO_PLAY, params, new HttpResponseListener() {

                    @Override
                    public void onSuccess(int status, String response) {
                        videoPlayJson = response;

                        // 获取视频信息
                        VideoPlayBean videoPlayBean = JsonUtil.parseJsonToBean(videoPlayJson, VideoPlayBean.class);
                        if (videoPlayBean != null) {
                            body = videoPlayBean.getBody();
                            if (body != null) {
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (what) {
                                            case 0:
                                                refreshLoveCardCount();
                                                break;
                                            case 1:
                                                refreshCommentCount();
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    private void refreshCommentCount() {
                                        try {
                                            tv_videodetail_commentcount.setText(Integer.parseInt(body.getComment_count()) > 0 ? body
                                                    .getComment_count() : "0");
                                            tv_videodetail_promptcomment.setVisibility((Integer.parseInt(body
                                                    .getComment_count()) > 0) ? View.GONE : View.VISIBLE);
                                        } catch (Exception e) {
                                            tv_videodetail_commentcount.setText(null);
                                            tv_videodetail_promptcomment.setVisibility(View.GONE);
                                        }
                                    }

                                    private void refreshLoveCardCount() {
                                        iv_videodetail_lovecount.setBackgroundResource("1".equals(body.getIs_sendlove()) ? R.drawable.videodetail_heart_red
                                                : R.drawable.videodetail_heart_gray);
                                        // Unlike loadPlayInfo, this writes the count as sent, zero
                                        // included.
                                        tv_videodetail_pro_lovecard_count.setText(body.getPro_love_count());
                                        tv_videodetail_pro_lovecard_count.setTextColor("1".equals(body.getIs_sendlove()) ? getResources()
                                                .getColor(R.color.theme_color) : getResources().getColor(R.color.textcolor_b4));
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFail(int status, String response, String errMsg) {
                        LogUtil.err("-------------------- VideoDetailActivity request HttpUrl.VIDEO_PLAY error !");
                    }
                });
            }
        });
    }

    // 动画评估器
    class BezierEvaluator implements TypeEvaluator<PointF> {
        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            float t = fraction;
            float one_t = 1 - t;
            PointF point = new PointF();
            PointF point0 = startValue;
            PointF point1 = new PointF();
            // The two control points come from the loveCardX and loveCardY fields, not from
            // startValue. Both give the same point unless the fields change during the 3-second
            // flight.
            point1.set((loveCardX + DPTools.dp2px(VideoDetailActivity.this, 30)), loveCardY - DPTools.dp2px(VideoDetailActivity.this, 30));

            PointF point2 = new PointF();
            point2.set(loveCardX - DPTools.dp2px(VideoDetailActivity.this, 30), loveCardY - DPTools.dp2px(VideoDetailActivity.this, 90));
            PointF point3 = endValue;
            // This is a cubic Bezier, but the weights are swapped: point2 gets 3(1-t)²t and point1
            // gets 3(1-t)t². So point2 (30dp left, 90dp up) acts as the first control point and
            // point1 (30dp right, 30dp up) as the second. At t = 0.5 the weights are 0.125, 0.375,
            // 0.375, 0.125, giving x = loveCardX and y = loveCardY - 60dp: straight above the
            // start, halfway up the 120dp rise.
            point.x = point0.x * one_t * one_t * one_t + 3 * point1.x * one_t * t * t + 3 * point2.x * one_t * one_t * t + point3.x * t
                    * t * t;
            point.y = point0.y * one_t * one_t * one_t + 3 * point1.y * one_t * t * t + 3 * point2.y * one_t * one_t * t + point3.y * t
                    * t * t;

            // Besides the position, the evaluator sets the heart's look for each frame. Up to the
            // midpoint, scale and alpha grow as 2 × fraction and rotation goes from −45° toward
            // −22.5°. After it, scale stays 1, alpha falls as 1 − fraction and rotation runs from
            // 0° toward −22.5°. Example: at 0.25 the heart is at scale 0.5, alpha 0.5 and −33.75°;
            // at 0.75 it is at scale 1, alpha 0.25 and −11.25°.
            iv_heart_fly.setScaleX(fraction > 0.5f ? 1f : 2 * fraction);
            iv_heart_fly.setScaleY(fraction > 0.5f ? 1f : 2 * fraction);
            iv_heart_fly.setAlpha(fraction > 0.5f ? 1 - fraction : 2 * fraction);
            iv_heart_fly.setRotation(fraction > 0.5f ? 45 * (0.5f - fraction) : (-45 * (1f - fraction)));

            return point;
        }

    }

    /**
     * 动画效果监听
     */
    private class MyAnimationListener implements AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            iv_heart_fly.setVisibility(View.VISIBLE);
            setAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * Stops playback and progress updates and returns the header to its idle state with the play
     * button, cover and counts. Returning true tells VideoView the error is handled, so it shows
     * no error dialog of its own.
     */
    private class VideoViewOnErrorListener implements OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            pb_videodetail_videoplayprogress.stopUpdateProgress();
            vv_videodetail_play.stopPlayback();
            setProgressVisible(false);
            ib_videodetail_play.setVisibility(View.VISIBLE);
            iv_videodetail_play_cover.setVisibility(View.VISIBLE);
            pb_videodetail_loadingView.setVisibility(View.INVISIBLE);

            return true;
        }

    }

    /**
     * Returns the header to its idle state with counts, cover and play button. The play button
     * then restarts the same source through PlayClickListener.
     */
    private class VideoViewOnCompletionListener implements OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {

            setProgressVisible(false);
            pb_videodetail_videoplayprogress.stopUpdateProgress();
            pb_videodetail_loadingView.setVisibility(View.INVISIBLE);
            iv_videodetail_play_cover.setVisibility(View.VISIBLE);
            ib_videodetail_play.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The spinner shows while buffering and hides when buffering ends, but only if the player is
     * still playing. Returning true marks the info as handled.
     */
    private class VideoViewOnInfoListener implements OnInfoListener {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                pb_videodetail_loadingView.setVisibility(View.VISIBLE);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (mp.isPlaying()) {
                    pb_videodetail_loadingView.setVisibility(View.GONE);

                }
            }
            return true;

        }

    }

    /**
     * Every outcome closes the share popup; only success also reports the share through
     * notificServiceShare.
     */
    private class FacebookShareListener implements FacebookCallback<Sharer.Result> {

        @Override
        public void onSuccess(Sharer.Result result) {
            notificServiceShare(v_id);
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

}
