/*
 * Holds one group custom message as plain fields; Lombok's @Data generates getters, setters,
 * equals, hashCode and toString over these fields.
 */
package com.syradex.rankrank.tim.customMsg.group;

import com.syradex.rankrank.tim.customMsg.CommonCustomMsg;

import java.util.Map;

import lombok.Data;

@Data
public class CustomMsgGroup extends CommonCustomMsg {

    private Long msgId;

    private Long groupId;

    private String type;

    private String content;

    private Long uid;

    private String userAvatar;

    private String userNickName;

    private String createDt;

    private Map<String,Object> ext;

}
