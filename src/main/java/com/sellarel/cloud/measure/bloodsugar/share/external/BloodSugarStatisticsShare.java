/*
 * Shares blood-sugar statistics from a ReportEntity stored in TemporaryData. prepare keeps the
 * report and fills a ShareContent with a statistics title, a pie-chart image and a subject listing
 * the overall and monthly totals and abnormal counts. execute requests a statistics link that
 * needs only the token and measure type, then runs the base share. prepare must have found a
 * report before hasSimCard reads its counts.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.pregnancy.R;

/**
 * 血糖统计
 */
public class BloodSugarStatisticsShare extends AbstractCloudShare {

    private ReportEntity report;

    public BloodSugarStatisticsShare(Context context) {
        super(context);
    }

    @Override
    protected void prepare() {

        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }

        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Saves the report again under the same key so it remains available after this read.
        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareContent();
        // logShareInfo always returns the same statistics title resource, so the description, URL
        // label, image text and description link repeat that one title.
        content.setDescription(logShareInfo());
        content.setSubject(hasSimCard());
        content.setImageData(ImageUtils.getImageData(context, R.drawable.group_chat_graph_stat_pie
                , 30.0F));
        content.setUrl(context.getString(R.string.share_url_label, logShareInfo()));
        content.setImageUrl(context.getString(R.string.share_image_url_content, account.getNickname(), logShareInfo()));
        content.setSummary(context.getString(R.string.share_summary));
        content.setDescriptionLink(context.getString(R.string.share_statistics_description_link, account.getNickname(), logShareInfo()));
        content.setFlags(268435462);
    }

    // 统计分享
    public String logShareInfo() {
        return context.getString(R.string.bs_share_title_statistics);
    }

    @Override
    public void execute() {
        String accessToken = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();

        CustomDialogProgress mProgress = new CustomDialogProgress(context, context.getString(R.string.share_creating_link));
        // The statistics link takes no date, record ID or UID, so execute does not touch report
        // and does not depend on prepare having found one.
        GroupHelper.doStatShareUrlRecordTask(context, accessToken, MeasureType.BS.getKey(), mProgress, shareTask);

        super.execute();
    }

    /**
     * Fills the resource format, in order, with the statistics title, the total count, the
     * abnormal count, the month total and the month abnormal count.
     */
    private String hasSimCard() {
        String shareContent = "" + context.getString(R.string.bp_statistics_share_info, context.getString(R.string.bs_share_title_statistics), report.totalCounts
                , report.abnormalCounts, report.monthTotalCounts, report.monthAbnormalCounts);
        return shareContent;
    }
}
