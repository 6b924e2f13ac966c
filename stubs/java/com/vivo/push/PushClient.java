/** Stand-in for the vivo push SDK's PushClient: initialisation is only recorded. */
package com.vivo.push;

import android.content.Context;
import android.util.Log;

public class PushClient {
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
        Log.d("VivoPush", "initialize");
    }
}
