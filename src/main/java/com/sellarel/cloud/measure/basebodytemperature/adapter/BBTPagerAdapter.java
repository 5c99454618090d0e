/*
 * Fragment pager adapter whose page count and titles come from the titles list. Its pages come
 * from a fragment list that is set separately through setFragments, which must be called before
 * the pager asks for items. It redraws whenever an observed object notifies it.
 */
package com.sellarel.cloud.measure.basebodytemperature.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BBTPagerAdapter extends FragmentPagerAdapter implements Observer {

	protected Context context;
	public ArrayList<String> titles = new ArrayList<String>();
	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;

	public BBTPagerAdapter(Context context, FragmentManager fm,
			ArrayList<String> titles) {
		super(fm);
		this.context = context;
		this.fragmentManager = fm;
		this.titles = titles;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	/**
	 * Only positions 0 and 1 return a fragment from the list; any other position yields null.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = fragments.get(position);
			break;
		case 1:
			fragment = fragments.get(position);
		default:
			break;
		}
		return fragment;
	}

	/**
	 * POSITION_NONE makes each notifyDataSetChanged treat every page as changed, so the pager
	 * rebuilds them.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}
}
