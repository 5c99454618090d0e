/*
 * Forwards a click on the pay dialog's cancel button to the builder's negative listener as
 * BUTTON_NEGATIVE. create attaches this listener only when that negative listener is non-null.
 */
package com.sellarel.cloud.setting;

import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

class PayCancelListener implements OnClickListener {
    final PayDialog.Builder builder;
    final PayDialog dialog;

    PayCancelListener(PayDialog.Builder builder, PayDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
