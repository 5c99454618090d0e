/*
 * Binds a chat message that carries a measurement record into a reused list row. fillFromItem
 * casts the item to Message and passes it to bindMessage. bindMessage resets the views that only
 * some binders change, then picks one per-type binder from the parsed record type. Each binder
 * fills the title, record time and value cells and loads an icon through Glide. fh and fm records
 * instead hide the standard cell and show a summary cell, whose views are looked up by id on the
 * root view. A click on the message layout opens the record's URL in a web view container, with
 * the URL and title passed through TemporaryData.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.LevelIconMapper;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.Date;

/**
 * The fields cache views of the standard record cell, resolved once in init and overwritten on
 * every bind. The summary cell's views are not cached and are looked up again on each
 * bindSummaryRecord call.
 */
public class ViewHolderMessageRecord extends BaseChatHolder {

    private TextView postTimeText;

    private TextView titleText;

    private TextView recordTimeText;

    private ImageView iconImage;

    private LinearLayout valueLayout;

    private TextView labelText;

    private TextView valueText;

    private TextView unitText;

    /**
     * Cleared on every bind and filled only by bindBs.
     */
    private TextView extraText;

    /**
     * Set only by the ear and basal temperature binders, which hide valueLayout.
     */
    private TextView tempUnitText;

    private TextView label2Text;

    private TextView value2Text;

    private TextView unit2Text;

    private TextView durationText;

    /**
     * Hidden on every bind and shown only by bindBs, where it carries the blood sugar unit string.
     */
    private LinearLayout durationLayout;

    private LinearLayout clickLayout;

    /**
     * The same view handed to super, kept so that bindMessage and bindSummaryRecord can find cell
     * ids that init does not cache.
     */
    private View rootView;

    @Override
    public void fillFromItem(Object item) {
        // Throws ClassCastException if the adapter supplies anything other than a Message.
        Message message = (Message) item;
        bindMessage(message);
    }

