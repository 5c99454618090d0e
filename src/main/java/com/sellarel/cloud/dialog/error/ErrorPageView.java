/*
 * Message and icon setters that ErrorDialogBuilder calls on error pages.
 */
package com.sellarel.cloud.dialog.error;

import android.graphics.drawable.Drawable;

public interface ErrorPageView {


    void setMessage(String message);

    void setIcon(Drawable bitmap);
}
