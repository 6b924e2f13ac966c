/** Stand-in for the Meizu push SDK's PushManager: registration is only recorded. */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        Log.d("MzPush", "register appId=" + appId);
    }
}
