/*
 * Lists the body factors of a weight record, skipping the first item, and draws each as a row with
 * a value, unit, name and ring chart. getView reuses a WeightItemHolder kept in the row's tag, and
 * bindItem fills it. For positive values, bindItem also draws a ring whose fill and color depend
 * on the factor's name and state.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.chart.FitChartValue;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity.FactorItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WeightItemAdapter extends BaseAdapter {

    private Context context;

    /**
     * Index 1 is the color used for a factor whose state is zero or below.
     */
    private String[] stateColors = new String[]{"#7ac8ff", "#7fc269", "#ff8725", "#ff8725", "#ff0000"};

    private List<FactorItem> factorItems;

    public WeightItemAdapter(Context context) {
        this.context = context;
    }

    public void setFactorItems(List<FactorItem> factorItems) {
        // Does not notify. The list must be non-null before the view counts rows, and it must hold
        // at least one item, since getCount subtracts one.
        this.factorItems = factorItems;
    }

    // the first factor item is not listed
    @Override
    public int getCount() {
        return factorItems.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 maps to the second factor item, which matches the count that leaves out the
        // first.
        return factorItems.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_weight_item_fragment_cview, null);
            // Builds the holder from this package's WeightItemHolder.
            convertView.setTag(new WeightItemHolder(this, convertView));
        }

        WeightItemHolder holder = (WeightItemHolder) convertView.getTag();

        FactorItem factorItem = (FactorItem) getItem(position);

        bindItem(holder, factorItem);

        return convertView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void bindItem(WeightItemHolder holder, FactorItem item) {
        if (item == null) return;

        // A missing or non-positive value shows blank, and nothing after the name is set, so the
        // chart keeps its previous values. For positive values the branch below overwrites this
        // text.
        holder.valueView.setText(item.value == null || item.value <= 0f ? "" : item.value + "");
        holder.unitView.setText(item.unit);
        holder.nameView.setText(item.cname);

        if (item.value != null && item.value > 0f) {
            float v = item.value;
            // For the names matched here the value is cut to an integer, e.g. 9.7 shows as 9. Any
            // other factor shows the float as is, e.g. 21.5.
            if ("visceralFat".equals(item.name) || "".equals(item.name)) {
                holder.valueView.setText(item.value.intValue() + "");
            } else {
                holder.valueView.setText(v + "");
            }


            holder.chartView.setMinValue(0f);
            holder.chartView.setMaxValue(100f);

            Collection<FitChartValue> values = new ArrayList<>();

            // For bodyWater and the other name matched here, the ring fills to the value on the
            // 0–100 scale, e.g. 55.3 fills just over half. Any other factor gets v = 100, a full
            // ring.
            if (!TextUtils.equals("", item.name)
                    && !TextUtils.equals("bodyWater", item.name)) {
                v = 100f;
            }

            String color = "";
            // A state of zero or less uses the fixed color. A positive state takes its color
            // string from WeightModule for this factor, and parseColor must be able to read that
            // string; state must be non-null for intValue.
            if (item.state.intValue() <= 0) {
                color = stateColors[1];
            } else {
                color = WeightModule.getWeightItemStateColor(item.state.intValue(), item.name);
            }

            values.add(new FitChartValue(v, Color.parseColor(color)));

            holder.chartView.setValues(values);

        }
    }
}
