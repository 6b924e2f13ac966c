/*
 * Callback receiving the unwrapped GroupNoticeInfo directly, or an exception.
 */
package com.syradex.rankrank.api.groupnotice;

public interface RequestNewGroupNoticeCallback {
    void callBack(GroupNoticeInfo groupNoticeInfo);
    void onException(Exception e);
}
