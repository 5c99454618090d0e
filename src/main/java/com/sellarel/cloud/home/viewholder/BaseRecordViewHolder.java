/*
 * Shows a measurement module's summary as an icon, a value line and a summary line. fillFromItem
 * casts the item to MeasureModule and hands it to bindModule. bindModule treats the module's cache
 * controller as a ValueCalculator and asks it for two numbers for the current year and month. init
 * must run before binding, since the view fields are null until it finds them.
 */
package com.sellarel.cloud.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.pregnancy.R;

public class BaseRecordViewHolder extends BaseViewHolder {

    private ImageView icon;
    private TextView valueText, summaryText;

    @Override
    public void fillFromItem(Object item) {
        bindModule((MeasureModule<?>) item);
    }

    public BaseRecordViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init(View view) {
        icon = (ImageView) view.findViewById(R.id.item_record_icon);
        valueText = (TextView) view.findViewById(R.id.item_record_value);
        summaryText = (TextView) view.findViewById(R.id.item_record_summary);
    }

    public void bindModule(MeasureModule<?> entity) {
        // Calls the base fillFromItem directly; calling this class's override would re-enter
        // bindModule and recurse.
        super.fillFromItem(entity);
        // Throws ClassCastException when the module's cache controller is not a ValueCalculator.
        ValueCalculator calculator = (ValueCalculator) entity
                .getCacheController();
        int year = DateUtils.getCurrentYear();
        // Adds one to whatever getCurrentMonth returns, so a return of 0 reaches the calculator as
        // 1.
        int month = DateUtils.getCurrentMonth() + 1;

        int clamp = calculator.clamp(year, month);
        int scale = calculator.scale(year, month);

        // The calculator's current value is used as a drawable resource id.
        icon.setImageResource(calculator.getCurrentValue());

        MeasureType device = entity.getDevice();
        // For the BS and FH device types the value line is set to GONE, so it takes no space;
        // every other type shows the scale number.
        if (device != MeasureType.BS && device != MeasureType.FH) {
            valueText.setVisibility(View.VISIBLE);
            valueText.setText(String.format(
                    ApplicationCloud.getResourceString(R.string.format_value),
                    String.valueOf(scale)));
        } else {
            valueText.setVisibility(View.GONE);
        }

        summaryText.setText(String
                .format(ApplicationCloud
                        .getResourceString(R.string.format_summary), String
                        .valueOf(clamp)));
    }
}
