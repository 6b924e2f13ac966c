/*
 * Robolectric tests for the IM session the page drives through AndroidtoJs: login, logout,
 * imIsLogin and forced offline, plus how TimUtil.login handles the same user, another user,
 * signature errors and other failures. Several pieces of state carry across calls: the IM SDK's
 * current user, the unread count pushed to the page, the push account in tpns_prefs, and the
 * stored credentials in TestSupport.prefs. The page side is read from the last evaluated
 * JavaScript, so each assertion checks the call just before it.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.syradex.rankrank.utils.Logger;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

/** The page's IM session (login, logout, imIsLogin, forced offline) and the rules of TimUtil.login. */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.prepare();
        activity = TestSupport.startMain();
    }

    private String lastJs() {
        return shadowOf(activity.mWebView).getLastEvaluatedJavascript();
    }

    /**
     * Push account stored under tpns_prefs; null when none is bound.
     */
    private static String tpnsAccount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tpns_prefs", Context.MODE_PRIVATE).getString("account", null);
    }

    @Test
    public void loginLogoutAndForcedOffline() {
        AndroidtoJs js = activity.androidtoJs;
        js.login("im6a", "sig");
        assertTrue(js.imIsLogin("im6a"));
        assertFalse(js.imIsLogin("im6b"));

        // A second MainActivity logging in another user must leave the first session alone: im6a
        // is still reported as logged in.
        ActivityController<MainActivity> clone = Robolectric.buildActivity(MainActivity.class,
                new Intent(activity, MainActivity.class).putExtra("url", Consts.WEB_URL_ROOT + "/my/index")).setup();
        clone.get().androidtoJs.login("im6b", "sig");
        assertTrue(js.imIsLogin("im6a"));
        clone.destroy();

        // One incoming text makes the unread count 1, and the earlier login bound the push account
        // to im6a.
        V2TIMManager.getInstance().deliverFromServer(V2TIMManager.getMessageManager().createTextMessage("你好"), "im6peer", null);
        assertEquals("javascript:nativeInterface.setUnreadImMsgCount(1)", lastJs());
        assertEquals("im6a", tpnsAccount());
        // Logout resets the count to 0 and unbinds the push account.
        js.logout();
        assertFalse(js.imIsLogin("im6a"));
        assertEquals("javascript:nativeInterface.setUnreadImMsgCount(0)", lastJs());
        assertNull(tpnsAccount());

        // Logging in again brings back the count of 1, because the unread message is still there.
        js.login("im6a", "sig");
        assertEquals("javascript:nativeInterface.setUnreadImMsgCount(1)", lastJs());
        // Being kicked offline, like an expired signature below, makes the page log out and
        // unbinds push.
        V2TIMManager.getInstance().serverKickOffline();
        assertEquals("javascript:nativeInterface.logout()", lastJs());
        assertNull(tpnsAccount());

        js.login("im6a", "sig");
        assertEquals("javascript:nativeInterface.setUnreadImMsgCount(1)", lastJs());
        V2TIMManager.getInstance().serverExpireUserSig();
        assertEquals("javascript:nativeInterface.logout()", lastJs());
        assertFalse(js.imIsLogin("im6a"));
    }

    /** Same user skips the IM login (the empty sig is never checked); another user logs the old one out; 7xxxx clears the credentials. */
    @Test
    public void sameUserSkipsOtherUserLoggedOutFirstAndSigErrorClearsCredentials() {
        AndroidtoJs js = activity.androidtoJs;
        js.login("im6c", "sig");
        // Same user again, so the empty sig is accepted and the activity stays open.
        js.login("im6c", "");
        assertTrue(js.imIsLogin("im6c"));
        assertFalse(activity.isFinishing());

        TestSupport.signIn("token6", "im6d");
        // user_info is stored so that its removal can be checked below.
        TestSupport.prefs().edit().putString("user_info", "{}").commit();
        // A different user than the current im6c, so im6c is logged out first and the empty sig is
        // then rejected, which finishes the activity and clears all four keys.
        js.login("im6d", "");
        assertFalse(js.imIsLogin("im6c"));
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = TestSupport.prefs();
        for (String key : new String[]{"access_token", "im_user_id", "im_user_sig", "user_info"}) {
            assertFalse(key, prefs.contains(key));
        }
    }

    /** Any other failure is retried 3 times (4 attempts), reported to the backend, and closes without clearing credentials. */
    @Test
    public void otherFailureRetriedThreeTimesThenCloses() {
        TestSupport.signIn("token6", "im6e");
        // Enables debug logging so each failed attempt is logged under the tag RankRank.
        Logger.debug(true);
        // An empty user id fails with code 6017, which is not a signature error.
        activity.androidtoJs.login("", "sig");
        int attempts = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RankRank")) {
            // One ERROR log with that code per attempt.
            if (item.type == Log.ERROR && item.msg.startsWith("tim login fail,code:6017")) attempts++;
        }
        assertEquals(4, attempts);
        assertTrue(activity.isFinishing());
        // Unlike a signature error, this failure keeps the access token.
        assertEquals("token6", TestSupport.prefs().getString("access_token", null));
        // The error report reaches the backend later, so the test polls for it.
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return BackendServer.data.errorReports.toString().contains("code=6017");
            }
        });
    }
}
