/*
 * Robolectric tests that feed custom IM messages carrying a JSON payload through MainActivity's
 * bridge and the chat screen, and check what each businessID turns into. Messages are injected
 * with V2TIMManager.deliverFromServer after the page's login. They are then read back in two ways:
 * from the conversation list the bridge pushes into the WebView as JavaScript, and from the
 * MessageListAdapter of a ConversationActivity built from the intent that openChat started. The
 * order of steps matters. Login comes before delivery, and delivery comes before the chat screen
 * is built, because the adapter's contents are compared against the delivered sequence.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.syradex.rankrank.tim.CustomerMsgControllerListener;
import com.syradex.rankrank.tim.customMsg.comment.CommentMessage;
import com.syradex.rankrank.tim.customMsg.comment.CommentMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.entrust.EntrustMessage;
import com.syradex.rankrank.tim.customMsg.entrust.EntrustMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.group.GroupMessage;
import com.syradex.rankrank.tim.customMsg.group.GroupMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.guild.GuildMessage;
import com.syradex.rankrank.tim.customMsg.guild.GuildMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.mercenary.MercenaryMessage;
import com.syradex.rankrank.tim.customMsg.mercenary.MercenaryMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.order.OrderMessage;
import com.syradex.rankrank.tim.customMsg.order.OrderMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.share.ShareMessage;
import com.syradex.rankrank.tim.customMsg.share.ShareMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.sysNotify.NotifyMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.sysNotify.SysNotifyMessage;
import com.syradex.rankrank.tim.customMsg.unknow.UnknowMessage;
import com.syradex.rankrank.tim.customMsg.unknow.UnknowMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.withdrawal.WithdrawalMessage;
import com.syradex.rankrank.tim.customMsg.withdrawal.WithdrawalMsgViewHolder;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Custom payloads become their message classes (listeners registered by TimUtil.init), previews and chat rows. */
@RunWith(RobolectricTestRunner.class)
public class CustomMessagesTest {
    /**
     * Main activity started fresh for each test; its androidtoJs bridge and mWebView are what the
     * tests drive and read.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.prepare();
        activity = TestSupport.startMain();
    }

    /**
     * Builds a custom message whose data is the JSON's bytes in the platform default charset;
     * nothing is sent until it is delivered.
     */
    private static V2TIMMessage custom(String json) {
        return V2TIMManager.getMessageManager().createCustomMessage(json.getBytes());
    }

