/*
 * Calls share() with each of four platform keys and checks the chooser intent it starts. The title
 * is the share prefix plus the platform's label, and the wrapped ACTION_SEND text is the title,
 * the description and the link joined by newlines. A relative link gets WEB_URL_ROOT in front,
 * while an absolute https link passes through unchanged.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** share() to weixin / wxpyq / qqhy / qqspace goes through Umeng share to the share sheet, relative links on the site root. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    @Test
    public void shareToEachPlatformSendsTheLinkWithSiteRootPrefixed() {
        MainActivity activity = TestSupport.startMain();
        String[][] platforms = {{"weixin", "微信"}, {"wxpyq", "微信朋友圈"}, {"qqhy", "QQ"}, {"qqspace", "QQ空间"}};
        for (String[] platform : platforms) {
            // The fifth argument is left empty; the link "/article/7" is relative.
            activity.androidtoJs.share("攻略", "上分技巧", "RankRank", "/article/7", "", platform[0]);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("分享到" + platform[1], chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("攻略\n上分技巧\n" + Consts.WEB_URL_ROOT + "/article/7", send.getStringExtra(Intent.EXTRA_TEXT));
        }

        activity.androidtoJs.share("攻略", "上分技巧", "RankRank", "https://example.com/a", "", "weixin");
        // The next started intent is the chooser, and its EXTRA_INTENT carries the send intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // An absolute link is used as given, with no site root added.
        assertEquals("攻略\n上分技巧\nhttps://example.com/a", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
