/*
 * Fills one row of the paged blood pressure history: values, unit, pulse, time, an abnormal-level
 * icon and fixed descriptive labels. It also wires the row's click. The BP unit setting chooses
 * kPa or integer values. Glide loads the icon from an address built from the record's abnormal
 * value. Rows that belong to a contact person cannot be clicked, while other rows open the
 * measurement detail.
 */
package com.sellarel.cloud.measure.bloodpressure.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

public class BloodPressureRecordHolder extends BaseViewHolder {

    // 血压值
    public TextView highLowText;
    // 脉搏
    public TextView rateText;
    // 时间
    public TextView timeText;
    // 状态
    public TextView statusText;
    // 类型
    public TextView typeText;
    // 考虑因素
    public TextView detailText;
    // 单位
    public TextView unitText;
    // 备注
    public TextView noteText;

    /**
     * Shows the level icon that Glide loads in bind.
     */
    private ImageView abnormalIcon;

    /**
     * Kept so bind can set or clear the click listener on the whole row.
     */
    private View itemView;
    /**
     * Supplied by the adapter and used for strings and to open the detail screen.
     */
    Context context;

    public BloodPressureRecordHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
    }

    @Override
    public void fillFromItem(Object bean) {
        bind((BloodPressure) bean);
    }

    @Override
    public void init(View root) {
        highLowText = (TextView) root.findViewById(R.id.item_bloodpressure_measurevalue);
        rateText = (TextView) root.findViewById(R.id.item_bloodpressure_rate);
        timeText = (TextView) root.findViewById(R.id.item_bloodpressure_time);
        statusText = (TextView) root.findViewById(R.id.item_bloodpressure_abnormal);
        typeText = (TextView) root.findViewById(R.id.item_bloodpressure_type);
        detailText = (TextView) root.findViewById(R.id.item_bloodpressure_detail);
        unitText = (TextView) root.findViewById(R.id.item_bloodpressure_unit);
        noteText = (TextView) root.findViewById(R.id.item_bloodpressure_note);
        abnormalIcon = (ImageView) root.findViewById(R.id.item_bloodpressure_abnormal_level);
    }

    public void bind(final BloodPressure bloodPressure) {
        // Read on every bind, so a changed unit setting appears once rows are rebound.
        boolean choice = (boolean) MeasureModuleHelper.getSettingValue(MeasureSetting.BP_UNIT_SWITCH);
        if (choice) {
            float high = bloodPressure.getHighKPA();
            float low = bloodPressure.getLowKPA();
            // Plain concatenation prints the floats with Float.toString, for example 16.0/10.7.
            String result = high + "/" + low;
            highLowText.setText(result);
        } else {
            int high = bloodPressure.getHigh().intValue();
            int low = bloodPressure.getLow().intValue();
            String result = high + "/" + low;
            highLowText.setText(result);
        }
        unitText.setText(bloodPressure.getPressureUnit(choice));

        // The icon address depends on the record's abnormal value for the BP type, and Glide loads
        // it asynchronously into abnormalIcon.
        Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.BP, bloodPressure.getAbnormal())).into(abnormalIcon);
        // Converted to text before setText, because an int argument would be read as a string
        // resource id.
        rateText.setText(bloodPressure.getRate() + "");
        // These labels are the same for every record.
        statusText.setText(context.getString(R.string.blood_pressure));
        timeText.setText(DateUtils.formatTime(bloodPressure.getMeasureTime()));
        typeText.setText(context.getString(R.string.arm) + "/" + context.getString(R.string.chest_));
        detailText.setText(context.getString(R.string.human_activity));
        noteText.setText(context.getString(R.string.bp_waveform_tips));

        // Both branches set the listener because holders are reused; otherwise a listener left
        // over from a previous record would stay on the row.
        if (bloodPressure.getBelongContactPerson() != null) {
            // 联系人的记录不响应点击
            itemView.setOnClickListener(null);
        } else {
            // 点击查看测量详情
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the current BP module's single-detail screen for the captured record's
                    // measure UID.
                    CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BP).toSingleDetail(context, bloodPressure.getMeasureUID(), false);
                }
            });
        }
    }

}
