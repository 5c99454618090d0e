/*
 * Binds a LegendItem to a legend row: a LegendCircleView swatch inside the container, the name,
 * and a two-digit count in the item's text color. The holder keeps its circle across binds and
 * reuses it while the color matches.
 */
package com.sellarel.cloud.datacenter.statistics;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;

class LegendViewHolder extends BaseViewHolder {
	private RelativeLayout container;
	private LegendCircleView circle;
	private TextView nameText;
	private TextView valueText;

	final LegendAdapter owner;

	private Context context;

	@Override
	public void fillFromItem(Object item) {
		bind((LegendItem) item);
	}

	public LegendViewHolder(LegendAdapter owner, View v) {
		super(v);
		this.owner = owner;
		context = v.getContext();
	}

	@Override
	public void init(View view) {
		container = (RelativeLayout) view.findViewById(R.id.rl_legend_container);
		nameText = (TextView) view.findViewById(R.id.tv_legend_name);
		valueText = (TextView) view.findViewById(R.id.tv_legend_value);
	}

	public void bind(LegendItem bean) {
		super.fillFromItem(bean);
		if (bean != null) {
			// A circle is created for the first legend bound to the holder, and again whenever a
			// legend of another color is bound to it.
			if (circle == null || circle.color != bean.getColor()) {
				circle = new LegendCircleView(owner, context, bean.getColor());
				circle.invalidate();
			}
			// A view can have only one parent, so the container is emptied before the circle goes
			// back in.
			container.removeAllViews();
			container.addView(circle);
			nameText.setText(bean.getName());
			// Pads to at least two digits: 5 shows as 05, and 123 stays 123.
			valueText.setText(String.format("%02d", bean.getCount()));
			valueText.setTextColor(bean.getTextColor());
		}
	}
}
