/** Stand-in for the Tencent IM SDK's V2TIMGroupInfo: only the group type names are used. */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    public static final String GROUP_TYPE_PUBLIC = "Public";
    public static final String GROUP_TYPE_MEETING = "Meeting";
    public static final String GROUP_TYPE_CHATROOM = "ChatRoom";
}
