/*
 * Turns an IM custom message whose payload is JSON into a displayable comment notice. build
 * decodes the payload bytes with Gson into CustomMsgComment and copies its fields onto a new
 * instance tagged with the comment message type. MessageInfoUtil then fills the attributes shared
 * by all messages from the raw message. The title is used as both the extra text and the list
 * summary.
 */
package com.syradex.rankrank.tim.customMsg.comment;

import com.google.gson.Gson;
import com.syradex.rankrank.tim.CustomerMsgConsts;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import lombok.Getter;
import lombok.Setter;

/**
 * Message board (comment) notice built from a custom message; the title serves as both extra and summary.
 */
@Getter @Setter
public class CommentMessage extends MessageInfo implements IGetMsgSummary {

    private String title;
    private String type;
    private String userAvatar;
    private String userNickName;
    private Long tagertid;
    private String quote;

    public static CommentMessage build(V2TIMMessage message) {
        // The bytes are decoded with the platform default charset. Gson yields null for empty
        // input, and then every msg getter below would throw.
        String data = new String(message.getCustomElem().getData());
        CustomMsgComment msg = new Gson().fromJson(data, CustomMsgComment.class);

        CommentMessage commentMessage = new CommentMessage();
        commentMessage.setMsgType(CustomerMsgConsts.MSG_TYPE_COMMENT_MSG);
        commentMessage.setTitle(msg.getTitle());
        commentMessage.setType(msg.getType());
        commentMessage.setUserAvatar(msg.getUserAvatar());
        commentMessage.setUserNickName(msg.getUserNickName());
        commentMessage.setTagertid(msg.getTagertid());
        commentMessage.setQuote(msg.getQuote());

        // Shared attributes are applied after the type-specific fields. setExtra runs after this
        // helper, so the title is the final value of extra whatever the helper sets.
        MessageInfoUtil.setMessageInfoCommonAttributes(commentMessage, message);
        commentMessage.setExtra(msg.getTitle());
        return commentMessage;
    }

    @Override
    public String getMsgSummary() {
        return this.title;
    }
}
