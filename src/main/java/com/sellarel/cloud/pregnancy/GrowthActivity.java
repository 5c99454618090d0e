/*
 * Shows a baby's growth curves as tabbed pages in a pager with swiping turned off, one page per
 * MeasureType (by default weight, height and HS). All the static starters pass through
 * startWithModulesAndVisibility, which puts the baby id, modules, history flag and record flag
 * into the intent. readIntentExtras copies those extras into fields that renderActionBar and
 * createPageWidgets read, so the extras must be read before either of those runs. In normal mode
 * the top-right button opens another GrowthActivity in history mode, and in history mode that
 * button is hidden.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.widget.BabyCurveFragment;
import com.sellarel.component.viewpager.PageEnableViewPager;
import com.sellarel.mcloud.activity.BaseActivity;

public class GrowthActivity extends BaseActivity implements OnClickListener {
    PageEnableViewPager pager;

    private int babyId;
    //如果为true,右上角将覆盖分享按钮
    private boolean historyMode;
    /**
     * Passed to each page's record web view; false unless the extra sets it.
     */
    private boolean recordVisible;
    /**
     * Null until set from the extra or by the default in createPageWidgets.
     */
    private MeasureType[] modules;

    /**
     * The starters all delegate to startWithModulesAndVisibility; null modules means the default
     * page set.
     */
    public static void startForBaby(Context context, int babyId, boolean historyMode) {
        startWithModulesAndVisibility(context, babyId, null, historyMode, false);
    }

    public static void startForBabyWithVisibility(Context context, int babyId, boolean historyMode, boolean isRecordVisible) {
        startWithModulesAndVisibility(context, babyId, null, historyMode, isRecordVisible);
    }

    public static void startWithModules(Context context, int babyId, MeasureType[] modules, boolean historyMode) {
        startWithModulesAndVisibility(context, babyId, modules, historyMode, false);
    }

    public static void startWithModulesAndVisibility(Context context, int babyId, MeasureType[] modules, boolean historyMode, boolean isRecordVisible) {
        Intent intent = new Intent(context, GrowthActivity.class);
        // A null array is stored as well; readIntentExtras then finds the key with a null value
        // and leaves modules null.
        intent.putExtra("key:modules", modules);
        intent.putExtra("key:baby_id", babyId);
        intent.putExtra("key:isHistory", historyMode);
        intent.putExtra("key:isRecordVisible", isRecordVisible);
        // NEW_TASK allows starting from a non-activity context, as the button click does with
        // getBaseContext().
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void readIntentExtras() {
        // A missing id gives 0.
        babyId = getIntent().getIntExtra("key:baby_id", 0);
        if (getIntent().hasExtra("key:isHistory")) {
            // The current field value is the fallback, so a missing key leaves false.
            historyMode = getIntent().getBooleanExtra("key:isHistory", historyMode);
        }
        if (getIntent().hasExtra("key:isRecordVisible")) {
            recordVisible = getIntent().getBooleanExtra("key:isRecordVisible", recordVisible);
        }
        if (getIntent().hasExtra("key:modules")) {
            if (getIntent().getSerializableExtra("key:modules") != null) {
                // Casts the extra to Object[] and copies it element by element; a 3-entry extra
                // gives a 3-entry modules array in the same order.
                Object[] type = (Object[]) getIntent().getSerializableExtra("key:modules");
                modules = new MeasureType[type.length];
                for (int i = 0; i < type.length; i++) {
                    modules[i] = (MeasureType) type[i];
                }
            }
        }
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        readIntentExtras();
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // 设置Actionbar标题
        View view = View.inflate(getBaseContext(), R.layout.actionbar_custom_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.actionbar_title);
        // Normal mode shows the check_record title and the document button; history mode shows
        // action_history and hides the button.
        textView.setText(!historyMode ? getString(R.string.check_record) : getString(R.string.action_history));

        ImageButton menu = (ImageButton) view.findViewById(R.id.actionbar_homeAsUp);
        menu.setImageResource(R.drawable.nav_back_selector);
        menu.setOnClickListener(this);

        ImageButton share = (ImageButton) view.findViewById(R.id.actionbar_share);
        share.setImageResource(R.drawable.ic_document_selector);
        share.setVisibility(!historyMode ? View.VISIBLE : View.GONE);
        share.setOnClickListener(this);
        actionBar.setCustomView(view, params);
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_growth);
        pager = (PageEnableViewPager) findViewById(R.id.viewpager);
        // Pages are built from modules, babyId and the two flags, so the extras must already be
        // read.
        GrowthPagerAdapter adapter = new GrowthPagerAdapter(this, getSupportFragmentManager(), createPageWidgets());
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(0);
        // Swiping is turned off, so pages change only through the tabs.
        pager.setPagingEnabled(false);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.layout_tabs);
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_homeAsUp:
                close();
                break;
            case R.id.actionbar_share:
                // Opens another instance in history mode with the same baby and modules.
                GrowthActivity.startWithModules(getBaseContext(), babyId, modules, true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        finish();
    }

    private BabyCurveFragment[] createPageWidgets() {
        if (modules == null) {
            // With no modules passed, the pages are weight, height, then HS, in that order.
            modules = new MeasureType[]{MeasureType.WEIGHT, MeasureType.HEIGHT, MeasureType.HS};
        }
        BabyCurveFragment[] pages = new BabyCurveFragment[modules.length];
        for (int i = 0; i < modules.length; i++) {
            // Each page comes from the module looked up by that type's device id.
            pages[i] = MeasureModuleHelper.getModule(modules[i].getDeviceId()).getRecordWebView(babyId,historyMode,recordVisible);
        }
        return pages;
    }
}
