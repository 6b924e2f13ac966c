package com.syradex.rankrank.tim;

import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;

import lombok.Getter;
import lombok.Setter;

/**
 * One conversation as the page's message list shows it (serialized to JSON). id is the IM conversation id
 * ("c2c_<userID>" / "group_<groupID>"); userID or groupID is the bare id openChat takes; time is in seconds.
 */
@Getter @Setter
public class TimConversation {

    private String id;
    private int type;
    private String userID;
    private String groupID;
    private String groupType;
    private String name;
    private String faceUrl;
    private String lastMessage;
    private long time;
    private int unreadCount;
    private boolean pinned;
    private int recvOpt;
    private String draftText;
    private long draftTime;

    public static TimConversation fromV2TIMConversation(V2TIMConversation conversation) {
        TimConversation c = new TimConversation();
        c.setId(conversation.getConversationID());
        c.setType(conversation.getType());
        c.setUserID(conversation.getUserID());
        c.setGroupID(conversation.getGroupID());
        c.setGroupType(conversation.getGroupType());
        c.setName(conversation.getShowName());
        c.setFaceUrl(conversation.getFaceUrl());
        V2TIMMessage last = conversation.getLastMessage();
        c.setLastMessage(getMessageText(last));
        c.setTime(last != null ? last.getTimestamp() : conversation.getDraftTimestamp());
        c.setUnreadCount(conversation.getUnreadCount());
        c.setPinned(conversation.isPinned());
        c.setRecvOpt(conversation.getRecvOpt());
        c.setDraftText(conversation.getDraftText());
        c.setDraftTime(conversation.getDraftTimestamp());
        return c;
    }

    /**
     * Preview text of a message: a custom message gives the summary of its message class (parsed by
     * CustomerMsgControllerListener), text its text, image "[图片]", a merged forward "[聊天记录]".
     */
    public static String getMessageText(V2TIMMessage message) {
        if (message == null) {
            return "";
        }
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return message.getTextElem().getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return "[图片]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER:
                return "[聊天记录]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                IBaseInfo info = new CustomerMsgControllerListener().createCommonInfoFromTimMessage(message);
                if (info instanceof IGetMsgSummary) {
                    String summary = ((IGetMsgSummary) info).getMsgSummary();
                    return summary == null ? "" : summary;
                }
                return "[自定义消息]";
            default:
                return "";
        }
    }
}
