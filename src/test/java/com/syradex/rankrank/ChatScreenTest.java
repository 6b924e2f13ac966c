/*
 * Robolectric tests of the chat screen started by the bridge's openChat and of the history list
 * started by openHistoryMsg, run against the IM SDK and the BackendServer data. Each test signs in
 * and sets up conversations, groups or rooms through TestSupport and the backend data. It then
 * calls the bridge method and drives the resulting activity through its controller. Outcomes that
 * depend on backend replies are polled with waitUntil, while main-thread work is flushed by idling
 * the looper.
 */
package com.syradex.rankrank;

import static com.syradex.rankrank.TestSupport.conversation;
import static com.syradex.rankrank.TestSupport.deliver;
import static com.syradex.rankrank.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.syradex.rankrank.api.ApiClient;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.search.SearchMoreMsgListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/** The chat screen opened through the bridge's openChat; the history screen through openHistoryMsg. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * The ban text that the dialog must show for a banned room.
     */
    private static final String BAN = "由于该群聊存在违规操作，所以已被系统封禁。";
    /**
     * The main page whose bridge opens the screens; each test sets it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    /**
     * Opens a chat titled 名 plus the id, with no draft and a zero timestamp, and returns the
     * controller of the ConversationActivity that openChat started.
     */
    private ActivityController<ConversationActivity> open(String id, boolean group, String type) {
        main.androidtoJs.openChat(id, "名" + id, group, type, null, 0);
        return TestSupport.next(ConversationActivity.class);
    }

    private static ChatLayout chat(ConversationActivity activity) {
        return activity.findViewById(R.id.chat_layout);
    }

    /**
     * Asks the IM SDK whether userID is in the group. The flag is read as soon as the call
     * returns, so a callback that has not run yet, or an onError, gives false.
     */
    private static boolean member(String groupID, final String userID) {
        final boolean[] found = new boolean[1];
        V2TIMManager.getGroupManager().getGroupMemberList(groupID, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> members) {
                for (V2TIMGroupMemberFullInfo m : members) found[0] |= m.getUserID().equals(userID);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return found[0];
    }

    @Test
    public void closesWhenImNotLoggedIn() {
        main = TestSupport.startMain();
        V2TIMManager.getInstance().logout(null);
        main.androidtoJs.openChat("u9x", "X", false, null, null, 0);
        // a real activity that finishes in onCreate is not resumed, so only create() here
        assertTrue(Robolectric.buildActivity(ConversationActivity.class, TestSupport.nextIntent(ConversationActivity.class)).create().get().isFinishing());
    }

    @Test
    public void c2cChatShowsMessagesUnreadBannerSettingsAndSavesDraftOnPause() {
        main = TestSupport.startSignedIn("alice", "u9c");
        // Twelve incoming messages from the peer produce the unread count checked below.
        for (int i = 1; i <= 12; i++) deliver("消息" + i, "p9c", null);
        // The draft text passed here must appear in the input box.
        main.androidtoJs.openChat("p9c", "小P", false, null, "草稿", 1700000000L);
        ActivityController<ConversationActivity> c = TestSupport.next(ConversationActivity.class);
        final ChatLayout chat = chat(c.get());
        assertEquals("小P", chat.getTitleBar().getMiddleTitle().getText().toString());
        assertEquals("草稿", chat.getInputLayout().getInputText().getText().toString());
        assertEquals("↑12条新消息", chat.getNoReadCntLayout().getText().toString());
        // There are twelve messages but 13 items: item 12 holds the last message, so the list
        // starts with one extra item.
        assertEquals(13, chat.getMessageLayout().getMessageAdapter().getItemCount());
        assertEquals("消息12", chat.getMessageLayout().getMessageAdapter().getItem(12).getExtra());

        // The title bar's right button opens a main page on this peer's private settings path.
        chat.getTitleBar().getRightGroup().performClick();
        assertTrue(TestSupport.nextIntent(MainActivity.class).getStringExtra("url").endsWith("/msg/private/MsgSetting/p9c?recvOpt=0"));

        chat.getInputLayout().getInputText().setText("你好");
        chat.getInputLayout().getSendButton().performClick();
        assertEquals("你好", conversation("c2c_p9c").getLastMessage().getTextElem().getText());
        chat.getInputLayout().getInputText().setText("未发完的话");
        // Pausing saves the unsent input as the conversation's draft.
        c.pause();
        assertEquals("未发完的话", conversation("c2c_p9c").getDraftText());
    }

    @Test
    public void meetingGroupIsJoinedAndQuitOnClose() {
        main = TestSupport.startSignedIn("alice", "u9m");
        // The room is registered in the backend data before it is opened.
        BackendServer.data.rooms.put("m9", 1);
        ActivityController<ConversationActivity> c = open("m9", true, "Meeting");
        assertTrue(member("m9", "u9m"));
        // Destroying the screen quits the meeting group, so the member check becomes false.
        c.pause().stop().destroy();
        assertFalse(member("m9", "u9m"));

        // already a member: the join fails with 10013 and the chat still opens
        V2TIMManager.getInstance().joinGroup("m9", "", null);
        c = open("m9", true, "ChatRoom");
        // This time the type is ChatRoom, and the screen stays open with its title bar visible
        // despite the failed join.
        assertFalse(c.get().isFinishing());
        assertEquals(View.VISIBLE, chat(c.get()).getTitleBar().getVisibility());
    }

    @Test
    public void dissolvedRoomIsDeletedAndBannedRoomShowsBanDialog() throws Exception {
        main = TestSupport.startSignedIn("alice", "u9d");
        // One message in room1002 creates a local conversation that the dissolve must remove.
        deliver("解散前", "p9d", "room1002");
        V2TIMManager.getMessageManager().markGroupMessageAsRead("room1002", null);
        final ConversationActivity dissolved = open("room1002", true, "Public").get();
        waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return dissolved.isFinishing();
            }
        });
        // The page is told to delete the group conversation, and the local conversation is left
        // with no last message.
        assertEquals("javascript:nativeInterface.imDelConversation(\"group_room1002\")", shadowOf(main.mWebView).getLastEvaluatedJavascript());
        assertEquals(null, conversation("group_room1002").getLastMessage());

        final ConversationActivity banned = open("room1003", true, "Public").get();
        waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // A banned room hides the whole chat layout and then shows the ban dialog.
                return chat(banned).getVisibility() == View.GONE;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && TestSupport.shows(dialog.getWindow().getDecorView(), BAN));

        // the user leaves before the room status arrives (the backend calls are held): no dialog on the closed chat
        Field field = ApiClient.class.getDeclaredField("executor");
        field.setAccessible(true);
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
        final CountDownLatch hold = new CountDownLatch(1);
        // Submits one task per maximum pool thread, each waiting on the latch.
        for (int i = 0; i < requests.getMaximumPoolSize(); i++) {
            requests.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        hold.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        // The chat is opened and fully closed while the latch is still shut.
        open("room1003", true, "Public").pause().stop().destroy();
        hold.countDown();
        waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Waits until every submitted task, including the held room requests, has
                // completed.
                return requests.getCompletedTaskCount() == requests.getTaskCount();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the earlier one, so the late answer did nothing on the closed
        // chat.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void normalRoomShowsMessagesNoticeAndWatchesBanBroadcast() {
        main = TestSupport.startSignedIn("alice", "u9n");
        // Creates the public group with this user as a member before delivering into it.
        V2TIMManager.getInstance().serverCreateGroup("room1001", "Public", "公会群", Arrays.asList("u9n"));
        deliver("大家好", "p9n", "room1001");
        final ConversationActivity activity = open("room1001", true, null).get();
        final ChatLayout chat = chat(activity);
        // No type was passed, yet the chat reports Public, the type the group was created with.
        assertEquals("Public", chat.getChatInfo().getGroupType());
        waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return chat.getMessageLayout().getVisibility() == View.VISIBLE && chat.getNoticeLayout().getVisibility() == View.VISIBLE;
            }
        });
        // Item 1 holds the delivered message, after one leading item.
        assertEquals("大家好", chat.getMessageLayout().getMessageAdapter().getItem(1).getExtra());
        assertEquals("[公会群] [置顶] [@新成员] 欢迎新成员入群，请先阅读群规。", chat.getNoticeLayout().getContent().getText().toString());

        // The notice's extra control closes the notice, and the backend records the user who
        // closed it.
        chat.getNoticeLayout().getContentExtra().performClick();
        waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return chat.getNoticeLayout().getVisibility() == View.GONE;
            }
        });
        assertTrue(BackendServer.data.notices.get(1).closedBy.contains("alice"));

        // Group custom data without the ban text leaves the chat visible; the next message, which
        // carries it, hides the chat and shows the ban dialog.
        V2TIMManager.getInstance().serverSendGroupCustomData("room1001", "群名已修改".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chat.getVisibility());
        V2TIMManager.getInstance().serverSendGroupCustomData("room1001", "本群已被封禁".getBytes());
        waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return chat.getVisibility() == View.GONE;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && TestSupport.shows(dialog.getWindow().getDecorView(), BAN));
    }

    @Test
    public void atBannerShowsMeAllOrBoth() {
        main = TestSupport.startSignedIn("alice", "u9at");
        // Each case is a group ID followed by its @ targets, each sent as a separate message: only
        // me, @all, or both.
        String[][] cases = {{"at9me", "u9at"}, {"at9all", V2TIMGroupAtInfo.AT_ALL_TAG}, {"at9both", "u9at", V2TIMGroupAtInfo.AT_ALL_TAG}};
        // The expected banner texts, in the same order as the cases.
        int[] texts = {R.string.ui_at_me, R.string.ui_at_all, R.string.ui_at_all_me};
        for (int i = 0; i < cases.length; i++) {
            BackendServer.data.rooms.put(cases[i][0], 1);
            for (int j = 1; j < cases[i].length; j++) {
                V2TIMManager.getInstance().deliverFromServer(V2TIMManager.getMessageManager()
                        .createTextAtMessage("@", Arrays.asList(cases[i][j])), "p9at", cases[i][0]);
            }
            ChatLayout chat = chat(open(cases[i][0], true, "Public").get());
            assertEquals(View.VISIBLE, chat.getAtInfoLayout().getVisibility());
            assertEquals(main.getString(texts[i]), chat.getAtInfoLayout().getText().toString());
        }
    }

    @Test
    public void orderActionOnlyWhenExactlyOneSideIsOfficial() {
        main = TestSupport.startSignedIn("alice", "u9o");
        // Each case is this user's officialAccount flag, the peer ID, and whether the order action
        // is expected. In {false, kefu, true} only the peer is official, so the action shows; in
        // {true, kefu, false} both sides are official, so it stays hidden.
        String[][] cases = {{"false", "kefu", "true"}, {"true", "carol", "true"}, {"true", "kefu", "false"}};
        for (String[] testCase : cases) {
            // Rewrites the stored user info before each open to set this user's official flag.
            TestSupport.prefs().edit().putString("user_info", "{\"userCode\":\"me\",\"officialAccount\":" + testCase[0] + "}").commit();
            final ChatLayout chat = chat(open(testCase[1], false, null).get());
            // The peer counts as official only for kefu, and the title bar's official flag must
            // match that.
            final boolean peerOfficial = testCase[1].equals("kefu");
            final boolean expected = Boolean.parseBoolean(testCase[2]);
            waitUntil(new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return (chat.getInputLayout().getOrderAction().getVisibility() == View.VISIBLE) == expected
                            && (chat.getTitleBar().getOfficeAccountFlag().getVisibility() == View.VISIBLE) == peerOfficial;
                }
            });
        }
    }

    @Test
    public void openHistoryMsgShowsThatConversation() {
        main = TestSupport.startSignedIn("alice", "u24");
        deliver("第一条", "p24", "g24");
        deliver("第二条", "p24", "g24");
        // A message in another group must not appear in this history.
        deliver("别的群", "p24", "g24x");
        main.androidtoJs.openHistoryMsg("g24", "历史群", true, "Public");
        SearchMoreMsgListActivity history = TestSupport.next(SearchMoreMsgListActivity.class).get();
        // The list is found by its view tag.
        ListView list = history.getWindow().getDecorView().findViewWithTag("history_list");
        // Only the two messages from g24, oldest first.
        assertEquals(2, list.getCount());
        assertTrue(list.getItemAtPosition(0).toString().endsWith("第一条"));
        assertTrue(list.getItemAtPosition(1).toString().endsWith("第二条"));
    }
}
