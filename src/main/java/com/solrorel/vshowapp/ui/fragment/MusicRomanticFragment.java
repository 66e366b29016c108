/*
 * loadData, on ContentView's worker thread, posts stored rows of type "0" to the UI thread and
 * queues the first network page on the single-thread pool. Each reply is merged into the one list
 * the adapter shows, then de-duplicated and sorted. Pulling up for more raises the page number and
 * fetches again, while pulling down only ends the refresh after a pause. A tap starts playback
 * through the MoreMusicPlayListener and marks the tapped row; onplayComplete clears the mark.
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
import com.solrorel.vshowapp.ui.adapter.MusicRomanticAdpater;
import com.solrorel.vshowapp.ui.widgets.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 更多音乐——Tab分类页面-----romantic 浪漫
 * The first music tab (type 0, "romantic"), a twin of MusicDynamicFragment.
 * It is the page shown first, which MusicLibraryActivity never asks to load, so loadData loads it.
 */
public class MusicRomanticFragment extends BaseFragment {
	private PullToRefreshListView lv_music_romantic;
	private RelativeLayout rl_romantic_loading;
	private MusicRomanticAdpater musicRomanticAdpater;
	/**
	 * Shared with the adapter by reference, so it is changed only on the UI thread and each change
	 * is followed by notifyDataSetChanged.
	 */
	private ArrayList<MusicInfo> list=new ArrayList<MusicInfo>();
	/**
	 * Page number sent as pn: 0 for the first request, raised by one for each load-more.
	 */
	private int RomanticPn;
	private MoreMusicPlayListener listener;

	public void setListener(MoreMusicPlayListener listener) {
		this.listener = listener;
	}

