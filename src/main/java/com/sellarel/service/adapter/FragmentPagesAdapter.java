/*
 * Feeds a view pager from a list of Attachment objects: each one's media field is the page
 * fragment and its path is the tab title.
 */
package com.sellarel.service.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPagesAdapter extends FragmentPagerAdapter {

    public List<Attachment> pages;

    public FragmentPagesAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPages(List<Attachment> pagesAttachments) {
        this.pages = pagesAttachments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).media;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).path;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks getItem or getPageTitle for a
        // page before setPages runs.
        return pages == null ? 0 : pages.size();
    }

}
