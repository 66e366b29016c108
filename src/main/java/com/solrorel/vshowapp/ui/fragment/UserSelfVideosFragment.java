/*
 * Shows a user's videos in a pull-to-refresh list, fetched from the server in pages of 50 on a
 * single-thread pool. createSuccessView builds the views and binds the adapter to the shared
 * userSelfVideos list. loadData then, when there is a network and the shown user is the signed-in
 * user, fills that list from a JSON cache kept in preferences before requesting page Selfpn. Each
 * response is parsed and applied on the UI thread: page 0 replaces the list and rewrites or blanks
 * the cache, and later pages append. Selfpn is the shared page counter: pull-down resets it,
 * load-more raises it and a failed request lowers it.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserSelfVideosBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.ui.BaseFragment;
import com.solrorel.vshowapp.ui.activity.RecordActivity;
import com.solrorel.vshowapp.ui.activity.UserCenterActivity;
import com.solrorel.vshowapp.ui.adapter.MyHomeVideoAdapter;
import com.solrorel.vshowapp.ui.widgets.MyButton;
import com.solrorel.vshowapp.ui.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户个人作品Fragment
 *
 */
public class UserSelfVideosFragment extends BaseFragment {

	private PullToRefreshListView lv_usercenter_videos;
	/**
	 * The same list object is handed to the adapter and only changed in place with clear and
	 * addAll, never reassigned, so notifyDataSetChanged is enough to show new items.
	 */
	ArrayList<UserSelfVideosBean.UserVideos> userSelfVideos=new ArrayList<UserSelfVideosBean.UserVideos>();
	private MyHomeVideoAdapter myHomeVideoAdapter;
	private RelativeLayout rl_videos_loading;
	/**
	 * Compared with the signed-in user's id to decide whether the cache is read or written; when
	 * empty, the request is sent without user_id.
	 */
	private String u_id;
	private PreferencesManager preferencesManager;
	/**
	 * Made visible only when the list is still empty after a response.
	 */
	private LinearLayout ll_userself_video;//去拍花絮页面
	private MyButton btn_to_shotvideo;
	@Override
	public View createSuccessView() {
		//获取个人中心上个页面的传递过来的用户id
		u_id  =  UserCenterActivity.getShownUserId();
		preferencesManager=PreferencesManager.getInstance();
		View usercenter_selfvideos = View.inflate(getActivity(), R.layout.usercenter_selfvideos, null);
		lv_usercenter_videos = (PullToRefreshListView) usercenter_selfvideos.findViewById(R.id.lv_usercenter_videos);
		rl_videos_loading = (RelativeLayout) usercenter_selfvideos.findViewById(R.id.rl_videos_loading);
		ll_userself_video=(LinearLayout) usercenter_selfvideos.findViewById(R.id.ll_userself_video);
		btn_to_shotvideo=(MyButton)usercenter_selfvideos.findViewById(R.id.btn_to_shotvideo);
        btn_to_shotvideo.setOnClickListener(new MyOnClickListener());
		myHomeVideoAdapter  = new MyHomeVideoAdapter(getActivity());

		myHomeVideoAdapter.setList(userSelfVideos);
		lv_usercenter_videos.setAdapter(myHomeVideoAdapter);
		userSelfRefreshListener=new UserSelfRefreshListener();
		lv_usercenter_videos.setOnRefreshListener(userSelfRefreshListener);

		// Hidden again by cached items, by a non-empty response, by a failed request, or at once
		// in loadData when there is no network.
		rl_videos_loading.setVisibility(View.VISIBLE);
		return usercenter_selfvideos;
	}


	@Override
	public Object loadData() {
		if (Tools.hasNet()){

			// The cache is read only when viewing one's own videos, matching the only case in
			// which a non-empty response is stored.
			if (preferencesManager.getUser().getUser_id().equals(u_id)) {

				// Null when nothing is cached or the cached text is empty.
				final List<UserSelfVideosBean.UserVideos> cahes=this.showMessageCache();
				System.out.println("获取缓存数据"+cahes);
				if(cahes!=null&&cahes.size()>0){
					// The list is changed on the UI thread, where the list view reads it.
					CommonUtil.runOnUIThread(new Runnable() { public void run() {
					rl_videos_loading.setVisibility(View.INVISIBLE);
					userSelfVideos.addAll(cahes);
					myHomeVideoAdapter.notifyDataSetChanged();
					cahes.clear();
					lv_usercenter_videos.setRefreshState();
					}});
				}
			}

			// Requested whether or not the cache was used; at Selfpn 0 its success clears the
			// list, so the cached items are replaced by fresh ones.
			getUserSelfVideos();
		}else{
			rl_videos_loading.setVisibility(View.INVISIBLE);
		}
		return 1;

	}


