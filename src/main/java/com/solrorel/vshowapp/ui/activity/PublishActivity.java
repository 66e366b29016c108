/*
 * Publishes a video file and can then share it to the checked channels. The start intent gives the
 * file path. A media scan fills in duration and thumbnail, and the user picks a cover, a
 * description and up to three tags. Publishing is two uploads in order: the info upload returns a
 * v_id, and only then is the file sent under that v_id, with a popup showing progress. On success,
 * the play and source URLs from the response feed a share chain run by mHandler messages, visiting
 * facebook, twitter, instagram and path in that fixed order; each stage skips itself when its row
 * is unchecked, and ALLFINISH returns to the main screen.
 */
package com.solrorel.vshowapp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;
import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.BaseBean;
import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.bean.TagBean;
import com.solrorel.vshowapp.bean.VideoUploadInfoBean;
import com.solrorel.vshowapp.bean.VideoUploadSuccessInfo;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.recorder.RecordCameraTools;
import com.solrorel.vshowapp.recorder.VideoRecordManager;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.RecordCacheTools;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TwitterShareListener;
import com.solrorel.vshowapp.tools.TwitterUtils;
import com.solrorel.vshowapp.tools.VideoHelper;
import com.solrorel.vshowapp.ui.BaseActivity;
import com.solrorel.vshowapp.ui.widgets.MyEditText;
import com.solrorel.vshowapp.ui.widgets.MyTextView;
import com.solrorel.vshowapp.ui.widgets.PopupWindowKits;
import com.solrorel.vshowapp.ui.widgets.ReleaseChannelItemView;
import com.solrorel.vshowapp.ui.widgets.flowlayout.FlowLayout;
import com.solrorel.vshowapp.ui.widgets.flowlayout.TagAdapter;
import com.solrorel.vshowapp.ui.widgets.flowlayout.TagFlowLayout;
import com.solrorel.vshowapp.upload.impl.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 视频发布
 */
