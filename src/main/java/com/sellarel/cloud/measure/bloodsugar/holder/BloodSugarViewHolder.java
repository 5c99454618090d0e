/*
 * Binds one blood sugar reading into a history list row: fillFromItem casts the item and hands it,
 * with extObject, to bindSugar, which first calls the base fillFromItem and then sets the value,
 * its color, the day, the time and the state.
 */
package com.sellarel.cloud.measure.bloodsugar.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.pregnancy.R;

public class BloodSugarViewHolder extends BaseViewHolder {

    private Context context;

    private TextView sugarValueView;
    private TextView measureTimeView;
    private TextView measureDateView;
    private TextView measureStateView;

    @Override
    public void fillFromItem(Object data, Object extObject) {
        bindSugar((BloodSugar) data, extObject);
    }

    public BloodSugarViewHolder(View view) {
        super(view);
        this.context = view.getContext();
    }

    @Override
    public void init(View view) {
        sugarValueView = (TextView) view.findViewById(R.id.bs_item_sugar_value);
        measureTimeView = (TextView) view.findViewById(R.id.bs_item_measure_time);
        measureDateView = (TextView) view.findViewById(R.id.bs_item_measure_date);
        measureStateView = (TextView) view.findViewById(R.id.bs_item_measure_state);
    }

    public void bindSugar(final BloodSugar bloodSugar, Object extObject) {

        super.fillFromItem(bloodSugar, extObject);

        int index = (int) extObject;
        // Readings not in a healthy state show their value in the abnormal red color; healthy ones
        // use the high-priority value color.
        if (!bloodSugar.isHealthState()) {
            sugarValueView.setTextColor(context.getResources().getColor(R.color.font_abnormal_red));
        } else {
            sugarValueView.setTextColor(context.getResources().getColor(R.color.font_history_high_priority_value));
        }
        sugarValueView.setText(bloodSugar.getSugarDisplay());

        // measureTimeView shows the day of month and measureDateView the hour and minute.
        measureTimeView.setText(DateHelper.formatDayOfMonth(bloodSugar.getMeasureTime()));
        measureDateView.setText(String.format(DateHelper.formatHourMinute(bloodSugar.getMeasureTime())));
        // The state is a string resource id, so this setText overload resolves the resource.
        measureStateView.setText(bloodSugar.getMeasureStateDisplay());
    }
}
