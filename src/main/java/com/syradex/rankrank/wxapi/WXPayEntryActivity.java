/*
 * Receives the payment result and passes its error code to the page callback whose name was stored
 * in callBackFnName before paying.
 */
package com.syradex.rankrank.wxapi;

import com.google.gson.JsonObject;
import com.syradex.rankrank.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付结果的接收页：结果 {"errCode":..} 交给前台页面（有克隆页时为克隆页）的 callBackFnName（0 成功，-1 失败，-2 取消）
 */
public class WXPayEntryActivity extends WXHandlerActivity {

    public static String callBackFnName;

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            JsonObject result = new JsonObject();
            result.addProperty("errCode", resp.errCode);
            // When both pages exist, the clone page gets the result instead of the root page.
            WXAPI.callPage(MainActivity.clone != null ? MainActivity.clone : MainActivity.root, callBackFnName, result.toString());
        }
        finish();
    }
}
