/** Stand-in for the OPPO (Heytap) push SDK's HeytapPushManager: push is supported on OPPO, realme and OnePlus devices (read from Build). */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class HeytapPushManager {
    private static boolean debug;

    public static void init(Context context, boolean needLog) {
        debug = needLog;
        if (debug) {
            Log.d("HeytapPush", "init, supported=" + isSupportPush());
        }
    }

    public static boolean isSupportPush() {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase();
        return brand.contains("oppo") || brand.contains("realme") || brand.contains("oneplus");
    }
}
