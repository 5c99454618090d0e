/*
 * Shares one blood-sugar measurement that an earlier step stored in TemporaryData under
 * BloodSugar's class name. prepare keeps it in the sugar field and builds every text from string
 * resources, filling in the measure name, the displayed sugar value and the account nickname.
 * BloodSugarModule picks the share image that matches the reading. execute then requests a share
 * link for that record's ID and runs the base share, so prepare must have found a stored
 * BloodSugar first.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.pregnancy.R;

/**
 * 血糖分享
 */
public class BloodGlucoseSingleShare extends AbstractCloudShare {

    private BloodSugar        sugar;

    public BloodGlucoseSingleShare(Context context) {
        super(context);
    }

    @Override
    protected void prepare() {
        // With no stored measurement, sugar and content stay unset, and execute would then
        // dereference a null sugar.
        if (!TemporaryData.containsKey(BloodSugar.class.getName())) {
            return;
        }

        sugar = (BloodSugar) TemporaryData.get(BloodSugar.class.getName());
        // Stores the reading again under the same key, so it is still present after this read.
        TemporaryData.save(BloodSugar.class.getName(), sugar);

        content = new ShareContent();
        content.setDescription(context.getString(R.string.share_description_label, context.getString(R.string.bs_measure_name)));
        content.setSubject(context.getString(R.string.bs_single_share_subject, sugar.getSugarDisplay()));
        // The drawable comes from BloodSugarModule.resourcesMatch2Share, so the picture depends on
        // the reading itself rather than being a fixed icon.
        content.setImageData(ImageUtils.getImageData(context, BloodSugarModule.resourcesMatch2Share(sugar),
                30.0F));
        content.setUrl(context.getString(R.string.share_single_url, context.getString(R.string.bs_measure_name)));
        content.setImageUrl(context.getString(R.string.share_single_image_content, account.getNickname(), context.getString(R.string.bs_measure_name)));
        content.setSummary(context.getString(R.string.share_summary));
        content.setDescriptionLink(context.getString(R.string.share_single_description_link, account.getNickname(), context.getString(R.string.bs_measure_name)));
        content.setFlags(268435462);

    }

    @Override
    public void execute() {

        // Takes the token from the inherited account field, whereas the report-based shares fetch
        // it through AccountProxy's current account.
        String accessToken = account.getAccessToken();
        final String category = MeasureType.BS.getKey();
        // Only the record-ID slot is filled; the measure-UID and date slots are null, so the link
        // points at this single record.
        final Integer mrid = sugar.getRecordID();
        CustomDialogProgress mProgress = new CustomDialogProgress(context, context.getString(R.string.share_creating_link));
        GroupHelper.doShareUrlRecordTask(context, accessToken, category, mrid, null, null, mProgress,
                shareTask);
        super.execute();
    }
}
