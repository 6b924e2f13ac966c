/*
 * Holds the app's SDK keys, app ids and push ids as mutable static fields and fills them from
 * string resources when the class is first loaded. The field initializers run first, and the
 * static block then overwrites each field in the order written, so after loading only the resource
 * values remain. Loading needs RankRankApplication.Instance, which is set at the start of that
 * class's onCreate; touching this class earlier throws a NullPointerException during
 * initialization.
 */
package com.syradex.rankrank;

public class PrivateConstants {

    public static String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    public static String QQSHARE_APPID = "";
    public static String QQSHARE_APPKEY = "";
    public static String WXSHARE_APPID = "YOUR_WXSHARE_APPID";
    public static String WXSHARE_APPKEY = "YOUR_WXSHARE_APPKEY";
    public static String BUGLY_APPID = "YOUR_BUGLY_APPID";
    public static String BAIDU_APPID = "YOUR_BAIDU_APPID";

    public static long HW_PUSH_BUZID = 18060;
    public static String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";

    public static long XM_PUSH_BUZID = 18059;
    public static String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID";
    public static String XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY";

    /**
     * No resource is read for this field in the block below, so it keeps Java's default of 0.
     */
    public static long GOOGLE_FCM_PUSH_BUZID;

    public static long MZ_PUSH_BUZID = 18061;
    public static String MZ_PUSH_APPID = "YOUR_MZ_PUSH_APPID";
    public static String MZ_PUSH_APPKEY = "YOUR_MZ_PUSH_APPKEY";

    public static long VIVO_PUSH_BUZID = 18062;
    public static String VIVO_PUSH_APPID = "YOUR_VIVO_PUSH_APPID";
    public static String VIVO_PUSH_APPKEY = "YOUR_VIVO_PUSH_APPKEY";

    public static long OPPO_PUSH_BUZID = 18065;
    public static String OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APPID";
    public static String OPPO_PUSH_APPKEY = "YOUR_OPPO_PUSH_APPKEY";
    public static String OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET";

    static {
        UMENG_APPKEY = RankRankApplication.Instance.getString(R.string.UMENG_APPKEY);
        QQSHARE_APPID = RankRankApplication.Instance.getString(R.string.QQSHARE_APPID);
        QQSHARE_APPKEY = RankRankApplication.Instance.getString(R.string.QQSHARE_APPKEY);
        WXSHARE_APPID = RankRankApplication.Instance.getString(R.string.WXSHARE_APPID);
        WXSHARE_APPKEY = RankRankApplication.Instance.getString(R.string.WXSHARE_APPKEY);
        BUGLY_APPID = RankRankApplication.Instance.getString(R.string.BUGLY_APPID);
        BAIDU_APPID = RankRankApplication.Instance.getString(R.string.BAIDU_APPID);

        // Long.valueOf parses the resource text, so a non-numeric value throws
        // NumberFormatException during class initialization; the same holds for each BUZID line
        // below.
        HW_PUSH_BUZID = Long.valueOf( RankRankApplication.Instance.getString(R.string.HW_PUSH_BUZID));
        HW_PUSH_APPID = RankRankApplication.Instance.getString(R.string.HW_PUSH_APPID);

        XM_PUSH_BUZID = Long.valueOf( RankRankApplication.Instance.getString(R.string.XM_PUSH_BUZID));
        XM_PUSH_APPID = RankRankApplication.Instance.getString(R.string.XM_PUSH_APPID);
        XM_PUSH_APPKEY = RankRankApplication.Instance.getString(R.string.XM_PUSH_APPKEY);

        MZ_PUSH_BUZID = Long.valueOf( RankRankApplication.Instance.getString(R.string.MZ_PUSH_BUZID));
        MZ_PUSH_APPID = RankRankApplication.Instance.getString(R.string.MZ_PUSH_APPID);
        MZ_PUSH_APPKEY = RankRankApplication.Instance.getString(R.string.MZ_PUSH_APPKEY);

        VIVO_PUSH_BUZID = Long.valueOf( RankRankApplication.Instance.getString(R.string.VIVO_PUSH_BUZID));
        VIVO_PUSH_APPID = RankRankApplication.Instance.getString(R.string.VIVO_PUSH_APPID);
        VIVO_PUSH_APPKEY = RankRankApplication.Instance.getString(R.string.VIVO_PUSH_APPKEY);

        OPPO_PUSH_BUZID = Long.valueOf( RankRankApplication.Instance.getString(R.string.OPPO_PUSH_BUZID));
        OPPO_PUSH_APPID = RankRankApplication.Instance.getString(R.string.OPPO_PUSH_APPID);
        OPPO_PUSH_APPKEY = RankRankApplication.Instance.getString(R.string.OPPO_PUSH_APPKEY);
        OPPO_PUSH_APPSECRET = RankRankApplication.Instance.getString(R.string.OPPO_PUSH_APPSECRET);
    }

}
