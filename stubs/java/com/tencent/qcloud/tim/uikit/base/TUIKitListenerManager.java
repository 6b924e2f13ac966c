/** Stand-in for the chat UI kit's TUIKitListenerManager: the registered chat and conversation controller listeners. */
package com.tencent.qcloud.tim.uikit.base;

import java.util.ArrayList;
import java.util.List;

public class TUIKitListenerManager {
    private static final TUIKitListenerManager INSTANCE = new TUIKitListenerManager();

    private final List<TUIChatControllerListener> chatListeners = new ArrayList<>();
    private final List<TUIConversationControllerListener> conversationListeners = new ArrayList<>();

    public static TUIKitListenerManager getInstance() {
        return INSTANCE;
    }

    public void addChatListener(TUIChatControllerListener listener) {
        chatListeners.add(listener);
    }

    public void addConversationListener(TUIConversationControllerListener listener) {
        conversationListeners.add(listener);
    }

    public List<TUIChatControllerListener> getTUIChatListeners() {
        return chatListeners;
    }

    public List<TUIConversationControllerListener> getTUIConversationListeners() {
        return conversationListeners;
    }
}
