/*
 * Feeds a ListView with CheckListFactor entries of one type, read from the controller's
 * LruListCache. As an Observer it redraws the list and toggles an empty placeholder when the cache
 * changes. setData must run before the list asks for rows, because the count and the items read
 * the cache it stores. Row views are recycled through a HistoryHolder kept in each view's tag.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sellarel.cloud.archive.CheckListModuleManager;
import com.sellarel.cloud.archive.cache.FactorQuery;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.mcloud.base.data.cache.LruListCache;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.Observable;
import java.util.Observer;
import com.sellarel.pregnancy.R;

/**
 * 历史记录的ListViewAdapter;
 */
public class CheckListHistoryAdapter extends BaseAdapter implements Observer {
	public Context mContext;

	private String mType;
	private LruListCache mHistory;
	private CheckListController mController;

	private LinearLayout mEmptyView;

	public CheckListHistoryAdapter(Context context) {
		mContext = context;
	}

	public void setData(String type, LinearLayout layout,
			CheckListController controller) {
		mController = controller;
		mEmptyView = layout;
		mHistory = mController.getCache();
		mType = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mHistory.countOf(mType);
	}

	@Override
	public Object getItem(int position) {
		return mHistory.valuesFor(mType).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryHolder historyHolder= null;
		// A fresh view gets its holder stored as the tag, so a recycled view skips the view
		// lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_checklist_history, null);
			
			historyHolder= new HistoryHolder(convertView);
			convertView.setTag(historyHolder);
		} else {
			historyHolder = (HistoryHolder) convertView.getTag();
		}
		
		historyHolder.bind((CheckListFactor)getItem(position));

		return convertView;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only calls on the main thread have any effect; a notification from another thread is
		// dropped, not posted.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			notifyDataSetChanged();

			if (mEmptyView == null || mController == null)
				return;

			if (mController.getCache() != null) {
				// The empty check counts entries under the current module's id from
				// CheckListModuleManager, not under mType, and a null cache counts as empty.
				if ((((FactorQuery) mController.getCache())
						.countOf(CheckListModuleManager.getInstance().getModule()
								.getId()) == 0)) {

					mEmptyView.setVisibility(View.VISIBLE);

				} else {
					mEmptyView.setVisibility(View.GONE);
				}
			} else {
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}

}
