/*
 * Shows a monthly fetal-heart report from TemporaryData in a share dialog, then shares it by month
 * or posts it to a chat. prepareData must run before getView: it either loads the ReportEntity or
 * builds the empty-state message. getView fills the title and time views and stores measureTime.
 * sendToChat later reads measureTime and the title and description views, so getView must have run
 * with a report first. fetchShareUrl and sendToChat both assume a report was found.
 */
package com.sellarel.cloud.measure.fetalheart.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageController;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class FetalHeartListPage extends CloudShareDialogPage {
    private Context context;
    private TextView textView1, textView2, textView3, textView4;

    private ImageView imageView5;
    private ReportEntity report;
    /**
     * Shown in place of the report layout when prepareData finds no ReportEntity.
     */
    private String emptyMessage;
    /**
     * Start of the report month in epoch seconds, set by getView and sent as the chat message
     * time.
     */
    private long measureTime;

    public FetalHeartListPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View rootView;
        if (report != null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.authdoc_share_module_page_measure_report_fh, null);
            textView1 = rootView.findViewById(R.id.authdoc_share_module_measure_fh_title);
            textView2 = rootView.findViewById(R.id.authdoc_view_module_ecg_des);
            textView3 = rootView.findViewById(R.id.authdoc_share_module_measure_fh_des);
            textView4 = rootView.findViewById(R.id.measure_online_report_personal_information_measuretime);
            imageView5 = rootView.findViewById(R.id.measure_online_report_personal_information_pic);
            // The month string is parsed to a Date, and dividing its milliseconds by 1000 gives
            // the seconds that formatSeconds and the chat payload use.
            Date date = DateUtils.parse(report.curYearMonth, DateUtils.PATTERN_YEAR_MONTH);
            measureTime = date.getTime() / 1000;
            textView1.setText(R.string.anole_report_monthly);
            String tiledDate = DateUtils.formatSeconds(measureTime);
            textView4.setText(tiledDate + "");
        } else {
            rootView = new TextView(context);
            ((TextView) rootView).setText(emptyMessage);
        }
        return rootView;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // The template receives the monthly-report label as its argument.
            emptyMessage = context.getString(R.string.emptymessage_template_report, context.getString(R.string.anole_report_monthly));
        }
    }

    @Override
    public void fetchShareUrl(TaskListener listener) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String measure_type = MeasureType.FH.getKey();
        // The report month, not a record id, identifies what is shared; the two arguments before
        // it are passed as null.
        String medicine_time = report.curYearMonth;
        GroupHelper.doShareUrlRecordTask(context, accessToken, measure_type, null, null, medicine_time, listener);
    }

    @Override
    public void sendToChat(TaskListener listener, IChat chat, String url) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("title", textView1.getText().toString());
            obj.put("url", url);
            obj.put("time", measureTime);
            obj.put("description", textView3.getText().toString());
            // Report type 4 here matches the message type passed to submitMessage below, and a
            // JSONException only logs, so the partly filled object is still sent.
            obj.put("report_type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChatMessageController.submitMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), obj.toString(),
                4, listener);
    }
}
