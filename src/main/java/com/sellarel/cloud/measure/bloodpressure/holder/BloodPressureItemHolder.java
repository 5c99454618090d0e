/*
 * Binds one blood pressure record into a child row of the expandable list: the pressure pair, its
 * unit, the day, the hour and minute, and the pulse rate. The unit setting decides whether the kPa
 * floats or the integer values from getHigh and getLow are shown. The child type passed as extras
 * turns the value text red for type 1.
 */
package com.sellarel.cloud.measure.bloodpressure.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

public class BloodPressureItemHolder extends BaseViewHolder {

    /**
     * Taken from the item view in the constructor and used for resources and strings.
     */
    private Context context;
    private TextView highLowText;
    private TextView unitText;
    private TextView timeText;
    private TextView dateText;
    private TextView rateText;

    /**
     * This generic entry point casts the item to BloodPressure and the extras to the child type.
     * An object of another type throws ClassCastException.
     */
    @Override
    public void fillFromItem(Object context, Object extras) {
        bind((BloodPressure) context, extras);
    }

    public BloodPressureItemHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    @Override
    public void init(View root) {
        highLowText = (TextView) root.findViewById(R.id.high_low_value);
        unitText = (TextView) root.findViewById(R.id.high_low_unit);
        timeText = (TextView) root.findViewById(R.id.time);
        dateText = (TextView) root.findViewById(R.id.date);
        rateText = (TextView) root.findViewById(R.id.rate);
    }

    public void bind(BloodPressure bloodPressure, Object extras) {
        // The base class handles the item before the fields are filled.
        super.fillFromItem(bloodPressure, extras);

        // The setting is unboxed to a boolean; true selects the kPa values.
        boolean choice = (boolean) MeasureModuleHelper.getSettingValue(MeasureSetting.BP_UNIT_SWITCH);

        // extras must be an Integer here. The adapter passes 0 for healthy and 1 for abnormal.
        int type = (int) extras;
        if (type == 1) {
            highLowText.setTextColor(context.getResources().getColor(R.color.text_red));
        }

        if (choice) {
            float high = bloodPressure.getHighKPA();
            float low = bloodPressure.getLowKPA();
            highLowText.setText(context.getString(R.string.seven_forward_slash_s_placeholder, high, low));
        } else {
            // intValue truncates toward zero, so a stored 120.6 would show as 120.
            int high = bloodPressure.getHigh().intValue();
            int low = bloodPressure.getLow().intValue();
            highLowText.setText(context.getString(R.string.seven_forward_slash_s_placeholder, high, low));
        }

        // The unit label follows the same setting so it matches the numbers above.
        unitText.setText(bloodPressure.getPressureUnit(choice));
        
        // The day of month and the hour and minute both come from the same measure time.
        dateText.setText(DateHelper.formatDayOfMonth(bloodPressure
                .getMeasureTime()));
        timeText.setText(DateHelper.formatHourMinute(bloodPressure.getMeasureTime()));
        rateText.setText(String.valueOf(bloodPressure.getRate()));
    }
}
