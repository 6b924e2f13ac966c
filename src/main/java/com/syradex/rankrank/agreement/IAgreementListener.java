package com.syradex.rankrank.agreement;

/**
 * 用户同意协议后的回调
 */
public interface IAgreementListener {
    void granted();
}
