package com.syradex.rankrank.wxapi;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付结果的接收页：结果 {"errCode":..} 交给页面的 callBackFnName（0 成功，-1 失败，-2 取消）
 */
public class WXPayEntryActivity extends WXHandlerActivity {

    public static String callBackFnName;

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            JsonObject result = new JsonObject();
            result.addProperty("errCode", resp.errCode);
            WXAPI.callPage(callBackFnName, result.toString());
        }
        finish();
    }
}
