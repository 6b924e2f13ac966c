/*
 * Wraps one shared Gson instance so every JSON conversion in the app uses the same date pattern.
 */
package com.syradex.rankrank.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON 转换（Gson），日期格式与后台一致
 */
public class JsonUtil {

    /**
     * Gson is thread-safe, so one static instance is reused. Dates are written and parsed as
     * "yyyy-MM-dd HH:mm:ss", for example "2020-01-31 08:05:00".
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }
}
