/*
 * Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk:alipaysdk-android). Payment needs
 * the Alipay client or Alipay's pay pages, which cannot be had here: every payment answers
 * resultStatus 6001 (cancelled, nothing paid) unless a test's own call to answerNext sets the next
 * answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "6001";

    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next pay call answers; it applies once. */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeStatus() {
        String status = nextStatus == null ? UNPAID : nextStatus;
        nextStatus = null;
        return status;
    }

    /**
     * Pays the signed order string; answers in the SDK's form
     * resultStatus={..};result={..};memo={..}.
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        String status = takeStatus();
        String memo = UNPAID.equals(status) ? "no Alipay client: payment cancelled" : "";
        String result = "9000".equals(status) && orderInfo != null ? orderInfo : "";
        return "resultStatus={" + status + "};result={" + result + "};memo={" + memo + "}";
    }
}
