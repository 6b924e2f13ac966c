/** Stand-in for Huawei HMS push's HmsMessaging: turning push on completes at once. */
package com.huawei.hms.push;

import android.content.Context;
import android.util.Log;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static HmsMessaging instance;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public Task<Void> turnOnPush() {
        Log.d("HmsPush", "turnOnPush");
        return new Task<Void>(null);
    }
}
