/*
 * Holds the latest-version record returned by the version check; Lombok generates accessors,
 * equals and toString.
 */
package com.syradex.rankrank.utils;

import lombok.Data;

/**
 * 版本检查接口返回的最新版本信息
 */
@Data
public class AppVersionInfo {
    private String downloadUrl;
    private String description;
    private int versionCode;
    private String versionName;
    private int minCompatibleVersion;
}
