/*
 * Shares a blood-sugar curve covering a recent span, using a ReportEntity stored in TemporaryData.
 * prepare keeps the report and builds a ShareContent whose subject starts with the curve's start
 * month and day, followed by the number of days, the measure name, the total count and the
 * abnormal count. execute requests a curve share link from recentDay, measureUID, the start date
 * and the period, then runs the base share. It reads report without a check, so prepare must have
 * found one.
 */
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
import com.sellarel.pregnancy.R;

/**
 * 血糖曲线分享
 */
public class BloodSugarCurveShare extends AbstractCloudShare {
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
        // Saves the report again under the same key so the entry survives this read.
        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareContent();
        content.setDescription(context.getString(R.string.share_description_label, context.getString(R.string.bs_curve_share_name)));
        content.setImageData(ImageUtils.getImageData(context, R.drawable.measure_data_tendency,
                30.0F));
        // The subject is two resource strings joined: the month-day prefix from logShareInfo, then
        // the curve summary. Because recentDay is boxed with Integer.valueOf, it needs to be an
        // int-compatible value.
        content.setSubject(logShareInfo()
                + context.getString(R.string.share_curve_subject, Integer.valueOf(report.recentDay),
                context.getString(R.string.bs_measure_name), report.totalCounts, report.abnormalCounts));
        content.setUrl(context.getString(R.string.share_url_label, context.getString(R.string.bs_curve_share_name)));
        content.setImageUrl(context.getString(R.string.share_image_url_content, account.getNickname(), context.getString(R.string.bs_curve_share_name)));
        content.setSummary(context.getString(R.string.share_summary));
        // The description link reuses the same format and arguments as the image text, so the two
        // fields carry identical text.
        content.setDescriptionLink(context.getString(R.string.share_image_url_content, account.getNickname(), context.getString(R.string.bs_curve_share_name)));
        content.setFlags(268435462);

    }

    private String logShareInfo() {
        String startMonth = "", startDay = "";
        // An empty or null start date leaves month and day as empty strings instead of failing. A
        // non-empty value still needs at least eight characters: "YYYYMMDD" yields month from
        // characters 4 to 5 and day from characters 6 to 7, leading zeros kept.
        if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
            startMonth = report.startShareYYYYMMDD.substring(4, 6);
            startDay = report.startShareYYYYMMDD.substring(6, 8);
        }
        return context.getString(R.string.share_month_day, startMonth, startDay);
    }

    @Override
    public void execute() {

        String accessToken = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();

        CustomDialogProgress mProgress = new CustomDialogProgress(context,
                context.getString(R.string.share_creating_link));
        // Passes more of the report than the other shares: recentDay, measureUID,
        // startShareYYYYMMDD and period all go into the link request.
        GroupHelper.doCurveShareUrlRecordTask(context, accessToken,
                MeasureType.BS.getKey(), report.recentDay, report.measureUID,
                report.startShareYYYYMMDD,
                report.period, mProgress, shareTask);

        super.execute();
    }

}
