/** Stand-in for the chat UI kit's TUIConversationControllerListener: the app's preview text for a message. */
package com.tencent.qcloud.tim.uikit.base;

public interface TUIConversationControllerListener {
    /** Returns the preview text, or null to let the kit use its own. */
    CharSequence getConversationDisplayString(IBaseInfo conversationInfo);
}
