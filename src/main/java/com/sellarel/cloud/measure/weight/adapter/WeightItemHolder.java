/*
 * Holds the views of one factor row for WeightItemAdapter. The constructor finds the value, unit
 * and name text views and the ring chart once, and the adapter writes to these public fields
 * directly on each bind. It is a separate class from the same-named holder in the view package.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.measure.weight.chart.FitChart;
import com.sellarel.mcloud.R;

class WeightItemHolder {

    final WeightItemAdapter adapter;

    public TextView valueView, unitView, nameView;

    public FitChart chartView;

    WeightItemHolder(WeightItemAdapter adapter, View view) {
        this.adapter = adapter;

        bindViews(view);
    }

    private void bindViews(View view) {
        valueView = (TextView) view
                .findViewById(R.id.text_view_weight_item_fragment_cview_value);
        unitView = (TextView) view
                .findViewById(R.id.text_view_weight_item_fragment_cview_unit);
        nameView = (TextView) view
                .findViewById(R.id.text_view_weight_item_fragment_cview_name);
        chartView = (FitChart) view.findViewById(R.id.fit_chart_weight_item_fragment_cview);
    }
}
