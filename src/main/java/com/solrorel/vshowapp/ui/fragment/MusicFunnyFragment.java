/*
 * Shows the "funny" music category (type 3) as a pull-to-refresh list and fills it from two
 * sources. Calling loadDataInit(true) posts any saved rows of type "3" into list on the UI thread,
 * then queues a paged GET on the single-thread pool. A successful response is merged into list,
 * de-duplicated and sorted before the adapter is notified; every outcome hides the loading view
 * and ends a refresh that is in state 2. Tapping a row hands its local file to the listener and
 * marks only that row as playing, and onplayComplete clears the mark again. createSuccessView has
 * to build the views before any posted update runs, because those updates use the views directly.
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
import com.solrorel.vshowapp.ui.adapter.MusicFunnyAdpater;
import com.solrorel.vshowapp.ui.widgets.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 更多音乐Funny页面
 */
public class MusicFunnyFragment extends BaseFragment {

	private PullToRefreshListView lv_music_funny;
	private MusicFunnyAdpater musicFunnyAdpater;
	private RelativeLayout rl_funny_loading;

	/**
	 * Backs the adapter and is the only store of rows. Every change to it is made on the UI thread
	 * and followed by notifyDataSetChanged.
	 */
	private ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
	/**
	 * Page index sent as "pn". It starts at 0 and only onLoadingMore increases it, so the first
	 * load-more requests page 1.
	 */
	private int FunnyPn = 0;// 刷新页数
	private MoreMusicPlayListener listener;

	/**
	 * @param listener
	 * @see MoreMusicPlayListener
	 */
	public void setListener(MoreMusicPlayListener listener) {
		// The listener must be set before a row is tapped, because the click handler calls it
		// without a null check.
		this.listener = listener;
	}

