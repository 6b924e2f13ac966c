/*
 * Robolectric tests for forwarding chat messages and for sharing from the page to IM contacts.
 * Both paths go through ForwardSelectActivity. pick() checks the named rows, confirms, and feeds
 * the picker's result back to the opener. The tests then read the last message of each chosen
 * conversation through TestSupport.conversation. Messages from peers and groups are delivered
 * first, so the conversations exist before the picker opens.
 */
package com.syradex.rankrank;

import static com.syradex.rankrank.TestSupport.conversation;
import static com.syradex.rankrank.TestSupport.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.syradex.rankrank.tim.ForwardChatActivity;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.forward.ForwardSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/** Forwarding from the chat screen and the merged-forward viewer; sharing to IM friends through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ForwardShareTest {

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    /** The picker the app opened: these conversations checked and confirmed; its result is handed back to the opener. */
    private static void pick(Activity opener, String... names) {
        // Takes the picker the opener just started; its list items are conversation ids, matched
        // as strings against names.
        ForwardSelectActivity picker = TestSupport.next(ForwardSelectActivity.class).get();
        View root = picker.getWindow().getDecorView();
        ListView list = root.findViewWithTag("forward_conversation_list");
        for (int i = 0; i < list.getCount(); i++) {
            if (Arrays.asList(names).contains(list.getItemAtPosition(i))) list.setItemChecked(i, true);
        }
        root.findViewWithTag("forward_confirm").performClick();
        // Robolectric does not route results between activities, so the picker's result code and
        // intent are handed to the opener by hand.
        shadowOf(opener).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Returns the content frame of the custom row at that adapter position; the row must be laid
     * out, since findViewHolderForAdapterPosition only finds attached rows.
     */
    private static View row(ConversationActivity a, int position) {
        return ((MessageCustomHolder) ((ChatLayout) a.findViewById(R.id.chat_layout)).getMessageLayout()
                .findViewHolderForAdapterPosition(position)).msgContentFrame;
    }

    @Test
    public void mergedForwardIsSentToEachChosenConversationAndOpensInViewer() {
        MainActivity main = TestSupport.startSignedIn("alice", "u12");
        // Arguments are text, sender and group, so the second delivery lands in group g12 and the
        // others are one-to-one.
        deliver("在吗", "p12b", null);
        deliver("群里", "p12c", "g12");
        deliver("转发我", "p12a", null);
        main.androidtoJs.openChat("p12a", "阿A", false, null, null, 0);
        ConversationActivity a = TestSupport.next(ConversationActivity.class).get();
        // Long-pressing position 1, the message from p12a, opens the message popup; the item with
        // id 3 is chosen, and the picker follows.
        row(a, 1).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        pick(a, "p12b", "g12");
        // Conversation ids carry their type as a prefix, c2c_ or group_; each chosen one got a
        // merged message titled after the chat with 阿A.
        for (String id : new String[]{"c2c_p12b", "group_g12"}) {
            assertEquals("我和阿A的聊天记录", conversation(id).getLastMessage().getMergerElem().getTitle());
        }

        main.androidtoJs.openChat("p12b", "阿B", false, null, null, 0);
        ConversationActivity b = TestSupport.next(ConversationActivity.class).get();
        ((ViewGroup) row(b, 2)).getChildAt(0).performClick();
        View viewer = TestSupport.next(ForwardChatActivity.class).get().getWindow().getDecorView();
        // The viewer shows both the merged title and the forwarded text.
        assertTrue(TestSupport.shows(viewer, "我和阿A的聊天记录") && TestSupport.shows(viewer, "转发我"));
    }

    @Test
    public void shareToFriendsSendsShareMessageToEachAndOpensChat() {
        MainActivity main = TestSupport.startSignedIn("alice", "u13");
        deliver("你好", "p13", null);
        deliver("大家好", "p13", "g13");
        // The last argument selects IM friends as the target, which opens the same picker from
        // MainActivity.
        main.androidtoJs.share("排位赛", "周末一起", "RankRank", "/post/13", "http://img/13.png", "xiuefriend");
        pick(main, "p13", "g13");
        for (String id : new String[]{"c2c_p13", "group_g13"}) {
            // Each share is a custom message whose JSON carries share_msg, the title and the path.
            String data = new String(conversation(id).getLastMessage().getCustomElem().getData());
            assertTrue(data, data.contains("share_msg") && data.contains("排位赛") && data.contains("/post/13"));
        }
        HashSet<String> opened = new HashSet<>();
        // One chat screen is started per target; the ids are compared as a set, so their order
        // does not matter.
        for (int i = 0; i < 2; i++) {
            opened.add(((ChatInfo) TestSupport.nextIntent(ConversationActivity.class).getSerializableExtra("chatInfo")).getId());
        }
        assertEquals(new HashSet<>(Arrays.asList("p13", "g13")), opened);

        // The image is downloaded before it is sent, so the image message appears later and
        // waitUntil polls for it.
        main.androidtoJs.shareImage(Consts.API_URL_ROOT + "/download/s13.png");
        pick(main, "p13");
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return conversation("c2c_p13").getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
            }
        });
        // The local file behind the sent image must be 4096 bytes long.
        assertEquals(4096, new File(conversation("c2c_p13").getLastMessage().getImageElem().getPath()).length());
    }
}
