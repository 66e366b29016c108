/*
 * Each page is one of the caller's own views. instantiateItem adds the view to the pager and
 * returns it as the page key, and destroyItem removes it, so the list keeps the views and they are
 * reused when the user pages back.
 */
package com.solrorel.vshowapp.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The guide pager adapter: one page per view in the list (GuideActivity).
 */
public class GuidePagerAdapter<T extends View> extends PagerAdapter {
	private List<T> list;

	public GuidePagerAdapter(Context context) {
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, matching what instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T view = list.get(position);
		// A view can have only one parent, so destroyItem must have removed it before it is added
		// again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
