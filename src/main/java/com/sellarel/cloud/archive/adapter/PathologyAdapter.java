/*
 * Shows one type's entries from an LruListCache as pathology rows. As an Observer it redraws and
 * toggles the empty view when the cache reports a change. setData only stores its arguments and
 * does not redraw, so the first refresh comes from the caller or from the next update. setData
 * must run before layout, because the count reads the cache.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.holder.ArchiveViewHolder;
import com.sellarel.mcloud.base.data.cache.LruListCache;

import java.util.Observable;
import java.util.Observer;
import com.sellarel.pregnancy.R;

public class PathologyAdapter extends RecyclerView.Adapter implements Observer {

	private Context mContext;

	private LruListCache mDataManager;
	private String mType;
	private View mEmptyView;

	public PathologyAdapter(Context context) {
		mContext = context;
	}

	public void setData(LruListCache manager, String type, View emptyView) {
		mDataManager = manager;
		mType = type;
		mEmptyView = emptyView;
	}

	@Override
	public int getItemCount() {
		return mDataManager.countOf(mType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((ArchiveViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		return createHolder(viewGroup, type);
	}

	public ArchiveViewHolder createHolder(ViewGroup viewGroup, int type) {
		return new PathologyHolder(View.inflate(mContext,
				R.layout.item_pathology, null));
	}

	public void bindHolder(ArchiveViewHolder holder, int position) {
		holder.bindData(position, mDataManager.valuesFor(mType).get(position));
	}

	@Override
	public void update(Observable observable, Object data) {
		// Updates off the main thread are ignored rather than posted, since adapter and view
		// changes belong on the main thread.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			notifyDataSetChanged();
			if (mEmptyView != null && mDataManager != null) {
				// The empty view is shown exactly when the cache has no entries for mType.
				if (mDataManager.countOf(mType) == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
			}
		}

	}

}
