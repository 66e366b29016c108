/*
 * Shows the "dynamic" music category: records of type "1" from MusicDBManager and pages from the
 * MUSIC_LIST service are merged into one list that the adapter shares. Nothing loads in loadData;
 * loading only starts when loadDataInit(true) is called. Each network page is appended,
 * de-duplicated through a HashSet and re-sorted with comparator. Pull-down only ends the refresh
 * after a delay, while load-more advances DynamicPn and fetches the next page. Tapping a row plays
 * its local file through the listener set with setListener and marks that row as playing until
 * onplayComplete clears it.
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
import com.solrorel.vshowapp.ui.adapter.MusicDynamicAdpater;
import com.solrorel.vshowapp.ui.widgets.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 更多音乐——Tab分类页面-----dynamic 动感
 */
public class MusicDynamicFragment extends BaseFragment {
	private PullToRefreshListView lv_music_dynamic;
	private RelativeLayout rl_dynamic_loading;
	private MusicDynamicAdpater musicDynamicAdpater;
	private ArrayList<MusicInfo> list=new ArrayList<MusicInfo>();
	/**
	 * Page index sent as "pn"; it starts at 0 and is only increased by load-more, so a new
	 * fragment instance starts again from page 0.
	 */
	private int DynamicPn;
	/**
	 * Must be set before any row is tapped, as the click handler calls it without a null check.
	 */
	private MoreMusicPlayListener listener;
	
	public void setListener(MoreMusicPlayListener listener) {
		this.listener = listener;
	}

