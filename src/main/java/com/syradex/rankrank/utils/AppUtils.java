package com.syradex.rankrank.utils;

import android.os.Bundle;

import com.syradex.rankrank.RankRankApplication;

/**
 * 应用信息工具
 */
public class AppUtils {

    /**
     * 清单文件中 application 的 meta-data，读取失败时为 null
     */
    public static Bundle getMetaDatas() {
        // Delegates to the application instance, which must already exist when this is called.
        return RankRankApplication.Instance.getMetaDatas();
    }
}
