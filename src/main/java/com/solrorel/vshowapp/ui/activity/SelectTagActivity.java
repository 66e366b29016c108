/*
 * Shows a tag list fetched from the server and returns the tapped tag to the caller. requestTags
 * runs the HTTP GET on ThreadSinglePool, parses the JSON into TagListBean and posts the outcome to
 * mHandler, which runs on the main thread. A successful load replaces the contents of the list the
 * adapter shares, with activity tags ordered first, and refreshes the flow layout. Tapping a tag
 * sends it back as the "tagBean" extra with RESULT_OK, while failures only show a toast and keep
 * the screen open.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.TagBean;
import com.solrorel.vshowapp.bean.TagListBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.ui.widgets.flowlayout.FlowLayout;
import com.solrorel.vshowapp.ui.widgets.flowlayout.TagAdapter;
import com.solrorel.vshowapp.ui.widgets.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 独立的选择话题Activity
 */
public class SelectTagActivity extends Activity {

    private ImageButton mCancelBtn;
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    /**
     * The same list object is handed to mTagAdapter, so the handler refills it in place instead of
     * creating a new list.
     */
    private List<TagBean> mTagList;
    private TagAdapter mTagAdapter;


    /**
     * WHAT定义
     */
    private static final int WHAT_GET_TAGS_SUCCESS = 1;
    /**
     * FAILED is a request the HTTP layer reported as failed; ERROR is a non-empty response that
     * did not parse into a TagListBean.
     */
    private static final int WHAT_GET_TAGS_FAILED = 2;
    private static final int WHAT_GET_TAGS_ERROR = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag_layout);

        mTagList = new ArrayList<TagBean>();

        // getView reads mInflater and mFlowLayout when it runs, not when the adapter is created,
        // so they only need to be set before the layout asks for views.
        mTagAdapter = new TagAdapter<TagBean>(mTagList) {

            @Override
            public View getView(FlowLayout parent, int position, TagBean tag) {
                // Inflating against mFlowLayout with attach set to false gives the view the
                // layout's params without adding it, since the flow layout adds it itself.
                TextView tv = (TextView) mInflater.inflate(R.layout.select_tag_item_tv, mFlowLayout, false);
                tv.setText(tag.getTagName());
                return tv;
            }
        };
        mInflater = LayoutInflater.from(this);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mCancelBtn = (ImageButton) findViewById(R.id.select_tag_cancel_btn);
        // The adapter is attached while the list is still empty; tags appear after the handler
        // fills the list and calls notifyDataChanged.
        mFlowLayout.setAdapter(mTagAdapter);
        mFlowLayout.setOnTagClickListener(mOnTagClickListener);
        mCancelBtn.setOnClickListener(mOnClickListener);
        requestTags();
    }



    private TagFlowLayout.OnTagClickListener mOnTagClickListener = new TagFlowLayout.OnTagClickListener() {

        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            Intent intentPulish = new Intent(SelectTagActivity.this, PublishActivity.class);
            // The position indexes mTagList, the same list the adapter draws from, so it maps to
            // the tag that was tapped.
            intentPulish.putExtra("tagBean", mTagList.get(position));
            setResult(Activity.RESULT_OK, intentPulish);
            finish();
            return true;
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {

            // The send action returns RESULT_OK without a tagBean extra, and the method returns
            // false so other handling of the action still runs.
            case EditorInfo.IME_ACTION_SEND:
                Intent intentPulish = new Intent(SelectTagActivity.this, PublishActivity.class);
                setResult(Activity.RESULT_OK, intentPulish);
                finish();
                break;
            }
            return false;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.select_tag_cancel_btn:
                onBackPressed();
                break;

            default:
                break;
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_GET_TAGS_SUCCESS:
                mTagList.clear();
                // msg.obj holds the list from TagListBean.getTagList(); it is reordered by
                // sortTagList before being copied into the shared list.
                mTagList.addAll(sortTagList((List<TagBean>) msg.obj));
                mTagAdapter.notifyDataChanged();
                break;
            case WHAT_GET_TAGS_FAILED:
                Toast.makeText(getApplicationContext(), "get Tags Failed", Toast.LENGTH_SHORT).show();
                break;
            case WHAT_GET_TAGS_ERROR:
                Toast.makeText(getApplicationContext(), "get Tags error", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    };

    public void requestTags() {
        ThreadSinglePool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The request sends no parameters; the full address is HttpUrl.HOST followed by
                // HttpUrl.TAG_LIST.
                HttpManager.doGet(HttpUrl.HOST + HttpUrl.TAG_LIST, null, new HttpResponseListener() {

                    @Override
                    public void onSuccess(int status, String response) {
                        Message msg = new Message();
                        // An empty response leaves msg.what at 0, which handleMessage matches to
                        // no case, so nothing changes and nothing is shown.
                        if (!TextUtils.isEmpty(response)) {
                            TagListBean tagList = JsonUtil.parseJsonToBean(response, TagListBean.class);
                            // A null result from the JSON parser is treated as an error rather
                            // than as an empty list.
                            if (tagList != null) {
                                msg.what = WHAT_GET_TAGS_SUCCESS;
                                msg.obj = tagList.getTagList();
                            }else {
                                msg.what = WHAT_GET_TAGS_ERROR;
                            }
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(int status, String response, String errMsg) {
                        Message msg = new Message();
                        msg.what = WHAT_GET_TAGS_FAILED;
                        msg.obj = errMsg;
                        mHandler.sendMessage(msg);
                    }
                });
            }
        });
    }

    private List<TagBean> sortTagList (List<TagBean> tags) {
        // Splits the tags into two passes while keeping their order inside each group: input [A,
        // B(1), C, D(1)] becomes [B, D, A, C], where (1) marks activity type 1.
        List<TagBean> activities = new ArrayList<TagBean>();
        List<TagBean> normals = new ArrayList<TagBean>();
        for (TagBean tag : tags) {
            if (tag.getActivityType() == 1) {
                activities.add(tag);
            }else {
                normals.add(tag);
            }
        }
        activities.addAll(normals);
        return activities;
    }

}
