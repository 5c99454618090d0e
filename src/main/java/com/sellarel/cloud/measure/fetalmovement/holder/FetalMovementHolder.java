/*
 * Binds one fetal movement record into a child row of the expandable list: day of month, hour and
 * minute, the rounded average count and, when it can be worked out, the gestation week on the
 * measure day. The week is shown only when a due date is configured, the current account is
 * flagged as not male, a baby was supplied with an empty age, the due day has not ended, and the
 * measurement is not earlier than the pregnancy start that PregnantUtil.shiftBack derives from the
 * due date. Every other path hides the gestation text.
 */
package com.sellarel.cloud.measure.fetalmovement.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import java.util.Calendar;

@SuppressWarnings("ALL")
public class FetalMovementHolder extends BaseViewHolder {

    private TextView countText;
    private TextView dateText;
    private TextView timeText;
    private TextView unitText;
    private TextView gestationText;
    private Context context;
    private Baby baby;

    public FetalMovementHolder(View view, Baby baby) {
        super(view);
        this.context = view.getContext();
        this.baby = baby;
    }

    @Override
    public void init(View view) {
        countText = ((TextView) view.findViewById(R.id.tv_item_fetal_movement_detail_count));
        dateText = ((TextView) view.findViewById(R.id.tv_item_fetal_movement_detail_date));
        unitText = ((TextView) view.findViewById(R.id.tv_item_fetal_movement_detail_unit));
        timeText = ((TextView) view.findViewById(R.id.tv_item_fetal_movement_detail_time));
        gestationText = (TextView) view.findViewById(R.id.tv_item_fetal_movement_detail_gestation);
    }

    @Override
    public void fillFromItem(Object data, Object extral) {
        fillFromMovement((FetalMovement) data, extral);
    }

    public void fillFromMovement(FetalMovement data, Object mode) {
        super.fillFromItem(data, mode);

        timeText.setText(DateHelper.formatDayOfMonth(data.getMeasureTime()));

        dateText.setText(DateHelper.formatHourMinute(data.getMeasureTime()));

        unitText.setText(R.string.for_times);

        // A null average shows as 0, and the value is truncated by intValue before rounding.
        countText.setText("" + (data.getAvgFetal() == null ? 0 : (int) Math.rint(data.getAvgFetal().intValue())));
        Account account = AccountProxy.getInstance().getCurrentAccount();

        Log.d("brew", "fillFromItem-->" + (baby == null ? "null" : baby.toString()));

        String prebornDay = AccountPreferences.findConfig().getPrebornDay();
        // The text is made visible first, and every failing branch hides it again, so a recycled
        // row never keeps a stale week.
        gestationText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(prebornDay) && account.isMale() != null && !account.isMale() && baby != null && TextUtils.isEmpty(baby.getAge())) {
            // The calendar is reset to today's local midnight, which serves as the base for the
            // due-date check.
            Calendar currentTimeMillis = Calendar.getInstance();
            currentTimeMillis.set(Calendar.HOUR_OF_DAY, 0);
            currentTimeMillis.set(Calendar.MINUTE, 0);
            currentTimeMillis.set(Calendar.SECOND, 0);
            currentTimeMillis.set(Calendar.MILLISECOND, 0);
            long todayMidnight = currentTimeMillis.getTimeInMillis();
            Calendar parseDate = PregnantUtil.parseDate(prebornDay);

            // This is the end of the due day, taken as one day after the parsed due date, minus
            // today's midnight. It turns negative only once today is past that day.
            long untilDueDayEnd = parseDate.getTimeInMillis() + 24 * 60 * 60 * 1000 - currentTimeMillis.getTimeInMillis();
            // 预产期已过
            if (untilDueDayEnd < 0) {
                gestationText.setVisibility(View.GONE);
                return;
            } else {
                // The measure time is in seconds and is scaled to milliseconds; from here on the
                // calendar holds the measurement instant, not today.
                currentTimeMillis.setTimeInMillis(data.getMeasureTime() * 1000);
                long sinceTodayMidnight = currentTimeMillis.getTimeInMillis() - todayMidnight;
                // 测量时间早于孕期开始
                if (PregnantUtil.shiftBack(parseDate).getTimeInMillis() - currentTimeMillis.getTimeInMillis() > 0) {
                    gestationText.setVisibility(View.GONE);
                    return;
                }
                // The measurement is truncated to its local midnight. Milliseconds are already
                // zero because the time came from whole seconds.
                currentTimeMillis.set(currentTimeMillis.get(Calendar.YEAR), currentTimeMillis.get(Calendar.MONTH), currentTimeMillis.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                // The day count from the pregnancy start to the measure day drives the displayed
                // week.
                int prepared = PregnantUtil.daysBetween(PregnantUtil.shiftBack(PregnantUtil.parseDate(prebornDay)), currentTimeMillis);

                showGestationWeeks(prepared);
                return;
            }
        }

        gestationText.setVisibility(View.GONE);
    }

    /**
     * Partial weeks round up, so 14 days gives week 2, 15 days gives week 3, and 0 days gives 0.
     * The result is capped at 40, so 290 days (week 42) shows as 40.
     */
    private void showGestationWeeks(int prepared) {
        int time = 0;
        if (prepared % 7 == 0) {
            time = prepared / 7;
        } else {
            time = prepared / 7 + 1;
        }

        if (time > 40)
            time = 40;

        gestationText.setText(String.format(context.getResources().getString(R.string.for_gestation_weeks), String.valueOf(time)));
    }
}
