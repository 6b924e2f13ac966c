/**
 * Stand-in for the Tencent IM SDK's MessageCenter: downloadMessageElement really downloads the URL (HttpURLConnection)
 * to the file path on a background thread, reporting progress, then success or failure, on that thread.
 */
package com.tencent.imsdk.message;

import com.tencent.imsdk.common.IMCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MessageCenter {
    /** Failure code when the URL cannot be read or the file cannot be written (HTTP errors report their status). */
    public static final int ERR_DOWNLOAD_FAILED = 6008;

    private static final MessageCenter INSTANCE = new MessageCenter();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void downloadMessageElement(final DownloadParam param, final IMCallback<DownloadProgressInfo> progressCallback,
                                       final IMCallback<Object> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(param, progressCallback, callback);
            }
        }, "im-download").start();
    }

    private void download(DownloadParam param, IMCallback<DownloadProgressInfo> progressCallback, IMCallback<Object> callback) {
        if (param == null || param.getDownloadUrl() == null || param.getFileSavePath() == null) {
            if (callback != null) {
                callback.fail(ERR_DOWNLOAD_FAILED, "no url or save path");
            }
            return;
        }
        HttpURLConnection connection = null;
        File file = new File(param.getFileSavePath());
        try {
            connection = (HttpURLConnection) new URL(param.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                if (callback != null) {
                    callback.fail(status, "http status " + status);
                }
                return;
            }
            long total = connection.getContentLengthLong();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progressCallback != null) {
                        progressCallback.success(new DownloadProgressInfo(done, total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            file.delete();
            if (callback != null) {
                callback.fail(ERR_DOWNLOAD_FAILED, String.valueOf(e.getMessage()));
            }
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (callback != null) {
            callback.success(null);
        }
    }
}
