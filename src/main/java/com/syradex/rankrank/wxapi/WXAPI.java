/*
 * Holds the one shared WeChat SDK handle, which init must create and register before the login and
 * payment pages use it, and forwards WeChat results to a page's JavaScript function.
 */
package com.syradex.rankrank.wxapi;

import android.content.Context;

import com.syradex.rankrank.Consts;
import com.syradex.rankrank.MainActivity;
import com.syradex.rankrank.utils.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放平台API（支付、登录共用）
 */
public class WXAPI {

    private static final String TAG = WXAPI.class.getSimpleName();

    public static IWXAPI api;

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, Consts.WXPAY_APP_ID, true);
        api.registerApp(Consts.WXPAY_APP_ID);
    }

    /**
     * 把微信返回的结果交给 activity 页面的回调函数：fnName(json)
     */
    static void callPage(final MainActivity activity, final String fnName, final String json) {
        if (activity == null || fnName == null || fnName.isEmpty()) {
            Logger.eTag(TAG, "无法回调页面: " + fnName);
            return;
        }
        // The script is run on the UI thread. json is inserted unquoted, so it must already be a
        // JSON literal: {"errCode":0} gives javascript:fn({"errCode":0}).
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.evaluateJavascript("javascript:" + fnName + "(" + json + ")");
            }
        });
    }
}
