/*
 * Callback signalling completion with no data, or the exception that occurred.
 */
package com.syradex.rankrank.api.closenotice;

public interface CloseNoticeCallback {
    void callBack();
    void onException(Exception e);
}
