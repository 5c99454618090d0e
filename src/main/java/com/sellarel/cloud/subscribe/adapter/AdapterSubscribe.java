/*
 * Shows subscription records from a CacheSubscribe in a grid-item layout, and, as an Observer,
 * redraws only when the cache contents differ from the last snapshot it kept. setCache must run
 * before the list asks for rows, because getCount and getItem read the cache directly. preList
 * holds the earlier snapshot; isChanged compares it with a fresh one by id and replaces it
 * whenever it reports a change.
 */
package com.sellarel.cloud.subscribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.subscribe.cache.CacheSubscribe;
import com.sellarel.cloud.subscribe.viewholder.ViewHolderSubscribe;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import com.sellarel.pregnancy.R;

public class AdapterSubscribe extends BaseAdapter implements Observer {

	private Context context;

	private CacheSubscribe cache;

	// 前一次的数据
	private List<Subscribe> preList;

	public AdapterSubscribe(Context context) {
		super();
		this.context = context;
	}

	public void setCache(CacheSubscribe cache) {
		this.cache = cache;
		// Taking the first snapshot here gives the first update call a baseline to compare
		// against.
		preList = this.cache.snapshot();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cache.size();
	}

	@Override
	public Subscribe getItem(int position) {
		// 根据引用，获得Value
		return cache.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable when records move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their ViewHolderSubscribe in the view tag, so only new rows are
		// inflated.
		if (convertView == null) {
			convertView = inflateView();
		}
		fillView(convertView, getItem(position));
		return convertView;
	}

	private View inflateView() {
		View rootView;
		ViewHolderSubscribe viewHolder;
		rootView = LayoutInflater.from(context).inflate(R.layout.subscribe_grid_item, null);
		viewHolder = new ViewHolderSubscribe(rootView);
		rootView.setTag(viewHolder);
		return rootView;
	}

	private void fillView(View rootView, Subscribe item) {
		ViewHolderSubscribe viewHolder = (ViewHolderSubscribe) rootView.getTag();
		viewHolder.fillFromItem(item);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Redraws only on a detected change; an update with the same ids leaves the list as it is.
		if (isChanged()) {
			notifyDataSetChanged();
			Logger.info("SubscribeController", "检测到Adapter数据变更了。");
		} else {
			Logger.info("SubscribeController", "检测到Adapter数据没有改变过。");
		}
	}

	private boolean isChanged() {

		boolean ret = false;
		int preCount = preList == null ? 0 : preList.size();
		List<Subscribe> currentList = cache.snapshot();
		Logger.info("SubscribeController","数据源中机构号："+currentList.size()+"个"+cache.hashCode());

		int currCount = currentList == null ? 0 : currentList.size();

		// 大小都不一致,说明变更了.
		if (preCount == 0 || currCount == 0 || preCount != currCount) {
			preList = currentList;
			return true;
		}

		// 从新的list中拿一条数据,到旧的list进行匹配,只要有一条数据不匹配,就代表不一致.
		for (Subscribe subscribe : currentList) {
			if (subscribe.getId() == null) {
				continue;
			}
			boolean match = false;
			Iterator<Subscribe> iter = preList.iterator();
			while (iter.hasNext()) {
				Subscribe pre = iter.next();
				if (pre.getId() == null) {
					continue;
				}
				if (subscribe.getId().intValue() == pre.getId().intValue()) {
					match = true;
					break;
				}
			}
			// 只要有一个对象在旧数据中找不到,说明数据源被底层更换了.或者用户删除了某条记录.
			if (!match) {
				preList = currentList;
				ret = true;
				break;
			}
		}
		return ret;
	}

}
