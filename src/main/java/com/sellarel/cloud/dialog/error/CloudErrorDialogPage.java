/*
 * Abstract base for error dialog pages: a DialogPage that also exposes the ErrorPageView message
 * and icon setters.
 */
package com.sellarel.cloud.dialog.error;

import android.content.Context;

import com.sellarel.cloud.dialog.DialogPage;

public abstract class CloudErrorDialogPage extends DialogPage implements ErrorPageView {

    public CloudErrorDialogPage(Context context) {
        super(context);
    }

}
