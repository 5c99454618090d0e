/*
 * Fills a recommendation group header with its logo, loaded through Glide, and its type name. The
 * title is wired so a tap opens that recommendation through the owning adapter's handler.
 * fillFromItem and bindRecommendation both pass the item to the base holder first.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

// Recommendation ViewHolder
class RecommendationHolder extends BaseViewHolder {
	private TextView typeView;
	private ImageView logoView;

	final RecommendationAdapter owner;

	public RecommendationHolder(RecommendationAdapter owner, View rootView) {
		super(rootView);
		this.owner = owner;
	}

	@Override
	public void init(View v) {
		typeView = (TextView) v.findViewById(R.id.title);
		logoView = (ImageView) v.findViewById(R.id.logo_iv);
	}

	@Override
	public void fillFromItem(Object value) {
		bindRecommendation((Recommendation) value);
	}

	public void bindRecommendation(final Recommendation recommendation) {
		super.fillFromItem(recommendation);
		if (recommendation != null) {
			Glide.with(getContext()).load(recommendation.getLogo()).into(logoView);
			typeView.setText(recommendation.getTypeName());

			// The listener is set again on every bind, so a recycled header opens the
			// recommendation it now shows.
			typeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					owner.handler.openRecommendation(v.getContext(), recommendation);
				}
			});
		}

	}

}