    @Test
    public void eachKindGetsItsClassPreviewAndChatRow() {
        // Each row holds a businessID, the expected message class, the expected view holder class
        // and the expected preview. Most kinds preview the title T, entrust and mercenary preview
        // the content C, and share prefixes the title. service_order joins gameName and
        // serviceType, so G and S give [订单]G-S. future_msg is not a registered kind and still
        // becomes UnknowMessage because the payload carries rankrank.
        Object[][] kinds = {
                {"notify_msg", SysNotifyMessage.class, NotifyMsgViewHolder.class, "T"},
                {"share_msg", ShareMessage.class, ShareMsgViewHolder.class, "[分享]T"},
                {"entrust_msg", EntrustMessage.class, EntrustMsgViewHolder.class, "C"},
                {"mercenary_msg", MercenaryMessage.class, MercenaryMsgViewHolder.class, "C"},
                {"withdrawal_msg", WithdrawalMessage.class, WithdrawalMsgViewHolder.class, "T"},
                {"guild_msg", GuildMessage.class, GuildMsgViewHolder.class, "T"},
                {"group_msg", GroupMessage.class, GroupMsgViewHolder.class, "T"},
                {"comment_msg", CommentMessage.class, CommentMsgViewHolder.class, "T"},
                {"service_order_msg", OrderMessage.class, OrderMsgViewHolder.class, "[订单]G-S"},
                {"future_msg", UnknowMessage.class, UnknowMsgViewHolder.class, "T"},
        };
        activity.androidtoJs.login("im11a", "sig");
        for (Object[] kind : kinds) {
            // Every payload carries every field any kind reads, so one template serves all rows
            // and only businessID changes; all go to peer im11b, so each delivery becomes that
            // conversation's last message.
            V2TIMManager.getInstance().deliverFromServer(custom("{\"businessID\":\"" + kind[0]
                    + "\",\"title\":\"T\",\"content\":\"C\",\"gameName\":\"G\",\"serviceType\":\"S\",\"sender\":\"sys\",\"amount\":12.5,"
                    + "\"gameLogo\":\"http://127.0.0.1/a.png\",\"image\":\"http://127.0.0.1/b.png\",\"userAvatar\":\"http://127.0.0.1/c.png\",\"rankrank\":\"1\"}"), "im11b", null);
            // im11b is the only peer, so its conversation is entry 0 of the list the bridge sends
            // to the page.
            activity.androidtoJs.getConversations(0);
            String call = shadowOf(activity.mWebView).getLastEvaluatedJavascript();
            // Strips the callback wrapper: for f({...}) it keeps the text from after the first '('
            // up to, but not including, the last character.
            String json = call.substring(call.indexOf('(') + 1, call.length() - 1);
            assertEquals(kind[3], JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("conversations")
                    .get(0).getAsJsonObject().get("lastMessage").getAsString());
        }

        // openChat only starts an intent; the chat activity is built from that intent by hand,
        // because Robolectric does not launch started activities.
        activity.androidtoJs.openChat("im11b", "B", false, null, null, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        RecyclerView list = ((ChatLayout) chat.findViewById(R.id.chat_layout)).getMessageLayout();
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        // One data source entry per delivered message, ten here.
        assertEquals(kinds.length, adapter.getDataSource().size());
        for (int i = 0; i < kinds.length; i++) {
            // The item for data source entry i is read at adapter position i + 1.
            assertEquals(kinds[i][1], adapter.getItem(i + 1).getClass());
            assertEquals(kinds[i][3], MessageInfoUtil.getSummary(adapter.getItem(i + 1)));
            // Creating the holder from the item's view type checks that each kind maps to its own
            // row class; binding it with every field filled must not throw.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i + 1));
            assertEquals(kinds[i][2], holder.getClass());
            adapter.bindViewHolder(holder, i + 1);
        }
    }

    /** A reused row bound to a message without avatar, image or body keeps nothing of the message it showed before. */
    @Test
    public void reusedRowKeepsNothingOfTheEarlierMessage() {
        // Kinds whose rows show an image, an avatar or body text that a later message could leave
        // behind.
        String[] kinds = {"group_msg", "guild_msg", "mercenary_msg", "withdrawal_msg"};
        activity.androidtoJs.login("im11r", "sig");
        for (String kind : kinds) {
            // Each kind gets two messages in order, a full one with avatar, image and old content,
            // then a bare one. So for kind i, positions 2i+1 and 2i+2 hold the full and the bare
            // message.
            V2TIMManager.getInstance().deliverFromServer(custom("{\"businessID\":\"" + kind + "\",\"title\":\"T\",\"content\":\"旧内容\","
                    + "\"userAvatar\":\"http://127.0.0.1/c.png\",\"image\":\"http://127.0.0.1/b.png\"}"), "im11s", null);
            // The bare withdrawal_msg has no content at all, which the body text check below
            // relies on.
            V2TIMManager.getInstance().deliverFromServer(custom("{\"businessID\":\"" + kind + "\",\"title\":\"T\""
                    + (kind.equals("withdrawal_msg") ? "" : ",\"content\":\"C\"") + "}"), "im11s", null);
        }
        activity.androidtoJs.openChat("im11s", "S", false, null, null, 0);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, TestSupport.nextIntent(ConversationActivity.class)).setup().get();
        RecyclerView list = ((ChatLayout) chat.findViewById(R.id.chat_layout)).getMessageLayout();
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        for (int i = 0; i < kinds.length; i++) {
            // One holder is bound twice, as RecyclerView does when it reuses a row for another
            // message.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(2 * i + 1));
            adapter.bindViewHolder(holder, 2 * i + 1);
            ImageView image = holder.itemView.findViewById(R.id.msg_image); // none in the withdrawal row
            // Any non-null drawable serves; the second bind must leave the view with none.
            if (image != null) image.setImageDrawable(new ColorDrawable(Color.RED)); // the earlier avatar or picture has loaded
            adapter.bindViewHolder(holder, 2 * i + 2);
            // Image rows must end with no drawable; the withdrawal row, which has no msg_image,
            // must end with empty body text instead of 旧内容.
            if (image != null) assertNull(kinds[i], image.getDrawable());
            else assertEquals("", ((TextView) holder.itemView.findViewById(R.id.msg_body_tv)).getText().toString());
        }
    }

    /** A kind not known here is UnknowMessage only with businessID and rankrank set; else the kit's own message. */
    @Test
    public void unknownKindNeedsBusinessIdAndRankrank() {
        // Calls the conversion directly on a new listener, so the result depends only on the
        // message passed in.
        CustomerMsgControllerListener listener = new CustomerMsgControllerListener();
        assertEquals(UnknowMessage.class, listener.createCommonInfoFromTimMessage(custom("{\"businessID\":\"x\",\"rankrank\":\"1\"}")).getClass());
        // Either field alone gives null, so the message is left to the kit's own handling.
        assertNull(listener.createCommonInfoFromTimMessage(custom("{\"businessID\":\"x\"}")));
        assertNull(listener.createCommonInfoFromTimMessage(custom("{\"rankrank\":\"1\"}")));
        // A payload that is not JSON gives null rather than an exception.
        assertNull(listener.createCommonInfoFromTimMessage(custom("not json")));
        // A text message whose text would be a valid payload still gives null; only custom
        // messages are converted.
        assertNull(listener.createCommonInfoFromTimMessage(V2TIMManager.getMessageManager().createTextMessage("{\"businessID\":\"x\",\"rankrank\":\"1\"}")));
    }
}
