/*
 * Operations the presenter drives on the screen: showing loaded items, closing the activity, and
 * showing a toast from a string resource id.
 */
package com.sellarel.profile;

import com.sellarel.framework.view.BaseView;
import com.sellarel.profile.base.FormItem;

import java.util.List;

public interface ProfileView extends BaseView<ProfilePresenter> {

	/**
	 * 显示Profile加载
	 */
	public void showItems(List<FormItem> items);

	/**
	 * 用来关闭ProfileActivity
	 */
	public void close();

	public void showToast2(int resId);

}
