/*
 * Holds app-wide endpoint URLs and app IDs as mutable static fields. The field initializers first
 * build the derived URLs from empty roots. The static block then reads the roots and IDs from
 * string resources through RankRankApplication.Instance and rebuilds those URLs, so that instance
 * must exist before this class is first touched. If the TIMAPPID resource is not an integer,
 * Integer.valueOf throws and class initialization fails.
 */
package com.syradex.rankrank;

import java.util.Date;

/**
 * 一些常量
 */

public class Consts {

   // 公共URL
   public static String API_URL_ROOT = "";
    // APP检查更新接口
    public static  String API_VERSION_CHECK = API_URL_ROOT
            + "/app/lastversion";//  更新检查接口

   //WEBURL
    public static String WEB_URL_ROOT = "";

    //下载
    public static String DOWNLOAD_URL = "";

    //隐私政策，html页面
    public static String PRIVACYPOLICY_URL = DOWNLOAD_URL
            + "/privacyPolicy.html";

    //协议，html页面
    public static String SERVICEAGREEMENT_URL = DOWNLOAD_URL
                    + "/serviceAgreement.html";

    //TIM APPID
    public static int TIMAPPID = 0;

    //微信支付
    public static String WXPAY_APP_ID = "";

    static {
        //从资源中读取配置信息

        API_URL_ROOT = RankRankApplication.Instance.getString(R.string.API_URL_ROOT);
        // The roots must be assigned here, before the derived URLs below are rebuilt, because the
        // field initializers above joined paths onto empty roots.
        WEB_URL_ROOT = RankRankApplication.Instance.getString(R.string.WEB_URL_ROOT);
        DOWNLOAD_URL = RankRankApplication.Instance.getString(R.string.DOWNLOAD_URL);

        // APP检查更新接口
        API_VERSION_CHECK = API_URL_ROOT
                + "/app/lastversion";//  更新检查接口

        //隐私政策，html页面

        PRIVACYPOLICY_URL = DOWNLOAD_URL
                + "/privacyPolicy.html";

        //协议，html页面

        SERVICEAGREEMENT_URL = DOWNLOAD_URL
                + "/serviceAgreement.html";

        //TIM APPID
        TIMAPPID = Integer.valueOf(RankRankApplication.Instance.getString(R.string.TIMAPPID));

        //微信支付APPID
        WXPAY_APP_ID = RankRankApplication.Instance.getString(R.string.WXPAY_APP_ID);

    }


    //附加时间戳，避免页面缓存
    public static String getServiceagreementUrl() {
        // The current epoch milliseconds after "?t=" make each returned URL differ from the last;
        // the base ends in a path, so the query string is appended directly.
        return SERVICEAGREEMENT_URL + "?t=" + new Date().getTime();
    }
    public static String getPrivacypolicyUrl(){
        return PRIVACYPOLICY_URL + "?t=" + new Date().getTime();
    }

}
