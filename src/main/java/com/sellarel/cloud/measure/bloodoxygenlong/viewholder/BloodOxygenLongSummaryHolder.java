/*
 * Fills the summary card for one long-term blood oxygen record. It shows the average oxygen and
 * pulse rate, the formatted measure date, a duration in minutes, fixed labels taken from string
 * resources, and a fixed icon. The Context given to the constructor serves both the string lookups
 * and the click handler. That handler asks the measure module for the OXYL type and opens the
 * single-record detail by the record's measure UID. The click is wired only when the record has no
 * contact person attached.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.viewholder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

import java.text.DecimalFormat;

public class BloodOxygenLongSummaryHolder extends BaseViewHolder {

    private View rootView;
    Context context;
    public TextView oxygenAverageText;
    public TextView rateAverageText;

    private TextView durationText;

    private ImageView iconImage;
    public TextView measureTimeText;

    public TextView timeLabel;
    public TextView oxygenLabel;
    public TextView rateLabel;
    public TextView durationLabel;

    public TextView unitLabel;

    public BloodOxygenLongSummaryHolder(View convertView, Context context) {
        super(convertView);
        this.rootView = convertView;
        this.context = context;
    }

    @Override
    public void init(View convertView) {
        oxygenAverageText = (TextView) convertView.findViewById(R.id.tv_oxygen_average);
        rateAverageText = (TextView) convertView.findViewById(R.id.tv_rate_average);

        measureTimeText = (TextView) convertView.findViewById(R.id.tv_measure_time);

        oxygenLabel = (TextView) convertView.findViewById(R.id.lbl_oxygen_average);
        rateLabel = (TextView) convertView.findViewById(R.id.lbl_rate);
        timeLabel = (TextView) convertView.findViewById(R.id.lbl_measure_time);
        durationLabel = (TextView) convertView.findViewById(R.id.lbl_duration);

        unitLabel = (TextView) convertView.findViewById(R.id.tv_percent);

        iconImage = (ImageView) convertView.findViewById(R.id.image_face);
        durationText = (TextView) convertView.findViewById(R.id.tv_duration);
    }

    @Override
    public void fillFromItem(Object item) {
        BloodOxygenLong boxy = (BloodOxygenLong) item;
        bindSummary(boxy);
    }

    public void bindSummary(final BloodOxygenLong item) {
        oxygenAverageText.setText(String.valueOf(item.getOxygenAverage()));
        rateAverageText.setText(String.valueOf(item.getRateAverage()));
        measureTimeText.setText(DateUtils.formatDate(item.getMeasureTime()));
        oxygenLabel.setText(context.getString(R.string.blood_oxygen_average));
        rateLabel.setText(context.getString(R.string.pulse_rate));
        timeLabel.setText(context.getString(R.string.date));
        unitLabel.setText(context.getString(R.string.percent));
        durationLabel.setText(context.getString(R.string.duration));

        // formatMinutes below treats this result as milliseconds.
        long durationInMs = item.getDuration(0.0, 100.0);
        String durationStr = context.getString(R.string.format_duration);
        // The format_duration string must hold one placeholder that accepts the minutes text; for
        // 150000 ms that text is "2.5".
        durationText.setText(String.format(durationStr, formatMinutes(durationInMs)));

        iconImage.setImageResource(R.drawable.model_long_oxygen);

        // 如果不是本人，则单击失效
        if (item.getBelongContactPerson() != null) {
            // Clearing the listener matters when this holder is bound again, because a listener
            // set for an earlier record would otherwise stay on the root view.
            rootView.setOnClickListener(null);
        } else {
            rootView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.OXYL)
                            .toSingleDetail(context, item.getMeasureUID(), false);
                }
            });
        }
    }

    private String formatMinutes(long durationInMs) {
        // A default DecimalFormat follows the default locale, so separators vary and grouping
        // applies; for example, 1500 minutes shows as "1,500" in an English locale.
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(1);
        // Floating-point division keeps the fraction: 90000 ms gives 1.5, shown as "1.5", and
        // 100000 ms gives 1.666..., rounded to "1.7" by the one-digit limit.
        double minute = durationInMs / 1000.0 / 60.0;
        return format.format(minute);
    }
}
