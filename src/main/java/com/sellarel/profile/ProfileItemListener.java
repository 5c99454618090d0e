/*
 * Reports an action on a form item, with flags for refreshing and immediate saving.
 */
package com.sellarel.profile;

import android.view.View;

import com.sellarel.profile.base.FormItem;

public interface ProfileItemListener {
	public void onItemAction(View v, FormItem item, boolean refresh, boolean doQuickFix);
}
