/*
 * Exercises MainActivity's JavaScript bridge (androidtoJs) and its back-key handling under
 * Robolectric. After each navigation call the test reads the next started intent from the
 * application shadow and, where needed, builds that activity from it. Clone pages are MainActivity
 * instances started with a url extra; the static MainActivity.clone and MainActivity.root fields
 * are checked and reset here, and each new clone is expected to finish the one before it. WebView
 * history is faked by pushing entries onto ShadowWebView, and the back-key test runs on the real
 * clock.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The page's navigation calls (clone pages, WebActivity links, back/close) and the back key. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    @Test
    public void clonePagesWebLinksAndClosing() {
        MainActivity root = TestSupport.startMain();
        // closePageGoto called on the root starts a clone whose url is WEB_URL_ROOT plus the path,
        // and the root stays open.
        root.androidtoJs.closePageGoto("/game/1");
        ActivityController<MainActivity> first = startNext("/game/1");
        assertTrue(first.get().isCloneMode);
        // A second clone from the root finishes the first one.
        root.androidtoJs.closePageGoto("/game/2");
        MainActivity second = startNext("/game/2").get();
        assertTrue(first.get().isFinishing());
        first.destroy(); // the replaced clone goes after its successor took the slot
        // Checked after the destroy, so the old clone's teardown has not cleared the static slot
        // its successor holds.
        assertSame(second, MainActivity.clone);
        root.androidtoJs.closePageGoto("/game/3");
        MainActivity third = startNext("/game/3").get();
        assertTrue(second.isFinishing());
        // closePageGoto called on a clone finishes that clone and starts nothing.
        third.androidtoJs.closePageGoto("/game/4");
        assertTrue(third.isFinishing());
        assertEquals(null, shadowOf(RankRankApplication.Instance).getNextStartedActivity());

        // Each link opens WebActivity; assertWeb expects an empty title for an outer link and
        // fixed titles for the two agreement pages.
        root.androidtoJs.openOuterLink("http://127.0.0.1:1/outer");
        assertWeb("http://127.0.0.1:1/outer", "");
        root.androidtoJs.openPrivacyPolicy();
        assertWeb(Consts.PRIVACYPOLICY_URL, "隐私政策");
        root.androidtoJs.openServiceAgreement();
        assertWeb(Consts.SERVICEAGREEMENT_URL, "用户使用许可及服务协议");

        // Two pushed entries give the shadow WebView one step to go back, so the first goPrePage
        // calls goBack once and the second, with no history left, finishes the root.
        ShadowWebView web = shadowOf((WebView) root.findViewById(R.id.webview));
        web.pushEntryToHistory(Consts.WEB_URL_ROOT + "/game/1");
        web.pushEntryToHistory(Consts.WEB_URL_ROOT + "/game/2");
        root.androidtoJs.goPrePage();
        // The effect of the bridge call is checked only after the main looper runs its posted
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(root.isFinishing());
        root.androidtoJs.goPrePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.isFinishing());

        // root is cleared before another MainActivity starts, so closeApp acts on a fresh instance
        // with no root kept from earlier in this test.
        MainActivity.root = null;
        MainActivity other = TestSupport.startMain();
        other.androidtoJs.closeApp();
        assertTrue(other.isFinishing());
    }

    @Test
    public void backWalksHistoryButRootPagesNeedTwoPressesWithinTwoSeconds() throws InterruptedException {
        MainActivity activity = TestSupport.startMain();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        shadowOf(Looper.getMainLooper()).idle();
        // Taken as a baseline because startMain may already have shown toasts.
        int toasts = ShadowToast.shownToastCount();
        web.pushEntryToHistory(Consts.WEB_URL_ROOT + "/?t=1");
        // The history ends on /plaza/, which counts as a root page: back there calls no goBack but
        // shows the press-again toast.
        web.pushEntryToHistory(Consts.WEB_URL_ROOT + "/plaza/");
        back(activity);
        assertEquals(0, web.getGoBackInvocations());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // 2100 ms passes the two-second window, so the next press on a root page counts as a first
        // press again.
        Thread.sleep(2100); // the app reads the real clock
        web.pushEntryToHistory(Consts.WEB_URL_ROOT + "/game/1?x=1");
        // On /game/1?x=1 back walks the history once, which returns to /plaza/.
        back(activity);
        assertEquals(1, web.getGoBackInvocations());
        // Back on /plaza/ shows a second toast without finishing; a press right after it, inside
        // two seconds, finishes the activity.
        back(activity);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    private static ActivityController<MainActivity> startNext(String path) {
        Intent intent = shadowOf(RankRankApplication.Instance).getNextStartedActivity();
        assertEquals(Consts.WEB_URL_ROOT + path, intent.getStringExtra("url"));
        // The controller is returned, not the activity, so a caller can destroy the replaced
        // clone.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void assertWeb(String url, String title) {
        Intent intent = shadowOf(RankRankApplication.Instance).getNextStartedActivity();
        // Only a prefix is checked here; the full extra must equal the url the WebActivity's view
        // last loaded.
        assertTrue(intent.getStringExtra("url").startsWith(url));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    private static void back(MainActivity activity) {
        // Both down and up are sent, then the looper is idled so any work posted from the key
        // handling runs before assertions.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
