/*
 * Pairs one page fragment with the title shown for it in the archive pager.
 */
package com.sellarel.cloud.archive.adapter;

import com.sellarel.mcloud.base.ui.BaseFragment;

/**
 * 档案ViewPager中添加Fragment和title的条目Bean。
 */
public class PageEntry {

	public BaseFragment fragment;

	public String title;

}
