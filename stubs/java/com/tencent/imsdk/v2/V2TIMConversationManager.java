/**
 * Stand-in for the Tencent IM SDK's V2TIMConversationManager: the conversation list of the logged-in account in the
 * in-memory IM (V2TIMManager's store): paging, lookup, unread total, pin, delete, draft and listeners.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class V2TIMConversationManager {

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        List<V2TIMConversationListener> listeners = V2TIMManager.getInstance().conversationListeners;
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        V2TIMManager.getInstance().conversationListeners.remove(listener);
    }

    /**
     * Conversations holding a message or a draft, pinned first, then the most recently changed; nextSeq is the
     * position to start from (0 for the first page).
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMConversationResult result = null;
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (nextSeq < 0 || count <= 0) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else {
                List<V2TIMConversation> all = new ArrayList<V2TIMConversation>();
                for (V2TIMConversation c : account.conversations.values()) {
                    if (c.listed()) {
                        all.add(c);
                    }
                }
                Collections.sort(all, new Comparator<V2TIMConversation>() {
                    @Override
                    public int compare(V2TIMConversation a, V2TIMConversation b) {
                        if (a.pinned != b.pinned) {
                            return a.pinned ? -1 : 1;
                        }
                        return Long.compare(b.orderKey, a.orderKey);
                    }
                });
                int from = (int) Math.min(nextSeq, all.size());
                int to = Math.min(from + count, all.size());
                result = new V2TIMConversationResult(to, to >= all.size(), new ArrayList<V2TIMConversation>(all.subList(from, to)));
            }
        }
        V2TIMManager.finish(callback, code, result);
    }

    /** conversationID is "c2c_<userID>" or "group_<groupID>"; a conversation not yet used is created empty. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMConversation conversation = null;
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (!valid(conversationID)) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else {
                conversation = im.conversation(account, conversationID);
            }
        }
        V2TIMManager.finish(callback, code, conversation);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int code;
        synchronized (im) {
            code = im.account() == null ? V2TIMManager.ERR_SDK_NOT_LOGGED_IN : 0;
        }
        V2TIMManager.finish(callback, code, im.totalUnread());
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMConversation conversation = null;
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (!valid(conversationID)) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else {
                conversation = im.conversation(account, conversationID);
                conversation.pinned = isPinned;
            }
        }
        if (conversation != null && conversation.listed()) {
            im.conversationChanged(conversation, false, false);
        }
        V2TIMManager.finish(callback, code, null);
    }

    /** Removes the conversation with its messages. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMConversation removed = null;
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (!valid(conversationID)) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else {
                removed = account.conversations.remove(conversationID);
                account.messages.remove(conversationID);
            }
        }
        if (removed != null && removed.unreadCount > 0) {
            final long total = im.totalUnread();
            V2TIMManager.runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (V2TIMConversationListener listener : V2TIMManager.getInstance().conversationListeners) {
                        listener.onTotalUnreadMessageCountChanged(total);
                    }
                }
            });
        }
        V2TIMManager.finish(callback, code, null);
    }

    /** An empty or null text removes the draft. */
    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMConversation conversation = null;
        boolean wasListed = false;
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (!valid(conversationID)) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else {
                conversation = im.conversation(account, conversationID);
                wasListed = conversation.listed();
                boolean empty = draftText == null || draftText.length() == 0;
                conversation.draftText = empty ? null : draftText;
                conversation.draftTimestamp = empty ? 0 : System.currentTimeMillis() / 1000;
                if (!empty) {
                    im.touch(conversation);
                }
            }
        }
        if (conversation != null && (wasListed || conversation.listed())) {
            im.conversationChanged(conversation, !wasListed, false);
        }
        V2TIMManager.finish(callback, code, null);
    }

    private static boolean valid(String conversationID) {
        return conversationID != null && ((conversationID.startsWith("c2c_") && conversationID.length() > 4)
                || (conversationID.startsWith("group_") && conversationID.length() > 6));
    }
}
