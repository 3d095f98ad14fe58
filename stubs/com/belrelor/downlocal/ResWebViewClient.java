// Part of the downlocal web-shell stand-in: serves requests under the res host from app storage,
// fetching a file and keeping it there the first time it is asked for; files of the neglected
// formats (DownlocalSdk.setNegectFormat) are fetched every time and never kept.
package com.belrelor.downlocal;

import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

class ResWebViewClient extends WebViewClient {

    private static final String TAG = "DownlocalSdk";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    private static final int TIMEOUT_MS = 15000;

    private final String resHost;
    private final File resDir;

    ResWebViewClient(String resHost, File resDir) {
        this.resHost = resHost;
        this.resDir = resDir;
    }

    /** Also reached through shouldInterceptRequest(WebView, WebResourceRequest) on API 21+. */
    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
        if (resHost == null || url == null || !url.startsWith(resHost)) {
            return null;
        }
        String path = stripQuery(url.substring(resHost.length()));
        if (path.isEmpty() || path.endsWith("/") || path.startsWith("/") || path.contains("..")) {
            return null;
        }
        String ext = extensionOf(path);
        String mimeType = mimeTypeOf(ext);
        try {
            if (DownlocalSdk.isNeglected(ext)) {
                return new WebResourceResponse(mimeType, null, new ByteArrayInputStream(fetch(url)));
            }
            File file = new File(resDir, path);
            if (!file.isFile()) {
                keep(url, file);
            }
            return new WebResourceResponse(mimeType, null, new FileInputStream(file));
        } catch (IOException e) {
            // The WebView then loads it itself.
            Log.w(TAG, "res not served: " + url + ": " + e);
            return null;
        }
    }

    /** Fetches {@code url} into {@code file} through a temporary file, so a half file is never kept. */
    private static void keep(String url, File file) throws IOException {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot make " + dir);
        }
        File tmp = File.createTempFile(file.getName(), ".part", dir);
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(fetch(url));
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file) && !file.isFile()) {
                throw new IOException("cannot keep " + file);
            }
            Log.i(TAG, "kept " + url + " -> " + file);
        } finally {
            tmp.delete();
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String stripQuery(String path) {
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return path.substring(0, end);
    }

    private static String extensionOf(String path) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    private static String mimeTypeOf(String ext) {
        String mime = ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null ? mime : DEFAULT_MIME_TYPE;
    }
}
