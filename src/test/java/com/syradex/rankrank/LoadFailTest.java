/*
 * Robolectric tests for how MainActivity reacts to page load failures and to the page's
 * alertInitFail call. The WebViewClient is driven by hand with proxied requests and fake errors.
 * Errors for sub-resources are ignored. A main-frame error before the first finished page raises a
 * MyDialog with the reason in brackets, where 刷新 reloads and 关闭 finishes the activity. After a
 * page has finished loading, later main-frame errors raise no dialog.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syradex.rankrank.view.MyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** A page load failure before the first page gives one "应用初始化失败" dialog, 刷新 reloads; alertInitFail from the page. */
@RunWith(RobolectricTestRunner.class)
public class LoadFailTest {

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    @Test
    public void failureBeforeFirstPageShowsOneReloadOrCloseDialog() {
        MainActivity activity = TestSupport.startMain();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        WebViewClient client = web.getWebViewClient();

        // an image or favicon that fails while the page loads is not a failed page
        client.onReceivedError(webView, request(false), error("net::ERR_NAME_NOT_RESOLVED"));
        client.onReceivedHttpError(webView, request(false), new WebResourceResponse("image/png", "UTF-8", 404, "Not Found", null, null));
        assertEquals(0, countMyDialogs());

        // A network error and an HTTP 500 both arrive for the main frame, yet only one dialog
        // shows and it names the first error.
        client.onReceivedError(webView, request(true), error("net::ERR_CONNECTION_REFUSED"));
        client.onReceivedHttpError(webView, request(true), new WebResourceResponse("text/html", "UTF-8", 500, "Error", null, null));
        MyDialog dialog = TestSupport.latestMyDialog();
        assertEquals(1, countMyDialogs());
        assertEquals("应用初始化失败,请检查您的网络状况 [net::ERR_CONNECTION_REFUSED]", text(dialog, R.id.message));
        assertEquals("刷新", text(dialog, R.id.positive));
        assertEquals("关闭", text(dialog, R.id.negtive));
        // 刷新 dismisses the dialog and reloads exactly once.
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, web.getReloadInvocations());

        // A page start alone does not count as loaded, so this 404 raises the dialog again with
        // HTTP:404 as the reason.
        client.onPageStarted(webView, Consts.WEB_URL_ROOT + "/", null);
        client.onReceivedHttpError(webView, request(true), new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        dialog = TestSupport.latestMyDialog();
        assertEquals("应用初始化失败,请检查您的网络状况 [HTTP:404]", text(dialog, R.id.message));
        // 关闭 finishes the activity.
        dialog.findViewById(R.id.negtive).performClick();
        assertTrue(activity.isFinishing());

        // a reload after 刷新 that works counts as the first page: it shows, and later errors are left to the page
        MainActivity.root = null;
        activity = TestSupport.startMain();
        webView = activity.findViewById(R.id.webview);
        client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, request(true), error("net::ERR_TIMED_OUT"));
        TestSupport.latestMyDialog().findViewById(R.id.positive).performClick();
        client.onPageStarted(webView, Consts.WEB_URL_ROOT + "/", null);
        // onPageFinished marks the first page as loaded and shows the WebView.
        client.onPageFinished(webView, Consts.WEB_URL_ROOT + "/");
        assertEquals(View.VISIBLE, webView.getVisibility());
        MyDialog before = TestSupport.latestMyDialog();
        client.onReceivedHttpError(webView, request(true), new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        // No new dialog follows the 404: the latest is still the one dismissed by 刷新.
        assertSame(before, TestSupport.latestMyDialog());
        assertFalse(before.isShowing());
    }

    @Test
    public void alertInitFailOffersReloadAndClose() {
        MainActivity activity = TestSupport.startMain();
        activity.androidtoJs.alertInitFail("接口超时");
        MyDialog dialog = TestSupport.latestMyDialog();
        // The page's reason goes in brackets after the fixed text.
        assertEquals("应用初始化失败 [接口超时]", text(dialog, R.id.message));
        dialog.findViewById(R.id.positive).performClick();
        assertEquals(1, shadowOf((WebView) activity.findViewById(R.id.webview)).getReloadInvocations());
        assertFalse(dialog.isShowing());

        // An empty reason drops the brackets altogether.
        activity.androidtoJs.alertInitFail("");
        dialog = TestSupport.latestMyDialog();
        assertEquals("应用初始化失败", text(dialog, R.id.message));
        assertEquals("关闭", text(dialog, R.id.negtive));
        dialog.findViewById(R.id.negtive).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Counts only shown dialogs that are MyDialog.
     */
    private static int countMyDialogs() {
        int n = 0;
        for (Object d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof MyDialog) n++;
        }
        return n;
    }

    private static String text(MyDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static WebResourceError error(final String description) {
        // Fake error with a fixed code; the dialog text uses only the description.
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return description;
            }
        };
    }

    /** A request for the page itself (mainFrame) or for one of its resources. */
    private static WebResourceRequest request(final boolean mainFrame) {
        // A dynamic proxy implements WebResourceRequest. getUrl gives the page URL or
        // /favicon.ico, isForMainFrame returns the flag, and every other method returns false, so
        // only getUrl and boolean methods may be called on it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getUrl")) return Uri.parse(Consts.WEB_URL_ROOT + (mainFrame ? "/" : "/favicon.ico"));
                        return method.getName().equals("isForMainFrame") && mainFrame;
                    }
                });
    }
}
