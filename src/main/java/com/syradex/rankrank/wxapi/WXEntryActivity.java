/*
 * Starts WeChat authorization and passes the error code and auth code to the page that asked for
 * it once WeChat reopens this activity with the answer. The requesting page and the callback name
 * are kept in static fields because the answer arrives in a different activity instance.
 */
package com.syradex.rankrank.wxapi;

import com.google.gson.JsonObject;
import com.syradex.rankrank.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录（绑定微信）结果的接收页
 */
public class WXEntryActivity extends WXHandlerActivity {

    private static String callBackFnName;
    private static MainActivity page;

    /**
     * 发起微信授权，结果 {"errCode":..,"code":..} 交给发起页面 activity 的 callBackFnName
     */
    public static void loginWeixin(MainActivity activity, String callBackFnName) {
        WXEntryActivity.page = activity;
        WXEntryActivity.callBackFnName = callBackFnName;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state includes the current time, so each request gets a distinct value.
        req.state = "rankrank_bind_" + System.currentTimeMillis();
        WXAPI.api.sendReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            JsonObject result = new JsonObject();
            result.addProperty("errCode", resp.errCode);
            result.addProperty("code", ((SendAuth.Resp) resp).code);
            WXAPI.callPage(page, callBackFnName, result.toString());
        }
        // The activity finishes for every response type, so it never stays on screen.
        finish();
    }
}
