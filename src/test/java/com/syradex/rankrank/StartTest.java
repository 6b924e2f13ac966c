package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.syradex.rankrank.wxapi.WXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts under RankRankApplication, loads the web app and keeps the mask until showMainScreen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    @Test
    public void startLoadsRootPageBehindMaskUntilShowMainScreen() {
        MainActivity activity = TestSupport.startMain();
        assertTrue(activity.getApplication() instanceof RankRankApplication);
        assertNotNull(WXAPI.api);
        WebView webView = activity.findViewById(R.id.webview);
        // Only the root and the t query key are fixed; the value after "t=" is left open.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(Consts.WEB_URL_ROOT + "/?t="));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        activity.androidtoJs.showMainScreen();
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return activity.findViewById(R.id.mask).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
