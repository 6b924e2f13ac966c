/*
 * Builds an entrust order notice from an IM custom message carrying JSON. build parses the payload
 * with Gson into CustomMsgEntrust and copies title, content, order id and game fields onto a new
 * instance tagged with the entrust message type. MessageInfoUtil then fills the common message
 * attributes. The content, not the title, becomes both extra and summary.
 */
package com.syradex.rankrank.tim.customMsg.entrust;

import com.google.gson.Gson;
import com.syradex.rankrank.tim.CustomerMsgConsts;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import lombok.Getter;
import lombok.Setter;

/**
 * Entrust order notice built from a custom message; the content serves as both extra and summary.
 */
@Getter @Setter
public class EntrustMessage extends MessageInfo implements IGetMsgSummary {

    private String title;
    private String content;
    private Long orderId;
    private String gameLogo;
    private String gameName;

    public static EntrustMessage build(V2TIMMessage message) {
        // The payload bytes are read with the platform default charset. A null result from Gson
        // makes the getters below throw.
        String data = new String(message.getCustomElem().getData());
        CustomMsgEntrust msg = new Gson().fromJson(data, CustomMsgEntrust.class);

        EntrustMessage entrustMessage = new EntrustMessage();
        entrustMessage.setMsgType(CustomerMsgConsts.MSG_TYPE_ENTRUST_MSG);
        entrustMessage.setTitle(msg.getTitle());
        entrustMessage.setContent(msg.getContent());
        entrustMessage.setOrderId(msg.getOrderId());
        entrustMessage.setGameLogo(msg.getGameLogo());
        entrustMessage.setGameName(msg.getGameName());

        MessageInfoUtil.setMessageInfoCommonAttributes(entrustMessage, message);
        // This is set after the common-attribute helper so the content stays as extra. It keeps
        // the conversation preview equal to getMsgSummary.
        entrustMessage.setExtra(msg.getContent());
        return entrustMessage;
    }

    @Override
    public String getMsgSummary() {
        return this.content;
    }
}