	@Override
	public View createSuccessView() {
		System.out.println("加载了Dynamic页面");
		View view = View.inflate(getActivity(), R.layout.music_dynamic, null);
		lv_music_dynamic = (PullToRefreshListView) view.findViewById(R.id.lv_music_dynamic);
		rl_dynamic_loading = (RelativeLayout) view.findViewById(R.id.rl_dynamic_loading);
		// The loading overlay stays visible until data arrives or a request ends without data.
		rl_dynamic_loading.setVisibility(View.VISIBLE);
		musicDynamicAdpater = new MusicDynamicAdpater(getActivity());
		musicDynamicAdpater.setList(list);
		lv_music_dynamic.setAdapter(musicDynamicAdpater);
		//下拉刷新
		lv_music_dynamic.setOnRefreshListener(new MyOnRefreshDynamicListener());
		//点击事件，播放本地已有的音乐
		lv_music_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Row positions are one ahead of list indexes: row 0 is ignored, and row n maps to
				// list.get(n-1).
				if (position!=0) {
					String nativePath = list.get(position-1).getPath();
					if (!TextUtils.isEmpty(nativePath)) {
						File file = new File(nativePath);
						// A missing or zero-length file ends the click here, so onPlayIndex is not
						// called; an empty path skips playback but still reaches onPlayIndex.
						if (file != null && file.exists() && file.length()>0) {
							listener.onStart(nativePath,1);
							//位置点击
							for (int x=0;x<list.size();x++) {
								MusicInfo  musicInfo = list.get(x);
								if (x==(position-1)) {
									musicInfo.setState(true);
								}else {
									musicInfo.setState(false);
								}
							}
							musicDynamicAdpater.notifyDataSetChanged();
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

	@Override
	public Object loadData() {
		return 1;
	}
	/**
	 * 先加载数据库中的音乐，再请求网络数据
	 * @param fromMoreMusic 为true时才加载
	 */
	public void loadDataInit(boolean fromMoreMusic) {
		if (fromMoreMusic) {
			// Done on the calling thread; only the list change and view updates are posted to the
			// UI thread.
			final List<MusicInfo> listDB = MusicDBManager.getInstance().selectMusicByType("1");
			System.out.println("获取数据库数据:---"+listDB.toString());
			if (listDB!=null && listDB.size()>0) {
				CommonUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						// Appended, not replaced, together with the notify. Repeat calls rely on the
						// later de-duplication.
						list.addAll(listDB);
						rl_dynamic_loading.setVisibility(View.INVISIBLE);
						musicDynamicAdpater.notifyDataSetChanged();
						// Moves the list into its refreshing state, which the network callback
						// ends through completeRefresh when getState() is 2.
						lv_music_dynamic.setRefreshState();
						}
				});
			
			}
			// The network request runs whether or not the database returned anything.
			getDataFromHttp();
			}
		}
	private void getDataFromHttp() {
		System.out.println("获取网络数据");
		//获取网络数据
		ThreadPoolManager.getSingleThreadPool().addTask(new Runnable() {
			@Override
			public void run() {
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("type", "dynamic");
				// 30 items per page from the current DynamicPn.
				params.put("pn", String.valueOf(DynamicPn));
				params.put("rn", String.valueOf(30));
				HttpManager.doGet(HttpUrl.HOST+HttpUrl.MUSIC_LIST, params, new HttpResponseListener() {
					
					@Override
					public void onSuccess(int responseCode, final String response) {
						// The list is changed on the UI thread, where the ListView reads it, and the
						// adapter is told in the same step.
						CommonUtil.runOnUIThread(new Runnable() { public void run() {
						System.out.println("获取的更好音乐网路数据列表:----"+response);
						if (!TextUtils.isEmpty(response)) {
							MoreMusicBean musicBean = JsonParseManager.parseJsonToBean(response, MoreMusicBean.class);
							if (musicBean !=null) {
								List<MoreMusicBean.MoreMusic> body = musicBean.getBody();
								if (body!=null && body.size()>0) {
								//json解析完毕后，去重重复数据
								for (int i=0;i<body.size();i++) {
									list.add(MusicInfo.createMusicInfoByMoreMusic(body.get(i),1,0));
									}
								// Duplicates are removed by MusicInfo's equals and hashCode, so a
								// song from both the database and the network shows once; the
								// HashSet loses order, which the sort then restores.
								HashSet<MusicInfo> hashSet = new HashSet<MusicInfo>();
								hashSet.addAll(list);
								ArrayList<MusicInfo> operationList = new ArrayList<MusicInfo>(hashSet);
								list.clear();
								list.addAll(operationList);
								// Sorting after each merge keeps one order for the whole list, not
								// per page.
								Collections.sort(list,comparator);
								System.out.println("Music音乐数据可和网络数据去重后的音乐数数据:"+list.toString()+"/n-------------------");
										System.out.println("更多音乐Dynamic-----刷新页面");
										rl_dynamic_loading.setVisibility(View.INVISIBLE);
										notificlyData();
										//2为刷新中状态
										if(2 == lv_music_dynamic.getState()) {
												lv_music_dynamic.completeRefresh();
											}
									// Returns so the empty-data handling below runs only when the
									// page had no items.
									return;//完成后返回
							} else {
									//如果数据皆为空,去缓存或者网络数据均为空数据
									CommonUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											if(2 == lv_music_dynamic.getState()) {
												lv_music_dynamic.completeRefresh();
											}
											rl_dynamic_loading.setVisibility(View.INVISIBLE);
										}
									});
								}
							}else {
								// A response that cannot be parsed is handled the same as an empty
								// page.
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										if(2 == lv_music_dynamic.getState()) {
											lv_music_dynamic.completeRefresh();
										}
										rl_dynamic_loading.setVisibility(View.INVISIBLE);
									}
								});
							}
						}
						
						}});
					}
					
					@Override
					public void onFail(int responseCode, String responseError, String errMsg) {
						// On failure nothing is added and DynamicPn is left unchanged, so the page
						// number still moves on after a failed load-more.
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								if(2 == lv_music_dynamic.getState()) {
									lv_music_dynamic.completeRefresh();
								}
								rl_dynamic_loading.setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				
			}
		});
		
	}
	/**
	 * 不可见
	 */
	@Override
	public void onInVisible() {
		CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(2 == lv_music_dynamic.getState()) {
                	lv_music_dynamic.completeRefresh();
                }
            }
        });
		// The refresh is ended before BaseFragment's own handling runs.
		super.onInVisible();
	}
	/**
	 * 播放完毕,通知到UI、
	 * 复原数据的播放，将State设置为false
	 */
	public void onplayComplete(int index) {
		// index must be a valid list index, the same one reported through onPlayIndex; the list
		// order can change when a later page is merged and sorted.
		list.get(index).setState(false);
		musicDynamicAdpater.notifyDataSetChanged();
	}
	/**
	 * 通知刷新数据
	 */
	public void notificlyData() {
		// The adapter only exists after createSuccessView, so calls before that do nothing.
		if (musicDynamicAdpater!=null) {
			musicDynamicAdpater.notifyDataSetChanged();
		}
	}
	
	private class MyOnRefreshDynamicListener implements PullToRefreshListView.OnRefreshListener{
		@Override
		public void onPullDownRefresh() {
			// Pull-down fetches nothing; it only shows the refresh state for 1.5 seconds and then
			// ends it on the UI thread.
			new Thread(){
				//延时后结束刷新状态
				public void run() {
					try {
						sleep(1500);
						CommonUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								lv_music_dynamic.completeRefresh();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}	
		public void onLoadingMore() {
			//加载下一页网络数据
			DynamicPn++;
			getDataFromHttp();
		}
	}
	/**
	 * 比较方式
	 * 1.任一方为已下载音乐时，按下载时间升序
	 * 2.否则按名称首字母升序
	 */
	Comparator<MusicInfo> comparator = new Comparator<MusicInfo>() {
		@Override
		public int compare(MusicInfo lhs, MusicInfo rhs) {
			int result=0;
			// If either item is downloaded, they are ordered by download time ascending, so a
			// downloaded and a non-downloaded item are also compared by that time.
			if (lhs.isDownload() || rhs.isDownload()) {
				result=Long.compare(lhs.getDowntime(), rhs.getDowntime());
			}else {
				char charL = lhs.getName().charAt(0);
				char charR = rhs.getName().charAt(0);
				// Compares only first characters by char code: "Apple" before "Blue" gives 'A'-'B'
				// = -1, and any lowercase initial sorts after every uppercase one.
				result=charL-charR;
			}
			return result;
		}
	};
	public boolean isLoadDataFinish() {
		// Becomes true once any data is in the list, whether from the database or from the
		// network.
		return  list!=null && list.size()>0;
	}
}
