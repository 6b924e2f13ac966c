/*
 * Turns an IM custom message into a fallback MessageInfo that keeps only its title. build parses
 * the custom element's bytes as JSON into CommonCustomMsg and marks the result with the
 * unknown-message type. It copies the title both into the field that the summary returns and into
 * the extra.
 */
package com.syradex.rankrank.tim.customMsg.unknow;

import com.google.gson.Gson;
import com.syradex.rankrank.tim.CustomerMsgConsts;
import com.syradex.rankrank.tim.customMsg.CommonCustomMsg;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class UnknowMessage extends MessageInfo implements IGetMsgSummary {

    /**
     * Read by getMsgSummary and by the view holder's label.
     */
    private String title;

    public static UnknowMessage build(V2TIMMessage v2TIMMessage) {
        Gson gson = new Gson();
        // The bytes are decoded with the platform default charset before Gson parses them.
        CommonCustomMsg customMsg = gson.fromJson( new String(v2TIMMessage.getCustomElem().getData()), CommonCustomMsg.class);
        UnknowMessage msg = new UnknowMessage();


        msg.setMsgType( CustomerMsgConsts.MSG_TYPE_UNKNOW_MSG  );
        msg.setTitle(customMsg.getTitle());

        // Common attributes are set after the type and title set here, before the extra.
        MessageInfoUtil.setMessageInfoCommonAttributes(msg, v2TIMMessage);
        msg.setExtra( customMsg.getTitle() );

        return msg;
    }

    @Override
    public String getMsgSummary() {
        return title;
    }
}
