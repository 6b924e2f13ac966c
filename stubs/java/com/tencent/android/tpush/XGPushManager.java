/**
 * Stand-in for Tencent TPNS's XGPushManager: registration answers with a device token made once and kept on
 * the device (SharedPreferences "tpns_prefs", key "token"); the bound account is kept there too (key "account").
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
    private static final String PREFS_NAME = "tpns_prefs";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = prefs(context).getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_TOKEN, token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        String token = prefs(context).getString(KEY_TOKEN, null);
        if (token == null) {
            if (callback != null) {
                callback.onFail(account, -1, "设备未注册推送");
            }
            return;
        }
        prefs(context).edit().putString(KEY_ACCOUNT, account).apply();
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void clearAccounts(Context context) {
        prefs(context).edit().remove(KEY_ACCOUNT).apply();
    }
}
