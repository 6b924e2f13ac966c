/**
 * Stand-in for the vivo push SDK's PushClient: initialising makes a device token (the reg id) once and keeps it on
 * the device (SharedPreferences "vivopush_prefs", key "reg_id"); getRegId gives it back, null before initialising.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushClient {
    private final SharedPreferences prefs;

    private PushClient(Context context) {
        prefs = context.getSharedPreferences("vivopush_prefs", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void initialize() {
        Log.d("VivoPush", "initialize");
        if (getRegId() == null) {
            prefs.edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public String getRegId() {
        return prefs.getString("reg_id", null);
    }
}
