/*
 * Submits the address form when Enter is pressed in the view this listener is attached to.
 */
package com.sellarel.cloud.setting;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

class AddressEnterKeyListener implements OnKeyListener {
    final ActivitySettingChangeAddress activity;

     AddressEnterKeyListener(ActivitySettingChangeAddress address) {
        super();
        activity = address;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the Enter key-down is consumed; key-up and other keys return false, so normal key
        // handling continues.
        boolean handled = false;
        // 回车键按下时提交
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.submitAddress();
            handled = true;
        }
        return handled;
    }
}
