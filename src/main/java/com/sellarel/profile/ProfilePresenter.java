/*
 * Operations the profile view calls on its presenter: initFromArguments before load, then saveItem
 * or saveItems to send answers.
 */
package com.sellarel.profile;

import android.content.Context;
import android.os.Bundle;

import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.profile.base.FormItem;

import java.util.List;

public interface ProfilePresenter extends BasePresenter {

	void load();

	public void saveItem(Context context, FormItem item);

	public void saveItems(Context context, List<FormItem> items);

	void initFromArguments(Bundle arguments);

	/**
	 * 获取ProfileCallback回调接口，当页面需要回调时使用。
	 */
	ProfileCallback getCallback();

}
