package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's conversation calls and the IM events pushed to the page. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsBridgeTest {
    /**
     * Every getConversations answer starts with this prefix. page() strips it and the closing
     * parenthesis to leave one JSON object.
     */
    private static final String CALLBACK = "javascript:nativeInterface.getConversationsCallback(";
    private MainActivity activity;
    private AndroidtoJs js;

    @Before
    public void setUp() {
        TestSupport.prepare();
        activity = TestSupport.startMain();
        js = activity.androidtoJs;
    }

    private String lastJs() {
        return shadowOf(activity.mWebView).getLastEvaluatedJavascript();
    }

    /**
     * A null groupID delivers a one-to-one message from sender. A group ID delivers it into that
     * group under sender.
     */
    private static void deliver(String sender, String groupID) {
        V2TIMManager.getInstance().deliverFromServer(V2TIMManager.getMessageManager().createTextMessage("hi"), sender, groupID);
    }

    /** The page of conversations the page is handed for getConversations(nextSeq). */
    private JsonObject page(long nextSeq) {
        js.getConversations(nextSeq);
        String call = lastJs();
        assertTrue(call, call.startsWith(CALLBACK) && call.endsWith(")"));
        return JsonParser.parseString(call.substring(CALLBACK.length(), call.length() - 1)).getAsJsonObject();
    }

    /** The conversation with this id in the first page, or null. */
    private JsonObject conversation(String id) {
        // Only the first page (nextSeq 0) is searched, so a conversation beyond the first 100
        // reads as missing here.
        for (JsonElement e : page(0).getAsJsonArray("conversations")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void conversationCallsChangeImStateAndEventsReachThePage() {
        js.login("im7a", "sig");
        deliver("im7b", null);
        deliver("im7c", "g7");
        // One unread message in each of two conversations. The total of 2 is pushed to the page on
        // arrival, without being asked for.
        assertEquals("javascript:nativeInterface.setUnreadImMsgCount(2)", lastJs());
        js.getUnReadMsgCount("onCount");
        assertEquals("javascript:onCount(2)", lastJs());

        // Pinning pushes the changed conversation to the page at once, as a one-element array.
        js.setTopConversation("c2c_im7b", "", true);
        assertTrue(lastJs().startsWith("javascript:nativeInterface.imConversationsChanged([{\"id\":\"c2c_im7b\""));
        js.setTopConversation("group_g7", "Meeting", true);
        js.markC2CMessageAsRead("im7b");
        js.muteC2CMessage("im7b");
        js.muteGroupMessage("g7");
        JsonObject c2c = conversation("c2c_im7b");
        assertTrue(c2c.get("pinned").getAsBoolean());
        assertEquals(0, c2c.get("unreadCount").getAsInt());
        // A muted conversation reports recvOpt 2. Removing the mute brings it back to 0.
        assertEquals(2, c2c.get("recvOpt").getAsInt());
        JsonObject group = conversation("group_g7");
        assertFalse(group.get("pinned").getAsBoolean());
        assertEquals(1, group.get("unreadCount").getAsInt());
        assertEquals(2, group.get("recvOpt").getAsInt());

        js.markGroupMessageAsRead("g7");
        js.removeMuteC2CMessage("im7b");
        js.removeMuteGroupMessage("g7");
        assertEquals(0, conversation("group_g7").get("unreadCount").getAsInt());
        assertEquals(0, conversation("group_g7").get("recvOpt").getAsInt());
        assertEquals(0, conversation("c2c_im7b").get("recvOpt").getAsInt());

        // The second argument is false for a user ID and true for a group ID. Clearing leaves the
        // conversation in place with an empty lastMessage.
        js.clearHistoryMsg("im7b", false);
        assertEquals("", conversation("c2c_im7b").get("lastMessage").getAsString());
        deliver("im7d", "g7b");
        js.clearHistoryMsg("g7b", true);
        JsonObject cleared = conversation("group_g7b");
        assertEquals("", cleared.get("lastMessage").getAsString());
        assertEquals(0, cleared.get("unreadCount").getAsInt());
        js.deleteConversation("group_g7b");
        assertNull(conversation("group_g7b"));
        js.deleteConversation("group_g7");
        assertNull(conversation("group_g7"));

        // This only relays the id to the page. The conversation was already deleted above.
        js.notifyDeleteConversation("group_g7");
        assertEquals("javascript:nativeInterface.imDelConversation(\"group_g7\")", lastJs());
    }

    /** Pages of 100 from nextSeq, the last one finished; without IM login the page gets the error flag. */
    @Test
    public void getConversationsPagesAndFlagsErrors() {
        js.login("im7p", "sig");
        // 101 conversations make the first page of 100 unfinished. Newest come first, so im7p-100
        // opens page one and im7p-0, the only one left, opens page two.
        for (int i = 0; i < 101; i++) {
            deliver("im7p-" + i, null);
        }
        JsonObject first = page(0);
        assertFalse(first.get("error").getAsBoolean());
        assertFalse(first.get("finished").getAsBoolean());
        // nextSeq reaches the page as a string, not a number.
        assertEquals("100", first.get("nextSeq").getAsString());
        assertEquals(100, first.getAsJsonArray("conversations").size());
        assertEquals("c2c_im7p-100", first.getAsJsonArray("conversations").get(0).getAsJsonObject().get("id").getAsString());
        JsonObject second = page(100);
        assertTrue(second.get("finished").getAsBoolean());
        assertEquals("c2c_im7p-0", second.getAsJsonArray("conversations").get(0).getAsJsonObject().get("id").getAsString());

        // Without IM login the page still gets an answer: error is true and the nextSeq it asked
        // for is echoed back.
        js.logout();
        JsonObject failed = page(100);
        assertTrue(failed.get("error").getAsBoolean());
        assertEquals("100", failed.get("nextSeq").getAsString());
    }
}
