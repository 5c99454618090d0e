package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血糖曲线分享
 */
public class BloodSugarCurveShare extends AbstractCloudShare {
    /**
     * Set only by prepare(); logShareInfo() and execute() read its date, day count, UID and
     * period.
     */
    private ReportEntity report;

    public BloodSugarCurveShare(Context context) {
        super(context);
    }

    @Override
    protected void prepare() {

        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }

        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Saves the report back under the same key, so the entry is still present after this read.
        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareContent();
        content.setDescription(context.getString(2131559997, context.getString(2131559084)));
        content.setImageData(ImageUtils.getImageData(context, 2131166001,
                30.0F));
        // The subject is the start-date prefix from logShareInfo(), followed by recentDay, a
        // measurement label, and the total and abnormal counts.
        content.setSubject(logShareInfo()
                + context.getString(2131560098, Integer.valueOf(report.recentDay),
                context.getString(2131558937), report.totalCounts, report.abnormalCounts));
        content.setUrl(context.getString(2131559974, context.getString(2131559084)));
        content.setImageUrl(context.getString(2131559972, account.getNickname(), context.getString(2131559084)));
        content.setSummary(context.getString(2131559970));
        content.setDescriptionLink(context.getString(2131559972, account.getNickname(), context.getString(2131559084)));
        content.setFlags(268435462);

    }

    private String logShareInfo() {
        String startMonth = "", startDay = "";
        // A null or empty start date leaves month and day as empty strings; a non-empty value
        // needs at least 8 characters.
        if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
            // For yyyyMMdd text, chars 4–5 are the month and 6–7 the day; month 07, day 09 stay
            // "07" and "09" with leading zeros.
            startMonth = report.startShareYYYYMMDD.substring(4, 6);
            startDay = report.startShareYYYYMMDD.substring(6, 8);
        }
        return context.getString(2131560102, startMonth, startDay);
    }

    @Override
    public void execute() {

        String accessToken = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();

        CustomDialogProgress mProgress = new CustomDialogProgress(context,
                context.getString(2131559984));
        // The curve link carries recentDay, measureUID, start date and period, all taken from the
        // report.
        GroupHelper.doCurveShareUrlRecordTask(context, accessToken,
                MeasureType.BS.getKey(), report.recentDay, report.measureUID,
                report.startShareYYYYMMDD,
                report.period, mProgress, shareTask);

        super.execute();
    }

}
