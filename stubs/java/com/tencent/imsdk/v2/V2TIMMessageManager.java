/**
 * Stand-in for the Tencent IM SDK's V2TIMMessageManager: creates messages, sends them into the conversations of the
 * in-memory IM (V2TIMManager's store), reads history, marks read, clears history and sets receive options.
 */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        List<V2TIMAdvancedMsgListener> listeners = V2TIMManager.getInstance().msgListeners;
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getInstance().msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        message.textElem = new V2TIMTextElem(text);
        return message;
    }

    /** A text message that @s the given users (V2TIMGroupAtInfo.AT_ALL_TAG for everyone). */
    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage message = createTextMessage(text);
        if (atUserList != null) {
            message.groupAtUserList.addAll(atUserList);
        }
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        message.customElem = new V2TIMCustomElem(data);
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        message.imageElem = new V2TIMImageElem(imagePath);
        return message;
    }

    /** Null when there is nothing to merge. */
    public V2TIMMessage createMergerMessage(List<V2TIMMessage> messageList, String title, List<String> abstractList, String compatibleText) {
        if (messageList == null || messageList.isEmpty()) {
            return null;
        }
        // This stub drops compatibleText. In the IM SDK, compatibleText is the text shown in place
        // of the bundle by clients too old to open a merged message.
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_MERGER;
        message.mergerElem = new V2TIMMergerElem(title, abstractList, messageList);
        return message;
    }

    /** A new message with the same content, to send an existing message again. */
    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        return message == null ? null : message.copyContent();
    }

    /**
     * Stores the message as sent by the logged-in user into the C2C conversation with receiver or the group
     * conversation of groupID, tells the conversation listeners and calls onSuccess. Returns the message id.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // This stub ignores priority and onlineUserOnly. In the IM SDK, an onlineUserOnly message
        // goes only to users who are online, is not kept in history and is not counted as unread.
        // Here every sent message is stored and counted the same way.
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMConversation conversation = null;
        boolean isNew = false;
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            boolean isGroup = !TextUtils.isEmpty(groupID);
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (message == null || message.seq != 0 || (!isGroup && TextUtils.isEmpty(receiver))) {
                // a stored message is sent again through createForwardMessage
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else {
                message.sender = account.userID;
                message.self = true;
                message.read = true;
                message.userID = isGroup ? null : receiver;
                message.groupID = isGroup ? groupID : null;
                message.offlinePushInfo = offlinePushInfo;
                V2TIMConversation existing = account.conversations.get(isGroup ? "group_" + groupID : "c2c_" + receiver);
                isNew = existing == null || !existing.listed();
                conversation = im.store(account, message);
            }
        }
        if (conversation != null) {
            im.conversationChanged(conversation, isNew, false);
        }
        V2TIMManager.finish(callback, code, message);
        return code == 0 ? message.getMsgID() : null;
    }

    /** Newest first, older than lastMsg when given. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    /** Newest first, older than lastMsg when given. */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    private void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMMessage> result = new ArrayList<V2TIMMessage>();
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else {
                List<V2TIMMessage> list = im.messages(account, conversationID);
                int end = list.size();
                if (lastMsg != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).msgID.equals(lastMsg.msgID)) {
                            end = i;
                            break;
                        }
                    }
                }
                for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                    result.add(list.get(i));
                }
            }
        }
        V2TIMManager.finish(callback, code, result);
    }

    /** The stored messages of the logged-in account with these ids. */
    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMMessage> result = new ArrayList<V2TIMMessage>();
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (messageIDList != null) {
                for (List<V2TIMMessage> list : account.messages.values()) {
                    for (V2TIMMessage m : list) {
                        if (messageIDList.contains(m.msgID)) {
                            result.add(m);
                        }
                    }
                }
            }
        }
        V2TIMManager.finish(callback, code, result);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead("group_" + groupID, callback);
    }

    private void markRead(String conversationID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMConversation conversation = null;
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else {
                conversation = account.conversations.get(conversationID);
                if (conversation != null) {
                    conversation.unreadCount = 0;
                    conversation.atInfoList.clear();
                    for (V2TIMMessage m : im.messages(account, conversationID)) {
                        m.read = true;
                    }
                }
            }
        }
        if (conversation != null && conversation.listed()) {
            im.conversationChanged(conversation, false, true);
        }
        V2TIMManager.finish(callback, code, null);
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clearHistory("c2c_" + userID, callback);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clearHistory("group_" + groupID, callback);
    }

    /** Drops the messages; the conversation stays, without last message, unread or @. */
    private void clearHistory(String conversationID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMConversation conversation = null;
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else {
                account.messages.remove(conversationID);
                conversation = account.conversations.get(conversationID);
                if (conversation != null) {
                    conversation.cleared = conversation.listed();
                    conversation.lastMessage = null;
                    conversation.unreadCount = 0;
                    conversation.atInfoList.clear();
                }
            }
        }
        if (conversation != null) {
            im.conversationChanged(conversation, false, true);
        }
        V2TIMManager.finish(callback, code, null);
    }

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        List<String> ids = new ArrayList<String>();
        if (userIDList != null) {
            for (String userID : userIDList) {
                ids.add("c2c_" + userID);
            }
        }
        setReceiveOpt(ids, opt, callback);
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        setReceiveOpt(Collections.singletonList("group_" + groupID), opt, callback);
    }

    private void setReceiveOpt(List<String> conversationIDs, int opt, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMConversation> changed = new ArrayList<V2TIMConversation>();
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (opt < V2TIMMessage.V2TIM_RECEIVE_MESSAGE || opt > V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else {
                for (String id : conversationIDs) {
                    V2TIMConversation conversation = im.conversation(account, id);
                    conversation.recvOpt = opt;
                    if (conversation.listed()) {
                        changed.add(conversation);
                    }
                }
            }
        }
        for (V2TIMConversation conversation : changed) {
            im.conversationChanged(conversation, false, false);
        }
        V2TIMManager.finish(callback, code, null);
    }
}
