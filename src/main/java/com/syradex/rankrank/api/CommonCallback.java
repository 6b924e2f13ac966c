package com.syradex.rankrank.api;

/**
 * Result of a request without payload: callBack on a parsed response, onException on failure.
 */
public interface CommonCallback {
    void callBack(CommonResponse response);

    void onException(Exception e);
}
