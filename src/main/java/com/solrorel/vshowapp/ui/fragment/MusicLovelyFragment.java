/*
 * Shows the "lovely" music category (type 2) as a pull-to-refresh list backed by cached and
 * downloaded rows. Calling loadDataInit(true) posts the database rows of type "2" into list on the
 * UI thread, then queues a GET for page LovelyPn with 30 rows on the single-thread pool. On
 * success the parsed items are appended, de-duplicated through a HashSet and sorted by comparator,
 * and the adapter is notified or, if missing, created. All branches hide the loading view and end
 * a refresh in state 2. Row taps pass a playable local file to the listener with type 2 and flag
 * that row alone as playing.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.MoreMusicBean;
import com.solrorel.vshowapp.bean.MusicInfo;
import com.solrorel.vshowapp.db.MusicDBManager;
import com.solrorel.vshowapp.http.HttpManager;
import com.solrorel.vshowapp.http.HttpResponseListener;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.parsers.JsonParseManager;
import com.solrorel.vshowapp.threadpool.ThreadPoolManager;
import com.solrorel.vshowapp.tools.CommonUtil;
import com.solrorel.vshowapp.ui.BaseFragment;
import com.solrorel.vshowapp.ui.activity.MoreMusicPlayListener;
import com.solrorel.vshowapp.ui.adapter.MusicLovelyAdpater;
import com.solrorel.vshowapp.ui.widgets.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 更多音乐lovely页面
 */
public class MusicLovelyFragment extends BaseFragment {

	private PullToRefreshListView lv_music_lovelyc;// 列表
	private MusicLovelyAdpater musicLovelyAdpater;
	private RelativeLayout rl_lovely_loading;

	/**
	 * Shared by the click handler, the fetch callbacks and onplayComplete; it is only modified on
	 * the UI thread, followed by an adapter notification.
	 */
	private ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
	/**
	 * Sent as "pn". It begins at 0 and is increased only by onLoadingMore.
	 */
	private int LovelyPn = 0;// 刷新页数
	private MoreMusicPlayListener listener;

	/**
	 * @param listener
	 * @see MoreMusicPlayListener
	 */
	public void setListener(MoreMusicPlayListener listener) {
		// Needed before the first tap, since onItemClick calls listener without checking it.
		this.listener = listener;
	}

