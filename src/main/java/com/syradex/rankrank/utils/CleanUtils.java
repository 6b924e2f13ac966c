/*
 * Measures and clears the app's internal and external cache directories through the context held
 * by XUtil. Sizes are summed recursively and formatted with binary units; deletion empties each
 * directory but keeps the directory itself. External storage is touched only while it is mounted.
 */
package com.syradex.rankrank.utils;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存统计与清理（内部缓存 + 外部缓存）
 */
public class CleanUtils {

    /**
     * 内部与外部缓存的总大小，如 "1.2MB"
     */
    public static String getTotalCacheSize() {
        long size = getSize(XUtil.getContext().getCacheDir());
        // The external cache dir is added only when storage is mounted; getSize also returns 0 for
        // a null dir.
        if (isExternalMounted()) {
            size += getSize(XUtil.getContext().getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void cleanInternalCache() {
        deleteContents(XUtil.getContext().getCacheDir());
    }

    public static void cleanExternalCache() {
        if (isExternalMounted()) {
            deleteContents(XUtil.getContext().getExternalCacheDir());
        }
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getSize(File file) {
        // A missing or null file contributes 0, so a cache dir that does not exist reports "0B".
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null for unreadable directories; such a directory then counts as 0
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                // Failed deletes are ignored and the file is left in place.
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until below 1024 or at GB, so 1,572,864 bytes gives 1.5 and "MB". Larger
        // sizes stay in GB, for example "2048.0GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes are printed without a decimal, so 500 gives "500B", not "500.0B". Locale.US
        // keeps the dot as the decimal separator.
        if (unit == 0) return size + "B";
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
