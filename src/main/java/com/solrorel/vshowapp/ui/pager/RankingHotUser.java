/*
 * Shows a user ranking list in a pull-to-refresh list view. One list object is shared by the
 * adapter and by every request. initData builds the layout, shows the cached page 0 JSON at once,
 * and then fetches page 0 again when the network is up. Pull-down reloads page 0 and replaces the
 * rows, while load-more raises mCurrentPn and appends the next page. Network calls run as tasks on
 * ThreadSinglePool, and the shown list is changed only inside CommonUtil.runOnUIThread runnables,
 * each followed by notifyDataSetChanged.
 */
package com.solrorel.vshowapp.ui.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserRankBean;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.tools.JsonUtil;
import com.solrorel.vshowapp.tools.LogUtil;
import com.solrorel.vshowapp.tools.NetWorkTypeUtils;
import com.solrorel.vshowapp.tools.ToastTools;
import com.solrorel.vshowapp.ui.adapter.RankingUserAdapter;
import com.solrorel.vshowapp.ui.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankingHotUser extends BasePager {

	private RefreshListView lv_hot_user;

	private View rankingUser;
	/**
	 * Handed to the adapter by setList in the constructor; every later change clears or adds to
	 * this same object and then notifies the adapter.
	 */
	private List<UserRankBean.UserRank> bodyUserRankList = new ArrayList<UserRankBean.UserRank>();
	/**
	 * Starts at 0, the page shown first; load-more raises it before each request.
	 */
	private int mCurrentPn = 0;

	/**
	 * Last non-empty page 0 response, also stored in the cache under "userRankingJson". An empty
	 * response keeps the previous value, and that value is parsed again.
	 */
	private String userRankingJson;

	private RankingUserAdapter rankingUserAdapter;

	public RankingHotUser(Context context) {
		super(context);
		rankingUserAdapter = new RankingUserAdapter(context);
		rankingUserAdapter.setList(bodyUserRankList);
	}
	
	@Override
	public void initData() {
		rankingUser = View.inflate(context, R.layout.ranking_hot_user, null);

		lv_hot_user = (RefreshListView) rankingUser.findViewById(R.id.lv_hot_user);

		// 设置适配器
		lv_hot_user.setAdapter(rankingUserAdapter);
		// Both gestures go through requestDataFromServer, which also ends the list's refresh state
		// afterwards.
		lv_hot_user.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownRefresh() {
				requestDataFromServer(false);
			}

			@Override
			public void onLoadingMore() {
				requestDataFromServer(true);
			}
		});

		// Swaps the container's children for the ranking layout on the UI thread; removing first
		// keeps repeated initData calls from stacking layouts.
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				fl_base_container.removeAllViews();
				fl_base_container.addView(rankingUser);
			}
		});

		// Cached page 0 gives rows to show before the network answers; an empty cache, JSON that
		// parses to null, or a null body leaves the list as it is.
		userRankingJson = MainApplication.gCache.getString("userRankingJson");
		if (!TextUtils.isEmpty(userRankingJson)) {
			UserRankBean userRankBean = JsonUtil.parseJsonToBean(
					userRankingJson, UserRankBean.class);
			if (userRankBean != null) {
				final List<UserRankBean.UserRank> tempBodyUserRankList = userRankBean
						.getBody();
				if (tempBodyUserRankList != null) {
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							bodyUserRankList.clear();
							bodyUserRankList.addAll(tempBodyUserRankList);
							rankingUserAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}

		// Then asks for a fresh page 0; without a network this does nothing and the cached rows
		// stay.
		loadDataRefresh();
	}

	private void loadDataRefresh() {
		// With no network it returns without a request and without a message, unlike
		// requestDataFromServer, which shows a toast.
		if (NetWorkTypeUtils.isNetAvailable()) {
			ThreadSinglePool.getInstance().addTask(new Runnable() {

				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					// Same query as pull-down: page 0 with rn 100, and the signature set to the
					// current time in milliseconds.
					params.put("pn", "0");
					params.put("rn", "100");
					params.put("signature", String.valueOf(System.currentTimeMillis()));
					HttpManager.doGet(HttpUrl.HOST + HttpUrl.USER_RANK, params, new HttpResponseListener() {

						@Override
						public void onSuccess(int status, String response) {
							if (!TextUtils.isEmpty(response)) {
								userRankingJson = response;
								MainApplication.gCache.put("userRankingJson",
										userRankingJson);
							}
							UserRankBean userRankBean = JsonUtil.parseJsonToBean(
									userRankingJson, UserRankBean.class);
							if (userRankBean != null) {
								final List<UserRankBean.UserRank> tempBodyUserRankList = userRankBean.getBody();
								// Unlike pullDownRefresh, a body that is an empty list still
								// passes here and clears the shown rows.
								if (tempBodyUserRankList != null) {
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											bodyUserRankList.clear();
											bodyUserRankList.addAll(tempBodyUserRankList);
											rankingUserAdapter.notifyDataSetChanged();
										}
									});
								}
							}
							LogUtil.syso("------------ userRankingJson : "
									+ userRankingJson);
						}

						@Override
						public void onFail(int status, String response, String errMsg) {
							LogUtil.err("------------ RankingFragment userRanking Error "
									+ errMsg);
						}
					});

				}
			});
		}
	}

	/**
	 * 下拉刷新或加载更多数据
	 * 
	 * @param isLoadingMore true为加载更多，false为下拉刷新
	 */
	protected void requestDataFromServer(final boolean isLoadingMore) {
		if (NetWorkTypeUtils.isNetAvailable()) {
			ThreadSinglePool.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					// Times the work in pullUpLoadDataMore or pullDownRefresh so that
					// completeRefresh runs no earlier than 2000 ms after the task starts; for
					// example, 600 ms of work sleeps 1400 ms and 2500 ms sleeps none.
					long startTime = System.currentTimeMillis();
					if (isLoadingMore) {
						pullUpLoadDataMore();
					} else {
						pullDownRefresh();
					}

					long endTime = System.currentTimeMillis();
					// 请求花费的总时间
					long costTime = endTime - startTime;
					if (costTime < 2000) {
						try {
							Thread.sleep(2000 - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// The refresh state is reset on the UI thread whether the request succeeded or
					// failed.
					CommonUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							lv_hot_user.completeRefresh();

						}
					});

				}

				/**
				 * 加载更多
				 */
				private void pullUpLoadDataMore() {
					// A failure takes the page back, so the next load-more asks for it again.
					mCurrentPn++;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("pn", String.valueOf(mCurrentPn));
					params.put("rn", "100");
					params.put("signature", String.valueOf(System.currentTimeMillis()));
					HttpManager.doGet(HttpUrl.HOST + HttpUrl.USER_RANK, params, new HttpResponseListener() {

						@Override
						public void onSuccess(int status, String response) {
							// Only this page is read (an empty answer adds nothing): the cache keeps
							// page 0, the top shown at start.
							UserRankBean userRankBean = JsonUtil.parseJsonToBean(
									response, UserRankBean.class);

							// A response that fails to parse counts the same as a missing or empty
							// body.
							final List<UserRankBean.UserRank> tempBodyUserRankList = userRankBean != null
									? userRankBean.getBody() : null;
							if (tempBodyUserRankList != null && tempBodyUserRankList.size() > 0) {
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										// Appends after the rows already shown, so page n lands
										// behind pages 0 to n-1 when answers arrive in order.
										bodyUserRankList.addAll(tempBodyUserRankList);
										rankingUserAdapter.notifyDataSetChanged();
									}
								});
							}

							// Logs the stored page 0 JSON, not this page's response.
							LogUtil.syso("------------ userRankingJson : "
									+ userRankingJson);
						}

						@Override
						public void onFail(int status, String response, String errMsg) {
							LogUtil.err("------------ RankingFragment userRanking Error "
									+ errMsg);
							// Example: pages 0 to 2 are shown, the request for page 3 fails, and
							// mCurrentPn goes from 3 back to 2.
							mCurrentPn--;
						}
					});
				}

				/**
				 * 下拉刷新
				 */
				private void pullDownRefresh() {
					// Page 0 again: the next load-more asks for page 1.
					mCurrentPn = 0;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("pn", "0");
					params.put("rn", "100");
					params.put("signature", String.valueOf(System.currentTimeMillis()));
					HttpManager.doGet(HttpUrl.HOST + HttpUrl.USER_RANK, params, new HttpResponseListener() {

						@Override
						public void onSuccess(int status, String response) {
							// As in the start-up load, only a non-empty response replaces
							// userRankingJson and the cached copy.
							if (!TextUtils.isEmpty(response)) {
								userRankingJson = response;
								MainApplication.gCache.put("userRankingJson",
										userRankingJson);
							}
							UserRankBean userRankBean = JsonUtil.parseJsonToBean(
									userRankingJson, UserRankBean.class);
							if (userRankBean != null) {
								final List<UserRankBean.UserRank> tempBodyUserRankList = userRankBean.getBody();
								// An empty body keeps every row already shown, including pages
								// appended by load-more.
								if (tempBodyUserRankList != null && tempBodyUserRankList.size() > 0) {
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											// Clearing drops all appended pages, so after a
											// refresh the list holds page 0 only, which matches
											// mCurrentPn of 0.
											bodyUserRankList.clear();
											bodyUserRankList.addAll(0, tempBodyUserRankList);
											rankingUserAdapter.notifyDataSetChanged();
										}
									});
								}
							}

							LogUtil.syso("------------ userRankingJson : "
									+ userRankingJson);

						}

						@Override
						public void onFail(int status, String response, String errMsg) {
							LogUtil.err("------------ RankingFragment userRanking Error "
									+ errMsg);
						}
					});

				}
			});

		} else {
			// 状态重置
			lv_hot_user.completeRefresh();
			// 联网失败
			ToastTools.showToast(context, context.getResources().getString(R.string.network_error));

		}
	}
}