    public ViewHolderMessageRecord(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    @Override
    public void init(View itemView) {
        super.init(itemView);
        // super.init runs first, then each cached view is resolved from the item layout.
        postTimeText = (TextView) itemView.findViewById(R.id.textview_post_time);

        titleText = (TextView) itemView.findViewById(R.id.textview_title);
        recordTimeText = (TextView) itemView.findViewById(R.id.textview_record_time);
        iconImage = (ImageView) itemView.findViewById(R.id.imageview_icon);
        valueLayout = (LinearLayout) itemView.findViewById(R.id.layout_record1);
        labelText = (TextView) itemView.findViewById(R.id.textview_value1_label);
        valueText = (TextView) itemView.findViewById(R.id.textview_value1);
        tempUnitText = (TextView) itemView.findViewById(R.id.textview_temp_unit);
        unitText = (TextView) itemView.findViewById(R.id.textview_unit1);
        extraText = (TextView) itemView.findViewById(R.id.textview_unit3);
        label2Text = (TextView) itemView.findViewById(R.id.textview_value2_label);
        value2Text = (TextView) itemView.findViewById(R.id.textview_value2);
        unit2Text = (TextView) itemView.findViewById(R.id.textview_unit2);
        durationLayout = (LinearLayout) itemView.findViewById(R.id.layout_room_duration);
        durationText = (TextView) itemView.findViewById(R.id.textview_duration);
        clickLayout = (LinearLayout) itemView.findViewById(R.id.message_layout);
    }

    @Override
    public void bindMessage(final Message message) {
        super.bindMessage(message);
        // getPostTime is passed to new Date(long) as milliseconds since the epoch, and the result
        // is formatted by the base class's formatTime.
        postTimeText.setText(formatTime(new Date(message.getPostTime())));
        // The row is recycled, so a bs unit string from an earlier message would otherwise remain
        // on a row of another type.
        extraText.setText(null);
        // Only bindBs shows durationLayout and only bindSummaryRecord swaps the cells, so both
        // are reset here as well.
        durationLayout.setVisibility(View.GONE);
        // Each cell lookup is null-checked, so a layout that lacks either cell id is skipped
        // without error. These two steps restore the standard cell that bindSummaryRecord may have
        // hidden.
        if (null != rootView.findViewById(R.id.cell_chatroom_fh)) {
            rootView.findViewById(R.id.cell_chatroom_fh).setVisibility(View.GONE);
        }
        if (null != rootView.findViewById(R.id.cell_chatroom_message)) {
            rootView.findViewById(R.id.cell_chatroom_message).setVisibility(View.VISIBLE);
        }
        // TextUtils.equals tolerates a null type. A null or unmatched type runs no binder, but the
        // click listener below is still attached.
        String recordType = message.parseChatRecord().recordType;
        if (TextUtils.equals(recordType, "oxy")) {
            /** 血氧 */
            bindOxy(message);
        } else if (TextUtils.equals(recordType, "bp")) {
            /** 血压 */
            bindBp(message);
        } else if (TextUtils.equals(recordType, "et")) {
            /** 体温 */
            bindEt(message);
        } else if (TextUtils.equals(recordType, "bs")) {
            /** 血糖 */
            bindBs(message);
        } else if (TextUtils.equals(recordType, "fh")) {
            // fh is passed with isSession true and fm with false, so a single method draws both
            // kinds of summary.
            bindSummaryRecord(message, true);
        } else if (TextUtils.equals(recordType, "fm")) {
            bindSummaryRecord(message, false);
        } else if (TextUtils.equals(recordType, "weight")) {
            /** 体重 */
            bindWeight(message);
        } else if (TextUtils.equals(recordType, "bbt"))
            bindBbt(message);

        // A new listener replaces the old one on each bind and captures this message, so a
        // recycled row opens the record it now shows.
        clickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openRecordUrl(message);
            }
        });

    }

    /**
     * Does nothing when recordURL is null or empty. Otherwise the URL and title are saved under
     * fixed TemporaryData keys, and the intent itself carries no extras.
     */
    final void openRecordUrl(Message message) {
        String url = message.parseChatRecord().recordURL;
        if (!TextUtils.isEmpty(url)) {
            TemporaryData.save("webview_url", url);
            TemporaryData.save("webview_title", getRecordTitle(message));
            Intent intent = new Intent(context, ActivityWebViewContainer.class);
            context.startActivity(intent);
        }
    }

    /**
     * A non-empty linkTitle from parseChatLink takes priority. Otherwise oxy, bp, et and bbt get
     * their own titles, and every other type, including weight, bs, fh and fm, gets the generic
     * record title.
     */
    private String getRecordTitle(Message message) {
        if (TextUtils.isEmpty(message.parseChatLink().linkTitle)) {
            if (TextUtils.equals(message.parseChatRecord().recordType, "oxy"))
                return ApplicationCloud.getResourceString(R.string.blood_oxygen);
            else if (TextUtils.equals(message.parseChatRecord().recordType, "bp"))
                return ApplicationCloud.getResourceString(R.string.bloodpressure);
            else if (TextUtils.equals(message.parseChatRecord().recordType, "et"))
                return ApplicationCloud.getResourceString(R.string.ear_temperature);
            else if (TextUtils.equals(message.parseChatRecord().recordType, "bbt"))
                return ApplicationCloud.getResourceString(R.string.bbt);
            else
                return ApplicationCloud.getResourceString(R.string.chat_detail_record);
        } else {
            return message.parseChatLink().linkTitle;
        }
    }

    /**
     * 绑定体重测量结果
     * 
     * @param message
     */
    private void bindWeight(Message message) {
        String title = context.getResources().getString(R.string.home_weight_text);
        titleText.setText(title);
        valueLayout.setVisibility(View.VISIBLE);
        recordTimeText.setText(DateUtils.formatTime(message.parseChatRecord().recordTime, DateUtils.FORMAT_RECORD_TIME));
        // 体重
        labelText.setText(R.string.record_weight);
        unitText.setText("kg");
        // Worked example for rounding to one decimal: "62.46" becomes 624.6, which rounds to 625,
        // then 62.5. A null string makes Float.valueOf throw, and a non-numeric one throws
        // NumberFormatException; both are caught and shown as a dash.
        String weightStr = message.parseChatRecord().recordValue1;
        try {
            float weight = Math.round(Float.valueOf(weightStr) * 10f) / 10f; // 保留小数点后一位
            valueText.setText(weight + "");
        } catch (Exception e) {
            valueText.setText("—");
        }
        // BMI
        label2Text.setText("BMI");
        unit2Text.setText("");
        String bmiStr = message.parseChatRecord().recordValue2;
        try {
            float bmi = Math.round(Float.valueOf(bmiStr) * 10f) / 10f; // 保留小数点后一位
            // A missing BMI is shown as a dash, and so is any BMI that rounds to zero or below.
            // For example, "0.04" becomes 0.4, which rounds to 0, then 0.0.
            if (bmi <= 0f)
                value2Text.setText("—");
            else
                value2Text.setText("" + bmi);
        } catch (Exception e) {
            value2Text.setText("—");
        }
        int state = message.parseChatRecord().recordState;
		// The icon URL depends on both the measure type and recordState, so the icon reflects the
		// record's level.
		Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.WEIGHT, state)).into(iconImage);

    }

    /**
     * 绑定血氧测量结果
     * 
     * @param message
     */
    private void bindOxy(Message message) {
        String title = context.getResources().getString(R.string.record_title_oxygen);
        titleText.setText(title);
        valueLayout.setVisibility(View.VISIBLE);
        recordTimeText.setText(DateUtils.formatTime(message.parseChatRecord().recordTime, DateUtils.FORMAT_RECORD_TIME));
        labelText.setText(context.getResources().getString(R.string.blood_oxygen_val));
        // The oxygen and pulse values are shown exactly as stored, without parsing, so no dash
        // fallback applies here.
        valueText.setText(message.parseChatRecord().recordValue1);
        unitText.setText("%");

        label2Text.setText(context.getResources().getString(R.string.blood_pulse));
        value2Text.setText(message.parseChatRecord().recordValue2);
        unit2Text.setText("bpm");

        int state = message.parseChatRecord().recordState;
		Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.OXY, state)).into(iconImage);
    }

    /**
     * 绑定血压测量结果
     * 
     * @param message
     */
    private void bindBp(Message message) {
        String title = context.getResources().getString(R.string.record_title_bloodpressure);
        titleText.setText(title);
        valueLayout.setVisibility(View.VISIBLE);
        recordTimeText.setText(DateUtils.formatTime(message.parseChatRecord().recordTime, DateUtils.FORMAT_RECORD_TIME));
        labelText.setText(context.getResources().getString(R.string.systolic) + "/" + context.getResources().getString(R.string.diastolic));

        // If recordValue1 or recordValue2 is not numeric, a dash is shown instead.
        try {
            // Both values are parsed before any text is set, so if either fails, neither number is
            // shown.
            Float sys = Float.valueOf(message.parseChatRecord().recordValue1);
            Float dia = Float.valueOf(message.parseChatRecord().recordValue2);
            // 单位为 '1' 时以 kPa 显示
            if (message.parseChatRecord().recordUnit == '1') {
                // These kPa values are displayed with Float's default string form, while the mmHg
                // branch truncates with intValue. For example, 120.7 is shown as 120.
                float sysKpa = UnitConverter.fromMmHg(sys.floatValue());
                float diaKpa = UnitConverter.fromMmHg(dia.floatValue());
                valueText.setText(sysKpa + "/" + diaKpa);
                unitText.setText("kpa");
            } else {
                valueText.setText(sys.intValue() + "/" + dia.intValue());
                unitText.setText("mmHg");
            }
        } catch (Exception e) {
            valueText.setText("—");
            // Even when parsing fails, the unit label still follows recordUnit.
            unitText.setText(message.parseChatRecord().recordUnit == '1' ? "kpa" : "mmHg");
        }

        label2Text.setText(context.getResources().getString(R.string.blood_pulse));
        // The pulse comes from recordValue3 and is shown raw, unlike the oxy record, which keeps
        // its pulse in recordValue2.
        value2Text.setText(message.parseChatRecord().recordValue3);
        unit2Text.setText("bpm");
        int state = message.parseChatRecord().recordState;
		Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.BP, state)).into(iconImage);
    }

    /**
     * 绑定体温测量结果
     * 
     * @param message
     */
    private void bindEt(Message message) {
        String title = context.getResources().getString(R.string.record_title_ear_temperature);
        titleText.setText(title);
        valueLayout.setVisibility(View.GONE);
        recordTimeText.setText(DateUtils.formatTime(message.parseChatRecord().recordTime, DateUtils.FORMAT_RECORD_TIME));
        tempUnitText.setText("℃");
        labelText.setText(context.getResources().getString(R.string.record_title_ear_temperature));
        // If parsing fails, valueText shows a dash. The same holds for bbt and bs below.
        try {
            Float et = Float.valueOf(message.parseChatRecord().recordValue1);
            // The reading goes through UnitConverter.round with 2 as the argument before display.
            valueText.setText(UnitConverter.round(et, 2).toString());
        } catch (Exception e) {
            e.printStackTrace();
            valueText.setText("—");
        }
        int state = message.parseChatRecord().recordState;
		Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.ET, state)).into(iconImage);

    }

    /**
     * Works the same way as bindEt but with the basal temperature title and MeasureType.BBT.
     */
    private void bindBbt(Message message) {
        String title = context.getResources().getString(R.string.record_title_bbt);
        titleText.setText(title);
        valueLayout.setVisibility(View.GONE);
        recordTimeText.setText(DateUtils.formatTime(message.parseChatRecord().recordTime, DateUtils.FORMAT_RECORD_TIME));
        tempUnitText.setText("℃");
        labelText.setText(context.getResources().getString(R.string.record_title_bbt));
        try {
            Float bbt = Float.valueOf(message.parseChatRecord().recordValue1);
            valueText.setText(UnitConverter.round(bbt, 2).toString());
        } catch (Exception e) {
            e.printStackTrace();
            valueText.setText("—");
        }
        int state = message.parseChatRecord().recordState;
		Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.BBT, state)).into(iconImage);
    }

    /**
     * 绑定血糖测量结果
     * 
     * @param message
     */
    private void bindBs(Message message) {
        String title = context.getResources().getString(R.string.bloodsugar);
        titleText.setText(title);
        valueLayout.setVisibility(View.GONE);
        // 血糖测量结果，在这里，只有分类的context
        String timeBucket = context.getResources().getString(LevelIconMapper.resIdForValue(message.parseChatRecord().recordMeasureState));
        recordTimeText.setText(DateUtils.formatTime(message.parseChatRecord().recordTime, DateUtils.FORMAT_RECORD_TIME) + " " + timeBucket);
        unitText.setText(null);
        labelText.setText("");
        // The duration row is used here to display the blood sugar unit string, which is why
        // bindMessage hides it again for other types.
        durationLayout.setVisibility(View.VISIBLE);
        durationText.setText(context.getResources().getString(R.string.sellarel_blood_uint_1));
        durationText.setVisibility(View.VISIBLE);
        try {
            Float bs = Float.valueOf(message.parseChatRecord().recordValue1);
            // The parsed value passes through UnitConverter.convert before display.
            valueText.setText(UnitConverter.convert(bs).toString());
        } catch (Exception e) {
            e.printStackTrace();
            valueText.setText("—");
        }
        extraText.setText(R.string.sellarel_tiwen_value_one);
        int state = message.parseChatRecord().recordState;
		Glide.with(getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.BS, state)).into(iconImage);
    }

    /**
     * 绘制 fh / fm 汇总记录。
     * 
     * @param message
     * @param isSession 为 true 时绘制 fh，否则绘制 fm
     */

    private void bindSummaryRecord(Message message, boolean isSession) {

        // These swap steps do the reverse of the reset in bindMessage, showing the summary cell
        // and hiding the standard one.
        if (null != rootView.findViewById(R.id.cell_chatroom_fh)) {
            rootView.findViewById(R.id.cell_chatroom_fh).setVisibility(View.VISIBLE);
        }

        if (null != rootView.findViewById(R.id.cell_chatroom_message)) {
            rootView.findViewById(R.id.cell_chatroom_message).setVisibility(View.GONE);
        }

        // The summary views are looked up on every call. The local durationText here shadows the
        // field of the same name.
        TextView value = (TextView) rootView.findViewById(R.id.textview_record_value);
        TextView type = (TextView) rootView.findViewById(R.id.textview_value_type);
        TextView unit = (TextView) rootView.findViewById(R.id.textview_value_unit);
        TextView durationText = (TextView) rootView.findViewById(R.id.textview_record_duration);
        ImageView icon = (ImageView) rootView.findViewById(R.id.imageview_record_icon);

        if (message == null || message.parseChatRecord() == null) {
            return;
        }

        String timeBucket = context.getResources().getString(LevelIconMapper.resIdForValue(message.parseChatRecord().recordMeasureState));
        // Uses FORMAT_SUMMARY_TIME rather than the record format, followed by the measure-state
        // label as in bindBs.
        recordTimeText.setText(DateUtils.formatTime(message.parseChatRecord().recordTime, DateUtils.FORMAT_SUMMARY_TIME) + " " + timeBucket);

        // A null valueDuration is rendered as "00:00:00".
        durationText.setText(formatDuration(message.parseChatRecord().valueDuration));

        if (isSession) {
            type.setText(context.getResources().getString(R.string.popular_baby_lable));
            unit.setText(" " + context.getString(R.string.registration_bind_unit_minute));
            if (AppConfig.DEBUG) {
				Logger.trace("ViewHolderMessageRecord", MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.FM, 0));
            }

			// State 0 is passed to getRecordUrl, so the summary icon does not change with
			// recordState.
			Glide.with(icon.getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.FH, 0)).into(icon);
            titleText.setText(context.getResources().getString(R.string.record_bbt_text));
            // valueAvg is concatenated after a leading space. The minute unit above also starts
            // with a space, while the fm unit below does not.
            value.setText(" " + message.parseChatRecord().valueAvg);
        } else {
            type.setText(context.getResources().getString(R.string.shiningtheline));
            unit.setText(context.getString(R.string.registration_bind_unit_times));
            if (AppConfig.DEBUG) {
				Logger.trace("ViewHolderMessageRecord", MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.FM, 0));
            }
			Glide.with(icon.getContext()).load(MeasureModuleHelper.getRecordUrl(getContext(), MeasureType.FM, 0)).into(icon);
            titleText.setText(context.getString(R.string.chatroom_measure_fm));
            value.setText(" " + message.parseChatRecord().valueAvg);
        }

    }

    @Deprecated
    private String formatDuration(Long duration) {
        if (duration == null) {
            return "00:00:00";
        }

        // The casts to int come after the arithmetic on the long value.
        int s = (int) (duration % 60);
        int h = (int) (duration / 3600);
        int m = (int) (duration % 3600 / 60);

        String result = "";

        // Hours are left out when zero and are never zero-padded.
        if (h != 0) {
            result += h + context.getResources().getString(R.string.mcloud_balance_hour);
        }

        // Minutes are left out when zero and padded to two digits otherwise, so 0 hours and 5
        // minutes yields 05 followed by the minute suffix.
        if (m != 0) {
            if (m < 10) {
                result += "0" + m + context.getResources().getString(R.string.mcloud_balance_minute);
            } else {
                result += m + context.getResources().getString(R.string.mcloud_balance_minute);
            }
        }

        // Seconds are always written and padded to two digits, so 60 yields 01 with the minute
        // suffix, then 00 with the second suffix.
        if (s < 10) {
            result += "0" + s + context.getResources().getString(R.string.mcloud_balance_second);
        } else {
            result += s + context.getResources().getString(R.string.mcloud_balance_second);
        }

        return result;
    }
}
