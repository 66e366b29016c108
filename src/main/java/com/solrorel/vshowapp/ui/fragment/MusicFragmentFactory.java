/*
 * Lazily creates one music-category fragment per tab position 0 to 3 and keeps it in a static map,
 * so later calls for that position return the same instance. cleanHashMap drops the map, and the
 * next createFragment call builds a new map and new fragments.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * 定制fragment工厂模式
 */
public class MusicFragmentFactory {
	private static HashMap<Integer, Fragment> cacheFragment=new HashMap<Integer,Fragment>();
	/**
	 * 创建对象
	 */
	public static Fragment createFragment(int position){
		if (cacheFragment==null) {
			cacheFragment=new HashMap<Integer, Fragment>();
		}
		Fragment f = cacheFragment.get(position);
		if (f==null) {
			switch (position) {
			case 0:
				f= new MusicRomanticFragment();
				break;
			case 1:
				f= new MusicDynamicFragment();
				break;
			case 2:
				f= new MusicLovelyFragment();
				break;
			case 3:
				f= new MusicFunnyFragment();
				break;
			default:
				break;
			}
			// A position outside 0 to 3 stores null and returns null, and later calls for it try
			// again.
			cacheFragment.put(position, f);
		}
		return f;
	}
	//清空hashMap
	public static void cleanHashMap(){
		cacheFragment=null;
	}
	/**
	 * 获取整个Map
	 */
	public static HashMap<Integer, Fragment> getHashMap(){
		return cacheFragment;
	}
	
}