	@Override
	public View createSuccessView() {
		System.out.println("加载了Funny页面");
		View funnyView = View.inflate(getActivity(), R.layout.music_funny,
				null);
		lv_music_funny = (PullToRefreshListView) funnyView
				.findViewById(R.id.lv_music_funny);
		rl_funny_loading = (RelativeLayout) funnyView
				.findViewById(R.id.rl_funny_loading);
		// Stays visible until cached rows arrive, a network reply is handled, or the request
		// fails.
		rl_funny_loading.setVisibility(View.VISIBLE);
		musicFunnyAdpater = new MusicFunnyAdpater(getActivity());
		musicFunnyAdpater.setList(list);
		lv_music_funny.setAdapter(musicFunnyAdpater);
		lv_music_funny.setOnRefreshListener(new MyOnRefreshFunnyListener());
		lv_music_funny.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 第一行是刷新头
				if (position != 0) {

					String nativePath = list.get(position - 1).getPath();
					if (!TextUtils.isEmpty(nativePath)) {
						File file = new File(nativePath);
						// A missing or zero-length file ends the click here, so no row is marked
						// and onPlayIndex is not called. An empty path skips onStart but still
						// marks the row.
						if (file == null || !file.exists() || file.length() <= 0) {
							
							return;
						}else{
							
							listener.onStart(nativePath, 3);
						}
					}

					// Exactly one row, the tapped one, ends up with state true; all others are
					// reset to false.
					for (int x = 0; x < list.size(); x++) {
						MusicInfo musicInfo = list.get(x);
						if (x == (position - 1)) {

							musicInfo.setState(true);
						} else {

							musicInfo.setState(false);
						}
					}
					musicFunnyAdpater.notifyDataSetChanged();
					// Passes the list index, the same index later given back to onplayComplete.
					listener.onPlayIndex(position - 1);
					
				}
			}
		});

		return funnyView;
	}

	@Override
	public Object loadData() {
		return 1;
	}

	/**
	 * Does nothing unless isVisible is true.
	 */
	public void loadDataInit(boolean isVisible) {
		if (isVisible) {
			
		
		// "3" matches the type given to createMusicInfoByMoreMusic and to onStart, so cached and
		// downloaded rows share one category.
		final List<MusicInfo> listDB = MusicDBManager.getInstance()
				.selectMusicByType("3");
		System.out.println("获取数据库数据:---" + listDB.toString());
		if (listDB != null && listDB.size() > 0) {
			// The list and views are touched only on the UI thread, so this update is posted there.
			CommonUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					// Cached rows are appended as they are; duplicates against network rows are
					// removed only on a successful fetch with a non-empty body.
					list.addAll(listDB);

					rl_funny_loading.setVisibility(View.INVISIBLE);
					musicFunnyAdpater.notifyDataSetChanged();
					lv_music_funny.setRefreshState();

				}
			});

		}
		// The network fetch runs whether or not the database returned rows.
		getDataFromHttp();}
	}

	private void getDataFromHttp() {
		System.out.println("获取网络数据");
		// The single-thread pool runs fetches one after another, so successive load-more pages are
		// requested in order.
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {

			@Override
			public void run() {

				HashMap<String, String> params = new HashMap<String, String>();

				params.put("type", "funny");
				// FunnyPn is read when the task runs, not when it is queued; 30 rows are asked for
				// per page.
				params.put("pn", String.valueOf(FunnyPn));
				params.put("rn", String.valueOf(30));

				HttpManager.doGet(HttpUrl.HOST + HttpUrl.MUSIC_LIST, params,
						new HttpResponseListener() {

							@Override
							public void onSuccess(int status, final String json) {
								// The list is changed on the UI thread, where the ListView reads it, and
								// the adapter is told in the same step.
								CommonUtil.runOnUIThread(new Runnable() { public void run() {
								System.out.println("获取的更好音乐网路数据列表:----" + json);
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
																body.get(i), 3,
																0);
												list.add(musicInfo);
											}

											// 将数据去掉重复数据
											HashSet<MusicInfo> set = new HashSet<MusicInfo>();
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
																	.println("更多音乐Funny-----刷新页面");
															rl_funny_loading
																	.setVisibility(View.INVISIBLE);
															notificlyData();

															// completeRefresh is called only when getState()
															// returns 2, in every branch below as well.
															if (2 == lv_music_funny
																	.getState()) {
																lv_music_funny
																		.completeRefresh();
															}

										} else {
											CommonUtil
											.runOnUIThread(new Runnable() {
												@Override
												public void run() {

													if (2 == lv_music_funny
															.getState()) {
														lv_music_funny
																.completeRefresh();
														
													}
													rl_funny_loading
															.setVisibility(View.INVISIBLE);

												}
											});

										}

									} else {
										CommonUtil
												.runOnUIThread(new Runnable() {
													@Override
													public void run() {

														if (2 == lv_music_funny
																.getState()) {
															lv_music_funny
																	.completeRefresh();
														}
														rl_funny_loading
																.setVisibility(View.INVISIBLE);

													}
												});

									}

								}

								}});
							}

							// A failed request leaves list unchanged and only tidies the refresh
							// header and loading view.
							@Override
							public void onFail(int status, String json,
									String error) {
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {

										if (2 == lv_music_funny.getState()) {
											lv_music_funny.completeRefresh();
										}
										rl_funny_loading
												.setVisibility(View.INVISIBLE);

									}
								});
							}
						});
			}
		});
	}

	/**
	 * If either row is downloaded, rows are ordered by download time, ascending. For example,
	 * downtime 100 against 250 gives -1, so the first row comes first. Otherwise only the first
	 * character of the name is compared, so "Apple" and "Avocado" compare as equal.
	 */
	Comparator<MusicInfo> comparator = new Comparator<MusicInfo>() {

		@Override
		public int compare(MusicInfo lhs, MusicInfo rhs) {
			int result = 0;
			if (lhs.isDownload() || rhs.isDownload()) {
				result = Long.compare(lhs.getDowntime(), rhs.getDowntime());

			} else {

				// Names must be non-empty, because charAt(0) on an empty string throws
				// StringIndexOutOfBoundsException.
				char name1 = lhs.getName().charAt(0);
				char name2 = rhs.getName().charAt(0);
				// This is the difference of character codes: 'B' against 'A' gives 1, so the 'A'
				// row sorts first.
				result = name1 - name2;
			}
			;
			return result;
		}

	};

	/**
	 * 刷新数据
	 */
	public void notificlyData() {

		// The adapter exists only after createSuccessView, so a call before that does nothing.
		if (musicFunnyAdpater != null) {
			musicFunnyAdpater.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		// Ends a refresh still in state 2 so the header is not left spinning while paused.
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {

				if (2 == lv_music_funny.getState()) {
					lv_music_funny.completeRefresh();
				}
			}
		});
		super.onPause();
	}

	/**
	 * 下拉刷新监听器
	 */
	private class MyOnRefreshFunnyListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onPullDownRefresh() {

			// 模拟网络加载数据
			new Thread() {
				public void run() {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					CommonUtil.runOnUIThread(new Runnable() {

						@Override
						public void run() {

							lv_music_funny.completeRefresh();
						}
					});
				}
			}.start();
		}

		@Override
		public void onLoadingMore() {
			// The page number is raised before the fetch, so pages are requested as 1, 2, 3 and so
			// on.
			FunnyPn = FunnyPn + 1;
			getDataFromHttp();

		}

	}

	public void onplayComplete(int index) {
		// index must be a valid list index, as passed to onPlayIndex; anything out of range
		// throws.
		list.get(index).setState(false);
		musicFunnyAdpater.notifyDataSetChanged();
	}
	
	public boolean isLoadDataFinish(){
		
		// True as soon as any row exists, whether it came from the database or from the network.
		return ( list != null && list.size() > 0 );
	}
	
	

}
