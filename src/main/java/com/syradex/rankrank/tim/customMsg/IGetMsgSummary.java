/*
 * Lets a message supply its own summary text as a string.
 */
package com.syradex.rankrank.tim.customMsg;

public interface IGetMsgSummary {
    public String getMsgSummary();
}
