/*
 * Fills one row of a grouped measurement record list from a UseLog entry. bind first restores the
 * common layout, then switches on the entry's numeric type to one bind method per kind of
 * measurement. Each of those sets the module field, icon, date header, time, title, value, unit
 * and uidText from the typed entity; bindWeight swaps in a separate weight block. bind then
 * installs a click handler that reads module and uidText back to open a single-record detail, and
 * sets the dividers and header from the row's position. init must run before bind, since it fills
 * every view field.
 */
package com.sellarel.cloud.home.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.mcloud.base.data.bean.UseLog;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.pregnancy.R;

public class RecordViewHolder extends BaseViewHolder {
    RelativeLayout headerLayout;
    LinearLayout weightLayout;
    /**
     * lastDivider is shown only on the last child of a group; divider is shown on every other
     * child.
     */
    View lastDivider, divider;

    // 测量图标
    ImageView icon;
    // 两部分显示的区域
    LinearLayout clickArea;
    /**
     * Hidden when bind is called with groupPosition -1, shown otherwise.
     */
    RelativeLayout itemContainer;


    // 月份和日期
    TextView monthText2, dateText, monthText;
    TextView timeText;
    // 记录标签
    TextView tagText;
    // 测量时长
    TextView durationText;

    // 标题 比如血压
    TextView titleText;
    TextView noteText;
    // uid标识
    TextView uidText;
    // 指标值部分
    TextView valueText, unitText;
    TextView rateText;
    TextView extraText;
    // 额外说明部分
    TextView extraNoteText, extraOneText, extraTwoText;

    // 骨头点
    TextView boneText;
    // 脂肪率
    TextView fatRateText;
    // 肌肉
    TextView muscleText;
    // 体重
    TextView weightText;
    // 水分
    TextView waterText;
    // bmi
    TextView bmiText;
    // 体重下面的箭头
    ImageView infoIcon;

    /**
     * init looks this up by the same id as headerLayout; bindWeight hides it and bind shows it
     * again at the start of every binding.
     */
    RelativeLayout contentLayout;
    /**
     * Set by each type-specific bind method and read only when the row is clicked. bind never
     * clears it, so an entry whose type matches no case keeps the module from an earlier binding,
     * or null on a new holder.
     */
    MeasureModule<?> module;
    /**
     * Taken from the item view in the constructor and used for string formatting and for opening
     * the detail screen.
     */
    Context context;

    public RecordViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    /**
     * Looks up all child views once per holder; later bind calls only write into these fields.
     */
    @Override
    public void init(View view) {
        itemContainer = (RelativeLayout) view
                .findViewById(R.id.include_record_item_layout);
        // header
        icon = (ImageView) view.findViewById(R.id.item_summary_logo);
        // 两部分显示的区域
        clickArea = (LinearLayout) view.findViewById(R.id.click_area);
        monthText2 = findTextView(view, R.id.item_time_month2);
        dateText = findTextView(view, R.id.item_time_day);
        monthText = findTextView(view, R.id.item_time_month);
        // 测量时间
        timeText = findTextView(view, R.id.item_time_hour);
        // 测量时长
        durationText = findTextView(view, R.id.item_time_duration);
        headerLayout = (RelativeLayout) view.findViewById(R.id.layout_time);
        // 血压，血氧血糖体温
        titleText = findTextView(view, R.id.item_title);
        // 指标值,即血压数值，体温数值等
        valueText = findTextView(view, R.id.item_index_value);
        unitText = findTextView(view, R.id.item_index_unit);
        rateText = findTextView(view, R.id.tv_rate);
        extraText = findTextView(view, R.id.tv_extra);
        noteText = findTextView(view, R.id.item_index_note);
        // uid控件
        uidText = findTextView(view, R.id.tv_uid);

        lastDivider = view.findViewById(R.id.divider);
        divider = view.findViewById(R.id.divider2);

        tagText = (TextView) view.findViewById(R.id.tv_tag);
        // 然后是内容部分
        contentLayout = (RelativeLayout) view.findViewById(R.id.layout_time);
        // 如果是体重类型的数据
        weightLayout = (LinearLayout) view.findViewById(R.id.layout_weight);
        extraOneText = findTextView(view, R.id.tv_extra_one);
        extraTwoText = findTextView(view, R.id.tv_extra_two);
        // text
        boneText = findTextView(view, R.id.tv_bones);
        fatRateText = findTextView(view, R.id.tv_fat_rate);
        muscleText = findTextView(view, R.id.tv_muscle_rate);
        weightText = findTextView(view, R.id.tv_weight);
        waterText = findTextView(view, R.id.tv_water_rate);
        bmiText = findTextView(view, R.id.tv_bmi);
        // icon
        infoIcon = (ImageView) view.findViewById(R.id.btn_info);
        extraNoteText = (TextView) view.findViewById(R.id.user_manager_info);
    }

