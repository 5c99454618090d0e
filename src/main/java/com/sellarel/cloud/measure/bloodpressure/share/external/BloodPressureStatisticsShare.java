/*
 * Shares blood-pressure statistics. prepare() reads the ReportEntity from TemporaryData and builds
 * a ShareContent from one fixed statistics title, a pie-chart image and a subject with overall and
 * monthly counts. execute() calls the statistics link task, which takes no entity fields, so only
 * prepare() depends on reportEntity.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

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
 * 血压统计分享
 */
public class BloodPressureStatisticsShare extends AbstractCloudShare {

    /**
     * Read only by statisticsSubject() during prepare(); execute() does not use it.
     */
    private ReportEntity reportEntity;

    public BloodPressureStatisticsShare(Context context) {
        super(context);
    }

    @Override
    protected void prepare() {

        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            // Writes the entity back under the same key, so it remains available in TemporaryData.
            TemporaryData.save(ReportEntity.class.getName(), reportEntity);

            content = new ShareContent();
            // logShareInfo() returns the same title string each time. The description, URL, image
            // text and description link all embed that one title.
            content.setDescription(logShareInfo());
            content.setSubject(statisticsSubject());
            content.setImageData(ImageUtils.getImageData(context, R.drawable.group_chat_graph_stat_pie, 30.0F));
            content.setUrl(context.getString(R.string.share_url_label, logShareInfo()));
            content.setImageUrl(context.getString(R.string.share_image_url_content, account.getNickname(), logShareInfo()));
            content.setSummary(context.getString(R.string.share_summary));
            content.setDescriptionLink(context.getString(R.string.share_statistics_description_link, account.getNickname(), logShareInfo()));
            content.setFlags(268435462);

        }

    }

    /**
     * Returns only the localized statistics title; no entity data goes into it.
     */
    private String logShareInfo() {
        return context.getString(R.string.bp_statistics_share_title);
    }

    @Override
    public void execute() {

        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

        CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(R.string.share_creating_link));
        // The statistics link task is keyed by the blood-pressure type alone, with no record,
        // measurement or month argument.
        GroupHelper.doStatShareUrlRecordTask(context, accessToken, MeasureType.BP.getKey(), dialog, shareTask);

        super.execute();
    }

    private String statisticsSubject() {
        String info = "";

        // Fills the statistics sentence in this order: title, total count, abnormal count, monthly
        // total and monthly abnormal count. This order must match the placeholders in
        // bp_statistics_share_info.
        info += context.getString(
                R.string.bp_statistics_share_info
                , context.getString(R.string.bp_statistics_share_title)
                , reportEntity.totalCounts
                , reportEntity.abnormalCounts
                , reportEntity.monthTotalCounts
                , reportEntity.monthAbnormalCounts);

        return info;
    }

}
