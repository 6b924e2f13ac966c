/*
 * Robolectric tests for the page's friend remark and blacklist calls on AndroidtoJs. The remark is
 * set from a second MainActivity opened on a user page and then read back in the first activity's
 * conversation list. Blacklist checks answer by evaluating javascript:callback(true or false) in
 * the WebView.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Friend remark (a clone hands it to root) and the blacklist calls of the page. */
@RunWith(RobolectricTestRunner.class)
public class FriendsBridgeTest {
    private MainActivity activity;
    private AndroidtoJs js;

    @Before
    public void setUp() {
        TestSupport.prepare();
        activity = TestSupport.startMain();
        js = activity.androidtoJs;
    }

    /**
     * Asks about one user and returns the JavaScript the answer evaluated, for example
     * javascript:onBlack(true).
     */
    private String inBlackList(String userId) {
        js.isInBlackList(userId, "onBlack");
        return shadowOf(activity.mWebView).getLastEvaluatedJavascript();
    }

    @Test
    public void remarkFromCloneAndBlacklist() {
        js.login("im8a", "sig");
        // The incoming text creates the c2c_im8b conversation whose name the remark will change.
        V2TIMManager.getInstance().deliverFromServer(V2TIMManager.getMessageManager().createTextMessage("hi"), "im8b", null);
        // Second MainActivity on /user/im8b; its remark must still show in the first activity's
        // list after it is destroyed.
        ActivityController<MainActivity> clone = Robolectric.buildActivity(MainActivity.class,
                new Intent(activity, MainActivity.class).putExtra("url", Consts.WEB_URL_ROOT + "/user/im8b")).setup();
        clone.get().androidtoJs.updateFriendRemarkName("im8b", "老王");
        clone.destroy();
        js.getConversations(0);
        // The remark becomes the conversation's name; the match depends on the exact JSON key
        // order id, type, userID, name.
        assertTrue(shadowOf(activity.mWebView).getLastEvaluatedJavascript().contains("\"id\":\"c2c_im8b\",\"type\":1,\"userID\":\"im8b\",\"name\":\"老王\""));

        assertEquals("javascript:onBlack(false)", inBlackList("im8b"));
        js.addToBlackList("im8b");
        assertEquals("javascript:onBlack(true)", inBlackList("im8b"));
        js.deleteFromBlackList("im8b");
        assertEquals("javascript:onBlack(false)", inBlackList("im8b"));
    }

    /** Only the asked user counts; an IM error answers false too. */
    @Test
    public void blacklistAnswerIsAboutThatUserOnly() {
        js.login("im8c", "sig");
        js.addToBlackList("im8d");
        js.addToBlackList("im8e");
        // Two users are listed, and asking about a third still answers false.
        assertEquals("javascript:onBlack(false)", inBlackList("im8f"));
        assertEquals("javascript:onBlack(true)", inBlackList("im8e"));
        // After logout the IM call fails, and the answer is false even for a listed user.
        js.logout();
        assertEquals("javascript:onBlack(false)", inBlackList("im8e"));
    }
}