    /**
     * Returns null for an id missing from the layout, and throws ClassCastException if the view is
     * not a TextView.
     */
    private TextView findTextView(View view, int resId) {
        return (TextView) view.findViewById(resId);
    }

    private void setTextValue(TextView textView, String value) {
        textView.setText(value);
    }

    /**
     * The unit setting is cast to Boolean and unboxed, so a null setting value throws
     * NullPointerException here.
     */
    private void bindBloodPressure(UseLog entity) {
        module = MeasureModuleHelper.getModule(MeasureType.BP);
        BloodPressure bp = (BloodPressure) entity.getEntity();
        boolean isKpaUnit = (Boolean) MeasureModuleHelper
                .getSettingValue(MeasureSetting.BP_UNIT_SWITCH);
        // Glide loads the icon from a URL chosen by record type and the entity's abnormal flag,
        // rather than from a fixed drawable.
        Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(),MeasureType.BP, bp
                .getAbnormal())).into(icon);
        setMeasureTime(bp.getMeasureTime());

        setTextValue(timeText,
                DateHelper.formatHourMinute(bp.getMeasureTime()));
        // hide duration area for bp
        durationText.setVisibility(View.INVISIBLE);
        setTextValue(titleText, module.getName());

        // 设置血压值
        if (isKpaUnit) {
            setTextValue(
                    valueText,
                    context.getString(R.string.blood_pressure_format,
                            bp.getHighKPA(), bp.getLowKPA()));
            setTextValue(unitText, bp.getPressureUnit(isKpaUnit));
        } else {
            setTextValue(
                    valueText,
                    context.getString(R.string.blood_pressure_format,
                            bp.getHigh().intValue(), bp.getLow().intValue()));
            setTextValue(unitText, bp.getPressureUnit(isKpaUnit));
        }
        setTextValue(rateText, bp.getRate() + "");
        setTextValue(extraText, context.getString(R.string.text_blood_rate));

        // The click handler later reads this text back as the record id, so every bind method has
        // to set it.
        uidText.setText(bp.getMeasureUID());
    }

    /**
     * Unlike blood pressure, the title comes from a fixed string resource rather than from the
     * module's name.
     */
    private void bindBloodOxygen(UseLog entity) {
        module = MeasureModuleHelper.getModule(MeasureType.OXY);
        BloodOxygen oxy = (BloodOxygen) entity.getEntity();
        setMeasureTime(oxy.getMeasureTime());

        Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(),MeasureType.OXY,
                oxy.getAbnormal())).into(icon);
        setTextValue(timeText,
                DateHelper.formatHourMinute(oxy.getMeasureTime()));
        // INVISIBLE keeps the duration's space in the layout; only the types with a duration set
        // it to VISIBLE.
        durationText.setVisibility(View.INVISIBLE);
        setTextValue(titleText, ApplicationCloud
                .getResourceString(R.string.measure_device_oxy));
        setTextValue(valueText, oxy.getOxygen() + "");
        setTextValue(unitText, context.getString(R.string.blood_oxygen_unit));
        setTextValue(rateText, oxy.getRate() + "");
        setTextValue(extraText, context.getString(R.string.text_blood_rate));

        uidText.setText(oxy.getMeasureUID());
    }

    /**
     * Uses a fixed drawable instead of a URL picked by the abnormal flag, and shows the minimum
     * and maximum for both the value and the rate.
     */
    private void bindBloodOxygenLong(UseLog entity) {
        module = MeasureModuleHelper.getModule(MeasureType.OXYL);
        BloodOxygenLong oxygenLong = (BloodOxygenLong) entity.getEntity();

        icon.setImageResource(R.drawable.blood_oxygen_sleep_abnormal);

        setMeasureTime(oxygenLong.getMeasureTime());
        setTextValue(timeText,
                DateHelper.formatHourMinute(oxygenLong.getMeasureTime()));
        durationText.setVisibility(View.VISIBLE);
        // The long from getDuration(0, 100) is divided by 1000 before the int cast, so 5,400,000
        // reaches formatDuration as 5400.
        long duration = oxygenLong.getDuration(0, 100);
        setTextValue(durationText,
                DateHelper.formatDuration((int) (duration / 1000)));
        setTextValue(titleText, context.getString(R.string.blood_oxygen_long));
        setTextValue(valueText,
                context.getString(R.string.oxygen_long_format,
                        oxygenLong.getOxygenMin(), oxygenLong.getOxygenMax()));
        setTextValue(unitText, context.getString(R.string.blood_oxygen_unit));
        // The rate range reuses the same two-number format as the oxygen range above.
        setTextValue(rateText, context.getString(R.string.oxygen_long_format,
                oxygenLong.getRateMin(), oxygenLong.getRateMax()));
        setTextValue(extraText, context.getString(R.string.text_blood_rate));

        uidText.setText(oxygenLong.getMeasureUID());
    }

    /**
     * Rate and extra texts are set to empty strings because RecyclerView reuses holders; without
     * this a row bound earlier as blood pressure would keep its rate.
     */
    private void bindBloodSugar(UseLog entity) {
        module = MeasureModuleHelper.getModule(MeasureType.BS);
        BloodSugar bs = (BloodSugar) entity.getEntity();

        Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(),MeasureType.BS,
                bs.getAbnormal())).into(icon);
        setMeasureTime(bs.getMeasureTime());
        setTextValue(timeText,
                DateHelper.formatHourMinute(bs.getMeasureTime()));
        durationText.setVisibility(View.INVISIBLE);
        setTextValue(titleText, ApplicationCloud
                .getResourceString(R.string.measure_device_bs));
        setTextValue(valueText, bs.getSugarDisplay() + "");
        setTextValue(unitText, context.getString(R.string.blood_sugar_unit));
        setTextValue(rateText, "");
        setTextValue(extraText, "");

        uidText.setText(bs.getMeasureUID());
    }

    /**
     * Follows the same steps as bindBloodSugar, with the ear temperature title, value and unit.
     */
    private void bindEarTemperature(UseLog entity) {
        module = MeasureModuleHelper.getModule(MeasureType.ET);
        EarTemperature et = (EarTemperature) entity.getEntity();

        Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(),MeasureType.ET,
                et.getAbnormal())).into(icon);
        setMeasureTime(et.getMeasureTime());
        setTextValue(timeText,
                DateHelper.formatHourMinute(et.getMeasureTime()));
        durationText.setVisibility(View.INVISIBLE);
        setTextValue(titleText, ApplicationCloud
                .getResourceString(R.string.measure_device_ear_temp));
        setTextValue(valueText, et.getTemperatureDisplay() + "");
        setTextValue(unitText, context.getString(R.string.temperature_unit));
        setTextValue(rateText, "");
        setTextValue(extraText, "");

        uidText.setText(et.getMeasureUID());
    }

    /**
     * Same steps as bindEarTemperature; only the entity class, module type and title string
     * differ.
     */
    private void bindBaseTemperature(UseLog entity) {
        module = MeasureModuleHelper.getModule(MeasureType.BBT);
        BaseBodyTemperature et = (BaseBodyTemperature) entity.getEntity();

        Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.BBT,et
                .getAbnormal())).into(icon);
        setMeasureTime(et.getMeasureTime());
        setTextValue(timeText,
                DateHelper.formatHourMinute(et.getMeasureTime()));
        durationText.setVisibility(View.INVISIBLE);
        setTextValue(
                titleText,
                ApplicationCloud
                        .getResourceString(R.string.module_name_basal_temperature));
        setTextValue(valueText, et.getTemperatureDisplay() + "");
        setTextValue(unitText, context.getString(R.string.temperature_unit));
        setTextValue(rateText, "");
        setTextValue(extraText, "");

        uidText.setText(et.getMeasureUID());
    }

    /**
     * Uses a fixed icon and a visible duration. The duration's intValue is passed straight to
     * formatDuration, without the division by 1000 used for long-term oxygen.
     */
    private void bindFetalHeart(UseLog entity) {
        module = MeasureModuleHelper.getModule(MeasureType.FH);
        FetalHeart fhr = (FetalHeart) entity.getEntity();

        icon.setImageResource(R.drawable.blood_fhr_abnormal);

        setMeasureTime(fhr.getMeasureTime());
        setTextValue(timeText,
                DateHelper.formatHourMinute(fhr.getMeasureTime()));
        durationText.setVisibility(View.VISIBLE);
        setTextValue(durationText,
                DateHelper.formatDuration(fhr.getMeasureDuration().intValue()));
        setTextValue(
                titleText,
                ApplicationCloud
                        .getResourceString(R.string.measure_device_fhr_two));
        // Shows the heart rate as a minimum and maximum with the two-number format, and puts the
        // rate label in the unit slot.
        setTextValue(
                valueText,
                context.getString(R.string.oxygen_long_format, fhr.getRateMin(),
                        fhr.getRateMax()));
        setTextValue(unitText, context.getString(R.string.text_blood_rate));
        setTextValue(rateText, "");
        setTextValue(extraText, "");

        uidText.setText(fhr.getMeasureUID());
    }

    /**
     * Shows getAvgFetal as the value, with the measured duration visible as for fetal heart.
     */
    private void bindFetalMovement(UseLog entity) {
        module = MeasureModuleHelper.getModule(MeasureType.FM);
        FetalMovement fmr = (FetalMovement) entity.getEntity();

        icon.setImageResource(R.drawable.blood_fmr_abnormal);

        setMeasureTime(fmr.getMeasureTime());
        setTextValue(timeText,
                DateHelper.formatHourMinute(fmr.getMeasureTime()));
        durationText.setVisibility(View.VISIBLE);
        setTextValue(durationText,
                DateHelper.formatDuration(fmr.getMeasureDuration().intValue()));
        setTextValue(titleText,
                context.getString(R.string.measure_view_pager_fm));
        setTextValue(valueText, fmr.getAvgFetal() + "");
        setTextValue(unitText,
                context.getString(R.string.hourly_movements_unit));
        setTextValue(rateText, "");
        setTextValue(extraText, "");

        uidText.setText(fmr.getMeasureUID());
    }

    /**
     * Hides the common content block and shows the weight block. Every composition text is cleared
     * first so a reused holder shows nothing stale, then only BMI and weight are filled.
     */
    private void bindWeight(UseLog entity) {

        contentLayout.setVisibility(View.GONE);
        weightLayout.setVisibility(View.VISIBLE);

        extraOneText.setVisibility(View.GONE);
        extraTwoText.setVisibility(View.GONE);

        module = MeasureModuleHelper.getModule(MeasureType.WEIGHT);
        WeightEntity weight = (WeightEntity) entity.getEntity();

        Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(),MeasureType.WEIGHT,
                weight.getAbnormal())).into(icon);
        setMeasureTime(weight.getMeasureTime());
        setTextValue(timeText,
                DateHelper.formatHourMinute(weight.getMeasureTime()));
        durationText.setVisibility(View.INVISIBLE);

        setTextValue(fatRateText, "");
        setTextValue(muscleText, "");
        setTextValue(waterText, "");
        setTextValue(bmiText, "");

        // visibility
        infoIcon.setVisibility(View.GONE);

        setTextValue(boneText, "");

        uidText.setText(weight.getMeasureUID());

        // The BMI block runs only for a non-null BMI that is not at or below zero; the negated
        // test also lets NaN through. Otherwise infoIcon stays GONE and bmiText stays empty.
        if (weight.getBMI() != null && !(weight.getBMI() <= 0.0F)) {
            // INVISIBLE keeps the arrow's space when isInfoAllNUll is true; otherwise the arrow is
            // shown.
            if (weight.isInfoAllNUll()) {
                infoIcon.setVisibility(View.INVISIBLE);
            } else {
                infoIcon.setVisibility(View.VISIBLE);
            }
            setTextValue(muscleText, "");
            setTextValue(bmiText, weight.getBMI() + "");
        }

        setTextValue(weightText, weight.getWeight() + "");

        setTextValue(extraNoteText, "");

        setTextValue(rateText, "");
        setTextValue(extraText, "");
        setTextValue(tagText, "");
        noteText.setText("");
    }

    /**
     * A result without "/" is shown whole in dateText and both month texts are removed. For a
     * string such as "03/15", the first two characters parse to 3 for the month format in
     * monthText2, and the last two, "15", go into monthText. A "/" string whose first two
     * characters are not digits throws NumberFormatException.
     */
    private void setMeasureTime(long measureTime) {
        String displayString = DateHelper.formatRelativeDay(measureTime);
        if (!displayString.contains("/")) {
            monthText.setVisibility(View.GONE);
            monthText2.setVisibility(View.GONE);
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(displayString);
        } else {
            monthText.setVisibility(View.VISIBLE);
            monthText2.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.GONE);
            monthText2.setText(context.getString(
                    R.string.summary_title_month_format,
                    Integer.valueOf(displayString.substring(0, 2))));
            monthText.setText(displayString.substring(displayString.length() - 2));
        }
    }

    /**
     * childPosition and size decide the divider, and groupPosition -1 hides the item container and
     * date header.
     */
    public void bind(int groupPosition, UseLog entity, int childPosition,
                     int size) {
        // Resets the block swap that bindWeight makes, so a holder reused after a weight row shows
        // the common layout again.
        weightLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        int type = entity.getType();

        // Each case hands the entry to the method for its entity class. Any other type value falls
        // to default and binds nothing, leaving the previous contents of a reused holder in place.
        switch (type) {
        // 血压
            case 1:
                bindBloodPressure(entity);
                break;
            case 2:
                bindBloodOxygen(entity);
                break;
            case 3:
                bindEarTemperature(entity);
                break;
            case 4:
                bindBloodSugar(entity);
                break;
            case 5:
                bindFetalHeart(entity);
                break;
            case 7:
                bindBloodOxygenLong(entity);
                break;
            case 8:
                bindFetalMovement(entity);
                break;
            case 9:
                bindWeight(entity);
                break;
            case 10:
                bindBaseTemperature(entity);
                break;
            default:
                break;
        }
        // A new listener is installed on every bind; it reads module and uidText when clicked, not
        // when bound.
        bindClickListener();

        // With size 3, only childPosition 2 gets lastDivider. A size of 0 gives -1, which no
        // position from 0 upward matches.
        if (childPosition == size - 1) {
            lastDivider.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        } else {
            lastDivider.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }

        // Comes after the type-specific binding so that hiding the date texts wins over what
        // setMeasureTime just made visible.
        if (groupPosition == -1) {
            itemContainer.setVisibility(View.GONE);
            monthText.setVisibility(View.GONE);
            monthText2.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
        } else {
            itemContainer.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListener() {
        clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record id is read back from the view rather than stored separately, so it is
                // whatever the last bind method wrote.
                String measureUid = uidText.getText().toString();
                // A null module only logs an error instead of opening a detail screen, so the tap
                // does nothing.
                if (module != null) {
                    module.toSingleDetail(context, measureUid, false);
                } else {
                    Log.e(getClass().getSimpleName(), "未找到指定模块来填充viewholder显示。");
                }
            }
        });
    }

}
