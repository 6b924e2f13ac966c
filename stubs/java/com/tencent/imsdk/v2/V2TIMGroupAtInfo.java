/** Stand-in for the Tencent IM SDK's V2TIMGroupAtInfo: an unread @ of this user (or of everyone) in a group. */
package com.tencent.imsdk.v2;

public class V2TIMGroupAtInfo {
    public static final String AT_ALL_TAG = "__kImSDK_MesssageAtALL__";
    public static final int AT_TYPE_AT_ME = 1;
    public static final int AT_TYPE_AT_ALL = 2;
    public static final int AT_TYPE_AT_ALL_AT_ME = 3;

    private final long seq;
    private final int atType;

    V2TIMGroupAtInfo(long seq, int atType) {
        this.seq = seq;
        this.atType = atType;
    }

    public long getSeq() {
        return seq;
    }

    public int getAtType() {
        return atType;
    }
}
