/*
 * Supplies a ViewPager with one Fragment per tab, taking the tab count and titles from the titles
 * list and the pages from an array handed over later through setFragments.
 */
package com.sellarel.cloud.measure.bloodoxygen.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 血氧数据中心的标签页（测量、统计、管理）：每个标签一个Fragment，标题由调用方给出。
 */
public class BloodOxygenFragmentPagerAdapter extends FragmentPagerAdapter {

	protected Context context;
	private Fragment[] fragments;
	private ArrayList<String> titles;

	public BloodOxygenFragmentPagerAdapter(Context context, FragmentManager fm, ArrayList<String> titles) {
		super(fm);
		this.context = context;
		this.titles = titles;
	}

	public void setFragments(Fragment[] fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// setFragments must run before the pager asks for pages, with at least titles.size()
		// fragments in title order, since the count comes from titles.
		return fragments[position];
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
