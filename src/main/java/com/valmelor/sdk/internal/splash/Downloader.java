/*
 * Streams one HTTP GET response into a file on its own thread. It reports start, progress,
 * completion or error through a Handler on the main Looper, so the listener is called on the main
 * thread. start spawns the thread that executes run. cancel sets a volatile flag, which the read
 * loop and handleMessage both check, and clears any queued messages. Only HTTP 200 counts as
 * success, and the target's parent folder is created when needed.
 */
package com.valmelor.sdk.internal.splash;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL into a file on a worker thread. The listener is called on the main thread; a
 * failed or cancelled download leaves no file behind, and after cancel nothing is called.
 */
class Downloader implements Runnable, Handler.Callback {

    interface DownloadListener {

        void onDownloadStart();

        /**
         * @param progress the fraction received so far, 0 to 1; only sent when the size is known.
         */
        void onDownloadProgress(float progress);

        void onDownloadCompleted(File file);

        void onDownloadError();

    }

    private static final String TAG = "Downloader";
    /**
     * Used for both the connect and the read timeout, so a stalled server fails the download after
     * 15 seconds instead of blocking the thread.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final int MSG_START = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_COMPLETED = 3;
    private static final int MSG_ERROR = 4;

    private final String url;
    private final File file;
    private final DownloadListener listener;
    /**
     * Bound to the main Looper whatever thread builds the Downloader; messages are handled by
     * handleMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Written on the caller's thread and read on the worker and main threads, hence volatile.
     */
    private volatile boolean cancelled;

    Downloader(String url, File file, DownloadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    void start() {
        new Thread(this, TAG).start();
    }

    void cancel() {
        cancelled = true;
        // Drops messages that were posted but not yet handled; any message posted later is dropped
        // by the check in handleMessage.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {
        // Posted before connecting, so the listener hears of the start even when the connection
        // then fails.
        handler.sendEmptyMessage(MSG_START);
        boolean completed = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long received = 0;
                int lastPercent = -1;
                int n;
                // Testing cancelled before each read stops the loop within one buffer of a cancel.
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    // At most one message per whole percent.
                    int percent = total > 0 ? (int) (received * 100 / total) : -1;
                    // When the size is unknown, total is -1 and percent stays -1, equal to the
                    // starting lastPercent, so no progress is sent. Example: with total 200000,
                    // 8192 bytes received gives percent 4 and progress 0.04096.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.obtainMessage(MSG_PROGRESS, (float) received / total).sendToTarget();
                    }
                }
                // A cancel that arrives after the last read still leaves the download not
                // completed.
                completed = !cancelled;
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            Logger.e(TAG, "download " + url + " failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A non-200 code, any IOException or a cancel leaves completed false, so the partial file
        // is deleted and an error is posted.
        if (completed) {
            handler.obtainMessage(MSG_COMPLETED, file).sendToTarget();
        } else {
            file.delete();
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Consumes every message after a cancel, so none of them reaches the listener.
        if (cancelled) {
            return true;
        }
        switch (msg.what) {
            case MSG_START:
                listener.onDownloadStart();
                break;
            case MSG_PROGRESS:
                listener.onDownloadProgress((Float) msg.obj);
                break;
            case MSG_COMPLETED:
                listener.onDownloadCompleted((File) msg.obj);
                break;
            case MSG_ERROR:
                listener.onDownloadError();
                break;
            default:
                return false;
        }
        return true;
    }

}
