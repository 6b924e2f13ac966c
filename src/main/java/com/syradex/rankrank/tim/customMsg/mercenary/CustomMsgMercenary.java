/*
 * Gson target for a mercenary message's JSON payload; Lombok @Data generates its accessors, and
 * getTitle comes from CommonCustomMsg.
 */
package com.syradex.rankrank.tim.customMsg.mercenary;

import com.syradex.rankrank.tim.customMsg.CommonCustomMsg;

import lombok.Data;

@Data
public class CustomMsgMercenary extends CommonCustomMsg {
    private String type; //推送类型
    private String content; //推送文案内容
    private Long orderId;
    private Long applyId;
    private String image;
    private String gameOrUserName;
}
