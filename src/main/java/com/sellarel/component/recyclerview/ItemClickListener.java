package com.sellarel.component.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Told which view of which RecyclerView row was tapped, with the row's adapter position.
 */
public interface ItemClickListener {

	void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
}
