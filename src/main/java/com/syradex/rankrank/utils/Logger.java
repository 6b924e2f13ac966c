/*
 * Routes logging to android.util.Log under the fixed tag or a given tag. Every method checks a
 * static debug flag that starts false, so nothing is printed until debug(true) is called.
 */
package com.syradex.rankrank.utils;

import android.util.Log;

/**
 * 日志工具，debug(false) 时不输出任何日志
 */
public class Logger {

    private static final String TAG = "RankRank";

    /**
     * Not volatile; a change made on one thread may not be seen at once by logging on another.
     */
    private static boolean debug = false;

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        // The untagged methods, except v, delegate to the tagged ones with TAG, so the flag is
        // checked in one place for them.
        dTag(TAG, msg);
    }

    public static void i(String msg) {
        iTag(TAG, msg);
    }

    public static void v(String msg) {
        // String.valueOf turns a null message into "null", since Log rejects a null message.
        if (debug) Log.v(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        eTag(TAG, msg);
    }

    public static void e(Throwable e) {
        // The Throwable is passed to Log so the stack trace is printed; a null getMessage()
        // becomes "null".
        if (debug) Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void dTag(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void iTag(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void eTag(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }
}
