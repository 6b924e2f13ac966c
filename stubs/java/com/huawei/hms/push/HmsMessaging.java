/**
 * Stand-in for Huawei HMS push's HmsMessaging: turning push on makes a device token once and keeps it on the device
 * (SharedPreferences "hms_push_prefs", key "token", read by HmsInstanceId), and completes at once.
 */
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.hmf.tasks.Task;

import java.util.UUID;

public class HmsMessaging {
    private final SharedPreferences prefs;

    private HmsMessaging(Context context) {
        prefs = context.getSharedPreferences("hms_push_prefs", Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public Task<Void> turnOnPush() {
        Log.d("HmsPush", "turnOnPush");
        if (prefs.getString("token", null) == null) {
            prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        return new Task<Void>(null);
    }
}
