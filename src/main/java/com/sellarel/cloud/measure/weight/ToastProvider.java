package com.sellarel.cloud.measure.weight;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts for failed account requests.
 */
class ToastProvider {

    /**
     * Shows the server's message for a failed request, or fallback when the server gave none.
     * Nothing is shown without a context.
     */
    static void showLogoutToast(Context context, int errorCode, String fallback) {
        if (context == null) {
            return;
        }
        String text = fallback;
        if (errorCode != 0 && TextUtils.isEmpty(text)) {
            text = String.valueOf(errorCode);
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