	@Override
	public View createSuccessView() {
		View view = View.inflate(getActivity(), R.layout.music_romantic, null);
		lv_music_romantic = (PullToRefreshListView) view.findViewById(R.id.lv_music_romantic);
		rl_romantic_loading = (RelativeLayout) view.findViewById(R.id.rl_romantic_loading);
		// The loading cover stays until stored rows arrive or a request ends.
		rl_romantic_loading.setVisibility(View.VISIBLE);
		musicRomanticAdpater = new MusicRomanticAdpater(getActivity());
		musicRomanticAdpater.setList(list);
		lv_music_romantic.setAdapter(musicRomanticAdpater);
		lv_music_romantic.setOnRefreshListener(new MyOnRefreshRomanticListener());
		lv_music_romantic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the list's header, so item i sits at position i+1.
				if (position!=0) {
					String nativePath = list.get(position-1).getPath();
					// With no local path it skips starting playback and only reports the index;
					// with a path whose file is missing or empty it does nothing at all.
					if (!TextUtils.isEmpty(nativePath)) {
						File file = new File(nativePath);
						if (file.exists() && file.length()>0) {
							// The file exists and is non-empty, so playback starts from it.
							listener.onStart(nativePath,0);
							// Exactly one row, the tapped one, is marked as playing.
							for (int x=0;x<list.size();x++) {
								list.get(x).setState(x==(position-1));
							}
							musicRomanticAdpater.notifyDataSetChanged();
						} else {
							return;
						}
					}
					listener.onPlayIndex(position-1);
				}
			}
		});
		return view;
	}

	/**
	 * Runs on ContentView's worker thread: database rows first, then the first network page.
	 */
	@Override
	public Object loadData() {
		// Called on the worker thread.
		final List<MusicInfo> listDB = MusicDBManager.getInstance().selectMusicByType("0");
		if (listDB!=null && listDB.size()>0) {
			CommonUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					// Done on the UI thread, where the adapter reads the list.
					list.addAll(listDB);
					rl_romantic_loading.setVisibility(View.INVISIBLE);
					musicRomanticAdpater.notifyDataSetChanged();
					lv_music_romantic.setRefreshState();
				}
			});
		}
		// Runs whether or not stored rows were found.
		getDataFromHttp();
		// Any non-null object that is not a List makes ContentView show the success page.
		return 1;
	}

	private void getDataFromHttp() {
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			@Override
			public void run() {
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("type", "romantic");
				// RomanticPn is read when the task runs, not when it was queued.
				params.put("pn", String.valueOf(RomanticPn));
				// Asks for 30 entries per page.
				params.put("rn", String.valueOf(30));
				HttpManager.doGet(HttpUrl.HOST+HttpUrl.MUSIC_LIST, params, new HttpResponseListener() {

					@Override
					public void onSuccess(int responseCode, final String response) {
						// The list is changed on the UI thread, where the ListView reads it, and the
						// adapter is told in the same step.
						CommonUtil.runOnUIThread(new Runnable() { public void run() {
						MoreMusicBean musicBean = JsonParseManager.parseJsonToBean(response, MoreMusicBean.class);
						if (musicBean !=null && musicBean.getBody()!=null) {
							List<MoreMusicBean.MoreMusic> body = musicBean.getBody();
							for (int i=0;i<body.size();i++) {
								// New entries are appended and then merged with the existing ones.
								list.add(MusicInfo.createMusicInfoByMoreMusic(body.get(i),0,0));
							}
							// The HashSet drops entries that are equal under MusicInfo's equals
							// and hashCode, and it loses the order, so the list is sorted again
							// right after.
							HashSet<MusicInfo> hashSet = new HashSet<MusicInfo>(list);
							list.clear();
							list.addAll(hashSet);
							Collections.sort(list,comparator);
							musicRomanticAdpater.notifyDataSetChanged();
						}
						// Runs after a parsed page and also after an unusable reply, so the
						// loading cover does not stay up.
						finishLoading();
						}});
					}

					@Override
					public void onFail(int responseCode, String responseError, String errMsg) {
						finishLoading();
					}
				});
			}
		});
	}

	private void finishLoading() {
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				rl_romantic_loading.setVisibility(View.INVISIBLE);
				musicRomanticAdpater.notifyDataSetChanged();
				// A refresh in progress is finished only when the list reports state 2.
				if(2 == lv_music_romantic.getState()) {
					lv_music_romantic.completeRefresh();
				}
			}
		});
	}

	@Override
	public void onInVisible() {
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if(2 == lv_music_romantic.getState()) {
					lv_music_romantic.completeRefresh();
				}
			}
		});
		super.onInVisible();
	}

	public void onplayComplete(int index) {
		// index is a position in list, as given to onPlayIndex.
		list.get(index).setState(false);
		musicRomanticAdpater.notifyDataSetChanged();
	}

	private class MyOnRefreshRomanticListener implements PullToRefreshListView.OnRefreshListener{
		@Override
		public void onPullDownRefresh() {
			// Pull-down reloads nothing: it waits 1.5 seconds off the UI thread and then closes
			// the refresh.
			new Thread(){
				public void run() {
					try {
						sleep(1500);
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								lv_music_romantic.completeRefresh();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		public void onLoadingMore() {
			// The page number is raised before the fetch and is not lowered if the fetch fails.
			RomanticPn++;
			getDataFromHttp();
		}
	}

	Comparator<MusicInfo> comparator = new Comparator<MusicInfo>() {
		@Override
		public int compare(MusicInfo lhs, MusicInfo rhs) {
			// When either entry is downloaded, entries are ordered by download time, earlier
			// first; e.g. times 500 and 300 put the 300 entry first.
			if (lhs.isDownload() || rhs.isDownload()) {
				return Long.compare(lhs.getDowntime(), rhs.getDowntime());
			}
			// Otherwise they are ordered by the code of the first character of the name, so
			// "Apple" (65) sorts before "berry" (98).
			return lhs.getName().charAt(0) - rhs.getName().charAt(0);
		}
	};

	public boolean isLoadDataFinish() {
		// True once any entry, stored or from the network, is in the list.
		return list!=null && list.size()>0;
	}
}
