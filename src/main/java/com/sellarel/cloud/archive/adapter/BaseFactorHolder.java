/*
 * Common base for FactorListAdapter's rows, so the adapter can create and bind either row kind
 * through one bind call.
 */
package com.sellarel.cloud.archive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class BaseFactorHolder extends RecyclerView.ViewHolder {
	final FactorListAdapter adapter;

	public BaseFactorHolder(FactorListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
	}

	public abstract void bind(Object object);

}
