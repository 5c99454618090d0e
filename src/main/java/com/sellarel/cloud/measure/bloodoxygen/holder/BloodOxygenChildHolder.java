/*
 * Binds one blood-oxygen record into a child row of the expandable list. The row shows the oxygen
 * value, the heart rate, and the day of month and hour-minute of the measurement. The oxygen value
 * is tinted light blue when the row type is 1. The generic fillFromItem entry point forwards to
 * bindOxygen.
 */
package com.sellarel.cloud.measure.bloodoxygen.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

/**
 * 血氧进阶列表子控件
 */
public class BloodOxygenChildHolder extends BaseViewHolder {

    private TextView oxygenText;
    private TextView rateText;
    private TextView timeText;
    private TextView dateText;
    private Context context;

    @Override
    public void fillFromItem(Object item, Object type) {
        bindOxygen((BloodOxygen) item, type);
    }

    public BloodOxygenChildHolder(View view) {
        super(view);
        this.context = view.getContext();
    }

    /**
     * If an ID is missing from the inflated layout, its field stays null and the next bind throws.
     */
    @Override
    public void init(View view) {
        oxygenText = (TextView) view.findViewById(R.id.tv_health_oxygen_data);
        timeText = (TextView) view.findViewById(R.id.tv_health_oxygen_time_data);
        rateText = (TextView) view.findViewById(R.id.tv_health_oxygen_heart_rate);
        dateText = (TextView) view.findViewById(R.id.tv_health_oxygen_data_month);
    }

    /**
     * type must be an Integer; any other object throws ClassCastException, and null throws on
     * unboxing. The base fillFromItem runs first, before the fields are written.
     */
    public void bindOxygen(BloodOxygen b, Object type) {
        super.fillFromItem(b, type);

        // 如果是异常数据修改文字颜色为蓝色
        if ((Integer) type == 1) {
            oxygenText.setTextColor(context.getResources().getColor(R.color.light_blue));
        }

        oxygenText.setText(String.valueOf(b.getOxygen()));
        dateText.setText(DateHelper.formatDayOfMonth(b.getMeasureTime()));
        timeText.setText(DateHelper.formatHourMinute(b.getMeasureTime()));
        rateText.setText(String.valueOf(b.getRate()));

    }
}
