/*
 * Builds a chat share card for measurement statistics over a period. prepareData() takes a
 * ReportEntity from TemporaryData. getView() then shows a title, the period with total and
 * abnormal counts and the share date, or only an error text when no report was stored.
 * fetchShareUrl() requests a statistics link by measurement type alone, and sendToChat() posts the
 * card's title and brief as a type 1 message.
 */
package com.sellarel.cloud.measure.basebodytemperature.share.internal;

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

/**
 * 分享到聊天的测量统计（最近ReportEntity.period天的次数与异常次数）。
 * prepareData()须先执行：getView()、fetchShareUrl()与sendToChat()读取它取出的数据，sendToChat()还读取getView()填写的视图。
 */
public class BBTStatisticsPage extends CloudShareDialogPage {
    /**
     * This is null until prepareData() finds an entry under ReportEntity's class name. getView()
     * checks it, and sendToChat() uses it directly.
     */
    private ReportEntity report;

    private TextView titleView;
    private TextView briefView;
    private TextView descriptionView;
    private TextView dateView;
    private ImageView iconView;
    private String message;

    public BBTStatisticsPage(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (report != null) {
            // Each call inflates a fresh view with no parent and replaces the view fields that
            // sendToChat() reads.
            View view = LayoutInflater.from(context).inflate(R.layout.share_measure_blank_2, null);
            titleView = (TextView) view.findViewById(R.id.txt_name);
            briefView = (TextView) view.findViewById(R.id.txt_brief);
            descriptionView = (TextView) view.findViewById(R.id.txt_descrip);
            dateView = (TextView) view.findViewById(R.id.txt_date);
            iconView = (ImageView) view.findViewById(R.id.img_measure);
            titleView.setText(context.getString(R.string.temp_share_statistics_title, context.getString(R.string.temp_name_bbt)));
            // period, totalCounts and abnormalCounts fill the three placeholders of the statistics
            // brief.
            briefView.setText(context.getString(R.string.temp_share_statistics, report.period, report.totalCounts, report.abnormalCounts));
            dateView.setText(DateUtils.formatTime(report.shareDate));
            return view;
        }
        TextView textView = new TextView(context);
        textView.setText(message);
        return textView;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            message = context.getString(R.string.module_transfer_work_with_network_error, context.getString(R.string.temp_name_bbt));
        }
    }

    @Override
    public void fetchShareUrl(TaskListener listener) {
        // Needs a current account, because its token is read directly.
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // No report field is passed, only the type key, so this request does not read report.
        GroupHelper.doStatShareUrlRecordTask(context, accessToken, MeasureType.BBT.getKey(), null, listener);
    }

    @Override
    public void sendToChat(TaskListener listener, IChat chat, String url) {
        JSONObject content = new JSONObject();
        try {
            // Title and description come from the views, so the chat card repeats the preview.
            content.put("title", titleView.getText().toString());
            // A null url makes JSONObject.put remove the key, so the content has no url.
            content.put("url", url);
            // shareDate is sent as stored, not divided by 1000 as on the month pages.
            content.put("time", report.shareDate);
            content.put("description", briefView.getText().toString());
            content.put("report_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The interlocutor id picks the recipient; message type 1 matches report_type 1.
        ChatMessageController.submitMessage(context, AccountProxy.getInstance().getCurrentAccount(),
                chat.getIChatInterlocutorIdServer(), content.toString(), 1, listener);
    }
}
