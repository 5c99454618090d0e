/*
 * Binds one fetal movement record into a home history row: measure time, a formatted duration,
 * fixed title and label text, the rounded average count, and a click that opens that record's
 * detail. init looks up the row's views and must have run before fillMovement, which writes to all
 * of them. fillFromItem is the generic entry point, and it casts the item to FetalMovement.
 */
package com.sellarel.cloud.measure.fetalmovement.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

public class FetalMovementDetailHolder extends BaseViewHolder {
    public TextView avgFetalText;
    public TextView timeText;
    public TextView titleText;
    public TextView labelText;
    public TextView hintText;
    public TextView durationText;
    /**
     * The context is used both to read the unit string and to open the detail screen on click.
     */
    Context context;
    private View itemView;
    private ImageView icon;
    private TextView badgeText;

    public FetalMovementDetailHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public void init(View view) {
        avgFetalText = (TextView) view.findViewById(R.id.tv_fetal_movement_guide_avg_fetal);
        timeText = (TextView) view.findViewById(R.id.tv_fetal_movement_guide_time);
        titleText = (TextView) view.findViewById(R.id.tv_fetal_movement_guide_title);
        labelText = (TextView) view.findViewById(R.id.tv_fetal_movement_guide_label);
        badgeText = (TextView) view.findViewById(R.id.tv_item_fetal_movement_guide_badge);
        hintText = (TextView) view.findViewById(R.id.tv_fetal_movement_guide_unit);
        durationText = (TextView) view.findViewById(R.id.tv_fetal_movement_guide_duration);
        icon = (ImageView) view.findViewById(R.id.iv_item_icon);
    }

    @Override
    public void fillFromItem(Object data) {
        fillMovement((FetalMovement) data);
    }

    public void fillMovement(final FetalMovement data) {
        timeText.setText(DateUtils.formatTime(data.getMeasureTime()));
        durationText.setText(formatDuration(data));
        titleText.setText("胎动");
        badgeText.setVisibility(View.VISIBLE);
        labelText.setText("平均胎动");
        hintText.setText(context.getString(R.string.for_times));
        icon.setImageResource(R.drawable.icon_home_history_apc);
        // A null average shows as 0. intValue runs before Math.rint, so a fractional average such
        // as 4.7 is truncated to 4 rather than rounded.
        avgFetalText.setText(""
                + (int) Math.rint(data.getAvgFetal() == null ? 0 : data
                .getAvgFetal().intValue()));
        // The listener is replaced on every fill, so a recycled row opens the record it currently
        // shows, not the one it was created for.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the single-record detail from the FM measure module, keyed by the record's
                // UID.
                CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.FM)
                        .toSingleDetail(context, data.getMeasureUID(), false);
            }
        });

    }

    /**
     * 格式化时间段
     */
    @Deprecated
    private String formatDuration(FetalMovement data) {
        // A missing record or missing duration shows as "--" instead of a time.
        if (data == null || data.getMeasureDuration() == null)
            return "--";

        String duration = "";
        // The duration is treated as seconds, and "minute" holds the seconds part. For example,
        // 3725 gives hour 1, m 2 (125 / 60) and minute 5, which formats as "1时02分05秒".
        int minute = data.getMeasureDuration() % 60;
        int hour = data.getMeasureDuration() / (60 * 60);
        int m = (data.getMeasureDuration() % (60 * 60)) / 60;
        // Hours are not padded, and a zero hour or minute part is left out, so 3605 formats as
        // "1时05秒". The seconds part is always shown and padded to two digits.
        if (hour != 0) {
            duration += hour + "时";
        }
        if (m != 0) {
            duration += (m < 10 ? "0" + m + "分" : m + "分");
        }
        duration += (minute < 10 ? "0" + minute + "秒" : minute + "秒");
        return duration;
    }
}
