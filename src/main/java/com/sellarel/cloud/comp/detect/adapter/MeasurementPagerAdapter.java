/*
 * Spreads measurement modules across fragment pages of at most 11 modules each, all for the same
 * contact person. Both getItem and instantiateItem call setup with the page's slice, so a fragment
 * restored by the FragmentManager also receives the current modules. After setModules notifies,
 * getItemPosition re-slices each existing fragment by its stored index.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.comp.detect.FragmentMeasureItems;
import com.sellarel.component.viewpager.PageIconProvider;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.LinkedList;
import java.util.List;

/**
 * 就地检测页面适配器。
 * 
 * 
 */
public class MeasurementPagerAdapter extends FragmentPagerAdapter implements PageIconProvider {

	protected Context context;

	private List<MeasureModule<?>> modules;

	protected ContactPerson person;

	// 每页显示的模块数
	private final int pageSize = 11;

	public MeasurementPagerAdapter(FragmentManager fm, Context context,
			ContactPerson person) {
		super(fm);
		this.context = context;
		this.person = person;
	}

	public void setModules(List<MeasureModule<?>> modules) {
		this.modules = modules;
		notifyDataSetChanged();
	}

	/********************************************
	 * ......PagerAdapter toolkits
	 *********************************************/

	@Override
	public Fragment getItem(int position) {
		FragmentMeasureItems fragment = FragmentMeasureItems.newInstance();
		fragment.setup(position, getPageModules(position), person);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FragmentMeasureItems fragment = (FragmentMeasureItems) super
				.instantiateItem(container, position);
		fragment.setup(position, getPageModules(position), person);
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		FragmentMeasureItems fragment = (FragmentMeasureItems) object;
		int pagePosition = fragment.getIndex();
		fragment.setup(pagePosition, getPageModules(pagePosition), person);
		if (fragment.isReady()) {
			fragment.refresh();
			// POSITION_NONE makes the pager destroy and re-instantiate ready pages, which runs
			// setup again in instantiateItem. Fragments that are not ready keep their place but
			// still get the new slice.
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;
	}

	@Override
	public int getCount() {
		int pageCount = 0;
		if (modules == null || modules.isEmpty()) {
			return pageCount;
		}
		// Ceiling division: 23 modules gives 23 % 11 = 1, so 1, plus 23 / 11 = 2, for 3 pages; 22
		// modules gives 0 + 2 = 2 pages.
		pageCount = modules.size() % pageSize > 0 ? 1 : 0;
		pageCount += modules.size() / pageSize;
		return pageCount;
	}

	@Override
	public int getPageIconResId(int position) {
		return R.drawable.detection_tab_selector;
	}

	private List<MeasureModule<?>> getPageModules(int pagePosition) {
		List<MeasureModule<?>> result = new LinkedList<MeasureModule<?>>();
		// Example: page 1 of 15 modules starts at 11 and ends at min(22, 15) = 15, holding 4
		// modules. modules must be non-null here.
		int startPosition = pagePosition == 0 ? 0 : pagePosition * pageSize;
		int endPosition = (pagePosition + 1) * pageSize > modules.size() ? modules
				.size() : (pagePosition + 1) * pageSize;
		for (int index = startPosition; index < endPosition; index++) {
			result.add(modules.get(index));
		}
		return result;
	}
}
