/** Stand-in for the chat UI kit's AbsChatLayout: base of ChatLayout, holding the forward-select listener. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public abstract class AbsChatLayout extends LinearLayout {

    /** Asked to open the forward target picker; forwardMode 0 = one by one, 1 = merged. */
    public interface onForwardSelectActivityListener {
        void onStartForwardSelectActivity(int forwardMode, List<MessageInfo> forwardSelectMsgInfos);
    }

    protected onForwardSelectActivityListener mForwardSelectActivityListener;

    public AbsChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForwardSelectActivityListener(onForwardSelectActivityListener listener) {
        mForwardSelectActivityListener = listener;
    }
}