	@Override
	public View createSuccessView() {
		System.out.println("加载了MusicLovely页面");
		View lovelycView = View.inflate(getActivity(), R.layout.music_lovelyc,
				null);
		lv_music_lovelyc = (PullToRefreshListView) lovelycView
				.findViewById(R.id.lv_music_lovelyc);
		rl_lovely_loading = (RelativeLayout) lovelycView
				.findViewById(R.id.rl_lovely_loading);
		// Shown until cached data, a network reply or a failure hides it.
		rl_lovely_loading.setVisibility(View.VISIBLE);
		musicLovelyAdpater = new MusicLovelyAdpater(getActivity());
		musicLovelyAdpater.setList(list);
		lv_music_lovelyc.setAdapter(musicLovelyAdpater);
		lv_music_lovelyc.setOnRefreshListener(new MyOnRefreshLovelyListener());

		lv_music_lovelyc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the pull-to-refresh header, so list rows are offset by one: position 1
				// maps to list.get(0).
				if (position != 0) {

					String nativePath = list.get(position - 1).getPath();
					if (!TextUtils.isEmpty(nativePath)) {
						File file = new File(nativePath);
						// A path pointing at a missing or empty file aborts the click before any
						// row changes. An empty path falls through, so the row is still flagged
						// and onPlayIndex still runs.
						if (file == null || !file.exists() || file.length() <= 0) {
							
							return;
						}else{
							
							listener.onStart(nativePath, 2);
						}
					}

					// Clears every other row so at most one row is shown as playing.
					for (int x = 0; x < list.size(); x++) {
						MusicInfo musicInfo = list.get(x);
						if (x == (position - 1)) {
							musicInfo.setState(true);
						} else {
							musicInfo.setState(false);
						}
					}

					musicLovelyAdpater.notifyDataSetChanged();
					// Reports the list index, which onplayComplete later expects.
					listener.onPlayIndex(position - 1);
					
				}

			}
		});

		return lovelycView;
	}

	@Override
	public Object loadData() {
		return 1;
	}

	/**
	 * Ignored unless the fragment is visible.
	 */
	public void loadDataInit(boolean isVisible) {
		if (isVisible) {
			final List<MusicInfo> listDB = MusicDBManager.getInstance()
					.selectMusicByType("2");
			System.out.println("获取数据库数据:---" + listDB.toString());
			if (listDB != null && listDB.size() > 0) {
				// The list and views are touched only on the UI thread, so this update is posted there.
				CommonUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						// Cached rows go in without de-duplication; a later successful fetch runs
						// the HashSet pass over them too.
						list.addAll(listDB);

						rl_lovely_loading.setVisibility(View.INVISIBLE);
						musicLovelyAdpater.notifyDataSetChanged();
						lv_music_lovelyc.setRefreshState();

					}
				});

			}
			// Always follows the database step, even when it returned rows.
			getDataFromHttp();

		}
	}

	private void getDataFromHttp() {
		System.out.println("获取网络数据");
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {

			@Override
			public void run() {

				HashMap<String, String> params = new HashMap<String, String>();

				params.put("type", "lovely");
				// LovelyPn is read when the pooled task runs, so a quick second load-more may
				// already see the raised value.
				params.put("pn", String.valueOf(LovelyPn));
				params.put("rn", String.valueOf(30));

				HttpManager.doGet(HttpUrl.HOST + HttpUrl.MUSIC_LIST, params,
						new HttpResponseListener() {

							@Override
							public void onSuccess(int status, final String json) {
								// The list is changed on the UI thread, where the ListView reads it, and
								// the adapter is told in the same step.
								CommonUtil.runOnUIThread(new Runnable() { public void run() {
								if (!TextUtils.isEmpty(json)) {

									MoreMusicBean musicBean = JsonParseManager
											.parseJsonToBean(json,
													MoreMusicBean.class);

									if (musicBean != null) {

										List<MoreMusicBean.MoreMusic> body = musicBean
												.getBody();
										if (body != null && body.size() > 0) {

											for (int i = 0; i < body.size(); i++) {
												MusicInfo musicInfo = MusicInfo
														.createMusicInfoByMoreMusic(
																body.get(i), 2,
																0);
												list.add(musicInfo);
											}

											// 将数据去掉重复数据
											HashSet<MusicInfo> set = new HashSet<MusicInfo>();
											// Relies on MusicInfo's equals and hashCode to drop
											// rows that appear both in the cache and in a page, or
											// in two pages. The set order is arbitrary, hence the
											// sort that follows.
											set.addAll(list);
											ArrayList<MusicInfo> operationList = new ArrayList<MusicInfo>(
													set);
											list.clear();
											list.addAll(operationList);
											// 对音乐数据进行排序

											Collections.sort(list, comparator);

											System.out
													.println("Music音乐数据可和网络数据去重后的音乐数数据:"
															+ list.toString()
															+ "/n-------------------");
															System.out
																	.println("更多音乐Lovely-----刷新页面");
															rl_lovely_loading
																	.setVisibility(View.INVISIBLE);

															// When the adapter is missing, a new one is built
															// from list and attached, so the fetched rows still
															// appear.
															if (musicLovelyAdpater != null) {
																musicLovelyAdpater
																		.notifyDataSetChanged();
															} else {
																musicLovelyAdpater = new MusicLovelyAdpater(
																		getActivity());
																musicLovelyAdpater
																		.setList(list);
																lv_music_lovelyc
																		.setAdapter(musicLovelyAdpater);
															}
															// Only a refresh in state 2 is completed; other
															// states are left alone.
															if (2 == lv_music_lovelyc
																	.getState()) {
																lv_music_lovelyc
																		.completeRefresh();
															}

										} else {
											// A reply with no rows still clears the loading view
											// and the refresh state.
											CommonUtil
											.runOnUIThread(new Runnable() {
												@Override
												public void run() {

													if (2 == lv_music_lovelyc
															.getState()) {
														lv_music_lovelyc
																.completeRefresh();
														
													}
													
													rl_lovely_loading
													.setVisibility(View.INVISIBLE);
												
												}
											});
										

										}

									} else {
										// An unparseable reply leaves list untouched and only
										// resets the loading view and the refresh header.
										CommonUtil
												.runOnUIThread(new Runnable() {
													@Override
													public void run() {

														if (2 == lv_music_lovelyc
																.getState()) {
															lv_music_lovelyc
																	.completeRefresh();
														}
														rl_lovely_loading
																.setVisibility(View.INVISIBLE);

													}
												});
										
										CommonUtil
										.runOnUIThread(new Runnable() {
											@Override
											public void run() {
 
												if (2 == lv_music_lovelyc
														.getState()) {
													lv_music_lovelyc
															.completeRefresh();
												}

												rl_lovely_loading
												.setVisibility(View.INVISIBLE);
	 
											}
										});

									}

								}

								}});
							}

							@Override
							public void onFail(int status, String json,
									String error) {
								// A failed request only tidies the UI; the raised page number is
								// kept.
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {

										if (2 == lv_music_lovelyc
												.getState()) {
											lv_music_lovelyc.completeRefresh();
											
										}
										
										rl_lovely_loading
												.setVisibility(View.INVISIBLE);

									}
								});
								
							}
						});
			}
		});
	}

	/**
	 * Downloaded rows are ordered by download time, ascending. Downtime 300 against 120 gives 1,
	 * so the second row comes first. Otherwise only the first character of each name decides the
	 * order.
	 */
	Comparator<MusicInfo> comparator = new Comparator<MusicInfo>() {

		@Override
		public int compare(MusicInfo lhs, MusicInfo rhs) {
			int result = 0;
			if (lhs.isDownload() || rhs.isDownload()) {
				// If either row is downloaded, both are compared by downtime, including a row that
				// is not downloaded.
				result = Long.compare(lhs.getDowntime(), rhs.getDowntime());

			} else {

				// Each name needs at least one character, or charAt(0) throws.
				char name1 = lhs.getName().charAt(0);
				char name2 = rhs.getName().charAt(0);
				// The difference of character codes: 'c' against 'a' gives 2, so the 'a' row comes
				// first.
				result = name1 - name2;
			}
			;
			return result;
		}

	};

	@Override
	public void onInVisible() {
		// Closes a refresh still in state 2 when the page is hidden, before the base class handles
		// it.
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {

				if (2 == lv_music_lovelyc.getState()) {
					lv_music_lovelyc.completeRefresh();
				}
			}
		});
		super.onInVisible();

	}

	/**
	 * 下拉刷新监听器
	 */
	private class MyOnRefreshLovelyListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onPullDownRefresh() {

			// 模拟网络加载数据
			new Thread() {
				public void run() {
					try {
						// A pull-down just waits 1500 ms and then closes the header; no request is
						// made and list is unchanged.
						sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					CommonUtil.runOnUIThread(new Runnable() {

						@Override
						public void run() {

							lv_music_lovelyc.completeRefresh();
						}
					});
				}
			}.start();
		}

		@Override
		public void onLoadingMore() {
			// Raised before fetching, so the first load-more asks for page 1 after the initial
			// page 0.
			LovelyPn = LovelyPn + 1;
			getDataFromHttp();

		}

	}

	public void onplayComplete(int index) {

		// index is a list index; the adapter redraws that row as not playing.
		list.get(index).setState(false);

		musicLovelyAdpater.notifyDataSetChanged();

	}
	
	public boolean isLoadDataFinish(){
		
		// Reports true once list holds any row, from either source.
		return ( list != null && list.size() > 0 );
	}

}
