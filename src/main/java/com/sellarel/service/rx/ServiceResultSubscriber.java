package com.sellarel.service.rx;

import android.content.Context;

import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;

/**
 * Result subscriber of the service screens: a screen handles the server's error codes it knows in
 * handleErrorCode; codes it leaves (false) get the default error toast.
 */
public abstract class ServiceResultSubscriber<T> extends ResultDispatchSubscriber<T> {

    public ServiceResultSubscriber(Context context) {
        super(context);
    }

    public ServiceResultSubscriber(Context context, ProgressHandler progressHandler) {
        super(context, progressHandler);
    }

    @Override
    public boolean interceptCode(int msgCode) {
        return handleErrorCode(msgCode);
    }

    /**
     * @return whether the code was handled here, so that no default toast is shown
     */
    public boolean handleErrorCode(int code) {
        return false;
    }
}
