/*
 * Fills one record row of the weight-history list. It shows the day and time from the measure
 * time, the weight with a kg suffix, a state label with matching colors, and a fold icon. The
 * constructor finds the views once, and bind casts its item to WeightEntity.
 */
package com.sellarel.cloud.measure.weight.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

/**
 * 体重历史数据ListView中的单条记录
 */
public class WeightRecordHolder {

    private TextView dateView;
    private TextView timeView;
    private TextView weightView;
    private TextView stateView;
    private ImageView statusIcon;

    private static String[] stateNames = WeightEntity.stateBMI;

    public WeightRecordHolder(View parentView) {
        initViews(parentView);
    }

    private void initViews(View parentView) {
        dateView = parentView.findViewById(R.id.weight_history_item_date);
        timeView = parentView.findViewById(R.id.weight_history_item_time);
        weightView = parentView.findViewById(R.id.weight_history_item_value);
        stateView = parentView.findViewById(R.id.weight_history_item_state);
        statusIcon = parentView.findViewById(R.id.weight_history_item_status);
    }

    public void bind(Object object, boolean isFold) {
        WeightEntity entity = (WeightEntity) object;

        String date = DateHelper.formatDayOfMonth(entity.getMeasureTime());
        dateView.setText(date);

        String time = DateHelper.formatHourMinute(entity.getMeasureTime());
        timeView.setText(time);

        // Weight is appended with no space, so 62.5 shows as 62.5kg.
        weightView.setText(entity.getWeight() + "kg");

        // Any exception while turning the abnormal value into a label leaves the state text empty
        // instead of failing the row.
        try {
            // 对应的体征状态
            stateView.setText(WeightModule.getState2String(entity.getAbnormal()));
        } catch (Exception e) {
            stateView.setText("");
        }
        // Weight and state text always share one color chosen by isHealthState, the same two
        // colors FactorViewHolder uses for its factors.
        if (entity.isHealthState()) {
            weightView.setTextColor(ApplicationCloud.getInstance().getResources()
                    .getColor(R.color.weight_abnormol_color));
            stateView.setTextColor(ApplicationCloud.getInstance().getResources()
                    .getColor(R.color.weight_abnormol_color));
        } else {
            weightView.setTextColor(ApplicationCloud.getInstance().getResources()
                    .getColor(R.color.blue_light));

            stateView.setTextColor(ApplicationCloud.getInstance().getResources()
                    .getColor(R.color.blue_light));
        }

        // isFold picks the icon: knowledge_win3 when folded and knowledge_win0 otherwise, the same
        // pair the month header uses for its status.
        if (isFold) {
            this.statusIcon.setImageResource(R.drawable.knowledge_win3);
        } else {
            this.statusIcon.setImageResource(R.drawable.knowledge_win0);
        }

    }
}
