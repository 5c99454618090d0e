/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager; not served by Maven Central).
 * Told on the main thread how a download goes.
 */
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
