/**
 * Stand-in for the Xiaomi push SDK's MiPushClient: registering makes a device token (the reg id) once and keeps it on
 * the device (SharedPreferences "mipush_prefs", key "reg_id"); getRegId gives it back, null before registering.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class MiPushClient {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_prefs", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Log.d("MiPush", "registerPush appId=" + appId);
        if (getRegId(context) == null) {
            prefs(context).edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }
}
