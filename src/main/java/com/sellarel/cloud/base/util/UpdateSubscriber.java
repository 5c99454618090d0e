/*
 * Receives update check results on the main thread. An UpdateInfo opens UpdateActivity with the
 * message and the forced flag, and an error is shown as a dialog.
 */
package com.sellarel.cloud.base.util;

import android.content.Context;

import com.sellarel.cloud.base.UpdateActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;

import rx.Subscriber;

final class UpdateSubscriber extends Subscriber<UpdateInfo> {

        final Context context;

        UpdateSubscriber(Context context) {
            this.context = context;
        }

        @Override
        public void onCompleted() {
            // do nothing
        }

        @Override
        public void onError(Throwable e) {
            // The throwable's message, such as the up-to-date notice from UpdateSource, becomes
            // the dialog text.
            ErrorDialogManager.showMessage(context, e.getMessage(), true);
        }

        @Override
        public void onNext(UpdateInfo v) {
            onUpdateInfo(v);
        }

        public void onUpdateInfo(UpdateInfo info) {
            UpdateActivity.start(context, info.message, info.forced);
        }
    }
