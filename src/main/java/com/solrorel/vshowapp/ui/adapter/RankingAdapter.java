/*
 * Works like GuidePagerAdapter, but the pages come from BasePager objects. instantiateItem adds
 * each pager's baseView and returns it as the key, destroyItem removes it, and getPageTitle
 * resolves a string from TITLE by the same position. The list and TITLE are matched by index, so
 * every pager position needs a title entry.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.ui.pager.BasePager;

import java.util.List;

/**
 * The ranking pager adapter: shows each BasePager's baseView, with the tab
 * titles the TabPageIndicator reads (RankingFragment: 0 hot videos, 1 hot users).
 */
public class RankingAdapter extends PagerAdapter {
	private Context context;
	private List<BasePager> list;
	/**
	 * Resource ids, resolved through context on every call to getPageTitle.
	 */
	private int[] TITLE = new int[] { R.string.ranking_hotvideo, R.string.ranking_hotuser };

	public RankingAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<BasePager> list) {
		this.list = list;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(TITLE[position]);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The BasePager keeps its view, so destroying and re-creating a page reuses the same view
		// along with its state.
		View view = list.get(position).baseView;
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
