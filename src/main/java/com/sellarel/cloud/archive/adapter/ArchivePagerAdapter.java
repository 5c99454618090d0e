/*
 * Serves the archive pager its pages from a list of PageEntry items, giving each position's
 * fragment and tab title. The page count stays zero until setPageItems supplies a list.
 */
package com.sellarel.cloud.archive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 档案管理，fragemnt页面使用适配器。
 */
public class ArchivePagerAdapter extends FragmentPagerAdapter {

	public List<PageEntry> pageItems;

	public void setPageItems(List<PageEntry> pageItems) {
		this.pageItems = pageItems;
	}

	public ArchivePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The pager asks only for positions below getCount, so this is reached only after
		// pageItems is set.
		return pageItems.get(position).fragment;
	}

	@Override
	public int getCount() {
		return pageItems == null ? 0 : pageItems.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pageItems.get(position).title;
	}

}
