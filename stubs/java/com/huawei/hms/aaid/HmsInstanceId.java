/**
 * Stand-in for Huawei HMS's HmsInstanceId: getToken gives back the device token that HmsMessaging.turnOnPush made
 * (SharedPreferences "hms_push_prefs", key "token"), null before push was turned on.
 */
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        return context.getSharedPreferences("hms_push_prefs", Context.MODE_PRIVATE).getString("token", null);
    }
}
