/*
 * Backs a list view with Recommendation items. setRecommendations swaps in a new list and asks the
 * view to redraw, and getCount reports zero while no list is set. getView reuses row views: each
 * row keeps a RecommendationViewHolder in its tag, which fills the row from the item at that
 * position.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.pregnancy.bean.Recommendation;
import com.sellarel.mcloud.R;

import java.util.List;

public class AdapterRecommendation extends BaseAdapter {
	Context context;
	private List<Recommendation> recommendations;

	public AdapterRecommendation(Context context) {
		super();
		this.context = context;
	}

	public final void setRecommendations(List<Recommendation> recommendations) {
		this.recommendations = recommendations;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recommendations == null ? 0 : recommendations.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendationViewHolder holder;
		// A new row is inflated and given a holder only when there is no view to reuse; a reused
		// row gets its holder back from the tag set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pregnancy_layout_recommendation_item, null);
			holder = new RecommendationViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (RecommendationViewHolder) convertView.getTag();
		}
		holder.fillFromItem(getItem(position));
		return convertView;
	}

}
