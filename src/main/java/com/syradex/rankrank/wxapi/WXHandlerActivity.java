/*
 * Base class for the WeChat callback activities: it hands each incoming Intent to the shared SDK
 * handle, which then calls onReq or a subclass's onResp.
 */
package com.syradex.rankrank.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页的公共部分：把微信带来的 Intent 交给 WXAPI 解析，结果由子类的 onResp 处理
 */
public abstract class WXHandlerActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An Intent the SDK cannot handle closes the activity at once.
        if (!WXAPI.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest Intent.
        setIntent(intent);
        WXAPI.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }
}
