/** Stand-in for the chat UI kit's chat manager: loads, receives, sends and forwards the messages of the open chat, over the IM SDK. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChatManagerKit {
    public static final String MODULE = "TUIKit";
    /** Error code given when the SendMessageVarifer refuses a send. */
    public static final int ERR_SEND_REFUSED = -2;
    private static final int PAGE_SIZE = 20;
    private static final int WHOLE_HISTORY = 100000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ChatInfo mCurrentChatInfo;
    private MessageListAdapter mAdapter;
    private SendMessageVarifer mVarifer;
    private boolean mChatShow;

    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(final V2TIMMessage msg) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onReceiveMessage(msg);
                }
            });
        }
    };

    protected abstract boolean isGroup();

    public void setSendMessageVarifer(SendMessageVarifer varifer) {
        mVarifer = varifer;
    }

    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    /** Opens a chat: its newest page goes into the adapter, and new messages follow while it is open. */
    public void setCurrentChatInfo(ChatInfo info, MessageListAdapter adapter) {
        destroyChat();
        mCurrentChatInfo = info;
        mAdapter = adapter;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
        loadChatMessages(0, PAGE_SIZE, null, null);
    }

    public void destroyChat() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
        mCurrentChatInfo = null;
        mAdapter = null;
        mChatShow = false;
    }

    /** While shown, the chat's messages are marked read. */
    public void setChatFragmentShow(boolean show) {
        mChatShow = show;
        if (show) {
            markRead();
        }
    }

    private void markRead() {
        if (mCurrentChatInfo == null) {
            return;
        }
        V2TIMCallback cb = new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(mCurrentChatInfo.getId(), cb);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(mCurrentChatInfo.getId(), cb);
        }
    }

    private void onReceiveMessage(V2TIMMessage msg) {
        ChatInfo info = mCurrentChatInfo;
        if (info == null || mAdapter == null || msg == null) {
            return;
        }
        boolean mine = isGroup() ? TextUtils.equals(info.getId(), msg.getGroupID())
                : TextUtils.isEmpty(msg.getGroupID()) && TextUtils.equals(info.getId(), msg.getUserID());
        if (!mine) {
            return;
        }
        mAdapter.addNew(MessageInfoUtil.convertTIMMessage2MessageInfo(msg));
        if (mChatShow) {
            markRead();
        }
    }

    /**
     * type 0: the page older than lastMessage (or than the oldest shown), put before the list;
     * type 1: the newest max(count, shown) messages, replacing the list. callBack gets the new infos.
     */
    public void loadChatMessages(final int type, int count, V2TIMMessage lastMessage, final IUIKitCallBack callBack) {
        final ChatInfo info = mCurrentChatInfo;
        final MessageListAdapter adapter = mAdapter;
        if (info == null || adapter == null) {
            if (callBack != null) {
                callBack.onError(MODULE, -1, "no chat open");
            }
            return;
        }
        V2TIMMessage from = null;
        if (type == 0) {
            from = lastMessage;
            if (from == null && !adapter.getDataSource().isEmpty()) {
                from = adapter.getDataSource().get(0).getTimMessage();
            }
        } else {
            count = Math.max(count, adapter.getDataSource().size());
        }
        V2TIMValueCallback<List<V2TIMMessage>> cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                final List<V2TIMMessage> ordered = new ArrayList<>(messages);
                Collections.reverse(ordered);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != adapter) {
                            return;
                        }
                        List<MessageInfo> infos = MessageInfoUtil.convertTIMMessages2MessageInfos(ordered);
                        if (type == 0) {
                            adapter.addOlder(infos);
                        } else {
                            adapter.setDataSource(infos);
                        }
                        if (mChatShow) {
                            markRead();
                        }
                        if (callBack != null) {
                            callBack.onSuccess(infos);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(MODULE, code, desc);
                }
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(info.getId(), count, from, cb);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(info.getId(), count, from, cb);
        }
    }

    /** Loads the whole history, so the adapter position of an @ entry is its seq. */
    public void getAtInfoChatMessages(long atInfoSeq, V2TIMMessage lastMessage, IUIKitCallBack callBack) {
        loadChatMessages(1, (int) Math.max(atInfoSeq, WHOLE_HISTORY), lastMessage, callBack);
    }

    /** Sends into the open chat after asking the varifer; returns false (and alerts) when refused. */
    public boolean sendMessage(MessageInfo info, IUIKitCallBack callBack) {
        ChatInfo chat = mCurrentChatInfo;
        if (chat == null || info == null) {
            return false;
        }
        if (!allowed(callBack)) {
            return false;
        }
        send(info.getTimMessage(), isGroup(), chat.getId(), true, callBack);
        return true;
    }

    private boolean allowed(IUIKitCallBack callBack) {
        if (mVarifer != null && !mVarifer.isCanSendMessage()) {
            mVarifer.alert();
            if (callBack != null) {
                callBack.onError(MODULE, ERR_SEND_REFUSED, "不能发送消息");
            }
            return false;
        }
        return true;
    }

    private void send(final V2TIMMessage msg, boolean group, String id, final boolean showHere, final IUIKitCallBack callBack) {
        // The offline push info is null here, so nothing from OfflineMessageBean travels with a
        // send, unlike the UI kit, which attaches push info to each message it sends.
        V2TIMManager.getMessageManager().sendMessage(msg, group ? null : id, group ? id : null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(final V2TIMMessage sent) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                MessageInfo info = MessageInfoUtil.convertTIMMessage2MessageInfo(sent != null ? sent : msg);
                                // A sent message appears only once the server accepts it, and a
                                // failed send is never shown, unlike the UI kit, which shows the
                                // message at once as sending and marks it failed on error.
                                if (showHere && mAdapter != null) {
                                    mAdapter.addNew(info);
                                }
                                if (callBack != null) {
                                    callBack.onSuccess(info);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callBack != null) {
                            callBack.onError(MODULE, code, desc);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    /**
     * forwardMode 1: one merged message titled title (abstract = first three "name:summary");
     * otherwise each message is sent again on its own. selfConversation: the target is the open chat,
     * so the sent messages are shown here too. callBack is told once per sent message.
     */
    public void forwardMessage(List<MessageInfo> msgs, final boolean isGroup, final String id, String title, int forwardMode,
                               final boolean selfConversation, boolean isLastMessage, final IUIKitCallBack callBack) {
        if (msgs == null || msgs.isEmpty() || !allowed(callBack)) {
            return;
        }
        if (forwardMode == 1) {
            List<V2TIMMessage> list = new ArrayList<>();
            List<String> abstracts = new ArrayList<>();
            for (MessageInfo m : msgs) {
                list.add(m.getTimMessage());
                if (abstracts.size() < 3) {
                    abstracts.add(MessageInfoUtil.getSenderName(m.getTimMessage()) + ":" + MessageInfoUtil.getSummary(m));
                }
            }
            send(V2TIMManager.getMessageManager().createMergerMessage(list, title, abstracts, "[聊天记录]"),
                    isGroup, id, selfConversation, callBack);
            return;
        }
        for (MessageInfo m : msgs) {
            send(V2TIMManager.getMessageManager().createForwardMessage(m.getTimMessage()), isGroup, id, selfConversation, callBack);
        }
    }

    static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
