/*
 * Lets the Go key on the soft keyboard save the edit screen's input through saveInfo. Returning
 * true consumes that action; any other action returns false and gets the default handling.
 */
package com.sellarel.cloud.setting;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class EditorActionListener implements OnEditorActionListener {
    final ActivitySettingUpdateInfoTied activity;

    EditorActionListener(ActivitySettingUpdateInfoTied activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            activity.saveInfo();
            return true;
        }
        return false;
    }
}
