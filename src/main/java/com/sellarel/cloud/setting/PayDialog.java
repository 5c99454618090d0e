package com.sellarel.cloud.setting;

import android.app.Dialog;
import android.content.Context;

/**
 * 用户充值Dialog
 */
public class PayDialog extends Dialog {

    /**
     * theme is a style resource id handed straight to Dialog.
     */
    public PayDialog(Context context, int theme) {
        super(context, theme);
    }

    public PayDialog(Context context) {
        super(context);
    }

}
