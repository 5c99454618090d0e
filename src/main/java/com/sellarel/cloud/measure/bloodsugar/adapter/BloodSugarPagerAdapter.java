/*
 * Fragment pager that takes its page count and titles from the titles list and its pages from a
 * list set through setFragments. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged, which update triggers here, makes the pager treat every page as changed
 * and rebuild it.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BloodSugarPagerAdapter extends FragmentPagerAdapter implements Observer {
	/**
	 * 上下文
	 */
	protected Context context;
	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;
	public ArrayList<String> titles = new ArrayList<String>();

	public BloodSugarPagerAdapter(Context context, FragmentManager fm, ArrayList<String> titles) {
		super(fm);
		this.context = context;
		this.fragmentManager = fm;

		// 输入页标题。
		this.titles = titles;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
		case 1:
		case 2:
		case 3:
			fragment = fragments.get(position);
			break;
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// The count follows titles, not fragments, so titles should not outnumber the fragments
		// provided.
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	/**
	 * 收到通知后刷新页面
	 * 
	 */
	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}
}
