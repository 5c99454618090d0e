/*
 * A raw-typed holder whose bind does nothing, leaving its view as inflated.
 */
package com.sellarel.profile.holder;

import android.view.View;

import com.sellarel.profile.base.FormItem;

public class EmptyHolder extends BaseItemHolder {

	public EmptyHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(FormItem formItem) {

	}

}
