/*
 * Shows a user's profile page: a header with name, love-card count and video, like and collection
 * counts, a two-page info pager with a sliding dot, and a three-page content pager driven by a
 * radio group. onCreate binds the views, then checkWho compares the static u_id with the stored
 * logged-in user to show either an edit button (own page) or a follow button. initData then posts
 * a profile request to a worker pool. The worker passes the response string to the main-thread
 * Handler, which parses it, fills the header and, on one's own page, writes the new values back
 * into the stored user. Follow clicks redraw the button at once and queue a follow request on a
 * separate single-thread pool.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.bean.UserProfileBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPool;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolOptions;
import com.solrorel.vshowapp.tools.CommonUtils;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.ToastUtils;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.fragment.UserCenterFragmentFactory;
import com.solrorel.vshowapp.ui.fragment.UserCenterInfoFragmentFactory;
import com.solrorel.vshowapp.ui.fragment.UserInfoFragment;
import com.solrorel.vshowapp.ui.fragment.UserIntroFragment;
import com.solrorel.vshowapp.ui.fragment.UserSelfCollectionsFragment;
import com.solrorel.vshowapp.ui.fragment.UserSelfLikesFragment;
import com.solrorel.vshowapp.ui.widgets.MyButton;
import com.solrorel.vshowapp.ui.widgets.MyCheckBox;
import com.solrorel.vshowapp.ui.widgets.MyRadioButton;
import com.solrorel.vshowapp.ui.widgets.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 用户的个人中心界面(个人首页)
 */
public class UserCenterActivity extends FragmentActivity implements View.OnClickListener {
    /** 0代表失败  **/
    private static final int FAIL = 0;
    /** 1代表成功  **/
    private static final int USER_SUCCESS = 1;

    /** 本请求码代表从编辑界面返回的  **/
    private static final int REQUEST_CODE = 101;
    private MyTextView tv_user_name;
    private MyCheckBox cb_myhome_follow;
    /**
     * Built once by showCancelFollow and then reused; its two buttons send their clicks back into
     * onClick.
     */
    private AlertDialog dialog;
    private MyRadioButton rb_myhome_videocount;
    private MyRadioButton rb_myhome_likecount;
    private MyRadioButton rb_myhome_collectcount;
    private View view_video;
    /**
     * The three underline views under the count buttons, in pager order: 0 video, 1 like, 2
     * collection. setViewColor indexes this list directly.
     */
    private List<View> viewList;
    private View view_like;
    private View view_collect;
    private ViewPager vp_usercenter;
    private ViewPager vp_usercenter_info;

    private RadioGroup rg_user_center;
    private MyButton btn_usercenter_backarrow;
    private MyTextView tv_userlovecard_count;

    /**
     * The moving indicator dot, drawn over the two static dots that initView adds to ll_container.
     * Its left margin follows the info pager's scroll.
     */
    private ImageView iv_dot;
    private LinearLayout ll_container;

    /**
     * Static, so every open instance shares one value: initView sets it and onStart sets it back
     * to this page's user when the page shows again; follow(), getUserProfile() and
     * getShownUserId() all read this shared value.
     */
    private static String u_id;
    //是否是用户自己的页面
    private boolean isSelf = false;
    private ImageView iv_usercenter_editfollow;
    private MyTextView tv_usercenter_editfollow;
    /**
     * Labels for the follow/edit button, read once in initView and swapped by checkWho,
     * setUserProfile and onClick.
     */
    private String followString;
    private PreferencesManager preferencesManager;
    private String editString;
    private String followedString;
    private UserProfileBean.UserDetail userDetail;
    private LinearLayout ll_user_center;
    private boolean isLogin = false;
    /**
     * Follow state of the shown user. It is set from the profile's is_followed flag and flipped on
     * each follow click by a logged-in viewer.
     */
    private boolean is_follow = false;
    private FrameLayout fl_usercenter_editfollow;
    private FrameLayout fl_usercenter_lovecardbutton;
    /**
     * One-shot flags: the first selection of the like or collection page tells that page's
     * fragment to load, then the flag is cleared.
     */
    private boolean isUserSelfLikes = true;
    private boolean isUserSelfCollections = true;
    private ThreadPool threadPool;

