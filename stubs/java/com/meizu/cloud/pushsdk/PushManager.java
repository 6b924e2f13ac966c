/**
 * Stand-in for the Meizu push SDK's PushManager: registering makes a device token (the push id) once and keeps it on
 * the device (SharedPreferences "mzpush_prefs", key "push_id"); getPushId gives it back, null before registering.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mzpush_prefs", Context.MODE_PRIVATE);
    }

    public static void register(Context context, String appId, String appKey) {
        Log.d("MzPush", "register appId=" + appId);
        if (getPushId(context) == null) {
            prefs(context).edit().putString("push_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static String getPushId(Context context) {
        return prefs(context).getString("push_id", null);
    }
}
