/*
 * Hooks a caller passes to the profile screen. Because it is Serializable, it can travel in intent
 * extras and fragment arguments.
 */
package com.sellarel.profile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sellarel.profile.base.FormItem;

import java.io.Serializable;

public interface ProfileCallback extends Serializable {

	public void onItemSaved(Activity activity, FormItem item);

	boolean canFinish();

	void onExit();

	View createHeaderView(Context context);

	View createHeaderViewWithListener(Context context, View.OnClickListener listener);

	View createFooterView(Context context, View.OnClickListener listener);

}
