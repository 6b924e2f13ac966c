/*
 * Callback receiving a MyInfoResponse on success, or the raised exception.
 */
package com.syradex.rankrank.api.myinfo;

public interface RequestMyInfoCallback {
    void callBack(MyInfoResponse response);

    void onException(Exception e);
}
