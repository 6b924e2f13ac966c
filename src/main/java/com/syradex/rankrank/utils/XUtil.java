package com.syradex.rankrank.utils;

import android.content.Context;

/**
 * 保存应用 Context，供工具类使用
 */
public class XUtil {

    private static Context context;

    public static void init(Context ctx) {
        // Stores the application context so no Activity is retained. This must run before
        // getContext is used.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
