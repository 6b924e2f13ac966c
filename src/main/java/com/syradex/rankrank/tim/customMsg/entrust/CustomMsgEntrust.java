/*
 * Entrust-order payload adding content, order id, game logo and game name to the shared fields.
 */
package com.syradex.rankrank.tim.customMsg.entrust;

import com.syradex.rankrank.tim.customMsg.CommonCustomMsg;

import lombok.Data;

/**
 * @Description: 委托kefu
 */
@Data
public class CustomMsgEntrust extends CommonCustomMsg {
    private String content;
    private Long orderId;
    private String gameLogo;
    private String gameName;
}
