/*
 * Shows two tabs over a ViewPager, one page titled "检验" and one "检查", each a CheckListFragment
 * created with argument 1 or 2. The pages are hosted through the child fragment manager and bound
 * to a TabPageRecordIndicator, and the back button finishes the host activity.
 */
package com.sellarel.cloud.archive;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.adapter.ArchivePagerAdapter;
import com.sellarel.cloud.archive.adapter.PageEntry;
import com.sellarel.component.viewpager.TabPageRecordIndicator;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CheckListTabFragment extends BaseFragment {

	private ViewPager viewPager;
	private TabPageRecordIndicator tabIndicator;
	private ArchivePagerAdapter pagerAdapter;
	List<PageEntry> pageItems = new ArrayList<PageEntry>();
	

	public static CheckListTabFragment newInstance() {
		return new CheckListTabFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_checklist_tab, container, false);
		initViews(root);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.checklist_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * 初始化View组件
	 * 
	 * @param root
	 */
	private void initViews(View root) {

		viewPager = (ViewPager) root.findViewById(R.id.checklist_viewpager);
		tabIndicator = (TabPageRecordIndicator) root.findViewById(R.id.checklist_indicator);

		setupViewPager();
	}

	/**
	 * 设置PagerView adapter
	 */
	private void setupViewPager() {
		// The adapter gets its page list before it is set on the pager, and the indicator is bound
		// last so that it reads pages that are already present.
		pagerAdapter = new ArchivePagerAdapter(getChildFragmentManager());
		pagerAdapter.setPageItems(createPageItems());
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
	}
	
	/**
	 * 创建检验检查页列表
	 * 
	 * @return
	 */
	private List<PageEntry> createPageItems() {
		// The page list is a field, so a rebuilt view reuses the same entries and fragments
		// instead of adding two more pages each time.
		if(pageItems != null && pageItems.size() > 0) {
			return pageItems;
		} else {
			PageEntry page1 = new PageEntry();
			page1.title = "检验";
			page1.fragment = CheckListFragment.newInstance(1);
			pageItems.add(page1);
			
			PageEntry page2 = new PageEntry();
			page2.title = "检查";
			page2.fragment = CheckListFragment.newInstance(2);
			pageItems.add(page2);
			return pageItems;
		} 
	}

}
