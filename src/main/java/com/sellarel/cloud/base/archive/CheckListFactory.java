/*
 * Implementations supply fragments for the add, detail and history pages, open each of those pages
 * from a Context, and hold a remote path that can be read and replaced.
 */
package com.sellarel.cloud.base.archive;

import android.content.Context;

import com.sellarel.mcloud.base.ui.BaseFragment;

/**
 * 检查单模块的页面：添加、详情与历史，以及上传图片的远程路径。
 */
public interface CheckListFactory {

	BaseFragment getAddPage();

	BaseFragment getDetail(String args);

	void toAddPage(Context context, String type);

	void toDetail(Context context, String uuid, String edit);

	void toHistory(Context context);

	BaseFragment getHistory();

	String getRemotePath();

	void setRemotePath(String remotePath);
}
