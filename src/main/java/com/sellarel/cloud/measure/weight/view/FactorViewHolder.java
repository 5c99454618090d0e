/*
 * Binds a fixed set of factor text views in a weight-history row to the entity's displayed factor
 * list, one view per list position. The constructor looks up the views once. bind then formats
 * each factor's value and colors it by the factor's state.
 */
package com.sellarel.cloud.measure.weight.view;

import android.view.View;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

/**
 * 体重历史数据中的因子Holder
 */
public class FactorViewHolder {

    TextView[] valueViews;
    int normalColor = ApplicationCloud.getInstance().getResources()
            .getColor(R.color.weight_abnormol_color);
    int abnormalColor = ApplicationCloud.getInstance().getResources()
            .getColor(R.color.blue_light);
    /**
     * Order matters: view i shows entry i of getShowFactorItemList, so that list needs at least
     * seven entries or get throws.
     */
    int[] viewIds = {R.id.weight_history_factor01, R.id.weight_history_factor02,
            R.id.weight_history_factor03, R.id.weight_history_factor04, R.id.weight_history_factor05,
            R.id.weight_history_factor06, R.id.weight_history_factor08};

    public FactorViewHolder(View parentView) {
        initViews(parentView);
    }

    private void initViews(View parentView) {
        valueViews = new TextView[viewIds.length];
        for (int i = 0; i < viewIds.length; i++) {
            valueViews[i] = (TextView) parentView.findViewById(viewIds[i]);
        }
    }

    public void bind(Object object) {
        WeightEntity entity = (WeightEntity) object;
        for (int i = 0; i < valueViews.length; i++) {
            bindFactor(entity, i, valueViews[i]);
        }
    }

    private void bindFactor(WeightEntity entity, int position, TextView textView) {
        WeightEntity.FactorItem factorItem = entity.getShowFactorItemList().get(position);
        // visceralFat and BMR are shown as whole numbers, so 9.7 becomes 9, while other factors
        // show the full value; afterwards any value of zero or less is replaced by "--".
        if ("visceralFat".equals(factorItem.name) || "BMR".equals(factorItem.name)) {
            textView.setText(factorItem.value.intValue() + "");
        } else {
            textView.setText(factorItem.value + "");
        }
        if (factorItem.value <= 0) {
            textView.setText("--");
        }
        textView.setTextColor(factorItem.state == 2 ? normalColor
                : abnormalColor);

    }
}
