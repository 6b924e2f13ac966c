/*
 * Styles a chat screen and wires its title-bar settings button to suit the conversation held in
 * chatInfo. customizeChatLayout first applies a fixed look, then branches on one-to-one versus
 * group chats. In most branches the button stays hidden until setRightClick's asynchronous
 * conversation lookup succeeds. After that, a tap opens a settings route that carries the
 * conversation's recvOpt value. setChatInfo must be called before customizeChatLayout, because the
 * branching reads chatInfo directly.
 */
package com.syradex.rankrank.tim;

import android.content.Context;
import android.view.View;

import com.syradex.rankrank.MainActivity;
import com.syradex.rankrank.R;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

public class ChatLayoutHelper {
    private static final String TAG = ChatLayoutHelper.class.getSimpleName();

    /**
     * Used only to resolve the bubble drawable and the title-bar colour.
     */
    private Context mContext;
    /**
     * Read by customizeChatLayout, so it must be set first; a null value throws there on the first
     * getType call.
     */
    private ChatInfo chatInfo;

    public ChatLayoutHelper(Context context) {
        mContext = context;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public void customizeChatLayout(final ChatLayout layout) {
        MessageLayout messageLayout = layout.getMessageLayout();
        messageLayout.setAvatarRadius(50);
        messageLayout.setRightBubble(mContext.getDrawable(R.drawable.chat_bubble_myself_xiue));
        InputLayout inputLayout = layout.getInputLayout();
        inputLayout.disableSendFileAction(true);
        inputLayout.disableVideoRecordAction(true);
        layout.getTitleBar().setLeftIcon(R.mipmap.i_barr);
        layout.getTitleBar().setBackgroundColor(mContext.getColor(R.color.white));
        layout.getTitleBar().setRightIcon(R.mipmap.i_ellipsis);

        // One-to-one chats keep time stamps visible. Ids beginning with "0000" never get a
        // settings button; every other id gets one once its "c2c_"-prefixed conversation loads.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            layout.getMessageLayout().setHiddenChatTime(false);
            if (chatInfo.getId().startsWith("0000")) {
                layout.getTitleBar().getRightGroup().setVisibility(View.GONE);
            } else {
                // Hidden until the conversation is loaded, then shown by setRightClick
                layout.getTitleBar().getRightGroup().setVisibility(View.GONE);
                setRightClick(layout,"c2c_"+chatInfo.getId(),"/msg/private/MsgSetting/" + chatInfo.getId());
            }
        } else {
            // getGroupType must be non-null here, since equals is called on it. Meeting and
            // chat-room groups hide time stamps and show the button at once, with no conversation
            // lookup and no recvOpt parameter.
            if (chatInfo.getGroupType().equals(V2TIMGroupInfo.GROUP_TYPE_MEETING) || chatInfo.getGroupType().equals(V2TIMGroupInfo.GROUP_TYPE_CHATROOM)) {
                layout.getMessageLayout().setHiddenChatTime(true);
                layout.getTitleBar().getRightGroup().setVisibility(View.VISIBLE);
                layout.getTitleBar().setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.startClone("/msg/chatroom/MsgSetting/" + chatInfo.getId());
                        layout.getInputLayout().hideSoftInput();
                    }
                });
            } else {
                // Other group types look up the "group_"-prefixed conversation, as the one-to-one
                // branch does.
                layout.getMessageLayout().setHiddenChatTime(false);
                layout.getTitleBar().getRightGroup().setVisibility(View.GONE);
                setRightClick(layout,"group_"+chatInfo.getId(),"/msg/group/MsgSetting/" + chatInfo.getId());
            }
        }
    }
    /**
     * Fetches the conversation asynchronously, and only onSuccess reveals the button, so after an
     * error it stays hidden. For peer id "abc" the lookup key is "c2c_abc", and a tap opens
     * "/msg/private/MsgSetting/abc?recvOpt=" followed by the conversation's recvOpt.
     */
    private  void setRightClick(ChatLayout layout,String conversationId,String url){
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                TimConversation conversation = TimConversation.fromV2TIMConversation(v2TIMConversation);
                layout.getTitleBar().getRightGroup().setVisibility(View.VISIBLE);
                layout.getTitleBar().setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.startClone(url + "?recvOpt=" + conversation.getRecvOpt());
                        // Closes the soft keyboard as the settings route opens.
                        layout.getInputLayout().hideSoftInput();
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    public void customizeMessageLayout(MessageLayout layout) {

    }
}
