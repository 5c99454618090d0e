/*
 * Builds the external share payload for a monthly long-term blood-oxygen list and starts the
 * request for its share link. prepare() reads the ReportEntity stored in TemporaryData under the
 * class-name key. Only when that entry exists does it fill a ShareContent with fixed texts, the
 * account nickname and a formatted date. execute() then requests a share URL for the OXYL measure
 * type, showing a progress dialog, and afterwards runs the base execute. prepare must run first,
 * because execute and logShareInfo read the report field it sets.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodOxygenLongListShare extends AbstractCloudShare {
    private ReportEntity report;

    public BloodOxygenLongListShare(Context context) {
        super(context);
    }

    @Override
    protected void prepare() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            TemporaryData.save(ReportEntity.class.getName(), report);

            content = new ShareContent();
            content.setDescription("血氧长期列表");
            content.setSubject(logShareInfo());
            content.setUrl("悦动医护血氧长期列表分享");
            content.setImageUrl(account.getNickname() + "给您分享了血氧长期列表，来自悦动医护");
            content.setSummary("我正在使用悦动医护，将健康信息与您分享！");
            content.setDescriptionLink(account.getNickname() + "给您分享了血氧长期列表,来自悦动医护\n");
            content.setFlags(268435462);
        }
    }

    @Override
    public void execute() {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // The report's year-month string is passed to doShareUrlRecordTask as the uid argument.
        String uid = report.curYearMonth;
        CustomDialogProgress dialogProgress = new CustomDialogProgress(context, "正在生成链接");
        GroupHelper.doShareUrlRecordTask(context, accessToken,
                MeasureType.OXYL.getKey(), null, null, uid, dialogProgress, shareTask);
        // The base execute runs only after the link task has been handed shareTask as its
        // callback.
        super.execute();
    }

    private String logShareInfo() {
        // Parses curYearMonth with the year-month pattern, reduces the Date to epoch milliseconds,
        // then formats that value with the date pattern.
        long time = DateUtils.parse(report.curYearMonth, DateUtils.FORMAT_YEAR_MONTH).getTime();
        String date = DateUtils.formatDate(time, DateUtils.FORMAT_DATE);
        return "" + date;
    }
}
