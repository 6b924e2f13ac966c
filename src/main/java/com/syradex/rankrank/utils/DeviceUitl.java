/*
 * Returns device brand, model, OS name and release, and the app's own version code and name from
 * BuildConfig, for reporting to a server or display.
 */
package com.syradex.rankrank.utils;

import android.os.Build;

import com.syradex.rankrank.BuildConfig;

/**
 * 设备与应用版本信息
 */
public class DeviceUitl {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsversion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The version code is fixed at build time, not read from the installed package at runtime.
     */
    public static int getAppversion() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getAppversionName() {
        return BuildConfig.VERSION_NAME;
    }
}
