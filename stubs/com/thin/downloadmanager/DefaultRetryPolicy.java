/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager; not served by Maven Central).
 * How long one attempt may wait and how often a failed attempt is tried again.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy {

    private final int timeoutMs;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(5000, 1, 1f);
    }

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /** The timeout of the given attempt (0 for the first); each retry waits longer. */
    int timeoutFor(int attempt) {
        float timeout = timeoutMs;
        for (int i = 0; i < attempt; i++) {
            timeout += timeout * backoffMultiplier;
        }
        return (int) timeout;
    }

    int getMaxRetries() {
        return maxRetries;
    }
}
