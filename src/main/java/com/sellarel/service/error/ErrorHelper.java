/*
 * Turns numeric error codes into user-facing text: showError passes the code to ErrorToaster, and
 * getErrorMessage looks up a string resource named "error_code_" plus the code, falling back to
 * the given default.
 */
package com.sellarel.service.error;

import android.content.Context;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.util.ErrorToaster;

public class ErrorHelper {

    public static void showError(Context context, int error) {
        ErrorToaster.showErrorToast(context, error);
    }

    public static String getErrorMessage(Context context, int code, String defaultMessage) {
        String result = defaultMessage;
        try {
            int id = ResourceUtils.getStringId(context, "error_code_" + code);
            // Only a positive id counts as found; for code 404 with no error_code_404 string, or
            // any lookup exception, defaultMessage is returned unchanged.
            if (id > 0) {
                result = context.getString(id);
            }
        } catch (Exception ignored) {
            // fall back to the given message
        }
        return result;
    }
}