@SuppressWarnings("deprecation")
public class PublishActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request codes for the cover picker and the tag picker; onActivityResult acts on them only
     * together with RESULT_OK. The literals 108 and 119 used further down are two more request
     * codes, for the share chooser and the path login.
     */
    private static final int COVER_REQUESTCODE = 101;
    private static final int REQUEST_SELECT_TAG = 102;
    /**
     * Share codes serve twice: as appType for switchShareApp and as the what value of mHandler
     * messages. Posting one asks the handler to run that stage if its row is checked, or to
     * forward to the next code. The order is 1, 2, 3, 4, then ALLFINISH 6. SCAN_VIDEO_SUCCESS 5 is
     * unrelated to sharing and carries the scanned Uri.
     */
    private static final int FACEBOOK_SHARECODE = 1;
    private static final int TWITTER_SHARECODE = 2;
    private static final int INSTAGRAM_SHARECODE = 3;
    private static final int PATH_SHARECODE = 4;
    private static final int SCAN_VIDEO_SUCCESS = 5;
    private static final int ALLFINISH_SHARECODE = 6;

    /**
     * One checkable row per share channel. Their states, read after the upload succeeds, decide
     * which share stages run. initView pre-checks the row that matches the stored login type.
     */
    private ReleaseChannelItemView rciv_facebook;
    private ReleaseChannelItemView rciv_twitter;
    private ReleaseChannelItemView rciv_instagram;
    private ReleaseChannelItemView rciv_path;
    /**
     * Trimmed description captured when publish is tapped. Every share stage reuses it as share
     * text, so it must stay set after the upload.
     */
    private String videoDesc;
    private ImageButton mCancelBtn;
    private MyEditText tv_video_desc;
    private MyTextView tv_publish;
    private ImageView iv_cover;
    /**
     * Local file path of the cover; publishing is refused while it is null. It holds whichever
     * came last of the recorder cover, the scanned thumbnail or the cover picker result.
     */
    private String mVideoCover;
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    /**
     * Backing list of the flow layout. Index 0 always holds the "#" selector entry, whose id is
     * null, so real tags start at index 1. appendTags, the duplicate check and the tag click
     * handler all depend on this layout.
     */
    private List<TagBean> mTags = new ArrayList<TagBean>();
    private TagBean mVideoTag;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private PopupWindow mProgressPopWindow;
    /**
     * Value of the "videoPath" extra. onCreate finishes the activity when it is null or the file
     * is absent, so later code can treat it as an existing file.
     */
    private String mVideoFullPath;
    /**
     * Media-store details for the video, filled from the scan result. While it is still null, the
     * cover picker gets the raw path instead, and the duration falls back to the recorder.
     */
    private LocalMediaBean mLocalVideo;
    private int mLoginType;
    /**
     * Blocks a second publish while uploads run. It is set when publishing starts, and cleared on
     * either upload failing, on a rejected info response and on any video upload success callback.
     */
    private boolean mIsUploading = false;
    /**
     * Format strings with an integer placeholder for the percent shown in the popup.
     */
    private String mUploadVideoStr;
    private String mUploadInfoStr;
    // 上传视频信息的URL
    private static final String VIDEOINFO_UPLOADURL = HttpUrl.HOST
            + HttpUrl.VIDEOINFO_UPLOAD;
    // 上传视频本身的URL
    private static final String VIDEO_UPLOADURL = HttpUrl.HOST
            + HttpUrl.VIDEO_UPLOAD;
    /**
     * Video id returned by the info upload. It keys the file upload and is sent to the share
     * notification when the chain ends.
     */
    private String v_id;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private TwitterUtils twitterUtils;
    private TwitterAuthClient twitterAuthClient;
    /**
     * Set when shareVideo starts a share stage. ALLFINISH notifies the statistics service only
     * while it is true, then clears it.
     */
    private boolean isHavShare;
    private String source_url;// path的分享地址
    /**
     * Playable URL from the video upload response. It is the link in the facebook, twitter and
     * path share texts.
     */
    private String play_url;
    /**
     * Language code from Tools. The value "id" selects the first text variant in each share
     * method; any other value selects the English one.
     */
    private String languages;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the CallbackManager and ShareDialog below are created,
        // since both come from it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        setContentView(R.layout.activity_publish_layout);
        languages = Tools.getLanguages();
        mUploadVideoStr = getResources().getString(
                R.string.publish_video_publishing_str);
        mUploadInfoStr = getResources().getString(
                R.string.publish_videoinfo_publishing_str);
        twitterUtils = new TwitterUtils(this);
        twitterAuthClient = new TwitterAuthClient();
         // Whatever the dialog outcome (success, cancel or error), the chain moves on to the
         // twitter stage, so the facebook result never stops later channels.
         shareDialog.registerCallback(callbackManager,
         new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                mHandler.sendEmptyMessage(TWITTER_SHARECODE);
                System.out.println("分享成功！");
            }

            @Override
            public void onCancel() {
                mHandler.sendEmptyMessage(TWITTER_SHARECODE);
                System.out.println("分享取消！");
            }

            @Override
            public void onError(FacebookException error) {
                mHandler.sendEmptyMessage(TWITTER_SHARECODE);
                System.out.println("分享错误！");
            }
        });
        Intent intent = getIntent();
        mVideoFullPath = intent.getStringExtra("videoPath");
        // With no existing file there is nothing to publish, so the activity closes before any
        // view is bound.
        if (mVideoFullPath != null && new File(mVideoFullPath).exists()) {
            // 视频的完全本地路径
            // 获取videoTag
            mVideoTag = VideoRecordManager.getInstance().getVideoTag();
            Log.d("XXX", "refreshGallery(this, mVideoFullPath, new ScanListener()");
            // The scan callback only wraps the Uri in a message. mHandler then reads the video
            // info and thumbnail on the thread that created the handler, which is the thread
            // building the activity, where views may be touched.
            RecordCameraTools.refreshGallery(this, mVideoFullPath,
                    new RecordCameraTools.ScanListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("XXX", "onScanCompleted  " + path + "  "
                                    + uri.toString());
                            Message msg = new Message();
                            msg.what = SCAN_VIDEO_SUCCESS;
                            msg.obj = uri;
                            mHandler.sendMessage(msg);
                        }
                    });
            // initView needs mVideoTag set just above, because it adds that tag right after the
            // "#" entry.
            initView();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs on every exit. On a successful publish it follows goToMainActivity, which
        // has already run the success cleanup for the same path.
        closeProgressWindow();
        RecordCacheTools.clearEncodeVideoWhenPublishCanceled(mVideoFullPath);
        RecordCacheTools.clearPictureSampleDir();
        
    }

    @Override
    protected void onActivityResult(int requestCode, int reponseCode, Intent data) {
        super.onActivityResult(requestCode, reponseCode, data);
        // Both SDK managers get every result first, so facebook dialogs and twitter sign-ins
        // started here receive their outcomes whatever the request code.
        callbackManager.onActivityResult(requestCode, reponseCode, data);
        if(twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, reponseCode, data);
        }
        if (requestCode == COVER_REQUESTCODE && reponseCode == RESULT_OK) {
            mVideoCover = data.getStringExtra("coverPath");
            ImageLoader.getInstance().displayImage("file://" + mVideoCover,
                    iv_cover);
        }
        if (requestCode == REQUEST_SELECT_TAG && reponseCode == RESULT_OK) {
            TagBean newTag = (TagBean) data
                    .getSerializableExtra("tagBean");
            boolean haveSelect = false;
            if (newTag != null) {
                // The scan starts at 1 to skip the "#" entry, so equals is never called on its
                // null id. Example: with tags [#, "3"], a returned tag with id "3" sets haveSelect
                // and leaves the list unchanged.
                for (int i = 1; i < mTags.size(); i++) {
                    if (mTags.get(i).getTagId().equals(newTag.getTagId())) {
                        haveSelect = true;
                        break;
                    }
                }
                if (!haveSelect) {
                    mTags.add(newTag);
                    mTagAdapter.notifyDataChanged();
                }
            }
        }
        // 119 is the return from the login screen that share() starts. The share is retried only
        // when the user is now logged in and a stored value exists for getPathVsuss; otherwise
        // (a cancelled sign-in) the chain ends.
        if (119 == requestCode && Tools.isUserLogin()
                && !TextUtils.isEmpty(PreferencesManager.getInstance()
                        .getPathVsuss())) {
            share(videoDesc,source_url);
        } else if (119 == requestCode) {
            mHandler.sendEmptyMessage(ALLFINISH_SHARECODE);
        }
        // 108 is the request code of the chooser opened by initShareIntent. Whatever the result
        // code, the chain moves on to the path stage.
        if (108 == requestCode) {
            mHandler.sendEmptyMessage(PATH_SHARECODE);
        }
    }
    private void initView() {
        mCancelBtn = (ImageButton) findViewById(R.id.publish_cancel_btn);
        rciv_facebook = (ReleaseChannelItemView) findViewById(R.id.rciv_facebook);
        rciv_twitter = (ReleaseChannelItemView) findViewById(R.id.rciv_twitter);
        rciv_instagram = (ReleaseChannelItemView) findViewById(R.id.rciv_instagram);
        rciv_path = (ReleaseChannelItemView) findViewById(R.id.rciv_path);
        tv_video_desc = (MyEditText) findViewById(R.id.tv_video_desc);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_publish = (MyTextView) findViewById(R.id.tv_publish);
        tv_publish.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.video_publish_tags_flowlayout);
        mInflater = LayoutInflater.from(this);
        // #号键为选择键，服务器标签id 为null
        mTags.add(new TagBean(null, null, "#", null));
        // The recorder's tag, when present, becomes the first real tag at index 1. The user can
        // still remove it by tapping it.
        if (mVideoTag != null) {
            mTags.add(mVideoTag);
        }
        mFlowLayout.setAdapter(mTagAdapter);
        mFlowLayout.setOnTagClickListener(mOnTagClickListener);
        mCancelBtn.setOnClickListener(this);
        // Caps the description at 200 characters as it is typed.
        tv_video_desc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                200) });
        // Login types 1 to 4 map to the facebook, twitter, instagram and path rows; the matching
        // row starts checked. Any other value leaves every row unchecked.
        mLoginType = PreferencesManager.getInstance().getUser().getLoginType();
        switch (mLoginType) {
        case 1:
            rciv_facebook.setChecked();
            break;
        case 2:
            rciv_twitter.setChecked();
            break;
        case 3:
            rciv_instagram.setChecked();
            break;
        case 4:
            rciv_path.setChecked();
            break;
        default:
            break;
        }
        // The recorder cover is only a starting choice. A scanned thumbnail or a picked cover
        // replaces it later.
        String cover = VideoRecordManager.getInstance().getCover();
        if (cover != null && new File(cover).exists()) {
            mVideoCover = cover;
            ImageLoader.getInstance().displayImage("file://" + mVideoCover,
                    iv_cover);
        }
    }
    
    /**
     * The adapter wraps mTags itself, so after the list changes only notifyDataChanged is needed.
     * mTags is initialized above this field, so the list exists when the adapter is built. Every
     * entry, the "#" one included, is inflated as a TextView showing its name.
     */
    private TagAdapter<TagBean> mTagAdapter = new TagAdapter<TagBean>(mTags) {
        @Override
        public View getView(FlowLayout parent, int position, TagBean tag) {
            TextView tv = (TextView) mInflater.inflate(
                    R.layout.select_tag_item_tv, mFlowLayout, false);
            tv.setText(tag.getTagName());
            // Every tag uses the same background and grey text; chosen tags are not styled apart
            // from the "#" entry.
            tv.setBackgroundResource(R.drawable.release_tag);
            tv.setTextColor(getResources().getColor(R.color.textcolor_999));
            return tv;
        }
    };
    
    /**
     * 显示发布progresswindow
     */
    private void showProgressWindow(String msg, boolean indeterminate) {
        // The popup and its views are built only on first use, and the indeterminate setting is
        // applied only then; later calls change just the text. showShareProgress depends on this
        // and nulls the window so that it is rebuilt in the other style.
        if (mProgressPopWindow == null) {
            mProgressPopWindow = PopupWindowKits.makePopupWindow(this,
                    R.layout.circle_progressbar_popwindow_layout, null, true);
            View view = mProgressPopWindow.getContentView();
            mProgressTv = (TextView) view
                    .findViewById(R.id.circle_progressbar_popwindow_textview);
            mProgressBar = (ProgressBar) view
                    .findViewById(R.id.circle_progressbar_popwindow_progressbar);
            if (indeterminate) {
                mProgressBar.setIndeterminate(true);
                mProgressBar.setIndeterminateDrawable(getResources()
                        .getDrawable(R.drawable.progressbar_edit));
                // In indeterminate mode the circle background is hidden, leaving only the spinning
                // drawable.
                view.findViewById(R.id.circle_progressbar_popwindow_circle_bg)
                        .setVisibility(View.INVISIBLE);
            }
        }
        mProgressTv.setText(msg);
        // mCancelBtn serves only as the parent view required by showAtLocation; Gravity.CENTER
        // with zero offsets centers the popup.
        if (!mProgressPopWindow.isShowing()) {
            mProgressPopWindow.showAtLocation(mCancelBtn, Gravity.CENTER, 0, 0);
        }
    }

    private void closeProgressWindow() {
        if (mProgressPopWindow != null && mProgressPopWindow.isShowing()) {
            mProgressPopWindow.dismiss();
        }

    }

    /**
     * Turns bytes written into a whole percent. With cur 512 and totall 2048, ratio is 1/2048 and
     * 512*100*ratio gives 25, shown through mUploadInfoStr. Nothing is drawn until
     * showProgressWindow has created the views.
     */
    private void updateInfoProgress(int cur, int totall) {
        float ratio = (float) (1.0 / (float) totall);
        if (mProgressBar != null && mProgressTv != null) {
            int progress = (int) (cur * 100 * ratio);
            mProgressBar.setProgress(progress);
            mProgressTv.setText(String.format(mUploadInfoStr, progress));
        }
    }

    /**
     * Same arithmetic as updateInfoProgress, but the text uses the video format string, so the
     * user can tell which of the two uploads is running.
     */
    private void updateVideoProgress(int cur, int totall) {
        float ratio = (float) (1.0 / (float) totall);
        if (mProgressBar != null && mProgressTv != null) {
            int progress = (int) (cur * 100 * ratio);
            mProgressBar.setProgress(progress);
            mProgressTv.setText(String.format(mUploadVideoStr, progress));
        }
    }

    /**
     * Dismisses and forgets the determinate upload popup. showProgressWindow then rebuilds it as
     * an indeterminate spinner with the sharing text; reusing the old window would keep the bar
     * style.
     */
    private void showShareProgress() {
        if (mProgressPopWindow != null && mProgressPopWindow.isShowing()) {
            mProgressPopWindow.dismiss();
        }
        mProgressPopWindow = null;
        showProgressWindow(
                getResources().getString(R.string.publish_video_sharing_string),
                true);

    }

    /**
     * 添加标签
     */
    private String appendTags(List<TagBean> tags) {
        // Joins the ids of the real tags, starting at index 1, with "&". For [#, "3", "7"] it
        // returns "3&7". A null list, or one holding only the "#" entry, gives null.
        String s = null;
        if (tags != null && tags.size() > 1) {
            StringBuilder sb = new StringBuilder(tags.get(1).getTagId());
            int size = tags.size();
            if (size > 2) {
                for (int i = 2; i < size; i++) {
                    sb.append("&");
                    sb.append(tags.get(i).getTagId());
                }
            }
            s = sb.toString();
        }
        return s;
    }

    private void goToMainActivity() {
        Intent intentMain = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity in the task forward and closes the activities
        // above it, rather than stacking a second copy.
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentMain);
        // 发布成功，删除缓存中的文件
        RecordCacheTools.clearEncodeVideoWhenPublishSuccess(mVideoFullPath);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.publish_cancel_btn:
            // Cancel behaves like back. onDestroy then runs the cancel cleanup for the file.
            onBackPressed();
            break;
        case R.id.iv_cover:
            Intent intentCover = new Intent(this, SelectCoverActivity.class);
            // The picker gets the scanned media bean once the scan has finished, and only the file
            // path before that.
            if (mLocalVideo!=null) {
                intentCover.putExtra("localVideo",mLocalVideo);
            } else {
                intentCover.putExtra("videoPath", mVideoFullPath);
            }
            startActivityForResult(intentCover, COVER_REQUESTCODE);
            break;
        case R.id.tv_publish:
            // A cover is required. Without one the tap only shows a toast and no upload starts.
            if (mVideoCover == null) {
                Toast.makeText(getApplicationContext(),
                        "please select a cover ", Toast.LENGTH_SHORT).show();
                break;
            }
            // While mIsUploading is true, repeated taps do nothing until an upload callback clears
            // it.
            if (!mIsUploading) {
                mIsUploading = true;
                System.out.println("上传开始！");
                videoDesc = tv_video_desc.getText().toString().trim();
                if (TextUtils.isEmpty(videoDesc)) {
                    videoDesc = "";
                }
                // 标签
                String tagId = appendTags(mTags);
                // 视频封面
                String imageFilePath = mVideoCover;
                // 视频时长
                int videoDuration = mLocalVideo != null ? (int) mLocalVideo.getDuration() : 0;
                // Duration in milliseconds comes from the scanned bean. When that is missing or
                // zero, and the video was not taken from local storage, the recorder's measured
                // duration is used instead. A local video with no scanned duration stays at 0.
                if (videoDuration == 0
                        && VideoRecordManager.getInstance().getVideoType() != VideoRecordManager.VIDEO_FROM_LOCAL) {
                    Log.d("XXX", "USE VideoRecordManager  duration  ");
                    videoDuration = (int) VideoRecordManager.getInstance()
                            .getRecordDuration();
                }
                // Milliseconds become whole seconds by truncation: 15300 ms gives 15.3, sent as
                // "15". Anything under 1000 ms gives "0".
                String duration = new StringBuilder(
                        String.valueOf((int) (0.001 * videoDuration))).toString();
                System.out.println("imageFilePath" + imageFilePath);
                // Only the info upload starts here; the file upload is chained from its success
                // callback. The popup opens at 0 percent right after the call.
                uploadVideoInfo(videoDesc, tagId, VIDEOINFO_UPLOADURL,
                        imageFilePath, duration);
                showProgressWindow(
                        String.format(mUploadInfoStr, 0), false);
            }
            break;
        }
    }

    /**
     * Sends the description, tag ids, cover image and duration through UploadManager, reporting
     * progress into the popup. Only a status 0 response with a non-empty v_id starts the file
     * upload. Every other outcome shows the failure toast, clears mIsUploading and closes the
     * popup, so publish can be tapped again.
     */
    private void uploadVideoInfo(String videoDesc, String tagId,
            String uploadUrl, String imageFilePath, String duration) {
        Log.d("XXX", "uploadVideoInfo  " + imageFilePath + " " + duration);
        UploadManager.getInstance().upVideoInfo(this, videoDesc, tagId,
                VIDEOINFO_UPLOADURL, imageFilePath, duration,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        updateInfoProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("上传视频信息成功!");
                        String responseInfo = new String(responseBody);
                        String msg = "";
                        if (!TextUtils.isEmpty(responseInfo)) {
                            VideoUploadInfoBean videoUploadInfoBean = JsonParseManager
                                    .parseJsonToBean(responseInfo,
                                            VideoUploadInfoBean.class);
                            // Only head status 0 counts as accepted. Any other status appends ":"
                            // and the head message from the server to the failure toast.
                            if (videoUploadInfoBean.getHead().getStatus() == 0) {
                                v_id = videoUploadInfoBean.getBody().getV_id();
                                if (!TextUtils.isEmpty(v_id)) {
                                    uploadVideo(v_id, VIDEO_UPLOADURL,
                                            mVideoFullPath);
                                    showProgressWindow(String.format(
                                            mUploadVideoStr, 0), false);
                                    // Returning skips the failure toast and flag reset below.
                                    // Every path that did not start the file upload reaches them,
                                    // including status 0 with an empty v_id and an empty response
                                    // body.
                                    return;
                                }
                            } else {
                                msg = ":"
                                        + videoUploadInfoBean.getHead()
                                                .getMsg();
                                Log.d("XXX",
                                        "videoUploadInfoBean  "
                                                + videoUploadInfoBean
                                                        .toString());
                            }
                        }
                        ToastUtils.showToast(PublishActivity.this,
                                getString(R.string.release_publishfail) + msg);
                        mIsUploading = false;
                        closeProgressWindow();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        // This failure response may have no body at all, so responseBody is checked
                        // before parsing.
                        System.out.println("上传失败" + statusCode + Arrays.toString(responseBody));
                        String responseInfo = null;
                        if (responseBody != null) {
                            responseInfo = new String(responseBody);
                        }
                        String msg = "";
                        if (!TextUtils.isEmpty(responseInfo)) {
                            BaseBean response = JsonParseManager.parseJsonToBean(
                                    responseInfo, BaseBean.class);
                            // The failure body is read as a plain BaseBean, and only its head
                            // message is appended to the toast.
                            msg = ":" + response.getHead().getMsg();
                        }
                        ToastUtils.showToast(PublishActivity.this,
                                getString(R.string.release_publishfail) + msg);
                        mIsUploading = false;
                        closeProgressWindow();
                    }

                });
    }

    /**
     * Sends the file under the v_id from the info upload, with progress shown in the video format.
     * A status 0 response stores the share URLs and either starts the share chain or returns to
     * the main screen. Any failure shows the failure toast with the server message when one can be
     * read.
     */
    private void uploadVideo(String v_id, String uploadUrl,
            String videoFilePath) {
        UploadManager.getInstance().upVideo(this, v_id,
                VIDEO_UPLOADURL,mVideoFullPath,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        System.out.println("视频上传进度" + bytesWritten  + "-----" + totalSize);
                        super.onProgress(bytesWritten, totalSize);
                        updateVideoProgress(bytesWritten, totalSize);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("视频上传成功 arg0" + statusCode + new String(responseBody));
                        // Cleared before the response is parsed, so a rejected response with a
                        // non-zero status also leaves publish tappable again, after the toast
                        // below.
                        mIsUploading = false;
                        closeProgressWindow();
                        String responseInfo = new String(responseBody);
                        String msg = "";
                        if (!TextUtils.isEmpty(responseInfo)) {
                            VideoUploadSuccessInfo response = JsonParseManager
                                    .parseJsonToBean(responseInfo,
                                            VideoUploadSuccessInfo.class);
                            if (response.getHead().getStatus() == 0) {
                                ToastUtils
                                        .showToast(
                                                PublishActivity.this,
                                                getString(R.string.release_publishsuccess));
                                // The body may be absent. Then play_url and source_url keep their
                                // earlier values, null on a first publish, and shareVideo ends the
                                // chain on the empty video URL.
                                VideoUploadSuccessInfo.Body body = response.getBody();
                                if (body!=null) {
                                    play_url = body.getPlay_url();
                                    source_url = body.getSource_url();
                                }
                                // With no row checked the activity goes straight to the main
                                // screen. Otherwise the sharing spinner replaces the upload popup
                                // and the chain begins with the first checked channel.
                                if (videoNeedShare()) {
                                    showShareProgress();
                                    shareVideo(mVideoCover,play_url);
                                } else {
                                    goToMainActivity();
                                }
                                return;
                            } else {
                                msg = ":"+response.getHead().getMsg();
                            }
                        }
                        ToastUtils.showToast(PublishActivity.this,
                                getString(R.string.release_publishfail) + msg);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        System.out.println("视频上传Fail!");
                        String responseInfo = null;
                        if (responseBody != null) {
                            responseInfo = new String(responseBody);
                        }
                        String msg = "";
                        if (!TextUtils.isEmpty(responseInfo)) {
                            BaseBean response = JsonParseManager.parseJsonToBean(
                                    responseInfo, BaseBean.class);
                            msg = ":" + response.getHead().getMsg();
                        }
                        ToastUtils.showToast(PublishActivity.this,
                                getString(R.string.release_publishfail) + msg);
                        mIsUploading = false;
                        closeProgressWindow();
                    }
                });
    }

    /**
     * 视频是否需与分享
     * 
     * @return
     */
    private boolean videoNeedShare() {
        // True when at least one of the four rows is checked. shareVideo reads the same rows again
        // to choose where to start.
        return rciv_facebook.isChecked() || rciv_twitter.isChecked()
                || rciv_instagram.isChecked() || rciv_path.isChecked();
    }

    /**
     * 分享
     * 
     * @param coverPath
     *            分享的封面地址(可以为URL也可以为本地地址)
     * @param videoUrl
     *            分享的视频地址(URL地址)
     */
    private void shareVideo(String coverPath, String videoUrl) {
        System.out.println("shareVideo分享");
        // An empty cover path is replaced by a fixed image URL before it is passed on.
        if (TextUtils.isEmpty(coverPath)) {
            coverPath = "http://a.hiphotos.baidu.com/pic/w%3D230/sign=bf59456cc9fcc3ceb4c0ce30a244d6b7/4afbfbedab64034f80b90b48aec379310a551d0c.jpg";
        }
        // With no video URL, it shows a toast and ends the chain.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showToast(this, MainApplication.getContext().getString(
                    R.string.share_faile));
            mHandler.sendEmptyMessage(ALLFINISH_SHARECODE);
            return;
        }
        // Only the first checked channel, in the order facebook, twitter, instagram, path, is
        // started here; the handler chain reaches the rest. For example, with twitter and path
        // checked, twitter runs here, then INSTAGRAM_SHARECODE finds its row unchecked and
        // forwards to PATH_SHARECODE.
        boolean facebook = rciv_facebook.isChecked();
        boolean twitter = rciv_twitter.isChecked();
        boolean instagram = rciv_instagram.isChecked();
        boolean path = rciv_path.isChecked();
        if (facebook || twitter || instagram || path) {
            if (facebook) {
                isHavShare = true;
                // Each entry point sends a tracker event for its channel before starting the
                // stage. The handler sends the same events when it starts later stages.
                Tools.tracker("facebook分享", "publish-share-fb");
                switchShareApp(FACEBOOK_SHARECODE, videoDesc, coverPath, play_url, source_url);
            } else if (twitter) {
                isHavShare = true;
                Tools.tracker("twitter分享", "publish-share-tw");
                switchShareApp(TWITTER_SHARECODE, videoDesc, coverPath,play_url, source_url);
            } else if (instagram) {
                isHavShare = true;
                Tools.tracker("instagram分享", "publish-share-in");
                switchShareApp(INSTAGRAM_SHARECODE, videoDesc, coverPath, play_url,source_url);
            } else if (path) {
                isHavShare = true;
                Tools.tracker("path分享", "publish-share-pa");
                switchShareApp(PATH_SHARECODE, videoDesc, coverPath, play_url, source_url);
            }

        } else {
            // Defensive branch for no checked row: nothing was shared, so ALLFINISH skips the
            // notification.
            isHavShare = false;
            mHandler.sendEmptyMessage(ALLFINISH_SHARECODE);
        }
    }
    
    /**
     * Runs one share stage. Each case must eventually post the next stage's code, or lead to
     * ALLFINISH, because nothing else moves the chain forward.
     */
    private void switchShareApp(int appType, String videoDesc,String picPath,String videoUrl,String sourceUrl) {
        if (TextUtils.isEmpty(picPath)) {
        }
        switch (appType) {
            case FACEBOOK_SHARECODE:
                System.out.println("Facebook分享开始"+ShareDialog.canShow(ShareLinkContent.class));
                // When the dialog cannot show link content, the facebook stage is skipped by
                // posting the twitter stage directly.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    String title = "";
                    // Only the title depends on the language. The description comes from a string
                    // resource in both cases.
                    if ("id".equals(languages)) {
                        title = "Saya sedang menonton《" + videoDesc + "》";
                    }else {
                        title = "I see《"+videoDesc+"》video is very interest,let us try to watch it and more interesting video please visit http://www.clipapp.example/";
                    }
                    // The shared link is play_url followed by "&from=" and the fb_gaurl string
                    // resource.
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(
                                    Uri.parse(play_url + "&from="
                                            + MainApplication.getContext()
                                                    .getString(R.string.fb_gaurl)))
                            .setContentTitle(title)
                            .setContentDescription(
                                    MainApplication.getContext().getString(
                                            R.string.fb_desc)).build();
                    shareDialog.show(shareLinkContent);
                } else {
                    mHandler.sendEmptyMessage(TWITTER_SHARECODE);
                }
                break;
            case TWITTER_SHARECODE:
                System.out.println("Twitter分享开始");
                final String comment;
                if ("id".equals(languages)) {
                    comment = "Saya melihat《" + videoDesc + "》video sangat menarik,ayo coba untuk monto";
                }else {
                    comment = "I see《"+videoDesc+"》video is very interest,let us try to watch it.";
                }
                final String url = play_url;
                // With an active session the status is posted directly. Otherwise Twitter.logIn
                // asks the user to sign in, and a failed sign-in skips to the instagram stage
                // without posting.
                if(Twitter.getSessionManager().getActiveSession() != null) {
                    twitterShare(comment, url);
                } else {
                    Twitter.logIn(PublishActivity.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> result) {
                            System.out.println("Twitter登陆授权成功！");
                            twitterShare(comment, url);
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            mHandler.sendEmptyMessage(INSTAGRAM_SHARECODE);
                        }
                    });
                }
                break;
            case INSTAGRAM_SHARECODE:
                // The instagram stage shares the local video file rather than a URL, through the
                // intent built in initShareIntent.
                initShareIntent("instagram", videoDesc, mVideoFullPath);
                break;
            case PATH_SHARECODE:
                // The path stage goes through share, which may first open the path login before
                // posting.
                share(videoDesc,source_url);
                break;
            default:
                break;
        }
    }
    
    /**
     * Posts the comment and the URL as one status update. Success and failure both show a toast
     * and then post the instagram stage; both are run through CommonUtil.runOnUIThread.
     */
    private void twitterShare(String comment,String url) {
        StatusesService statusesService = Twitter.getApiClient().getStatusesService();
        System.out.println("Twitter分享内容:"+comment);
        String status = comment +" " + url;
        statusesService.update(status, null,null,null,null,null,null,null , new com.twitter.sdk.android.core.Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                System.out.println("Twitter分享Success");
                CommonUtil.runOnUIThread(new Runnable() {
                    public void run() {
                        ToastUtils.showToast(PublishActivity.this, "Twitter Share Success!");
                        mHandler.sendEmptyMessage(INSTAGRAM_SHARECODE);
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                System.out.println("Twitter分享Fail");
                CommonUtil.runOnUIThread(new Runnable() {
                    public void run() {
                        ToastUtils.showToast(PublishActivity.this, "Twitter Share Fail!");
                        mHandler.sendEmptyMessage(INSTAGRAM_SHARECODE);
                    }
                });
            }
        });
        
    }
    /**
     * Drives the share chain. Each stage code first checks its row: if it is checked, the stage
     * runs and its own completion posts the next code; if not, the next code is posted at once, so
     * any subset of channels is handled. There is no case for FACEBOOK_SHARECODE; facebook runs
     * only as the entry point from shareVideo.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TWITTER_SHARECODE:
                if (rciv_twitter.isChecked()) {
                    Tools.tracker("twitter分享", "publish-share-tw");
                    switchShareApp(TWITTER_SHARECODE, videoDesc, mVideoCover, play_url, source_url);
                }else {
                    mHandler.sendEmptyMessage(INSTAGRAM_SHARECODE);
                }
                  
                break;
            case INSTAGRAM_SHARECODE:
                if (rciv_instagram.isChecked()) {
                    Tools.tracker("instagram分享", "publish-share-in");
                    switchShareApp(INSTAGRAM_SHARECODE, videoDesc, mVideoCover, play_url, source_url);
                }else {
                    mHandler.sendEmptyMessage(PATH_SHARECODE);
                }
                
                break;
            case PATH_SHARECODE:
                if (rciv_path.isChecked()) {
                    Tools.tracker("path分享", "publish-share-pa");
                    switchShareApp(PATH_SHARECODE, videoDesc, mVideoCover, play_url,source_url);
                }else {
                    mHandler.sendEmptyMessage(ALLFINISH_SHARECODE);
                }
                break;
            case SCAN_VIDEO_SUCCESS:
                // Reads the media details for the scanned Uri. A null result closes the activity.
                // A thumbnail file that exists replaces whatever cover is set at that moment.
                mLocalVideo = VideoHelper.getVideoInfo((Uri) msg.obj,
                        getApplicationContext());
                if (mLocalVideo == null) {
                    Toast.makeText(getApplicationContext(),
                            "PUBLISH   VIDEO BEAN NULL", Toast.LENGTH_LONG).show();
                    Log.d("XXX", "mLocalVideo==null");
                    finish();
                    return;
                } else {
                    Log.d("XXX",
                            "SCAN_VIDEO_SUCCESS  " + mLocalVideo.getDuration());
                    if (mLocalVideo.getThumb() != null
                            && new File(mLocalVideo.getThumb()).exists()) {
                        mVideoCover = mLocalVideo.getThumb();
                        ImageLoader.getInstance().displayImage(
                                "file://" + mVideoCover, iv_cover);
                    }

                }
                break;
            case ALLFINISH_SHARECODE:
                System.out.println("分享全部完成!");
                // The share statistics service is notified at most once per publish, and only if a
                // stage was started.
                if (isHavShare) {
                    // 调用通知分享统计服务
                    notificServiceShare(v_id);
                }
                // The flag and popup are reset before leaving, and the null popup forces a rebuild
                // if the window is ever needed again.
                isHavShare = false;
                closeProgressWindow();
                mProgressPopWindow = null;
                goToMainActivity();
                finish();
                break;
            default:
                break;
            }
        };
    };
    private TagFlowLayout.OnTagClickListener mOnTagClickListener = new TagFlowLayout.OnTagClickListener() {

        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            // 点击加号按钮
            if (position == 0) {
                if (mTags.size() < 4) {
                    Intent intentTag = new Intent(PublishActivity.this,
                            SelectTagActivity.class);
                    startActivityForResult(intentTag, REQUEST_SELECT_TAG);
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.publish_tag_number_tip, Toast.LENGTH_SHORT)
                            .show();
                }
                return false;
            }
            // 点击标签，删除标签，刷新flowlayout
            mTags.remove(position);
            mTagAdapter.notifyDataChanged();
            return false;
        }
    };

    private TwitterShareListener twitterShareListener = new TwitterShareListener() {
        @Override
        public void success() {
        }

        @Override
        public void failed(int state) {
        }
    };

    private void initShareIntent(String type, String videoDesc,
            String videoPath) {
        boolean found = false;
        Intent share = new Intent("android.intent.action.SEND");
        share.setType("video/*");

        // gets the list of intents that can be globally performed
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
                share, 0);

        if (!resInfo.isEmpty()) {

            for (ResolveInfo info : resInfo) {
                // Matching is a plain substring test on lower-cased names, so type must itself be
                // lower case, as "instagram" is.
                if (info.activityInfo.packageName.toLowerCase().contains(type)
                        || info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, "ClipApp");
                    share.putExtra(Intent.EXTRA_TITLE, "ClipApp");
                    share.putExtra(Intent.EXTRA_TEXT, videoDesc);
                    File media = new File(videoPath);
                    Uri uri = Uri.fromFile(media);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                ToastUtils.showToast(PublishActivity.this, MainApplication
                        .getContext().getString(R.string.share_notInpackage));
                mHandler.sendEmptyMessage(PATH_SHARECODE);
                return;
            }
            // onActivityResult turns code 108 into PATH_SHARECODE, so the chain resumes when the
            // chooser returns.
            startActivityForResult(
                    Intent.createChooser(share, "ShareChooser"), 108);
        } else {
            mHandler.sendEmptyMessage(PATH_SHARECODE);
        }
    }

    /**
     * Records an Adjust event, then reports the shared vid through Tools.notificationService. A
     * success response is only logged and a failure is ignored, so neither affects the flow.
     */
    private void notificServiceShare(String vid) {
        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
        Tools.notificationService(vid, new HttpResponseListener() {
            @Override
            public void onSuccess(int status, String response) {
                System.out.println(status + response + "分享通知服务器");
            }

            @Override
            public void onFail(int status, String response, String errMsg) {
                return;
            }
        });
    }
    /**
     * The path stage needs a network connection and a path credential: either a value stored under
     * getPathVsuss, or a logged-in user whose login type is 4. Otherwise the path login screen
     * opens with request code 119, and onActivityResult either retries this method or ends the
     * chain.
     */
    private void share(String videoDesc,String source_url) {
        if (NetWorkTypeUtils.isNetAvailable()) {
            if (!TextUtils.isEmpty(PreferencesManager.getInstance()
                    .getPathVsuss())) {
                pathShare(videoDesc,source_url);
            } else if (Tools.isUserLogin()
                    && 4 == PreferencesManager.getInstance()
                            .getUser().getLoginType()) {
                pathShare(videoDesc,source_url);

            } else {
                Intent intent = new Intent(this, LoginPagerActivity.class);
                intent.putExtra(LoginPagerActivity.LOGINTYPE, "path");
                intent.putExtra("pathshare", "pathshare");
                startActivityForResult(intent, 119);
            }
        } else {
            CommonUtil.runOnUIThread(new Runnable() {
                public void run() {
                    ToastTools.showToast(PublishActivity.this,
                            "Network Unavailable");
                }
            });

        }
    }

    /**
     * Sends the title, play_url and a fixed suffix as one text, together with source_url, through
     * Tools.shareWithsociety. Each toast, and the ALLFINISH that follows it, is posted through
     * CommonUtil.runOnUIThread.
     */
    private void pathShare(String videoDesc,String videoUrl) {
        String title = "";
        if ("id".equals(languages)) {
            title = "Saya melihat《" + videoDesc + "》video sangat menarik,ayo coba untuk monto";
        }else {
            title = "I see《"+videoDesc+"》video is very interest,let us try to watch it.";
        }
        Tools.shareWithsociety("path",
                title+ play_url +" More interesting video please visit http://www.clipapp.example/", source_url,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(int status, String response) {
                        if (!TextUtils.isEmpty(response)) {
                            BaseBean baseBean = JsonUtil.parseJsonToBean(
                                    response, BaseBean.class);
                            if (baseBean != null) {
                                int flagStatus = baseBean.getHead().getStatus();
                                // Status 100 drops the stored path session and asks for the path
                                // login again, using code 119, and does not post ALLFINISH. Status
                                // 0 means success. Every other result, including an empty or
                                // unparsable response, shows a failure toast. All outcomes except
                                // 100 end the chain through ALLFINISH.
                                if (100 == flagStatus) {
                                    // Clearing the stored value means the retry after code 119
                                    // runs only if the fresh login stores a new one.
                                    PreferencesManager.getInstance().setPathVsuss("");
                                    Intent intent = new Intent(
                                            PublishActivity.this,
                                            LoginPagerActivity.class);
                                    intent.putExtra(LoginPagerActivity.LOGINTYPE,
                                            "path");
                                    intent.putExtra("pathshare", "pathshare");
                                    startActivityForResult(intent, 119);
                                } else if (flagStatus == 0) {
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        public void run() {
                                            ToastUtils
                                                    .showToast(
                                                            PublishActivity.this,
                                                            MainApplication
                                                                    .getContext()
                                                                    .getString(
                                                                            R.string.pathshare_success));
                                            mHandler.sendEmptyMessage(ALLFINISH_SHARECODE);
                                        }
                                    });

                                } else {
                                    CommonUtil.runOnUIThread(new Runnable() {
                                        public void run() {
                                            ToastUtils.showToast(
                                                    PublishActivity.this,
                                                    MainApplication
                                                            .getContext()
                                                            .getString(
                                                                    R.string.pathshare_fail));
                                            mHandler.sendEmptyMessage(ALLFINISH_SHARECODE);
                                        }
                                    });

                                }
                            } else {
                                CommonUtil.runOnUIThread(new Runnable() {
                                    public void run() {
                                        ToastUtils
                                                .showToast(
                                                        PublishActivity.this,
                                                        MainApplication
                                                                .getContext()
                                                                .getString(
                                                                        R.string.pathshare_fail));
                                        mHandler.sendEmptyMessage(ALLFINISH_SHARECODE);
                                    }
                                });

                            }
                        } else {
                            CommonUtil.runOnUIThread(new Runnable() {
                                public void run() {
                                    ToastUtils.showToast(
                                            PublishActivity.this,
                                            MainApplication
                                                    .getContext()
                                                    .getString(
                                                            R.string.pathshare_fail));
                                    mHandler.sendEmptyMessage(ALLFINISH_SHARECODE);
                                }
                            });

                        }
                    }

                    @Override
                    public void onFail(int status, String response,
                            String errMsg) {
                        // A connection failure shows a generic toast and still ends the chain
                        // through ALLFINISH.
                        CommonUtil.runOnUIThread(new Runnable() {
                            public void run() {
                                ToastTools.showToast(
                                        PublishActivity.this,
                                        "Connection Exception, Please try later!");
                                mHandler.sendEmptyMessage(ALLFINISH_SHARECODE);
                            }
                        });
                    }
                });
    }

    @Override
    protected void onPause() {
        // Adjust is told of pause and resume to match the activity lifecycle, each call made
        // before the super call.
        Adjust.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Adjust.onResume();
        super.onResume();
    }
}
