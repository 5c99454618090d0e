/*
 * Shows a week picker on a wheel, anchored to the bottom of the screen at full width, and returns
 * the chosen option to the caller. onCreate replaces the default options with the "key:item"
 * string array from the intent and then fills the wheel. submit and cancel are click callbacks
 * from the layout that set the activity result and close it.
 */
package com.sellarel.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sellarel.component.wheelview.OnWheelChangedListener;
import com.sellarel.cloud.widget.wheelview.WheelView;
import com.sellarel.component.wheelview.adapter.ArrayWheelAdapter;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.service.order.ServicePackageRepository;

public class SelectWeekActivity extends BaseActivity implements OnWheelChangedListener {

    private WheelView wheelView;
    /**
     * onCreate replaces this default with the intent's array, and getStringArrayExtra gives null
     * when the extra is absent.
     */
    private String[] weekItems = ServicePackageRepository.buildWeekOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_week);
        weekItems = getIntent().getStringArrayExtra("key:item");
        setupWindow();
        wheelView = (WheelView) findViewById(R.id.wv_week);
        wheelView.setViewAdapter(new ArrayWheelAdapter(this, weekItems));
        wheelView.addChangingListener(this);
    }

    private void setupWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full width combined with BOTTOM gravity places the activity's window along the bottom
        // edge of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheel changes are only logged; the selection itself is read from the wheel when submit
        // runs.
        Logger.trace(getClass().getSimpleName(), "old:" + oldValue + ",new:" + newValue);
    }

    public void submit(View view) {
        // A null array or an out-of-range index closes without setting a result, which the caller
        // receives as RESULT_CANCELED. Otherwise the chosen string is returned under "key:week".
        if (null != weekItems && weekItems.length > wheelView.getCurrentItem()) {
            Intent intent = new Intent();
            intent.putExtra("key:week", weekItems[wheelView.getCurrentItem()]);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    public void cancel(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
