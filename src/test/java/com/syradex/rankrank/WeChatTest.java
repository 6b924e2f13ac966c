/*
 * Drives the WeChat callbacks without WeChat. openWXPay and bindWX are called on the androidtoJs
 * bridge with a page callback name, then PayResp and SendAuth.Resp objects go to onResp of fresh
 * WXPayEntryActivity and WXEntryActivity instances. Each result is read as the last javascript
 * evaluated on a WebView, which shows which page's callback got it.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.syradex.rankrank.wxapi.WXEntryActivity;
import com.syradex.rankrank.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** openWXPay and bindWX send their requests; the WeChat entry activities hand the results to the page's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    @Test
    public void payAndBindResultsReachTheNamedPageCallbacks() {
        MainActivity activity = TestSupport.startMain();
        WebView webView = activity.findViewById(R.id.webview);

        // Only the last argument, the callback name, is checked; the other values are sample data.
        activity.androidtoJs.openWXPay("wxapp", "1900000109", "wx201410272009395522657a690389285100", "Sign=WXPay",
                "5K8264ILTKCH16CQ2502SI8ZNMTM67VS", "1412000000", "C380BEC2BFD727A4B6845133519F3AD6", "onPaid");
        PayResp pay = new PayResp();
        pay.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(pay);
        assertEquals("javascript:onPaid({\"errCode\":-2})", shadowOf(webView).getLastEvaluatedJavascript());

        // with a clone page open, pay answers the page in front; bindWX answers the page that asked
        MainActivity.startClone("/shop/checkout");
        // The clone is built from the activity start that startClone recorded on the application.
        MainActivity clone = Robolectric.buildActivity(MainActivity.class, shadowOf(RankRankApplication.Instance).getNextStartedActivity()).setup().get();
        clone.androidtoJs.openWXPay("wxapp", "1900000109", "wx2", "Sign=WXPay", "5K82", "1412000001", "C380", "onCheckoutPaid");
        activity.androidtoJs.bindWX("onBound");
        pay.errCode = 0;
        // This pay result must reach the clone's onCheckoutPaid, not onPaid, while the sign-in
        // result below still reaches the first activity's onBound.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(pay);
        assertEquals("javascript:onCheckoutPaid({\"errCode\":0})", shadowOf((WebView) clone.findViewById(R.id.webview)).getLastEvaluatedJavascript());
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        auth.code = "0a1b2c";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(auth);
        assertEquals("javascript:onBound({\"errCode\":0,\"code\":\"0a1b2c\"})", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
