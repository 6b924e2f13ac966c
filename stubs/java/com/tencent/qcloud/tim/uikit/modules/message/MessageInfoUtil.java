/** Stand-in for the chat UI kit's MessageInfoUtil: IM messages turned into MessageInfo (custom ones by the app's chat listeners). */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoUtil {

    /** Copies id, sender, self flag, time (seconds) and the IM message; not the type or extra. */
    public static void setMessageInfoCommonAttributes(MessageInfo info, V2TIMMessage message) {
        info.setId(message.getMsgID());
        info.setFromUser(message.getSender());
        info.setSelf(message.isSelf());
        info.setMsgTime(message.getTimestamp());
        info.setTimMessage(message);
    }

    public static MessageInfo buildTextMessage(String text) {
        return convertTIMMessage2MessageInfo(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** A group text message that @s the given user ids. */
    public static MessageInfo buildTextAtMessage(List<String> atUserList, String text) {
        return convertTIMMessage2MessageInfo(V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList));
    }

    /** The app's chat listeners are asked first; otherwise a text, image or merged message info. */
    public static MessageInfo convertTIMMessage2MessageInfo(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        for (TUIChatControllerListener listener : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            IBaseInfo custom = listener.createCommonInfoFromTimMessage(message);
            if (custom instanceof MessageInfo) {
                MessageInfo info = (MessageInfo) custom;
                if (info.getTimMessage() == null) {
                    setMessageInfoCommonAttributes(info, message);
                }
                return info;
            }
        }
        MessageInfo info = new MessageInfo();
        setMessageInfoCommonAttributes(info, message);
        int elemType = message.getElemType();
        if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(message.getTextElem().getText());
        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
            info.setDataPath(message.getImageElem().getPath());
            info.setExtra("[图片]");
        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_MERGER) {
            info.setMsgType(MessageInfo.MSG_TYPE_MERGE);
            info.setExtra(message.getMergerElem().getTitle());
        } else {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra("[自定义消息]");
        }
        return info;
    }

    /** Converts in order, skipping nothing. */
    public static List<MessageInfo> convertTIMMessages2MessageInfos(List<V2TIMMessage> messages) {
        List<MessageInfo> list = new ArrayList<>();
        if (messages != null) {
            for (V2TIMMessage m : messages) {
                list.add(convertTIMMessage2MessageInfo(m));
            }
        }
        return list;
    }

    /** Name card, else nickname, else user id of the sender. */
    public static String getSenderName(V2TIMMessage m) {
        if (!TextUtils.isEmpty(m.getNameCard())) {
            return m.getNameCard();
        }
        return TextUtils.isEmpty(m.getNickName()) ? m.getSender() : m.getNickName();
    }

    /** One-line summary: the app's preview text if a conversation listener gives one, else the kit's. */
    public static String getSummary(MessageInfo info) {
        for (TUIConversationControllerListener listener : TUIKitListenerManager.getInstance().getTUIConversationListeners()) {
            CharSequence s = listener.getConversationDisplayString(info);
            if (s != null) {
                return s.toString();
            }
        }
        if (info.getMsgType() == MessageInfo.MSG_TYPE_MERGE) {
            return "[聊天记录]";
        }
        return info.getExtra() == null ? "" : String.valueOf(info.getExtra());
    }
}
