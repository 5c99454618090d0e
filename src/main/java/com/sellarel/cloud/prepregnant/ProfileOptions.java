/*
 * ProfileCallback that PregnancyPresenter.onRecordClick hands to ProfileActivity to shape a detail
 * page. Two flags chosen at construction decide whether a clickable intro image header and a
 * footer layout are built. Saving an item finishes the activity through onItemSaved, while
 * canFinish reports false.
 */
package com.sellarel.cloud.prepregnant;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sellarel.profile.ProfileCallback;
import com.sellarel.profile.base.FormItem;

class ProfileOptions implements ProfileCallback {

    /**
     * Both flags default to false, so the no-argument constructor gives a page with neither header
     * image nor footer.
     */
    private boolean showImage = false;
    private boolean showLayout = false;

    ProfileOptions() {
    }

    ProfileOptions(boolean showImage) {
        this.showImage = showImage;
    }

    ProfileOptions(boolean showImage, boolean showLayout) {
        this.showImage = showImage;
        this.showLayout = showLayout;
    }

    /**
     * 判断是否保存信息后，直接关闭当前详细资料界面。
     */
    @Override
    public boolean canFinish() {
        return false;
    }

    @Override
    public void onItemSaved(Activity activity, FormItem formItem) {
        activity.finish();
    }

    @Override
    public void onExit() {
    }

    @Override
    public View createHeaderView(Context context) {
        // Without showImage no header view is supplied.
        if (!showImage) {
            return null;
        }
        ImageView view = new ImageView(context);
        view.setImageResource(R.drawable.img_intro);
        view.setOnClickListener(new IntroClickListener(this));
        return view;
    }

    @Override
    public View createHeaderViewWithListener(Context context, View.OnClickListener onClickListener) {
        // This variant returns no header whatever the flags are.
        return null;
    }

    @Override
    public View createFooterView(Context context, View.OnClickListener onClickListener) {
        if (showLayout) {
            // The footer layout is inflated without a parent only when showLayout is set.
            return View.inflate(context, R.layout.layout_pp_fmt_med, null);
        } else {
            return null;
        }
    }
}
