/*
 * Implements XUpdate's HTTP service with HttpURLConnection, one new thread per request. GET and
 * POST send params as URL-encoded form data and pass the UTF-8 response body to the callback.
 * download streams a file to disk with throttled progress, checks its length and deletes it on
 * failure. All callbacks run on the worker thread.
 */
package com.syradex.rankrank.versionupdate;

import com.syradex.rankrank.utils.Logger;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 版本检查与安装包下载的网络请求（HttpURLConnection，后台线程）
 */
public class XHttpUpdateHttpServiceImpl implements IUpdateHttpService {

    private static final String TAG = XHttpUpdateHttpServiceImpl.class.getSimpleName();
    /**
     * Both the connect and read timeouts are 15,000 ms.
     */
    private static final int TIMEOUT = 15000;

    @Override
    public void asyncGet(final String url, final Map<String, Object> params, final Callback callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String query = encode(params);
                    // Params are appended to the URL. For "check?a=1" and {v=2}, the result is
                    // "check?a=1&v=2", and with no params the URL is unchanged.
                    HttpURLConnection conn = open(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
                    callBack.onSuccess(readBody(conn));
                } catch (Exception e) {
                    Logger.eTag(TAG, "get " + url + " failed: " + e);
                    callBack.onError(e);
                }
            }
        }).start();
    }

    @Override
    public void asyncPost(final String url, final Map<String, Object> params, final Callback callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // The body is the same form encoding used for GET queries, written as UTF-8
                    // before the response is read.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(params).getBytes("UTF-8"));
                    out.close();
                    // readBody calls getResponseCode, which completes the request after the body
                    // stream is closed.
                    callBack.onSuccess(readBody(conn));
                } catch (Exception e) {
                    Logger.eTag(TAG, "post " + url + " failed: " + e);
                    callBack.onError(e);
                }
            }
        }).start();
    }

    @Override
    public void download(final String url, final String path, final String fileName, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Created before the try so the catch can delete a partial file.
                File file = new File(path, fileName);
                try {
                    callback.onStart();
                    HttpURLConnection conn = open(url);
                    int code = conn.getResponseCode();
                    // Anything outside 2xx is raised as an IOException and reaches onError through
                    // the catch.
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code);
                    }
                    // getContentLength is -1 when the server sends no length; then no progress is
                    // reported and the size check below is skipped.
                    long total = conn.getContentLength();
                    // Creates the target folder; a failure shows up as an exception from
                    // FileOutputStream.
                    file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // Progress is reported only when the whole percent changes. With a
                                // total of 10,000 and 8,192 bytes read, percent is 81 and
                                // onProgress receives 0.8192.
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    callback.onProgress(done / (float) total, total);
                                }
                            }
                        }
                    } finally {
                        // The streams and connection are closed before the length check, so
                        // file.length reflects everything written.
                        out.close();
                        in.close();
                        conn.disconnect();
                    }
                    // A short read with a known length is treated as failure rather than passing a
                    // truncated file to onSuccess.
                    if (total > 0 && file.length() != total) {
                        throw new IOException("下载不完整");
                    }
                    callback.onSuccess(file);
                } catch (Exception e) {
                    Logger.eTag(TAG, "download " + url + " failed: " + e);
                    // Any failure removes the partial file, so a later attempt starts from an
                    // empty file.
                    file.delete();
                    callback.onError(e);
                }
            }
        }).start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Non-2xx responses become an IOException before the body is read.
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
            conn.disconnect();
        }
        // The response is decoded as UTF-8 whatever charset the server declares.
        return bytes.toString("UTF-8");
    }

    private static String encode(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Joins entries with '&' in the map's iteration order. A null value is sent as the text
        // "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder encodes spaces as '+', so {q="a b"} becomes "q=a+b".
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }
}
