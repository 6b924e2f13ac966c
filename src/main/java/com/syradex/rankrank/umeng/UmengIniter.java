/*
 * Configures the Umeng SDK once: it reads the install channel from the application meta-data,
 * pre-initialises and then initialises analytics with the app key, and registers ids and keys for
 * two share platforms.
 */
package com.syradex.rankrank.umeng;

import android.os.Bundle;

import com.syradex.rankrank.PrivateConstants;
import com.syradex.rankrank.RankRankApplication;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * 友盟初始化（统计、分享平台的key）
 */
public class UmengIniter {

    public static void init() {
        Bundle metaDatas = RankRankApplication.Instance.getMetaDatas();
        // getMetaDatas can be null when the manifest meta-data could not be read. In that case, or
        // when APP_CHANNEL is absent, channel is null and passed on unchanged.
        String channel = metaDatas == null ? null : metaDatas.getString("APP_CHANNEL");

        // preInit is called before init with the same key and channel; the phone device type and
        // an empty push secret follow in init.
        UMConfigure.preInit(RankRankApplication.Instance, PrivateConstants.UMENG_APPKEY, channel);
        UMConfigure.init(RankRankApplication.Instance, PrivateConstants.UMENG_APPKEY, channel, UMConfigure.DEVICE_TYPE_PHONE, "");

        //分享平台
        PlatformConfig.setWeixin(PrivateConstants.WXSHARE_APPID, PrivateConstants.WXSHARE_APPKEY);
        PlatformConfig.setQQZone(PrivateConstants.QQSHARE_APPID, PrivateConstants.QQSHARE_APPKEY);
    }
}
