/*
 * Checks offline-push wiring between the Tencent IM SDK (V2TIM) and vendor push clients, chosen by
 * the brand set through ShadowBuild. Logging in through the JS bridge stores the IM account in
 * tpns_prefs and hands the MiPush registration id to V2TIMOfflinePushManager with its business id.
 * Stopping MainActivity puts the push manager in the background with an unread count, and
 * restarting clears it. A notification intent's ext JSON opens ConversationActivity on the chat it
 * names, and each brand registers exactly one vendor client, or none for OPPO.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.syradex.rankrank.thirdpush.ThirdPushTokenMgr;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** Vendor token and TPNS binding after login, background unread report, notification intents, vendor by brand. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.prepare();
        app = RuntimeEnvironment.getApplication();
        // Logs IM out without a callback before each test, so every login below starts from a
        // signed-out SDK.
        V2TIMManager.getInstance().logout(null);
    }

    @Test
    public void loginHandsVendorTokenAndBindsTpnsAndBackgroundReportsUnread() {
        // The brand is set before the activity is built, because it decides which vendor client
        // registers.
        ShadowBuild.setBrand("Xiaomi");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().androidtoJs.login("im22a", "sig");
        assertEquals("im22a", app.getSharedPreferences("tpns_prefs", Context.MODE_PRIVATE).getString("account", null));
        V2TIMOfflinePushManager push = V2TIMManager.getOfflinePushManager();
        assertNotNull(MiPushClient.getRegId(app));
        // The token handed to IM must be MiPush's registration id, which the line before requires
        // to be present.
        assertEquals(MiPushClient.getRegId(app), push.getOfflinePushConfig().getToken());
        assertEquals(PrivateConstants.XM_PUSH_BUZID, push.getOfflinePushConfig().getBusinessID());

        // Two messages from two different senders should give a background unread count of two.
        V2TIMManager.getInstance().deliverFromServer(V2TIMManager.getMessageManager().createTextMessage("1"), "im22b", null);
        V2TIMManager.getInstance().deliverFromServer(V2TIMManager.getMessageManager().createTextMessage("2"), "im22c", null);
        // pause then stop sends the app to the background; restart and resume bring it back.
        controller.pause().stop();
        assertTrue(push.isBackground());
        assertEquals(2, push.getBackgroundUnreadCount());
        controller.restart().resume();
        assertFalse(push.isBackground());
    }

    @Test
    public void notificationIntentOpensTheChatItNames() {
        // The ext JSON gives chatType 2, which is expected to open a group chat, with sender as
        // the chat id and nickname as the chat name.
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("ext", "{\"action\":1,\"chatType\":2,\"sender\":\"g22\",\"nickname\":\"战队群\"}");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        ChatInfo chat = (ChatInfo) started.getSerializableExtra("chatInfo");
        assertEquals("g22", chat.getId());
        assertEquals(V2TIMConversation.V2TIM_GROUP, chat.getType());
        assertEquals("战队群", chat.getChatName());
    }

    /** Each vendor's token reaches IM with its business id once that vendor registered; OPPO has none. */
    @Test
    public void vendorPushChosenByBrandHandsItsTokenToIM() {
        // IM is logged in first, so any token handed over has an account to attach to.
        V2TIMManager.getInstance().login("im22v", "sig", null);
        V2TIMOfflinePushManager push = V2TIMManager.getOfflinePushManager();
        // Each case holds a brand, the log tag of the vendor client it should pick, and the
        // expected business id; Redmi maps to MiPush, HONOR to HmsPush, and OPPO to no vendor.
        Object[][] cases = {{"Redmi", "MiPush", PrivateConstants.XM_PUSH_BUZID}, {"HONOR", "HmsPush", PrivateConstants.HW_PUSH_BUZID},
                {"Meizu", "MzPush", PrivateConstants.MZ_PUSH_BUZID}, {"vivo", "VivoPush", PrivateConstants.VIVO_PUSH_BUZID}, {"OPPO", "none", null}};
        for (Object[] c : cases) {
            ShadowBuild.setBrand((String) c[0]);
            V2TIMOfflinePushConfig before = push.getOfflinePushConfig();
            // Before initPush has run for the brand, handing the token over leaves the very same
            // config object in place.
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
            assertSame(c[0] + " before registering", before, push.getOfflinePushConfig());
            // Logs are cleared so that only this brand's initPush output counts: the expected tag
            // must log and the other three must stay silent.
            ShadowLog.clear();
            RankRankApplication.initPush();
            for (String tag : new String[]{"MiPush", "HmsPush", "MzPush", "VivoPush"}) {
                assertEquals(c[0] + " " + tag, tag.equals(c[1]), !ShadowLog.getLogsForTag(tag).isEmpty());
            }
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
            // With no business id, as for OPPO, the config stays the same object; otherwise it is
            // replaced by one carrying that vendor's id.
            if (c[2] == null) {
                assertSame(before, push.getOfflinePushConfig());
            } else {
                assertNotSame(before, push.getOfflinePushConfig());
                assertEquals((String) c[0], c[2], push.getOfflinePushConfig().getBusinessID());
            }
        }
    }
}
