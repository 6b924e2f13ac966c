/** Stand-in for the chat UI kit's ConversationManagerKit: the unread total of the IM conversations, told to its watchers. */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private final List<MessageUnreadWatcher> mWatchers = new ArrayList<>();
    private int mUnreadTotal;

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** Adds the watcher and tells it the current total. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!mWatchers.contains(watcher)) {
            mWatchers.add(watcher);
        }
        watcher.updateUnread(mUnreadTotal);
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        mWatchers.remove(watcher);
    }

    public int getUnreadTotal() {
        return mUnreadTotal;
    }

    /** Sets the total and tells every watcher. */
    public void updateUnreadTotal(int total) {
        mUnreadTotal = total;
        for (MessageUnreadWatcher w : new ArrayList<>(mWatchers)) {
            w.updateUnread(total);
        }
    }

    /** Reads the total from the IM SDK's conversations (called by TUIKit on login and conversation changes). */
    public void loadUnreadTotal() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long total) {
                if (total != null && total.intValue() != mUnreadTotal) {
                    updateUnreadTotal(total.intValue());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
