/*
 * Shows the vshow_test_activity layout and defines a pager adapter that pairs three fixed tab
 * titles with fragments that UserCenterFragmentFactory creates by position.
 */
package com.solrorel.vshowapp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.ui.fragment.UserCenterFragmentFactory;

public class VshowTestActivity extends FragmentActivity{
	
	
	
	String [] titles = {"HaHa","HeHe","HeiHie"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vshow_test_activity);
	}
	
	
	
	/**
	 * The page count is titles.length, so positions 0 to 2 index both the titles array and
	 * createFragment.
	 */
	private class MyuserInfoPagerAdapter extends FragmentPagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			return VshowTestActivity.this.titles[position];
		}

		public MyuserInfoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return UserCenterFragmentFactory.createFragment(position);
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}
}
