/*
 * Detects the device maker by matching fixed brand strings, case-insensitively, against
 * Build.BRAND or Build.MANUFACTURER. It also checks whether one named package is installed.
 */
package com.syradex.rankrank.utils;

import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 手机品牌判断（读取 Build.BRAND / Build.MANUFACTURER）
 */
public class BrandUtil {

    public static boolean isBrandXiaoMi() {
        return isBrand("xiaomi") || isBrand("redmi");
    }

    public static boolean isBrandHuawei() {
        return isBrand("huawei") || isBrand("honor");
    }

    public static boolean isBrandVivo() {
        return isBrand("vivo");
    }

    /**
     * 是否安装了谷歌服务（com.google.android.gms）
     */
    public static boolean isGoogleServiceSupport() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; that
            // exception is the only signal used for false.
            XUtil.getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A match on either field is enough, so a device whose BRAND differs from its MANUFACTURER can
     * still match. Passing the constant first avoids a null receiver.
     */
    private static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
