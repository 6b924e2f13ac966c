/** Stand-in for XUpdate's IUpdateDownloader: downloads the APK of an UpdateEntity. */
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

public interface IUpdateDownloader {
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);
}
