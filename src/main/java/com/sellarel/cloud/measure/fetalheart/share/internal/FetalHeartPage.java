/*
 * Shows one stored fetal-heart measurement in a share dialog, and shares it by its server record
 * id or posts its values to a chat. prepareData reads the FetalHeart from TemporaryData or sets an
 * empty-state message. getView then builds either the report layout or a plain text view.
 * fetchShareUrl maps the measurement's UID to a record id through the fetal-heart module cache.
 * sendToChat builds its payload from the measurement fields, not the views. Both share paths
 * assume prepareData found a measurement.
 */
package com.sellarel.cloud.measure.fetalheart.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageController;
import com.sellarel.cloud.measure.fetalheart.FetalHeartModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import org.json.JSONException;
import org.json.JSONObject;

public class FetalHeartPage extends CloudShareDialogPage {

    private Context context;
    /**
     * Public, but bound only once getView runs with a measurement, and null before that.
     */
    public TextView avgView, timeView, typeView, labelView, unitView, durationView;
    private TextView hiddenView;

    private ImageView iconView;
    private FetalHeart heart;
    private String emptyMessage;

    public FetalHeartPage(Context context) {
        super(context);
        this.context = context;
    }

    @Deprecated
    private String formatDuration(FetalHeart heart) {
        String value = null;
        if (heart != null && heart.getMeasureDuration() != null) {
            int second = heart.getMeasureDuration() % 60;
            int hour = heart.getMeasureDuration() / (60 * 60);
            int minute = (heart.getMeasureDuration() % (60 * 60)) / 60;
            value = "";
            if (hour != 0) {
                value = hour + context.getResources().getString(R.string.tab_hour);
            }

            if (minute != 0) {
                if (minute < 10)
                    value += "0" + minute + context.getResources().getString(R.string.tab_minute);
                else
                    value += minute + context.getResources().getString(R.string.tab_minute);
            }
            if (second < 10)
                value += "0" + second + context.getResources().getString(R.string.tab_second);
            else
                value += second + context.getResources().getString(R.string.tab_second);
        } else {
            value = "--";
        }
        return value;
    }

    @Override
    public View getView() {
        View rootView;
        if (heart != null) {

            rootView = LayoutInflater.from(context).inflate(
                    R.layout.authdoc_share_module_page_measure_report_normal, null);

            avgView = (TextView) rootView
                    .findViewById(R.id.measure_online_report_personal_information_heart_bound);
            timeView = (TextView) rootView
                    .findViewById(R.id.measure_online_report_personal_information_measuretime);
            typeView = (TextView) rootView
                    .findViewById(R.id.measure_online_report_personal_information_measureitem);
            labelView = (TextView) rootView
                    .findViewById(R.id.measure_online_report_personal_information_range);
            hiddenView = (TextView) rootView
                    .findViewById(R.id.measure_online_ecg_hidden_information_range);
            unitView = (TextView) rootView
                    .findViewById(R.id.measure_online_report_personal_information_measureunit);
            durationView = (TextView) rootView
                    .findViewById(R.id.measure_online_report_personal_information_time);
            iconView = (ImageView) rootView
                    .findViewById(R.id.measure_online_report_personal_information_pic);

            // Measure time is multiplied by 1000 to give the millisecond value DateUtils.format
            // takes; sendToChat sends the unmultiplied value.
            timeView.setText(DateUtils.format(heart.getMeasureTime() * 1000, DateUtils.PATTERN_MEASURE_TIME));
            String duration = formatDuration(heart);
            durationView.setText(duration);
            typeView.setText(R.string.bowel_prompt_sound);
            // The hidden information row is removed from the layout for this measurement.
            hiddenView.setVisibility(View.GONE);
            labelView.setText(R.string.fetalheart_baby_heartrate_avg);
            unitView.setText(" " + context.getString(R.string.unit_beat_min));
            iconView.setImageResource(R.drawable.local_share_module_xintong);

            // A null average shows 0; otherwise intValue truncates, so 142.7 shows as "142".
            avgView.setText(
                    (int) Math.rint(heart.getAvgFetal() == null ? 0.0 : heart.getAvgFetal().intValue()) + "");
        } else {
            rootView = new TextView(context);
            ((TextView) rootView).setText(emptyMessage);
        }
        return rootView;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(FetalHeart.class.getName())) {
            heart = (FetalHeart) TemporaryData.get(FetalHeart.class.getName());
            // Writing the entry back under the same key keeps it in TemporaryData after this read.
            TemporaryData.save(FetalHeart.class.getName(), heart);
        } else {
            emptyMessage = context.getResources().getString(R.string.cloudmodule_wronguserload);
        }

    }

    @Override
    public void fetchShareUrl(TaskListener listener) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String measure_type = MeasureType.FH.getKey();
        String uuid = heart.getMeasureUID();

        // Gets the fetal-heart module for the current account and looks the measurement up in its
        // cache by UID to get the record id; the measurement must already be cached, since the
        // lookup result is used directly.
        Integer record_id = ((FetalHeartModule) CloudMeasureModuleCentreRoot.getInstance()
                .createModule(AccountProxy.getInstance().getCurrentAccount(),
                        FetalHeartModule.class.getCanonicalName(), true)).getCacheController()
                .queryByMeasureUID(uuid).getRecordID();
        // Shares by record id, with the two arguments after it null, unlike the monthly page,
        // which passes a month instead.
        GroupHelper.doShareUrlRecordTask(context, accessToken, measure_type, record_id, null, null,
                listener);
    }

    @Override
    public void sendToChat(TaskListener listener, IChat chat, String url) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "fh");
            obj.put("value1_avg", heart.getAvgFetal());
            // Time is sent as a long in the same unit stored on the measurement.
            obj.put("time", heart.getMeasureTime().longValue());
            obj.put("value_duration", heart.getMeasureDuration());
            obj.put("url", url);
            // Report type 2 matches the message type passed to submitMessage; a JSONException only
            // logs, and the partly filled object is still sent.
            obj.put("report_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChatMessageController.submitMessage(context, AccountProxy.getInstance().getCurrentAccount(),
                chat.getIChatInterlocutorIdServer(), obj.toString(), 2, listener);
    }

}
