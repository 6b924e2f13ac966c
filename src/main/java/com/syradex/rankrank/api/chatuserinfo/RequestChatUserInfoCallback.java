/*
 * Callback receiving either a chat user info response or the exception raised.
 */
package com.syradex.rankrank.api.chatuserinfo;

public interface RequestChatUserInfoCallback {
    void callBack(ChatUserInfoResponse response);
    void onException(Exception e);
}
