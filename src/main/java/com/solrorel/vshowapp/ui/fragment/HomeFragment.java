/*
 * Shows the home video list in a pull-to-refresh list whose rows come from mBody, a list shared by
 * reference with HomeAdapter. loadData first fills mBody from the cached JSON under
 * "homeVideoListJson", then loadDataRefresh queues a page-0 request on ThreadSinglePool that
 * stores the response in that cache and replaces the list. Pull-down and load-more both go through
 * requestDataFromServer on the same pool, which pads each run to about 2 seconds before ending the
 * refresh state. mBody is only changed inside CommonUtil.runOnUIThread runnables, each followed by
 * notifyDataSetChanged, and mCurrentPn holds the last page asked for.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.VideoListBean;
import com.solrorel.vshowapp.bean.VideoListBean.VideoBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.tools.LogUtil;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.ui.BaseFragment;
import com.solrorel.vshowapp.ui.activity.LoginActivity;
import com.solrorel.vshowapp.ui.adapter.HomeAdapter;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {
	private View homeView;
	private RefreshListView lv_home;
	private HomeAdapter homeAdapter;
	List<String> list=new ArrayList<String>();
	/**
	 * Handed to HomeAdapter as its data, so every change here must be followed by
	 * notifyDataSetChanged for the rows to match.
	 */
	private List<VideoBean> mBody=new ArrayList<VideoListBean.VideoBean>();
	//加载当前页数
	private int mCurrentPn = 0;
	
	@Override
	public View createSuccessView() {
		//添加View对象
		homeView=View.inflate(getActivity(), R.layout.fragment_home, null);
		lv_home = (RefreshListView) homeView.findViewById(R.id.lv_home);
		// The adapter keeps this same mBody reference, so later clear/addAll calls change what it
		// shows without creating a new adapter.
		homeAdapter = new HomeAdapter(getActivity(),mBody);
		lv_home.setAdapter(homeAdapter);
		
		
		lv_home.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onPullDownRefresh() {
				// false selects pullDownRefresh and true selects loadDataMore inside
				// requestDataFromServer.
				requestDataFromServer(false);
			}
			
			@Override
			public void onLoadingMore() {
				requestDataFromServer(true);
			}
		});
		final Button btn_header=(Button) homeView.findViewById(R.id.btn_header);
		//Logo控件
		ImageView iv_logo=(ImageView) homeView.findViewById(R.id.iv_logo);
		iv_logo.setVisibility(View.VISIBLE);
		//入口跳转
		btn_header.setOnClickListener(new LoginClickListener());
		//分辨率
		getScreenOptions();
		return homeView;
	}

	@Override
	public Object loadData() {
		//发送网络请求相关数据 ，放到线程中去
		//1.从本地加载缓存数据
		String cacheHomeVideoListJson = MainApplication.gCache.getString("homeVideoListJson");
		// With no cached JSON, the cache step is skipped and only the network load below fills the
		// list.
		if (!TextUtils.isEmpty(cacheHomeVideoListJson)) {
			VideoListBean videoListBean = JsonUtil.parseJsonToBean(cacheHomeVideoListJson, VideoListBean.class);
			if (videoListBean != null) {
				final List<VideoBean> body = videoListBean.getBody();
				if (body != null && body.size() > 0) {
					CommonUtil.runOnUIThread(new Runnable() {
						
						@Override
						public void run() {
							mBody.clear();
							mBody.addAll(body);
							homeAdapter.notifyDataSetChanged();
							//第一次进入的时候，加载下缓存，更新状态
							lv_home.setRefreshState(lv_home.REFRESHING);
						}
					});
				}
			}
		}
		
		//2.加载网络数据
		loadDataRefresh();
		// The same value is returned whether the cache was used or not, and the network request
		// may still be running at this point.
		return 1;
	}
	private void loadDataRefresh() {
		if (NetWorkTypeUtils.isNetAvailable()) {
			ThreadSinglePool.getInstance().addTask(new Runnable() {
				// Held on the Runnable so that the response callback can measure how long the
				// request took from this run's start.
				private String videoListJson;
				private long startTime;
				
				@Override
				public void run() {
					startTime = System.currentTimeMillis();
					// Page 0 again (also when the view is made anew): the next load-more asks for page 1.
					mCurrentPn = 0;
					Map<String, String> params = new HashMap<String, String>();
					// Page 0 with 50 items; the signature is the current time in milliseconds, so
					// each request carries a different value.
					params.put("pn", "0");
					params.put("rn", "50");
					params.put("signature",String.valueOf(System.currentTimeMillis()));
					HttpManager.doGet(HttpUrl.HOST+HttpUrl.HOME_VIDEOS, params, new HttpResponseListener() {
						
						@Override
						public void onSuccess(int responseCode, String response) {
							videoListJson = response;
							//参数解析发送到主线程，渲染数据
							if (!TextUtils.isEmpty(videoListJson)) {
								//缓存数据
								MainApplication.gCache.put("homeVideoListJson", videoListJson);
								VideoListBean videoListBean = JsonUtil.parseJsonToBean(videoListJson, VideoListBean.class);
								if (videoListBean != null) {
									final List<VideoBean> body = videoListBean.getBody();
									// A non-null but empty body still clears mBody here, unlike
									// pullDownRefresh, which keeps the old rows when the page is
									// empty.
									if (body != null) {
										long endTime = System.currentTimeMillis();
										long costTime = endTime-startTime;
										// Keeps the refresh indicator up for about 2 seconds in
										// total: a request taking 600 ms leads to a 1400 ms sleep
										// before the UI update is posted.
										if (costTime<2000L) {
											SystemClock.sleep(2000L-costTime);
										}

										CommonUtil.runOnUIThread(new Runnable() {
											
											@Override
											public void run() {
												mBody.clear();
												// Inserting at index 0 into the just-cleared list
												// gives the same order as the response body.
												mBody.addAll(0, body);
												homeAdapter.notifyDataSetChanged();
												lv_home.completeRefresh();
											}
										});
									}
								}
							}
						}
						
						@Override
						public void onFail(int code, String responseError, String errMsg) {
							// Without this the list would stay in its refreshing state after a
							// failed request.
							LogUtil.err("-------------------- FollowFragment request HttpUrl.FOLLOW_LIST error !");
							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									lv_home.completeRefresh();
								}
							});
						}
					});
				}
			});
		}else {
			// Without a network the refresh started in loadData is ended at once, and no toast is
			// shown on this path.
			lv_home.completeRefresh();
		}
	}
	@Override
	public void lazyLoad() {

	}
	/**
	 * 分辨率
	 */
	private void getScreenOptions() {
		//初始化屏幕的宽度
				WindowManager wm = getActivity().getWindowManager();
				Display display = wm.getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				// Fills outMetrics with the default display's size in pixels.
				display.getMetrics(outMetrics);
				MainApplication.setScreenWidth(outMetrics.widthPixels);
				MainApplication.setScreenHeight(outMetrics.heightPixels);
	}
	/*
	 * 实现点击登陆跳转
	 */
	private class LoginClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Any click on the header button opens LoginActivity from this fragment's activity.
			Intent intent=new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * 下拉刷新，加载更多
	 * @param isLoadingMore
	 */
	protected void requestDataFromServer(final boolean isLoadingMore) {
		if (NetWorkTypeUtils.isNetAvailable()) {
			ThreadSinglePool.getInstance().addTask(new Runnable() {
				
				
				@Override
				public void run() {
					// Measures the whole pullDownRefresh or loadDataMore call, so the refresh
					// state ends no sooner than 2 seconds after the run starts.
					long startTime = System.currentTimeMillis();
					if (isLoadingMore) {
						loadDataMore();
					}else {
						pullDownRefresh();
					}
					
					long endTime = System.currentTimeMillis();
					long costTime = endTime-startTime;
					if (costTime<2000L) {
						try {
							Thread.sleep(2000L-costTime);
						} catch (InterruptedException e) {
							// If the sleep is interrupted, the refresh is still ended below, just
							// sooner.
							e.printStackTrace();
						}
					}

					// The refresh is ended here whether or not the request succeeded; the
					// callbacks in pullDownRefresh and loadDataMore only update the data.
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							lv_home.completeRefresh();
						}
					});
					
				}
				/**
				 *下拉刷新
				 */
				private void pullDownRefresh() {
					// Page 0 again: the next load-more asks for page 1.
					mCurrentPn = 0;
					Map<String, String> params = new HashMap<String, String>();
					params.put("pn", "0");
					params.put("rn", "50");
					params.put("signature",String.valueOf(System.currentTimeMillis()));
					HttpManager.doGet(HttpUrl.HOST+HttpUrl.HOME_VIDEOS, params, new HttpResponseListener() {
						
						@Override
						public void onSuccess(int responseCode, String response) {
							if (!TextUtils.isEmpty(response)) {
									//缓存数据
								MainApplication.gCache.put("homeVideoListJson", response);
								VideoListBean videoListBean = JsonUtil.parseJsonToBean(response, VideoListBean.class);
								if (videoListBean != null) {
									final List<VideoBean> body = videoListBean.getBody();
									if (body != null) {
										CommonUtil.runOnUIThread(new Runnable() {
											
											@Override
											public void run() {
												// An empty page keeps the rows already shown instead
												// of clearing them.
												if (body.size()>0) {
													mBody.clear();
													mBody.addAll(0, body);
													homeAdapter.notifyDataSetChanged();
												}
											}
										});
									}
								}
							}
						}
						
						@Override
						public void onFail(int code, String responseError, String errMsg) {
							LogUtil.err("-------------------- FollowFragment request HttpUrl.FOLLOW_LIST error !");
						}
					});
				}
				/**
				 * 加载更多
				 */
				private void loadDataMore() {
					// The counter advances before the request; pull-down sets it back to 0 and a
					// failure takes it back.
					int pn = ++mCurrentPn;
					Map<String, String> params = new HashMap<String, String>();
					params.put("pn", String.valueOf(pn));
					params.put("rn", "50");
					params.put("signature",String.valueOf(System.currentTimeMillis()));
					HttpManager.doGet(HttpUrl.HOST+HttpUrl.HOME_VIDEOS, params, new HttpResponseListener() {
						
						@Override
						public void onSuccess(int responseCode, String response) {
							if (!TextUtils.isEmpty(response)) {
								VideoListBean videoListBean = JsonUtil.parseJsonToBean(response, VideoListBean.class);
								if (videoListBean != null) {
									final List<VideoBean> body = videoListBean.getBody();
									if (body != null) {
										CommonUtil.runOnUIThread(new Runnable() {
											
											@Override
											public void run() {
												if (body.size()>0) {
													// Appended after the rows already shown; page size
													// and order come from the server response.
													mBody.addAll(body);
													homeAdapter.notifyDataSetChanged();
												}
											}
										});
									}
								}
							}
						}
						
						@Override
						public void onFail(int code, String responseError, String errMsg) {
							LogUtil.err("-------------------- FollowFragment request HttpUrl.FOLLOW_LIST error !");
							mCurrentPn--;
						}
					});
					
				}
			});
		}else {
			// Without a network the user is told so and the pull-down or load-more state ends at
			// once, with no request queued.
			ToastTools.showToast(getActivity(), getResources().getString(R.string.network_error));
			lv_home.completeRefresh();
		}
	}
	/**
	 * 不可见
	 */
    @Override
    public void onInVisible() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                //2为刷新中状态
                if(lv_home.REFRESHING == lv_home.getRefreshState()) {
                    lv_home.completeRefresh();
                }
            }
        });
    }
    @Override
	public void onStop() {
		// Ends any refresh still showing before the fragment stops.
		lv_home.completeRefresh();
		super.onStop();
	}
	
	
	
	
}
