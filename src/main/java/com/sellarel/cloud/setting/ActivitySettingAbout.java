/*
 * Runs the "About" screen. Its rows open the check-for-update, feedback, introduction, agreement
 * and dimension screens, and onDetailVersionShow toggles the version text between a short and a
 * detailed form. The title carries a DeveloperTapListener, which reads and writes lastClickTime
 * and clickCount here and calls resetClickState when a tap sequence ends. In debug or test mode
 * the detailed version text also becomes clickable and opens a web view through
 * WebViewOpenListener.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.Constants;
import com.sellarel.cloud.base.util.UpdateChecker;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.activity.BaseActivity;

/**
 * 版本介绍,"关于"主页
 * 
 * @description ActivitySettingAbout
 */

public class ActivitySettingAbout extends BaseActivity implements OnClickListener {
    /** 检查更新 */
    private LinearLayout checkUpdateItem;
    /** 意见反馈 */
    private TextView feedbackItem;
    /** 介绍 */
    private TextView introduceItem;
    /** 隐私协议 */
    private TextView agreementItem;
    /**
     * Opens ActivitySettingAboutDimension when tapped.
     */
    private TextView dimensionItem;
    /** 显示版本信息 */
    private TextView versionText;

    /**
     * Static entry point needing only a Context; no extras are passed.
     */
    public static void launch(Context caller) {
        Intent intent = new Intent(caller, ActivitySettingAbout.class);
        caller.startActivity(intent);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.setting_about);

        checkUpdateItem = (LinearLayout) findViewById(R.id.item_check_update);
        feedbackItem = (TextView) findViewById(R.id.item_feedback);
        introduceItem = (TextView) findViewById(R.id.item_introduce);
        versionText = (TextView) findViewById(R.id.setting_about_version);
        agreementItem = (TextView) findViewById(R.id.item_agreement);
        dimensionItem = (TextView) findViewById(R.id.item_dimension);

        agreementItem.setOnClickListener(this);
        checkUpdateItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        introduceItem.setOnClickListener(this);
        dimensionItem.setOnClickListener(this);
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = LayoutInflater.from(this).inflate(R.layout.abs_title, null);
        TextView titleView = (TextView) customView.findViewById(R.id.titleTxView);
        // Taps on the title feed the hidden developer counter; see DeveloperTapListener for the
        // six-tap rule.
        titleView.setOnClickListener(new DeveloperTapListener(this));
        titleView.setText(R.string.setting_item_about_yht);
        ImageButton leftView = (ImageButton) customView.findViewById(R.id.leftImgBtn);
        leftView.setImageResource(R.drawable.welcom_icon_back);
        leftView.setOnClickListener(this);
        actionBar.setCustomView(customView, layoutParams);
    }

    /**
     * Tap state for the hidden developer entry on the title. It is package-visible because
     * DeveloperTapListener reads and writes it.
     */
    long lastClickTime = 0;
    int clickCount = 0;

    /**
     * Returns the tap counter to its idle state, so the next tap on the title starts a new
     * sequence with a fresh timestamp.
     */
    final void resetClickState() {
        lastClickTime = 0;
        clickCount = 0;
    }

    @Override
    protected void postInitUI() {
        // Starts in the short form; the tag on versionText stays null, which onDetailVersionShow
        // reads as the short state.
        versionText.setText(Constants.PUBLISH_DATE);
    }

    /**
     * Kept in a field so the same listener instance is attached each time the detailed text is
     * shown in debug or test mode.
     */
    private OnClickListener webViewListener = new WebViewOpenListener(this);

    /**
     * 切换显示详细版本信息
     */
    public void onDetailVersionShow(View v) {
        // The view's tag is the toggle flag: null means the short text is showing, and any value
        // means the detailed text is showing.
        if (versionText.getTag() == null) {
            versionText.setTag(true);
            StringBuilder sb = new StringBuilder();
            sb.append(Constants.PUBLISH_DATE_FOR_TESTOR);
            sb.append("\n");
            sb.append(RequestFactory.getServerAddress());
            // A trailing D marks debug or test builds in the detailed text, giving the tester
            // date, a newline, the server address, then D.
            if (AppConfig.DEBUG || AppConfig.testMode) {
                sb.append("D");
            }
            versionText.setText(sb.toString());
            if (AppConfig.DEBUG || AppConfig.testMode) {
                versionText.setOnClickListener(webViewListener);
            }
        } else {
            versionText.setTag(null);
            // The listener is only set in debug or test mode, so clearing it here removes it in
            // every case when returning to the short text.
            versionText.setOnClickListener(null);
            versionText.setText(Constants.PUBLISH_DATE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImgBtn:
                finish();
                break;
            case R.id.item_check_update:
                UpdateChecker.checkForUpdate(this, true, false);
                break;
            case R.id.item_feedback:
                startActivity(new Intent(this, ActivitySettingFeedBack.class));
                break;
            case R.id.item_introduce:
                startActivity(new Intent(this, ActivitySettingIntroduce.class));
                break;
            case R.id.item_agreement:
                startActivity(new Intent(this, ActivitySettingAboutAgreemen.class));
                break;
            case R.id.item_dimension:
                startActivity(new Intent(this, ActivitySettingAboutDimension.class));
                break;
        }
    }

}
