/*
 * Deprecated list row that shows one measurement record as a formatted time in the title and a
 * value with its unit. The text depends on the record's runtime type: blood oxygen, blood
 * pressure, ear temperature or blood sugar. Blood pressure appears either as kPa floats or as
 * whole numbers, depending on a unit setting read once when the holder is built. Records of any
 * other type leave both TextViews unchanged.
 */
package com.sellarel.cloud.measure;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

@Deprecated
public class MeasureItemViewHolder extends BaseViewHolder

{
    private TextView titleView;
    private TextView valueView;

    /**
     * Read only in the constructor, so a setting change does not affect holders that already
     * exist.
     */
    private boolean bpUnitSwitch = false;

    @Override
    public void fillFromItem(Object item) {
        // Any item that is not a BaseMeasureData throws ClassCastException here.
        bindMeasureData((BaseMeasureData) item);
    }

    public MeasureItemViewHolder(View itemView) {
        super(itemView);

        // The cast unboxes the result, so the setting must hold a non-null Boolean.
        bpUnitSwitch = (boolean) MeasureModuleHelper.getSettingValue(MeasureSetting.BP_UNIT_SWITCH);
    }

    @Override
    public void init(View v) {

        titleView = (TextView) v.findViewById(R.id.measure_subitem_header);
        valueView = (TextView) v.findViewById(R.id.measure_subitem_value);

    }

    public void bindMeasureData(BaseMeasureData baseData) {

        super.fillFromItem(baseData);

        // If no branch matches, the previous text stays, so a reused holder can keep showing an
        // older record.
        if (baseData instanceof BloodOxygen) {
            BloodOxygen bloodOxygen = (BloodOxygen) baseData;
            titleView.setText(DateUtils.formatTime(bloodOxygen.getMeasureTime()));
            valueView.setText(bloodOxygen.getOxygen() + "%");
        } else if (baseData instanceof BloodPressure) {
            BloodPressure bloodPressure = (BloodPressure) baseData;
            titleView.setText(DateUtils.formatTime(bloodPressure.getMeasureTime()));

            if (bpUnitSwitch) {
                float high = bloodPressure.getHighKPA();
                float low = bloodPressure.getLowKPA();

                // Floats print with their decimals, for example 16.0 and 10.7 give "16.0/10.7".
                // The integer branch below gives "120/80".
                valueView.setText(high + "/" + low);
            } else {
                int high = bloodPressure.getHigh().intValue();
                int low = bloodPressure.getLow().intValue();

                valueView.setText(high + "/" + low);
            }
            // The unit comes from the same switch and is appended after the numbers, so the number
            // format and the unit always match.
            valueView.append(bloodPressure.getPressureUnit(bpUnitSwitch));

        } else if (baseData instanceof EarTemperature) {
            EarTemperature earTemperature = (EarTemperature) baseData;
            titleView.setText(DateUtils.formatTime(earTemperature.getMeasureTime()));
            valueView.setText(earTemperature.getTemperatureDisplay() + "℃");

        } else if (baseData instanceof BloodSugar) {
            BloodSugar bloodSugar = (BloodSugar) baseData;
            titleView.setText(DateUtils.formatTime(bloodSugar.getMeasureTime()));
            valueView.setText(bloodSugar.getSugarDisplay() + "mmol/L");

        }

    }
}
