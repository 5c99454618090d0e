/*
 * Shows ECG records in a paged list backed by the base adapter's cache. Each record's view type
 * comes from getViewTypeOf and is passed to createView. After every data update the adapter
 * broadcasts whether its cache is empty, so a separate empty-state view can update itself.
 */
package com.sellarel.cloud.measure.electrocardio.adapter;

import android.content.Context;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.electrocardio.reader.EcgDataReader;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.ElectroCardioGram;

import java.util.Observable;

/**
 * Paging adapter for ECG records; the type from getViewTypeOf decides which view createView builds.
 */
public class EcgAdapter extends
		PagingListCacheAdapter<ElectroCardioGram, PageKey, EcgDataReader> {

	public EcgAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(int itemType, int position) {
		switch (itemType) {
		case 1:
			break;
		}
		return null;
	}

	@Override
	public int getViewTypeOf(ElectroCardioGram item) {
		// A null slot in the page gets type 0 and a loaded record gets type 1, so only real
		// records reach the case 1 branch of createView.
		return item == null ? 0 : 1;
	}

	/**
	 * 
	 * 重写基类的Update函数，以便于在更新数据后，更新空布局的状态。
	 */
	@Override
	public void update(Observable observable, Object data) {
		// The base update runs first, so cache already holds the new data when emptiness is
		// checked below.
		super.update(observable, data);

		// 计算出是否为空
		boolean isEmpty = cache == null || cache.size() <= 0;
		// 并触发更新空布局的事件
		PropertyCenter
				.getInstance()
				.firePropertyChange(
						"property_refresh_home_history_empty_view_ecg",
						null, isEmpty);
	}
}
