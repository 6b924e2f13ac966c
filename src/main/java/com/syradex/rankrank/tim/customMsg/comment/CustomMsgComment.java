/*
 * Comment notification payload: adds message id, type, sender uid, avatar and nickname, tagertid,
 * quote, createDt and a free-form ext map to the shared fields.
 */
package com.syradex.rankrank.tim.customMsg.comment;

import com.syradex.rankrank.tim.customMsg.CommonCustomMsg;

import java.util.Map;

import lombok.Data;

/**
 * @Description: 留言板
 */
@Data
public class CustomMsgComment extends CommonCustomMsg {

    private Long msgId;
    private String type;
    private Long uid;
    private String userAvatar;
    private String userNickName;
    private Long tagertid;
    private String quote;
    private String createDt;
    private Map<String,Object> ext;
}
