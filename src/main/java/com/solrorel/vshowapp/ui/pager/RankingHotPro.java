/*
 * Shows the video ranking in a RefreshListView inside the base container, paged 50 at a time. The
 * constructor binds the adapter to bodyVideoRankList, and initData must then run to inflate the
 * list, attach it, show the ranking cached in MainApplication.gCache and request page 0. Pull-down
 * fetches page 0 again, replacing the list and the cache, while load-more asks for the next page
 * and appends it. Requests queue on ThreadSinglePool, list changes are posted to the UI thread,
 * and mCurrentPn tracks the last page asked for.
 */
package com.solrorel.vshowapp.ui.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.VideoRankBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.tools.LogUtil;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.ui.adapter.RankingProAdapter;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankingHotPro extends BasePager {
	private RefreshListView lv_hot_pro;
	private View rankingPro;
	private String videoRankingJson;//作品榜单
	/**
	 * Handed to the adapter once and only changed in place, so notifyDataSetChanged shows each
	 * update.
	 */
	private List<VideoRankBean.MvRankBean> bodyVideoRankList = new ArrayList<VideoRankBean.MvRankBean>();
	private int mCurrentPn = 0;	//分页 page number
	private RankingProAdapter rankingProAdapter;
	public RankingHotPro(Context context) {
		// The super constructor has already run initView, so fl_base_container exists before
		// initData uses it.
		super(context);
		this.rankingProAdapter= new RankingProAdapter(context);
		this.rankingProAdapter.setList(bodyVideoRankList);
	}

	@Override
	public void initData() {
		rankingPro = View.inflate(context, R.layout.ranking_hot_pro, null);
		lv_hot_pro = (RefreshListView)rankingPro.findViewById(R.id.lv_hot_pro);
		lv_hot_pro.setAdapter(rankingProAdapter);
		lv_hot_pro.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownRefresh() {
				requestDataFromServer(false);

			}

			@Override
			public void onLoadingMore() {
				requestDataFromServer(true);
			}
		});

		// removeAllViews first, so calling initData again leaves only one copy of the list in the
		// container.
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				fl_base_container.removeAllViews();
				fl_base_container.addView(rankingPro);
			}
		});

		// 缓存
		videoRankingJson = MainApplication.gCache.getString("videoRankingJson");
		if (!TextUtils.isEmpty(videoRankingJson)) {
			VideoRankBean videoRankBean = JsonUtil.parseJsonToBean(videoRankingJson, VideoRankBean.class);
			// An answer without a body (an error's) shows nothing from the cache.
			if (videoRankBean != null && videoRankBean.getBody() != null) {
				List<VideoRankBean.MvRankBean> tempBodyVideoRankList = videoRankBean.getBody();
				bodyVideoRankList.clear();
				bodyVideoRankList.addAll(tempBodyVideoRankList);
				rankingProAdapter.setListView(lv_hot_pro);
				CommonUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						rankingProAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		// Run after the cache is shown, so the cached ranking stays on screen until the fresh one
		// replaces it.
		loadDataRefresh();
	}
	
	private void loadDataRefresh(){
		// Without a network nothing is requested and the cached list stays.
		if (NetWorkTypeUtils.isNetAvailable()) {
			ThreadSinglePool.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("pn", "0");
					params.put("rn", "50");
					// Current time in milliseconds, different for each request.
					params.put("signature", String.valueOf(System.currentTimeMillis()));
					HttpManager.doGet(HttpUrl.HOST + HttpUrl.VIDEO_RANK, params, new HttpResponseListener() {
						@Override
						public void onSuccess(int code, String result) {
							// An empty answer keeps the previous JSON, cached or earlier, so the
							// parse below reads that one again.
							if (!TextUtils.isEmpty(result)) {
								videoRankingJson = result;
								MainApplication.gCache.put("videoRankingJson", videoRankingJson);
							}
							final VideoRankBean videoRankBean = JsonUtil.parseJsonToBean(videoRankingJson, VideoRankBean.class);
							if (videoRankBean != null) {
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										List<VideoRankBean.MvRankBean> body = videoRankBean.getBody();
										// A missing body leaves the shown list unchanged.
										if (body != null) {
											bodyVideoRankList.clear();
											bodyVideoRankList.addAll(body);
											rankingProAdapter.setListView(lv_hot_pro);
											rankingProAdapter.notifyDataSetChanged();
										}
									}
								});
							}
							LogUtil.syso("------------ videoRankingJson : " + videoRankingJson);
						}

						@Override
						public void onFail(int code, String result, String error) {
							// Failure is only logged; the list keeps what the cache gave it.
							LogUtil.err("------------ RankingFragment VideoRanking Error " + error);
						}
					});
				}
			});
		}
	}
	
	protected void requestDataFromServer(final boolean isLoadingMore) {
		if (NetWorkTypeUtils.isNetAvailable()) {
			ThreadSinglePool.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					// The refresh indicator is held open at least 2000 ms counted from here: if
					// the call below takes 500 ms, the thread sleeps 1500 ms more.
					long startTime = System.currentTimeMillis();

					if (isLoadingMore) {
						pullUpLoadMore();
					} else {
						pullDownRefresh();
					}

					long endTime = System.currentTimeMillis();
					long costTime = (endTime - startTime);
					if (costTime < 2000) {
						try {
							Thread.sleep(2000 - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Posted after the wait, so the list ends its refresh on the UI thread.
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							lv_hot_pro.completeRefresh();
						}
					});
				}

				private void pullUpLoadMore() {
					// Incremented before the request, so the first load-more asks for page 1; a
					// failure takes it back.
					mCurrentPn++;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("pn", String.valueOf(mCurrentPn));
					params.put("rn", "50");
					params.put("signature", String.valueOf(System.currentTimeMillis()));
					HttpManager.doGet(HttpUrl.HOST + HttpUrl.VIDEO_RANK, params, new HttpResponseListener() {
						@Override
						public void onSuccess(int code, String result) {
							// Only this page is read: the cache keeps page 0, the top shown at start.
							VideoRankBean videoRankBean = JsonUtil.parseJsonToBean(result, VideoRankBean.class);
							if (videoRankBean != null) {
								final List<VideoRankBean.MvRankBean> tempBodyVideoRankList = videoRankBean.getBody();
								rankingProAdapter.setListView(lv_hot_pro);
								if (tempBodyVideoRankList != null) {
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											if (tempBodyVideoRankList.size() > 0) {
												bodyVideoRankList.addAll(tempBodyVideoRankList);
												rankingProAdapter.notifyDataSetChanged();
											}
										}
									});
								}
							}
							LogUtil.syso("------------ videoRankingJson : " + videoRankingJson);
						}

						@Override
						public void onFail(int code, String result, String error) {
							LogUtil.err("------------ RankingFragment VideoRanking Error " + error);
							// Undoes the increment: failing at page 3 returns mCurrentPn to 2, so
							// the next load-more asks for page 3 again.
							mCurrentPn--;
						}
					});
				}

				private void pullDownRefresh() {
					// Page 0 again: the next load-more asks for page 1.
					mCurrentPn = 0;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("pn", "0");
					params.put("rn", "50");
					params.put("signature", String.valueOf(System.currentTimeMillis()));
					HttpManager.doGet(HttpUrl.HOST + HttpUrl.VIDEO_RANK, params, new HttpResponseListener() {
						@Override
						public void onSuccess(int code, String result) {
							// Any non-null answer, even an empty one, replaces the stored JSON and
							// the cache.
							if (result != null) {
								videoRankingJson = result;
								MainApplication.gCache.put("videoRankingJson", videoRankingJson);
							}
							VideoRankBean videoRankBean = JsonUtil.parseJsonToBean(videoRankingJson, VideoRankBean.class);
							if (videoRankBean != null) {
								final List<VideoRankBean.MvRankBean> tempBodyVideoRankList = videoRankBean.getBody();
								// An empty or missing body keeps the current list.
								if (tempBodyVideoRankList != null && tempBodyVideoRankList.size() > 0) {
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											bodyVideoRankList.clear();
											rankingProAdapter.setListView(lv_hot_pro);
											// The list was just cleared, so inserting at 0 gives
											// the same order as the answer.
											bodyVideoRankList.addAll(0, tempBodyVideoRankList);
											rankingProAdapter.notifyDataSetChanged();
										}
									});
								}
							}
							LogUtil.syso("------------ videoRankingJson : " + videoRankingJson);
						}

						@Override
						public void onFail(int code, String result, String error) {
							LogUtil.err("------------ RankingFragment VideoRanking Error " + error);
						}
					});
				}
			});
		} else {
			// Without a network the refresh ends at once and a network-error toast is shown.
			lv_hot_pro.completeRefresh();
			ToastTools.showToast(context,context.getResources().getString(R.string.network_error));
		}
	}
}
