/*
 * Shows a Toast from any thread by posting creation and display to the main looper, using the
 * context stored in XUtil.
 */
package com.syradex.rankrank.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示，任何线程都可调用（切换到主线程显示）
 */
public class ToastUtils {

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final String msg, final int duration) {
        // A new Handler on the main looper is created per call. The toast appears asynchronously,
        // even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XUtil.getContext(), msg, duration).show();
            }
        });
    }
}
