/*
 * Robolectric test of the auto-login run at start. A stored token with IM credentials logs into
 * IM; the other cases end either in plain startup or in a silent logout. Each case polls the web
 * view's last script, or waits for the token to vanish, because the backend answer arrives
 * asynchronously.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Auto-login at start, with each branch of MainActivity.autoLogin. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private static final String UNREAD_JS = "javascript:nativeInterface.setUnreadImMsgCount(";
    private static final String SILENT_LOGOUT_JS = "javascript:nativeInterface.silentLogout()";

    @Before
    public void setUp() {
        TestSupport.prepare();
        // Logging out first makes every test begin with IM signed out.
        V2TIMManager.getInstance().logout(null);
    }

    @Test
    public void storedTokenAndImCredentialsLogIntoIm() {
        TestSupport.signIn("token-alice", "auto-alice");
        final MainActivity activity = TestSupport.startMain();
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The unread-count script shows that initView has finished after the login.
                return lastJs(activity).startsWith(UNREAD_JS);
            }
        });
        assertEquals("auto-alice", V2TIMManager.getInstance().getLoginUser());
        assertTrue(activity.androidtoJs.imIsLogin("auto-alice"));
    }

    @Test
    public void branchesWithoutImLogin() {
        // no token: stored IM data and user info dropped, plain initView
        TestSupport.prefs().edit().putString("im_user_id", "x").putString("im_user_sig", "y").putString("user_info", "{}").commit();
        assertTrue(lastJs(TestSupport.startMain()).startsWith(UNREAD_JS));
        assertFalse(TestSupport.prefs().contains("im_user_id") || TestSupport.prefs().contains("user_info"));

        // backend answers non-200 (unknown token): plain initView, the token stays
        final MainActivity rejected = start("token-nobody", "auto-nobody");
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastJs(rejected).startsWith(UNREAD_JS);
            }
        });
        // A non-200 answer leaves the stored token in place.
        assertEquals("token-nobody", TestSupport.prefs().getString("access_token", ""));

        // frozen account, then a good account with no IM signature: silent logout, credentials cleared
        for (String token : new String[]{"token-bob", "token-alice"}) {
            // The first token is the frozen account, signed in with an IM user ID; the second is
            // signed in with a null IM user ID.
            final MainActivity activity = start(token, token.equals("token-bob") ? "auto-bob" : null);
            TestSupport.waitUntil(new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    // The token's removal marks the end of the silent logout.
                    return !TestSupport.prefs().contains("access_token");
                }
            });
            assertEquals(SILENT_LOGOUT_JS, lastJs(activity));
            assertFalse(TestSupport.prefs().contains("im_user_id") || TestSupport.prefs().contains("im_user_sig"));
            // initView ran too: the unread watcher is registered
            ConversationManagerKit.getInstance().updateUnreadTotal(3);
            assertEquals(UNREAD_JS + "3)", lastJs(activity));
        }
        // After both cases IM is still logged out, since neither branch logged in.
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
    }

    private static MainActivity start(String token, String imUserId) {
        // Clears the previous main page and every stored preference except the agreement flag, so
        // no dialog blocks startup and no earlier token carries into the next case.
        MainActivity.root = null;
        TestSupport.prefs().edit().clear().putString("agreement_agreed", "1").commit();
        TestSupport.signIn(token, imUserId);
        return TestSupport.startMain();
    }

    private static String lastJs(MainActivity activity) {
        String js = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastEvaluatedJavascript();
        // Maps "no script yet" to an empty string, so startsWith can be called before any script
        // has run.
        return js == null ? "" : js;
    }
}
