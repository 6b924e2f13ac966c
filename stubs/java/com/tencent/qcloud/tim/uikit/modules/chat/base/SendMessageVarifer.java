/** Stand-in for the customised chat UI kit's SendMessageVarifer: asked before every send; alert() is called when it refuses. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public interface SendMessageVarifer {
    boolean isCanSendMessage();

    void alert();
}
