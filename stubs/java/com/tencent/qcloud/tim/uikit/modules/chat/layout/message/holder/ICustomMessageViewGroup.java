/** Stand-in for the chat UI kit's ICustomMessageViewGroup: a holder that takes the app's content view. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

/**
 * The kit's interface also declares addMessageItemView; this stub leaves it out.
 */
public interface ICustomMessageViewGroup {
    /** Replaces the message content with view. */
    void addMessageContentView(View view);
}
