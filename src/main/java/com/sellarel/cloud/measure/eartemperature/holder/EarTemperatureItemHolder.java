/*
 * Binds one ear-temperature reading into a statistics child row: the temperature, the hour and
 * minute, and the day of the month, with the temperature coloured when the adapter passes view
 * type 1.
 */
package com.sellarel.cloud.measure.eartemperature.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.R;

public class EarTemperatureItemHolder extends BaseViewHolder {

    @Override
    public void fillFromItem(Object item, Object object) {
        // bind calls the base class's fillFromItem, not this override, so the two methods do not
        // call each other in a loop.
        bind((com.sellarel.mcloud.data.bean.dbtable.EarTemperature) item, object);
    }

    private TextView temperatureText;
    private TextView timeText;
    private TextView dateText;
    private Context context;

    public EarTemperatureItemHolder(View convertView) {
        super(convertView);
        // The context is taken from the row itself so colour resources can be resolved in bind.
        context = convertView.getContext();
    }

    @Override
    public void init(View convertView) {
        temperatureText = (TextView) convertView.findViewById(R.id.tv_temperature);
        timeText = (TextView) convertView.findViewById(R.id.tv_time);
        dateText = (TextView) convertView.findViewById(R.id.tv_date);
    }

    public void bind(com.sellarel.mcloud.data.bean.dbtable.EarTemperature item, Object position) {
        super.fillFromItem(item, position);
        // The second argument is the child view type from the adapter; it is unboxed here, so it
        // must be an Integer.
        int p = (Integer) position;
        // Only type 1 sets the colour. Because the adapter recycles normal and abnormal rows in
        // separate pools, a row coloured here is only reused for other type 1 rows.
        if (p == 1) {
            temperatureText.setTextColor(context.getResources().getColor(R.color.color_et_exception_green));
        }
        temperatureText.setText(String.valueOf(item.getTemperatureDisplay()));
        timeText.setText(DateHelper.formatHourMinute(item.getMeasureTime()));
        dateText.setText(DateHelper.formatDayOfMonth(item.getMeasureTime()));
    }

}
