/** Stand-in for the Tencent IM SDK's V2TIMMessage: one message (text, custom bytes, image or merged forward) with sender and state. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    public static final int V2TIM_RECEIVE_MESSAGE = 0;
    public static final int V2TIM_NOT_RECEIVE_MESSAGE = 1;
    public static final int V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE = 2;

    private static final AtomicLong COUNTER = new AtomicLong();

    String msgID = "msg-" + System.currentTimeMillis() + "-" + COUNTER.incrementAndGet();
    String sender;
    String nickName;
    String nameCard;
    String faceUrl;
    String userID;
    String groupID;
    long timestamp;
    long seq;
    boolean self;
    boolean read;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMMergerElem mergerElem;
    List<String> groupAtUserList = new ArrayList<String>();
    V2TIMOfflinePushInfo offlinePushInfo;

    V2TIMMessage() {
    }

    /** Copies the content (not the sender or the state) for createForwardMessage. */
    V2TIMMessage copyContent() {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = elemType;
        m.textElem = textElem;
        m.customElem = customElem;
        m.imageElem = imageElem;
        m.mergerElem = mergerElem;
        return m;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The C2C peer; null in groups. */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** Seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMMergerElem getMergerElem() {
        return mergerElem;
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    /** The remark the logged-in account gave the sender, if any. */
    public String getFriendRemark() {
        return self ? null : V2TIMManager.getInstance().remarkOf(sender);
    }
}
