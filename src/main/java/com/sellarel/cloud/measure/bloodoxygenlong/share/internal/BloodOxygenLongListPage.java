/*
 * Supplies the in-app share page for the long-term blood-oxygen list: a preview view, a share link
 * request and a chat message. prepareData() takes the ReportEntity from TemporaryData or, when it
 * is absent, builds a network-error message. getView() then inflates the preview when a report
 * exists, setting the title and a date derived from the report's year-month. Without a report it
 * shows a plain TextView holding that message. fetchShareUrl() and sendToChat() read report,
 * titleView, descriptionView and timestamp, which are set only after prepareData() and then
 * getView() have run with a report.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.share.internal;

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
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodOxygenLongListPage extends CloudShareDialogPage {
    private ReportEntity report;

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView dateView;
    private ImageView iconView;

    /**
     * Seconds since the epoch for the report's year-month; set in getView and sent as the chat
     * message time.
     */
    private long timestamp;
    private Context context;
    private String message;
    public BloodOxygenLongListPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View view;

        if (report != null) {
            view = LayoutInflater.from(context).inflate(R.layout.share_measure_blank_2, null);

            titleView = (TextView) view.findViewById(R.id.txt_name);
            subtitleView = (TextView) view.findViewById(R.id.txt_brief);
            descriptionView = (TextView) view.findViewById(R.id.txt_descrip);
            dateView = (TextView) view.findViewById(R.id.txt_date);
            iconView = (ImageView) view.findViewById(R.id.img_measure);
            // Dividing by 1000 turns the parsed milliseconds into seconds, e.g. 1,700,000,000,000
            // ms becomes 1,700,000,000; the date text and the chat payload both use this seconds
            // value.
            timestamp = DateUtils.parse(report.curYearMonth, DateUtils.FORMAT_YEAR_MONTH).getTime() / 1000;

            titleView.setText(R.string.bloodoxygen_long_list_name);

            String date = DateUtils.formatTime(timestamp);
            dateView.setText("" + date);
        } else {
            // Fallback view when no report was found: it shows only the error text built in
            // prepareData.
            TextView textView = new TextView(context);
            view = textView;
            textView.setText(message);
        }
        return view;

    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // The error text is formatted with the list name as its argument.
            message = context.getString(R.string.module_transfer_work_with_network_error, context.getString(R.string.bloodoxygen_long_list_name));
        }
    }

    @Override
    public void fetchShareUrl(TaskListener listener) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // The year-month string is passed as the record uid, the same as in the external share.
        String uid = report.curYearMonth;

        GroupHelper.doShareUrlRecordTask(
                context,
                accessToken,
                MeasureType.OXYL.getKey(),
                null, null,
                uid,
                listener);
    }

    @Override
    public void sendToChat(TaskListener listener, IChat chat, String accessAddress) {
        // The payload is read from the views getView filled, so getView must have run with a
        // report first.
        JSONObject targetContent = new JSONObject();
        try {
            targetContent.put("title", titleView.getText().toString());
            targetContent.put("url", accessAddress);
            targetContent.put("time", timestamp);
            targetContent.put("description", descriptionView.getText().toString());
            targetContent.put("report_type", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the JSON text to the chat partner's server id under the current account, with type
        // value 1, reporting the result to the caller's listener.
        ChatMessageController.submitMessage(
                context,
                AccountProxy.getInstance().getCurrentAccount(),
                chat.getIChatInterlocutorIdServer(),
                targetContent.toString(),
                Integer.valueOf(1),
                listener);

    }
}
