/*
 * Gson target for an order message's JSON payload, with Lombok @Data accessors; its status key is
 * copied into OrderMessage's orderStatus.
 */
package com.syradex.rankrank.tim.customMsg.order;

import com.syradex.rankrank.tim.customMsg.CommonCustomMsg;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class CustomMsgOrder extends CommonCustomMsg {

    Long orderId;
    String status;
    String statusDes;
    String gameName;
    String gameLogo;
    String serviceType;
    String remind;
    BigDecimal amount;
    String sender;
    String butlerUserCode;
    String customerUserCode;
    String butlerUserAvatar;
    String customerUserAvatar;

    /**
     * Named values for the sender field: system, customer and butler.
     */
    public static String SENDER_SYS = "sys";
    public static String SENDER_CUSTOMER = "customer";
    public static String SENDER_BUTLER = "butler";

}
