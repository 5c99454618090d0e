/*
 * Fills one sub-recommendation row with an optional title, an image loaded through
 * CloudImageLoader, and HTML-rendered content. The whole row is made clickable so that a tap opens
 * the item through the owning adapter's handler.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

// SubRecommendation ViewHolder
class SubRecommendationHolder extends BaseViewHolder {

	private TextView titleView, contentView;

	private ImageView imageView;

	final RecommendationAdapter owner;

	public SubRecommendationHolder(RecommendationAdapter owner, View rootView) {
		super(rootView);
		this.owner = owner;
	}

	@Override
	public void init(View v) {
		titleView = (TextView) v.findViewById(R.id.title);
		imageView = (ImageView) v.findViewById(R.id.brief_iv);
		contentView = (TextView) v.findViewById(R.id.brief_tv);
	}

	@Override
	public void fillFromItem(Object value) {
		bindSubRecommendation((Recommendation.SubRecommendation) value);
	}

	public void bindSubRecommendation(final Recommendation.SubRecommendation subrcd) {
		super.fillFromItem(subrcd);
		if (subrcd != null) {
			// 标题可能存在，也可能不存在
			if (TextUtils.isEmpty(subrcd.getTitle())) {
				// With no title, the content can use as many lines as it needs. With a title, the
				// content is cut to two lines so the row keeps a compact height.
				titleView.setVisibility(View.GONE);
				contentView.setMaxLines(Integer.MAX_VALUE);
			} else {
				String title = "<html><body><scan style=\"font-family:冬青黑体;\">" + subrcd.getTitle() + "</scan></body></html>";
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(Html.fromHtml(title));
				contentView.setMaxLines(2);
			}

			CloudImageLoader.getLoader().displayImage(subrcd.getImageUrl(), imageView, CloudImageLoader.plainDisplayOptions);
			String text = subrcd.getContent();
			// Html.fromHtml treats raw newlines as spaces, so they become <br/>. For example,
			// "a\nb" renders on two lines instead of as "a b".
			if (text.contains("\n")) {
				text = text.replace("\n", "<br/>");
			}
			text = "<html><body><scan style=\"font-family:冬青黑体;\">" + text + "</scan></body></html>";
			contentView.setText(Html.fromHtml(text));
			// The listener is replaced on each bind, so a recycled row opens the item it currently
			// shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					owner.handler.openSubRecommendation(v.getContext(), subrcd);
				}
			});
		}
	}

}
