/*
 * Shares a blood-sugar table report taken from a ReportEntity stored in TemporaryData. prepare
 * keeps the report and builds a ShareContent from string resources, a fixed table image and a
 * subject naming the start month, the total count and the abnormal count. execute asks GroupHelper
 * for a table share link starting at report.startShareYYYYMMDD, then runs the base share. Both the
 * subject and execute read startShareYYYYMMDD, so a stored report with that field set must exist
 * before either runs.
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
 * 血糖报表分享
 */

public class BloodGlucoseTableShare extends AbstractCloudShare {

    private ReportEntity report;

    public BloodGlucoseTableShare(Context context) {
        super(context);
    }

    @Override
    protected void prepare() {

        if (!TemporaryData.containsKey(ReportEntity.class.getName()))
            return;

        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Stores the report back under its key so it is still available after this read.
        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareContent();
        // logShareInfo is called four times in prepare and returns the same resource string each
        // time, so the description, URL label, image text and description link all share one
        // title.
        content.setDescription(logShareInfo());
        content.setSubject(hasSimCard());
        content.setImageData(ImageUtils.getImageData(context,
                R.drawable.blood_sugar_table_group_chat,
                30.0F));
        content.setUrl(context.getString(R.string.share_url_label, logShareInfo()));
        content.setImageUrl(context.getString(R.string.share_image_url_content, account.getNickname(), logShareInfo()));
        content.setSummary(context.getString(R.string.share_summary));
        content.setDescriptionLink(context.getString(R.string.share_statistics_description_link, account.getNickname(), logShareInfo()));
        content.setFlags(268435462);

    }

    private String logShareInfo() {
        return context.getString(R.string.bs_table_share_description);
    }

    @Override
    public void execute() {

        final String accessToken = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();

        CustomDialogProgress mProgress = new CustomDialogProgress(context,
                context.getString(R.string.share_creating_link));

        // The table link is keyed only by the measure type and the start date string, with no
        // record ID or UID.
        GroupHelper.doTableShareUrlRecordTask(context, accessToken, MeasureType.BS.getKey(),
                report.startShareYYYYMMDD, mProgress, shareTask);

        super.execute();
    }

    // 图片加文字分享
    private String hasSimCard() {
        // Characters 4 to 5 of a YYYYMMDD string are the month; Integer.valueOf drops a leading
        // zero, so "03" becomes 3. A string shorter than six characters, or one with non-digits
        // there, throws instead.
        String _month = report.startShareYYYYMMDD.substring(4, 6);
        String shareContent = "" + context.getString(R.string.bs_table_share_subject, Integer.valueOf(_month),
                report.totalCounts, report.abnormalCounts);
        return shareContent;
    }
}
