/** Stand-in for XUpdate's UpdateUtils: the text shown for a new version and the ignored-version store (SharedPreferences). */
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xuexiang.xupdate.entity.UpdateEntity;

public final class UpdateUtils {
    private static final String PREFS_NAME = "xupdate_prefs";
    private static final String KEY_IGNORE_VERSION = "xupdate_prefs_ignore_version";

    private UpdateUtils() {
    }

    public static String getDisplayUpdateInfo(Context context, UpdateEntity updateEntity) {
        String content = updateEntity.getUpdateContent();
        return TextUtils.isEmpty(content) ? "" : content;
    }

    /** 记录被忽略的版本名（空串即清除） */
    public static void saveIgnoreVersion(Context context, String versionName) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_IGNORE_VERSION, versionName).apply();
    }

    public static boolean isIgnoreVersion(Context context, String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return false;
        }
        String ignored = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_IGNORE_VERSION, "");
        return versionName.equals(ignored);
    }
}
