/*
 * Shows a body-temperature record as a summary list item. It fills the value, a formatted time,
 * two fixed label strings, an icon chosen by the abnormal code and the item's click behavior. The
 * Context comes from the constructor rather than from the view, and every string lookup and the
 * click action use it. A click opens ActivityMeasureData for the record's measure UID, but only
 * for records with no contact person attached.
 */
package com.sellarel.cloud.measure.basebodytemperature.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;

public class BodyTemperatureItemHolder extends BaseViewHolder {
    /**
     * Kept so fillItem can set or clear the click listener on the whole row.
     */
    private View itemView;
    public TextView temperatureView;
    public TextView timeView;
    public TextView statusView;
    public TextView nameView;
    private ImageView abnormalIcon;

    Context context;

    public BodyTemperatureItemHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public void init(View view) {
        temperatureView = (TextView) view.findViewById(R.id.tv_item_value);

        timeView = (TextView) view.findViewById(R.id.tv_item_time);

        statusView = (TextView) view.findViewById(R.id.tv_item_status);

        nameView = (TextView) view.findViewById(R.id.tv_item_title);

        abnormalIcon = (ImageView) view
                .findViewById(R.id.iv_measure_abnormal_icon);
    }

    @Override
    public void fillFromItem(Object object) {
        fillItem((BaseBodyTemperature) object);
    }

    /**
     * The parameter is final so that the anonymous click listener can capture it and read the
     * measure UID when clicked.
     */
    public void fillItem(final BaseBodyTemperature baseBodyTemperature) {
        temperatureView
                .setText(baseBodyTemperature.getTemperatureDisplay());

        timeView.setText(DateUtils.formatTime(baseBodyTemperature
                .getMeasureTime().longValue()));

        statusView.setText(context.getString(R.string.bodytemperature));

        nameView.setText(context.getString(R.string.body_temperature));

        // The switch unboxes getAbnormal(), so a null code throws NullPointerException. Codes 1 to
        // 4 each pick their own icon. Any other code, for example 0 or 5, falls back to the same
        // icon as code 2.
        switch (baseBodyTemperature.getAbnormal()) {
            case 1:
                abnormalIcon.setImageResource(R.drawable.icon_abnormal);
                break;
            case 2:
                abnormalIcon.setImageResource(R.drawable.icon_normal);
                break;
            case 3:
                abnormalIcon
                        .setImageResource(R.drawable.icon_default);
                break;
            case 4:
                abnormalIcon
                        .setImageResource(R.drawable.icon_blue_slash);
                break;
            default:
                abnormalIcon.setImageResource(R.drawable.icon_normal);
                break;
        }

        // Setting the listener to null for contact-person records means a holder reused from an
        // earlier record does not keep that record's click action.
        if (baseBodyTemperature.getBelongContactPerson() != null)
            itemView.setOnClickListener(null);
        else
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the data screen with a fixed numeric argument, this record's measure
                    // UID, false and MeasureType.BBT.
                    ActivityMeasureData
                            .start(
                                    context,
                                    268435457,
                                    baseBodyTemperature.getMeasureUID(),
                                    false, MeasureType.BBT);
                }
            });
    }
}
