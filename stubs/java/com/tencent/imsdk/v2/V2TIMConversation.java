/** Stand-in for the Tencent IM SDK's V2TIMConversation: a C2C or group conversation of the logged-in account. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final String conversationID;
    final int type;
    final String userID;
    final String groupID;
    int unreadCount;
    V2TIMMessage lastMessage;
    boolean pinned;
    int recvOpt = V2TIMMessage.V2TIM_RECEIVE_MESSAGE;
    final List<V2TIMGroupAtInfo> atInfoList = new ArrayList<V2TIMGroupAtInfo>();
    String draftText;
    long draftTimestamp;
    long orderKey;
    long nextSeq = 1;
    /** Its history was cleared while listed: it stays listed, without last message, until deleted. */
    boolean cleared;

    V2TIMConversation(String conversationID) {
        this.conversationID = conversationID;
        if (conversationID.startsWith("group_")) {
            type = V2TIM_GROUP;
            groupID = conversationID.substring("group_".length());
            userID = null;
        } else {
            type = V2TIM_C2C;
            userID = conversationID.substring("c2c_".length());
            groupID = null;
        }
    }

    /** A conversation shows in the list once it holds a message or a draft, and stays when its history is cleared. */
    boolean listed() {
        return lastMessage != null || draftText != null || cleared;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return type == V2TIM_GROUP ? V2TIMManager.getInstance().groupTypeOf(groupID) : null;
    }

    /** Friend remark, else nickname, else id (C2C); group name, else id (group). */
    public String getShowName() {
        return V2TIMManager.getInstance().showNameOf(this);
    }

    public String getFaceUrl() {
        return type == V2TIM_C2C ? V2TIMManager.getInstance().faceUrlOf(userID) : null;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getRecvOpt() {
        return recvOpt;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return new ArrayList<V2TIMGroupAtInfo>(atInfoList);
    }

    public String getDraftText() {
        return draftText;
    }

    /** Seconds; 0 without a draft. */
    public long getDraftTimestamp() {
        return draftTimestamp;
    }
}