    /**
     * Runs on the main thread, so the view updates in the USER_SUCCESS branch are allowed here;
     * the worker-thread callbacks in this class only post messages to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case FAIL:
                    // A failure is only logged; no toast is shown.
                    String errorMsg = (String) msg.obj;
                    System.out.println(errorMsg);
                    break;
                //请求个人信息成功
                case USER_SUCCESS:
                    String userPrefile = (String) msg.obj;
                    // An empty body shows a generic error toast and stops before any parsing.
                    if (TextUtils.isEmpty(userPrefile)) {
                        Toast.makeText(UserCenterActivity.this, getString(R.string.usercenter_getuserinfo_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    UserProfileBean userProfileBean = JsonParseManager.parseJsonToBean(userPrefile, UserProfileBean.class);
                    System.out.println("" + userPrefile);
                    //服务器端给解析错误
                    if (userProfileBean == null) {
                        Toast.makeText(UserCenterActivity.this, getString(R.string.usercenter_getuserinfo_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Head status 0 means success; any other status shows the same error toast and
                    // leaves the page unchanged.
                    int status = userProfileBean.getHead().getStatus();
                    userDetail = userProfileBean.getBody();
                    if (status == 0) {
                        // Example: is_followed "0" gives is_follow false, while "1" or null gives
                        // true, because only the exact string "0" counts as not followed.
                        String flag = userDetail.getIs_followed();
                        if ("0".equals(flag)) {
                            is_follow = false;
                        } else {
                            is_follow = true;
                        }
                        // is_follow has to be set before this call, because setUserProfile reads
                        // it to choose the follow button image.
                        setUserProfile(userDetail);
                        //自己把自己的信息更新
                        if (isSelf) {
                            UserBean user = preferencesManager.getUser();
                            user.setUser_icon(userDetail.getUser_icon() + "");
                            user.setUser_name(userDetail.getUser_name());
                            user.setUser_icon(userDetail.getUser_icon());
                            // Gender arrives as a string. An empty value becomes 0; otherwise
                            // Integer.valueOf parses it.
                            String user_gender = userDetail.getUser_gender();
                            if (!TextUtils.isEmpty(user_gender)) {
                                user.setUser_gender(Integer.valueOf(user_gender));
                            } else {
                                user.setUser_gender(0);
                            }

                            user.setUser_intro(userDetail.getUser_intro());
                            user.setLove_count(userDetail.getLove_count());
                            user.setFollow_count(userDetail.getFollow_count());
                            user.setFans_count(userDetail.getFans_count());
                            // Stores the edited UserBean copy back through setUser.
                            preferencesManager.setUser(user);
                        } else {
                            // Positions 0 and 1 match the info pager's adapter, which takes its
                            // fragments from this same factory.
                            UserInfoFragment userInfoFragment = (UserInfoFragment) UserCenterInfoFragmentFactory.createFragment(0);
                            UserIntroFragment userIntroFragment = (UserIntroFragment) UserCenterInfoFragmentFactory.createFragment(1);
                            userInfoFragment.setUserInfo(userDetail);
                            userIntroFragment.setUserInfo(userDetail);
                        }
                    } else {
                        Toast.makeText(UserCenterActivity.this, getString(R.string.usercenter_getuserinfo_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                //1.关注成功 2.取消关注成功
                case FOLLOW_SUCCESS:

                    break;
                //1.关注失败 2.取消关注失败
                case FOLLOW_FAIL:

                    break;
            }
        }

    };
    /**
     * Declared after the handler, but as static final constants they can still be used in its
     * switch.
     */
    private static final int FOLLOW_SUCCESS = 5;
    private static final int FOLLOW_FAIL = 6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects a window feature requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_center);
        preferencesManager = PreferencesManager.getInstance();
        // Order matters. initView reads u_id and binds the views that checkWho writes to, and
        // initData sends the request only after the button state is set.
        initView();
        checkWho();
        setStatusT(ll_user_center);
        initData();
    }

    private void initView() {
        // The shown user's id comes from the "u_id" intent extra; checkWho and getUserProfile both
        // depend on it.
        u_id = getIntent().getStringExtra("u_id");
        followString = getString(R.string.usercenter_followers);
        editString = getString(R.string.usercenter_edit);
        followedString = getString(R.string.usercenter_followed);
        iv_dot = (ImageView) findViewById(R.id.iv_dot);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        btn_usercenter_backarrow = (MyButton) findViewById(R.id.btn_usercenter_backarrow);
        ll_user_center = (LinearLayout) findViewById(R.id.ll_user_center);
        fl_usercenter_editfollow = (FrameLayout) findViewById(R.id.fl_usercenter_editfollow);
        iv_usercenter_editfollow = (ImageView) findViewById(R.id.iv_usercenter_editfollow);
        tv_usercenter_editfollow = (MyTextView) findViewById(R.id.tv_usercenter_editfollow);
        fl_usercenter_lovecardbutton = (FrameLayout) findViewById(R.id.fl_usercenter_lovecardbutton);

        //添加原点
        for (int x = 0; x < 2; x++) {
            // This local iv_dot is a new static dot, not the iv_dot field that moves.
            ImageView iv_dot = new ImageView(this);
            iv_dot.setBackgroundResource(R.drawable.oval_usercenter_noraml);
            int px = CommonUtils.dp2Px(this, 6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px,px);
            if (x != 0) {
                params.leftMargin = px;
            }
            iv_dot.setLayoutParams(params);
            ll_container.addView(iv_dot);
        }

        vp_usercenter_info = (ViewPager) findViewById(R.id.vp_usercenter_info);
        vp_usercenter_info.setOnPageChangeListener(new MyOnPagerChangeListener());
        // The info pager has two pages, from UserCenterInfoFragmentFactory, and the dot listener
        // tracks its scroll.
        vp_usercenter_info.setAdapter(new MyuserInfoPagerAdapter(getSupportFragmentManager()));

        fl_usercenter_editfollow.setOnClickListener(this);
        fl_usercenter_lovecardbutton.setOnClickListener(this);
        //按钮设置监听
        btn_usercenter_backarrow.setOnClickListener(this);
        //1.设置用户姓名
        tv_user_name = (MyTextView) findViewById(R.id.tv_user_name);
        //设置lovecard数
        tv_userlovecard_count = (MyTextView) findViewById(R.id.tv_userlovecard_count);
        //2.添加视频，喜欢，收藏的数量
        rg_user_center = (RadioGroup) findViewById(R.id.rg_user_center);
        rb_myhome_videocount = (MyRadioButton) findViewById(R.id.rb_myhome_videocount);
        rb_myhome_likecount = (MyRadioButton) findViewById(R.id.rb_myhome_likecount);
        rb_myhome_collectcount = (MyRadioButton) findViewById(R.id.rb_myhome_collectcount);
        view_video = findViewById(R.id.view_video);
        view_like = findViewById(R.id.view_like);
        view_collect = findViewById(R.id.view_collection);
        viewList = new ArrayList<View>();
        viewList.add(view_video);
        viewList.add(view_like);
        viewList.add(view_collect);
        vp_usercenter = (ViewPager) findViewById(R.id.vp_usercenter);
        // The content pager has three pages from UserCenterFragmentFactory; the radio group and
        // this listener both drive it.
        vp_usercenter.setAdapter(new MyPagerFragment(getSupportFragmentManager()));
        vp_usercenter.setOnPageChangeListener(new MyUserCenternPagerChangeListener());
        //设置预加载 对于3个界面
        vp_usercenter.setOffscreenPageLimit(1);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A user's page opened from this one has put its own id in u_id.
        u_id = getIntent().getStringExtra("u_id");

    }


    /**
     * Sets isSelf and the edit/follow button by comparing u_id with the stored user's id. With an
     * empty u_id nothing changes here, so isSelf stays false and the button keeps its layout
     * defaults.
     */
    private void checkWho() {
        //1.没有用户id，这不为用户自己的页面(不正常)
        if (!TextUtils.isEmpty(u_id)) {
            String user_id = PreferencesManager.getInstance().getUser().getUser_id();
            //已经登陆
            if (!TextUtils.isEmpty(user_id)) {
                isLogin = true;

                // Example: u_id "42" with a stored user_id "42" gives the own page with the Edit
                // label; "42" against "7" shows Follow.
                if (u_id.equals(user_id)) {

                    isSelf = true;
                    tv_user_name.setText(preferencesManager.getUser().getUser_name());
                    iv_usercenter_editfollow.setBackgroundResource(R.drawable.usercenter_edit);
                    tv_usercenter_editfollow.setText(editString);
                } else {
                    //已登录,查看其他用户
                    isSelf = false;
                    iv_usercenter_editfollow.setBackgroundResource(R.drawable.usercenter_follow);
                    tv_usercenter_editfollow.setText(followString);
                }
            } else {
                //没有登录,只能看
                isSelf = false;
                iv_usercenter_editfollow.setBackgroundResource(R.drawable.usercenter_follow);
                tv_usercenter_editfollow.setText(followString);
            }
        }

        if (isSelf) {
            System.out.println("获取当前用户的信息");
        } else {
            System.out.println("获取其他用户的信息");
        }
    }


    /**
     * 根据UerBean设置用户所有的配置信息
     *
     * @param body
     */
    private void setUserProfile(UserProfileBean.UserDetail body) {
        //1.设置用户的名称
        if (isSelf) {
            // On one's own page the name comes from the stored user, not from the response. In the
            // USER_SUCCESS branch this runs before the stored user is updated, so it shows the
            // name stored before this response.
            String user_name = preferencesManager.getUser().getUser_name();
            if (!TextUtils.isEmpty(user_name)) {
                tv_user_name.setText(user_name);
            } else {
                // "Vshow" is shown when no name is available.
                tv_user_name.setText("Vshow");
            }

        } else {
            //非本人的情况下：
            String user_name = body.getUser_name();
            if (!TextUtils.isEmpty(user_name)) {
                tv_user_name.setText(user_name);
            } else {
                tv_user_name.setText("Vshow");
            }

        }
        //2.设置lovecard的数量
        String love_count = body.getLove_count();
        // An empty love count leaves the old text in place.
        if (!TextUtils.isEmpty(love_count)) {
            tv_userlovecard_count.setText(love_count);
        }
        int videos_count = body.getVideos_count();
        int likes_count = body.getLikes_count();
        int collections_count = body.getCollections_count();
        //3.设置video,like,collect数量
        if (videos_count >= 0) {
            rb_myhome_videocount.setText(videos_count + "");
        }
        if (likes_count >= 0) {
            rb_myhome_likecount.setText(likes_count + "");
        }
        if (collections_count >= 0) {
            rb_myhome_collectcount.setText(collections_count + "");
        }

        //关注
        if (!isSelf) {
            // Only another user's page shows the follow state; one's own page keeps the Edit
            // label.
            if (is_follow) {
                iv_usercenter_editfollow.setBackgroundResource(R.drawable.usercenter_followed);
                tv_usercenter_editfollow.setText(followedString);
            } else {
                iv_usercenter_editfollow.setBackgroundResource(R.drawable.usercenter_follow);
                tv_usercenter_editfollow.setText(followString);
            }
        }

    }

    private void initData() {
        // The listener is attached before check(), so the default selection runs it, which moves
        // the content pager to page 0 and underlines the video count.
        rg_user_center.setOnCheckedChangeListener(checkedChangeListener);
        /**设置默认选中的项**/
        rg_user_center.check(R.id.rb_myhome_videocount);

        // Options for a pool with two core threads, two maximum threads, a 1000 ms keep-alive and
        // an unbounded LinkedBlockingQueue.
        ThreadPoolOptions options = new ThreadPoolOptions(2, 2, 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),//自定义阻塞队列，编译器提示缺少了泛型
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

        // getUserProfile queues its request on this pool; follow uses
        // ThreadPoolManager.getSingleThreadPool instead.
        threadPool = ThreadPoolManager.getInstance(options).getThreadPool();

        if (Tools.hasNet()) {
            // Asked after the first frame, which makes the info pages whose views the answer fills.
            vp_usercenter_info.post(new Runnable() {
                public void run() {
                    getUserProfile();
                }
            });
        } else {
            // Without a network the profile is never requested, and the header keeps its layout
            // defaults.
            ToastUtils.showToast(this, getString(R.string.message_checknet));
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //(编辑界面跳转回来的)
        if (REQUEST_CODE == requestCode) {
            // Any return from the edit screen, whatever resultCode is, shows the stored name at
            // once and then fetches the profile again.
            UserBean user = preferencesManager.getUser();
            String user_name = user.getUser_name();
            if (!TextUtils.isEmpty(user_name)) {
                tv_user_name.setText(user_name);
            }
            //获取最新的网络数据 根据id获取用户最新的信息
            getUserProfile();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_usercenter_backarrow:
                finish();
                break;
            case R.id.fl_usercenter_lovecardbutton:
                // The love-card button does something only on one's own page.
                if (isSelf) {
                    Intent intentLoveCard = new Intent(this, LoveCardActiivty.class);
                    startActivity(intentLoveCard);
                }
                break;
            case R.id.fl_usercenter_editfollow:

                if (isSelf) {
                    Intent intent = new Intent(this, EditInformationActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    if (Tools.isUserLogin()) {
                        // Flips is_follow (the same as is_follow = !is_follow) and redraws the
                        // button at once, before follow() sends the request.
                        is_follow = !is_follow ? true : false;
                        if (is_follow) {
                            iv_usercenter_editfollow.setBackgroundResource(R.drawable.usercenter_followed);
                            tv_usercenter_editfollow.setText(followedString);
                        } else {
                            iv_usercenter_editfollow.setBackgroundResource(R.drawable.usercenter_follow);
                            tv_usercenter_editfollow.setText(followString);
                        }
                        follow();
                    } else {
                        // A logged-out viewer goes to the login screen instead, and is_follow
                        // stays as it was.
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    }

                }

                break;
            // btn_follow_cancel and btn_follow_confirm are in the dialog built by
            // showCancelFollow, which registers this activity as their click listener.
            case R.id.btn_follow_cancel:
                cb_myhome_follow.setText(getString(R.string.followers_followed));
                cb_myhome_follow.setChecked(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            // Confirm unchecks the box, closes the dialog and calls follow(), the same request the
            // header button sends, since follow() posts only u_id to the FOLLOW endpoint.
            case R.id.btn_follow_confirm:
                System.out.println("取消关注");
                cb_myhome_follow.setText(getString(R.string.followers_follow));
                cb_myhome_follow.setChecked(false);
                if (dialog != null) {
                    dialog.dismiss();
                }
                follow();
                break;

        }
    }


    /**
     * 显示取消关注的确认dialog
     */
    public void showCancelFollow() {
        // The dialog is built only on the first call; later calls reuse it, so its view and
        // listeners are set once.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View cancelFollowView = View.inflate(this, R.layout.dialog_cancel_follow, null);
            Button btn_follow_cancel = (Button) cancelFollowView.findViewById(R.id.btn_follow_cancel);
            Button btn_follow_confirm = (Button) cancelFollowView.findViewById(R.id.btn_follow_confirm);
            //设置监听
            btn_follow_cancel.setOnClickListener(this);
            btn_follow_confirm.setOnClickListener(this);
            dialog = builder.create();
            // The window attributes get the DIMEN_540PX dimension as their width before the dialog
            // is first shown.
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            attrs.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_540PX);
            // Zero spacing on all four sides lets the custom view fill the dialog.
            dialog.setView(cancelFollowView, 0, 0, 0, 0);
        }
        dialog.show();
    }


    /**
     * 关注用户
     */
    private void follow() {
        // Queued on ThreadPoolManager's single-thread pool, not on the activity's threadPool.
        ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
            @Override
            public void run() {

                Map<String, String> params = new HashMap<String, String>();
                // u_id is read when the task runs, not when it is queued, so the request uses the
                // static value at that moment.
                params.put("u_id", u_id);
                HttpManager.doPost(HttpUrl.HOST + HttpUrl.FOLLOW, params, new HttpResponseListener() {
                    @Override
                    public void onSuccess(int status, String response) {
                        // Both outcomes reach the handler as empty messages that carry no status
                        // or response text.
                        handler.sendEmptyMessage(FOLLOW_SUCCESS);
                    }

                    @Override
                    public void onFail(int status, String response, String errMsg) {
                        handler.sendEmptyMessage(FOLLOW_FAIL);
                    }
                });
            }
        });
    }


    /**
     * 获取用户所有的信息
     */
    private void getUserProfile() {
        threadPool.addTask(new Runnable() {
            @Override
            public void run() {
                //根据id来获取用户信息
                Map<String, String> params = new HashMap<String, String>();
                // For one's own id the params map is replaced by null, so no user_id is sent; for
                // another id user_id is sent; an empty u_id sends the empty map.
                if (!TextUtils.isEmpty(u_id)) {

                    if (u_id.equals(preferencesManager.getUser().getUser_id())) {
                        params = null;
                    } else {
                        params.put("user_id", u_id);
                    }
                }
                HttpManager.doGet(HttpUrl.HOST + HttpUrl.USER_PROFILE, params, new HttpResponseListener() {
                    // One Message is obtained per request, when this listener is created.
                    // onSuccess fills it: a non-empty response becomes USER_SUCCESS with the body
                    // as obj, and an empty one becomes FAIL with an error text.
                    Message msg = Message.obtain();

                    @Override
                    public void onSuccess(int status, String response) {
                        System.out.println("用户详细信息:---" + response);
                        if (!TextUtils.isEmpty(response)) {
                            //提示成功
                            msg.what = USER_SUCCESS;
                            if (!TextUtils.isEmpty(response)) {
                                msg.obj = response;
                            }
                        } else {
                            msg.what = FAIL;
                            msg.obj = "用户详细信息网络请求出错";
                        }
                        // sendMessage moves the result to the main thread, where the handler
                        // parses it.
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(int status, String response, String errMsg) {
                    }
                });
            }
        });
    }


    /**
     * 设置当前View的颜色
     *
     * @param index
     */
    private void setViewColor(int index) {
        // After onDestroy sets viewList to null, this returns without doing anything.
        if (viewList == null || viewList.size() <= 0) {
            return;
        }
        int colorNoraml = android.R.color.transparent;
        // Example: index 1 paints the like underline with theme_color and makes video and
        // collection transparent. An index outside 0 to 2 clears all three. The bound 3 matches
        // the size of viewList.
        for (int x = 0; x < 3; x++) {
            if (x == index) {
                viewList.get(x).setBackgroundResource(R.color.theme_color);
            } else {
                viewList.get(x).setBackgroundResource(colorNoraml);
            }
        }
    }


    /**
     * 点击radioGroup发生的回调函数
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each button maps to a pager page and an underline index. Swiping the pager does not
            // check the matching button.
            switch (checkedId) {
                case R.id.rb_myhome_videocount:
                    System.out.println("Video");
                    vp_usercenter.setCurrentItem(0);
                    setViewColor(0);
                    break;
                case R.id.rb_myhome_likecount:
                    System.out.println("Like");
                    vp_usercenter.setCurrentItem(1);
                    setViewColor(1);
                    break;
                case R.id.rb_myhome_collectcount:
                    System.out.println("Collect");
                    vp_usercenter.setCurrentItem(2);
                    setViewColor(2);
                    break;
            }
        }
    };



    /*--------------------------------------viewPager的悬切换-----------------------------------------*/

    private class MyPagerFragment extends FragmentPagerAdapter {

        public MyPagerFragment(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions are fixed as 0 video, 1 like and 2 collection. onPageSelected asks this
            // same factory for positions 1 and 2 and casts them to the like and collection
            // fragments.
            return UserCenterFragmentFactory.createFragment(position);
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

    private class MyUserCenternPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Page 0 is skipped. The first selection of page 1 or 2 calls loadDataInit(true) on
            // that fragment and clears its flag, so going back to it later does not load again.
            if (position > 0) {
                //第一个页面用户自己已经请求了
                UserCenterFragmentFactory.getHashMap();
                if (1 == position && isUserSelfLikes) {
                    //用户 like
                    UserSelfLikesFragment userSelfLikeFragment = (UserSelfLikesFragment) UserCenterFragmentFactory.createFragment(1);
                    userSelfLikeFragment.loadDataInit(true);
                    isUserSelfLikes = false;
                }

                if (2 == position && isUserSelfCollections) {
                    //用户 collect
                    UserSelfCollectionsFragment userSelfCollectionsFragment = (UserSelfCollectionsFragment) UserCenterFragmentFactory.createFragment(2);
                    userSelfCollectionsFragment.loadDataInit(true);
                    isUserSelfCollections = false;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class MyuserInfoPagerAdapter extends FragmentPagerAdapter {

        public MyuserInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Two pages, one for each dot that initView adds.
            return UserCenterInfoFragmentFactory.createFragment(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * Returns the shared static u_id, that is, the id of the page last shown.
     */
    public static String getShownUserId() {
        return u_id;
    }


    @Override
    protected void onDestroy() {
        viewList = null;
        // Clears the maps of both fragment factories; the static u_id is not reset here.
        UserCenterFragmentFactory.cleanHashMap();
        UserCenterInfoFragmentFactory.cleanHashMap();
        super.onDestroy();
    }

    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Example: at position 0 with offset 0.5 the left margin is 12dp × 0.5 = 6dp, halfway
            // between the dots; at position 1 with offset 0 it is 12dp, on the second dot.
            int px = CommonUtils.dp2Px(UserCenterActivity.this,12);
            //6 + 6 = 12 滑动的距离
            int offDistance = (int) (px * (position + positionOffset));
            // This cast needs iv_dot's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_dot.getLayoutParams();
            params.leftMargin = offDistance;
            iv_dot.requestLayout();
        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    /**
     * 按屏幕尺寸计算采样比例加载大图
     *
     * @param path 图片路径
     * @return 缩放后的图片
     */
    private Bitmap loadBigPic(String path) {
        WindowManager wm = getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        System.out.println("屏幕的宽：" + screenWidth + ":屏幕的高" + screenHeight);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only reads the image size into outWidth and outHeight; it allocates no
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;
        System.out.println("图片的高:" + bitmapHeight + ":图片的宽" + bitmapWidth);
        //x方向上的比例
        int scaleX = bitmapWidth / screenWidth;
        int scaleY = bitmapHeight / screenHeight;

        int scale = 1;

        System.out.println("按照水平方法缩放,缩放比例为:" + scaleX);
        System.out.println("按照水平方法缩放,缩放比例为:" + scaleX);

        // The larger ratio wins, and a tie goes to X. Ratios of 0 or 1 leave scale at 1, so an
        // image no larger than the screen decodes at full size.
        if (scaleX >= scaleY && scaleX > 1) {
            System.out.println("按照水平方法缩放,缩放比例为:" + scaleX);
            scale = scaleX;
        }

        if (scaleY > scaleX && scaleY > 1) {
            System.out.println("按照垂直方法缩放，缩放比例为:" + scaleY);
            scale = scaleY;
        }
        System.out.println(scale);

        opts.inSampleSize = scale;
        // The second pass decodes the pixels using the chosen inSampleSize.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Pads the root's top by the status bar height, then makes the status bar translucent, so the
     * content starts below the bar.
     */
    private void setStatusT(LinearLayout ll_user_center) {
        // 获取状态栏高度
        ll_user_center.setPadding(0, TranslucentStatusTool.getStatusBarHeight(this), 0, 0);

        // 设置半透明
        TranslucentStatusTool.setTranslucentStatus(this);
    }
}
