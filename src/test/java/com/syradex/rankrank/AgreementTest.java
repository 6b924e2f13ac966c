/*
 * Robolectric test of the first-run agreement prompt. With the stored consent removed, the first
 * start shows the dialog and holds startup, and its two message links open WebActivity with the
 * right title and page. Refusing finishes the activity without saving anything, accepting saves
 * consent and starts up, and a later start shows no new dialog.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.syradex.rankrank.view.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run agreement dialog; its links, refuse, accept (remembered) and later starts. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void dialogUntilAcceptedThenRemembered() {
        TestSupport.prepare();
        // Removing the flag makes this start count as a first run.
        TestSupport.prefs().edit().remove("agreement_agreed").commit();

        MainActivity refused = TestSupport.startMain();
        MyDialog dialog = TestSupport.latestMyDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        Set<String> titles = new HashSet<String>();
        for (ClickableSpan link : links) {
            link.onClick(message);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            String title = intent.getStringExtra("title");
            // Each link is matched to its page by title, so the order of the spans does not
            // matter.
            String page = "隐私政策".equals(title) ? "/privacyPolicy.html" : "/serviceAgreement.html";
            // The url must start with the download base, then the page path, then a t query
            // parameter.
            assertTrue(intent.getStringExtra("url").startsWith(Consts.DOWNLOAD_URL + page + "?t="));
            titles.add(title);
        }
        assertEquals(new HashSet<String>(Arrays.asList("隐私政策", "用户使用许可及服务协议")), titles);
        // startup waits for the answer: no initView yet
        assertNull(shadowOf((WebView) refused.findViewById(R.id.webview)).getLastEvaluatedJavascript());

        dialog.findViewById(R.id.negtive).performClick();
        assertTrue(refused.isFinishing());
        assertFalse(TestSupport.prefs().contains("agreement_agreed"));

        // The root page is reset before each new start so that startMain builds a fresh main page.
        MainActivity.root = null;
        MainActivity accepted = TestSupport.startMain();
        dialog = TestSupport.latestMyDialog();
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", TestSupport.prefs().getString("agreement_agreed", ""));
        assertStartedUp(accepted);

        MainActivity.root = null;
        MainActivity later = TestSupport.startMain();
        // The latest dialog is still the one from the accepted start, so the remembered consent
        // led to no new dialog.
        assertTrue(TestSupport.latestMyDialog() == dialog);
        assertStartedUp(later);
    }

    /** initView ran: the unread watcher told the page its count. */
    private static void assertStartedUp(MainActivity activity) {
        // The last evaluated script must be the unread-count call that initView makes.
        String js = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:nativeInterface.setUnreadImMsgCount("));
    }
}
