/*
 * Binds one blood-oxygen record into a row of the paged history list. init finds the value, label
 * and status views. bindOxygen fills in the values and localized labels, and loads a status image
 * through Glide from a URL resolved by measure type and the record's abnormal flag. Rows for
 * records linked to a contact person get no click action. Other rows open the single-record detail
 * screen for the OXY measure type through the module centre.
 */
package com.sellarel.cloud.measure.bloodoxygen.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenItemHolder extends BaseViewHolder {
    public TextView oxygenText;
    public TextView rateText;
    public TextView timeText;
    public TextView oxygenLabel;
    public TextView rateLabel;
    public TextView timeLabel;
    public TextView unitLabel;
    public TextView statusLabel;
    private ImageView statusImage;
    /**
     * Root row view, used to set or clear the click listener on each bind.
     */
    private View itemView;
    /**
     * Context supplied by the adapter, used for string lookups and for opening the detail screen;
     * the Glide call uses the base getContext() instead.
     */
    Context context;

    public BloodOxygenItemHolder(View view, Context context) {
        super(view);
        this.itemView = view;
        this.context = context;
    }

    @Override
    public void init(View view) {
        oxygenText = (TextView) view.findViewById(R.id.item_blood_oxygen_list_item_text_oxygen);
        rateText = (TextView) view.findViewById(R.id.item_blood_oxygen_list_item_text_rate);
        timeText = (TextView) view.findViewById(R.id.item_blood_oxygen_list_item_text_time);
        oxygenLabel = (TextView) view.findViewById(R.id.item_blood_oxygen_list_item_label_oxygen);
        rateLabel = (TextView) view.findViewById(R.id.item_blood_oxygen_list_item_label_rate);
        timeLabel = (TextView) view.findViewById(R.id.item_blood_oxygen_list_item_label_time);
        unitLabel = (TextView) view.findViewById(R.id.item_blood_oxygen_list_item_label_rate_unit);
        statusLabel = (TextView) view.findViewById(R.id.item_blood_oxygen_list_item_label_status);
        statusImage = (ImageView) view.findViewById(R.id.item_blood_oxygen_list_item_img_status);
    }

    @Override
    public void fillFromItem(Object t) {
        bindOxygen((BloodOxygen) t);
    }

    public void bindOxygen(final BloodOxygen oxygen) {
        // Oxygen and rate are shown as plain numbers with no formatting.
        oxygenText.setText(oxygen.getOxygen() + "");
        rateText.setText(oxygen.getRate() + "");
        // longValue is called directly on the measure time, so a record without one throws here.
        timeText.setText(DateUtils.formatDateTime(oxygen
                .getMeasureTime().longValue()));
        // Labels are set again on every bind from the context's string resources.
        oxygenLabel.setText(context.getString(R.string.module_health_data_blood_oxygen_oxygen));
        rateLabel.setText(context.getString(R.string.module_health_data_info_heart_freq));
        timeLabel.setText(context.getString(R.string.module_health_data_measure_time));
        statusLabel.setText(context.getString(R.string.tips));
        unitLabel.setText(context.getString(R.string.module_health_data_info_heart_freq_unit));
        Glide.with(this.getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.OXY, oxygen.getAbnormal())).into(statusImage);

        // The listener is cleared explicitly because a recycled row may still hold the listener
        // from an earlier record.
        if (oxygen.getBelongContactPerson() != null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The anonymous listener captures this record through the final parameter, so
                    // a tap opens the detail of the record bound at that moment, identified by its
                    // measure UID.
                    CloudMeasureModuleCentreRoot
                            .getInstance()
                            .obtainCurrent(MeasureType.OXY)
                            .toSingleDetail(context, oxygen.getMeasureUID(), false);
                }
            });
        }

    }
}
