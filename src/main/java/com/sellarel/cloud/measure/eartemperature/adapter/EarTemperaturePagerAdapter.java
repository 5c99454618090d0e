/*
 * Feeds a ViewPager through FragmentPagerAdapter. The page count and tab titles come from the
 * titles list, and each page's Fragment comes from the list given by setFragments, matched by
 * position.
 */
package com.sellarel.cloud.measure.eartemperature.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 耳温数据中心的分页：每个标题一页（曲线、统计、记录），页面由setFragments给出。
 */
public class EarTemperaturePagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<String> titles;
	/**
	 * Starts empty, so getItem throws for any position until setFragments supplies a list at least
	 * as long as titles.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public EarTemperaturePagerAdapter(Context context, FragmentManager fm, ArrayList<String> titles) {
		super(fm);
		this.titles = titles;
	}

	/**
	 * 各页的Fragment，与标题一一对应；须在分页取页之前给出。
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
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
