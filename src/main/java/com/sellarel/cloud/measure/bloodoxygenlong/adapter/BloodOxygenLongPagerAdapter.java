/*
 * Pager adapter that serves a caller-given list of fragments, one per title. getCount comes from
 * the titles list, so setFragments must supply at least as many fragments as there are titles
 * before the pager asks for items.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 长时血氧数据中心的标签页：每个标签一个Fragment，标题由调用方给出。
 */
public class BloodOxygenLongPagerAdapter extends FragmentPagerAdapter {

	protected Context context;
	private List<Fragment> fragments;
	private List<String> titles;

	public BloodOxygenLongPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
		super(fm);
		this.context = context;
		this.titles = titles;
	}

	public void setFragments(List<Fragment> fragments) {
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
