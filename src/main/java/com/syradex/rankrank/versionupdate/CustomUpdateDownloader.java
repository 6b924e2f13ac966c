/*
 * Adapts the XUpdate downloader interface to XHttpUpdateHttpServiceImpl. startDownload checks the
 * URL, picks the external cache dir or falls back to the internal one, names the file from the
 * version code, and starts a download into an apk subfolder. Every callback from the HTTP service
 * is forwarded to XUpdate's listener, with onSuccess mapped to onCompleted.
 */
package com.syradex.rankrank.versionupdate;

import android.text.TextUtils;

import com.syradex.rankrank.RankRankApplication;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateDownloader;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;

/**
 * 安装包下载：下载到应用的外部缓存目录（无则内部缓存目录）下的 apk 目录
 */
public class CustomUpdateDownloader implements IUpdateDownloader {

    /**
     * One service instance per downloader; each download call starts its own thread.
     */
    private final IUpdateHttpService httpService = new XHttpUpdateHttpServiceImpl();

    @Override
    public void startDownload(UpdateEntity updateEntity, final OnFileDownloadListener downloadListener) {
        // An empty or null URL is reported through onError with an IllegalArgumentException, and
        // no request is made.
        if (TextUtils.isEmpty(updateEntity.getDownloadUrl())) {
            downloadListener.onError(new IllegalArgumentException("下载地址为空"));
            return;
        }
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // fallback to internal cache.
        File cacheDir = RankRankApplication.Instance.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = RankRankApplication.Instance.getCacheDir();
        }
        // Version code 42 gives "RankRank_42.apk". A second download of the same version
        // overwrites the earlier file.
        String fileName = "RankRank_" + updateEntity.getVersionCode() + ".apk";
        // The apk folder is created by the download code, not here. Callbacks arrive on the
        // download thread, not the main thread.
        httpService.download(updateEntity.getDownloadUrl(), new File(cacheDir, "apk").getPath(), fileName,
                new IUpdateHttpService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        downloadListener.onStart();
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        downloadListener.onProgress(progress, total);
                    }

                    @Override
                    public void onSuccess(File file) {
                        downloadListener.onCompleted(file);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        downloadListener.onError(throwable);
                    }
                });
    }
}
