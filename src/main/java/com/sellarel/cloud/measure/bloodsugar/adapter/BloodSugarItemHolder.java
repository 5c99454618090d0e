/*
 * View holder for one state row. init finds the text view, and bind writes the item's state name
 * into it, so init must run before bind. fillFromItem is the untyped entry point; it casts to
 * BloodSugarStateItem and calls bind.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarStateItem;
import com.sellarel.mcloud.R;

public class BloodSugarItemHolder extends BaseViewHolder {

	public TextView textView;
	final BloodSugarItemAdapter outer;

	@Override
	public void fillFromItem(Object item) {
		bind((BloodSugarStateItem) item);

	}

	public BloodSugarItemHolder(BloodSugarItemAdapter adapter, View view) {
		super(view);
		outer = adapter;
	}

	@Override
	public void init(View convertView) {
		textView = (TextView) convertView.findViewById(R.id.txt_statename);
	}

	public void bind(BloodSugarStateItem item) {
		textView.setText(item.getStateName());
	}

}
