/*
 * Callback contract the IM login helper uses to report its outcome.
 */
package com.syradex.rankrank.tim;

public interface TimLoginCallBack {
    void onSuccess();

    void onFail();
}