	/**
	 * Reads the raw JSON stored under "selfvideos" and parses it into the same bean a response
	 * uses, returning its body list, or null when the stored text is empty or does not parse.
	 */
	public  List<UserSelfVideosBean.UserVideos> showMessageCache(){
		List<UserSelfVideosBean.UserVideos> sellist=null;
		String selfvideos=this.preferencesManager.getMessageCahe("selfvideos");
		UserSelfVideosBean selbean=JsonParseManager.parseJsonToBean(selfvideos,UserSelfVideosBean.class);
		if(!TextUtils.isEmpty(selfvideos)&&selbean!=null){
			UserSelfVideosBean.Body userVideosBody=selbean.getBody();
			sellist=userVideosBody.getList();
		}
		return sellist;
	}



	/**
	 * 这个fragment不显示的时候，如果刷新控件正在刷新，就让它结束刷新
	 */
	@Override
	public void onInVisible() {
		CommonUtil.runOnUIThread(new Runnable() {
			public void run() {
				// Ends the refresh only when the list reports state 2; the request callback ends it
				// in any state.
				if (2 == lv_usercenter_videos
						.getState()) {
					lv_usercenter_videos.completeRefresh();
				}
			}
		});

		super.onInVisible();

	}

	/**
	 * 刷新监听器
	 *
	 */
	private UserSelfRefreshListener userSelfRefreshListener;
	/**
	 * Drives paging: both callbacks set Selfpn first and then reuse the same request.
	 */
	private class UserSelfRefreshListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onPullDownRefresh() {
			// Back to page 0, so the success handler clears the list instead of appending.
			Selfpn = 0;
			getUserSelfVideos();
		}

		@Override
		public void onLoadingMore() {
			// Incremented before the request; the task reads Selfpn when it runs on the pool
			// thread, and onFail takes it back.
			Selfpn++;
			getUserSelfVideos();

		}
	}


	/**
	 * Page number sent as pn; 0 is the first page.
	 */
	private int Selfpn = 0;
	/**
	 * 获取用户个人作品
	 */
	private void getUserSelfVideos(){
			ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("pn", String.valueOf(Selfpn));
							params.put("rn", String.valueOf(50));
							if (!TextUtils.isEmpty(u_id)) {
								params.put("user_id", u_id);
							}
							HttpManager.doGet(HttpUrl.HOST
											+ HttpUrl.USER_VIDEOS_SELF, params,
									new HttpResponseListener() {
										@Override
										public void onSuccess(int code,
															  final String result) {
											// The list is changed on the UI thread, where the list view reads it, and
											// the adapter is told in the same step.
											CommonUtil.runOnUIThread(new Runnable() { public void run() {
											System.out.println("用户的个人作品:---"
													+ result);
											if (!TextUtils.isEmpty(result)) {
												UserSelfVideosBean userSelfVideosBean = JsonParseManager
														.parseJsonToBean(result,
																UserSelfVideosBean.class);
												if (userSelfVideosBean != null) {
													int status = userSelfVideosBean
															.getHead()
															.getStatus();
													// Only status 0 changes the list.
													if (status == 0) {
														UserSelfVideosBean.Body userVideosBody = userSelfVideosBean
																.getBody();
														List<UserSelfVideosBean.UserVideos> body = userVideosBody
																.getList();
														// Page 0 replaces the list: it is cleared here and
														// refilled just below.
														if (Selfpn == 0) {
															userSelfVideos
																	.clear();

															if (body!= null && body
																	.size() > 0) {
																if (preferencesManager.getUser().getUser_id().equals(u_id)) {
																	// The raw response is stored, so showMessageCache
																	// later parses exactly what was received.
																	preferencesManager.setMessageCahe("selfvideos", result);
																}
															}else{
																// An empty first page blanks the cache, so the next
																// showMessageCache returns null.
																preferencesManager.setMessageCahe("selfvideos","");

															}
														}
														if (body != null	&& body.size() > 0) {
															userSelfVideos
																	.addAll(body);
														}
													}
												}
												// Runs for any non-empty response, even if parsing
												// failed or status is not 0, so the loading view is
												// always hidden and the refresh or load-more ended.
																rl_videos_loading
																		.setVisibility(View.INVISIBLE);
																if (userSelfVideos.size() == 0) {
																	ll_userself_video.setVisibility(View.VISIBLE);
																}else{
																	ll_userself_video.setVisibility(View.INVISIBLE);
																}

																myHomeVideoAdapter
																		.notifyDataSetChanged();
																	lv_usercenter_videos
																			.completeRefresh();
											}
											}});
										}

										@Override
										public void onFail(int code,
														   String result, String error) {
											CommonUtil
													.runOnUIThread(new Runnable() {

														@Override
														public void run() {
															rl_videos_loading
																	.setVisibility(View.INVISIBLE);
															// The guard keeps the page number from going
															// negative: load-more from 0 makes 1 and a failure
															// returns it to 0, while a failed pull-down at 0
															// stays at 0.
															if (Selfpn > 0) Selfpn--;
															lv_usercenter_videos.completeRefresh();
														}
													});

										}
									});
						}

					});
	}

	@Override
	public void onDestroy() {
		// Resets paging so a new view starts at page 0.
		Selfpn = 0;
		super.onDestroy();
	}


	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the recording screen and closes the hosting activity.
			Intent intent = new Intent(getActivity(),
					RecordActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
	}
}
