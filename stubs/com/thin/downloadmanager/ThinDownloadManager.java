/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager; not served by Maven Central).
 * Fetches each added request over HttpURLConnection on a worker thread into its destination file
 * and reports progress, completion or failure on the main thread.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThinDownloadManager {

    static final int ERROR_FILE_ERROR = 1001;
    static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    static final int ERROR_HTTP_DATA_ERROR = 1004;
    static final int ERROR_DOWNLOAD_CANCELLED = 1008;
    static final int ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES = 1009;

    private static final int MAX_REDIRECTS = 5;

    private final ExecutorService workers = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThinDownloadManager");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> running = new HashMap<Integer, DownloadRequest>();
    private int nextId = 1;

    /** Queues the request and returns its download id. */
    public int add(final DownloadRequest request) {
        final int id;
        synchronized (running) {
            id = nextId++;
            request.setDownloadId(id);
            running.put(id, request);
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return id;
    }

    /** Stops the download with that id; returns 1 when one was running, else 0. */
    public int cancel(int downloadId) {
        DownloadRequest request;
        synchronized (running) {
            request = running.get(downloadId);
        }
        if (request == null) {
            return 0;
        }
        request.cancel();
        return 1;
    }

    private void download(DownloadRequest request) {
        int attempt = 0;
        while (true) {
            try {
                fetch(request, request.getUri().toString(), attempt, 0);
                return;
            } catch (SocketTimeoutException e) {
                if (attempt >= request.getRetryPolicy().getMaxRetries()) {
                    fail(request, ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES, "Connection time out after maximum retires attempted");
                    return;
                }
                attempt++;
            } catch (IOException e) {
                fail(request, ERROR_HTTP_DATA_ERROR, "Trouble with low-level sockets: " + e.getMessage());
                return;
            }
        }
    }

    private void fetch(DownloadRequest request, String url, int attempt, int redirects) throws IOException {
        int timeout = request.getRetryPolicy().timeoutFor(attempt);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307) {
                String location = connection.getHeaderField("Location");
                if (location == null || redirects >= MAX_REDIRECTS) {
                    // This stub reports running out of redirects with the unhandled-HTTP-code
                    // error. ThinDownloadManager has a separate too-many-redirects error code for
                    // that case.
                    fail(request, ERROR_UNHANDLED_HTTP_CODE, "Too many redirects or no location: " + code);
                    return;
                }
                fetch(request, new URL(new URL(url), location).toString(), attempt, redirects + 1);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                fail(request, ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response:" + code + " message:"
                        + connection.getResponseMessage());
                return;
            }
            save(request, connection);
        } finally {
            connection.disconnect();
        }
    }

    private void save(DownloadRequest request, HttpURLConnection connection) throws IOException {
        File file = new File(request.getDestinationURI().getPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            fail(request, ERROR_FILE_ERROR, "Cannot create folder " + dir);
            return;
        }
        long total = connection.getContentLength();
        long done = 0;
        int lastPercent = -1;
        InputStream in = connection.getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            fail(request, ERROR_FILE_ERROR, "Cannot write " + file + ": " + e.getMessage());
            return;
        }
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (request.isCancelled()) {
                    // A cancelled or failed download leaves the partly written file in place here.
                    // The library by default deletes the destination file when a download fails.
                    fail(request, ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(request, total, done, percent);
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
        // This stub accepts a response that does not announce its size and reports 100% once the
        // body ends. The library fails such a response unless it is sent chunked.
        if (total <= 0) {
            // The size was not announced: the whole body has arrived now.
            progress(request, done, done, 100);
        }
        finish(request);
    }

    private DownloadRequest remove(DownloadRequest request) {
        synchronized (running) {
            return running.remove(request.getDownloadId());
        }
    }

    private void progress(final DownloadRequest request, final long total, final long done, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getStatusListener() != null) {
                    request.getStatusListener().onProgress(request, total, done, percent);
                }
            }
        });
    }

    private void finish(final DownloadRequest request) {
        remove(request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getStatusListener() != null) {
                    request.getStatusListener().onDownloadComplete(request);
                }
            }
        });
    }

    private void fail(final DownloadRequest request, final int code, final String message) {
        remove(request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getStatusListener() != null) {
                    request.getStatusListener().onDownloadFailed(request, code, message);
                }
            }
        });
    }
}
