/*
 * Builds a system notice from an IM custom message carrying JSON. Gson parses the payload into
 * CustomMsgSysNotify, and its title, content and link are copied onto a new instance tagged with
 * the notify type. MessageInfoUtil then fills common attributes. The title is both extra and
 * summary.
 */
package com.syradex.rankrank.tim.customMsg.sysNotify;

import com.google.gson.Gson;
import com.syradex.rankrank.tim.CustomerMsgConsts;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import lombok.Getter;
import lombok.Setter;

/**
 * System notice built from a custom message; the title serves as both extra and summary.
 */
@Getter @Setter
public class SysNotifyMessage extends MessageInfo implements IGetMsgSummary {

    private String title;
    private String content;
    private String link;

    public static SysNotifyMessage build(V2TIMMessage message) {
        // Default-charset decode; a null parse result would throw at msg.getTitle().
        String data = new String(message.getCustomElem().getData());
        CustomMsgSysNotify msg = new Gson().fromJson(data, CustomMsgSysNotify.class);

        SysNotifyMessage notifyMessage = new SysNotifyMessage();
        notifyMessage.setMsgType(CustomerMsgConsts.MSG_TYPE_NOTIFY);
        notifyMessage.setTitle(msg.getTitle());
        notifyMessage.setContent(msg.getContent());
        notifyMessage.setLink(msg.getLink());

        MessageInfoUtil.setMessageInfoCommonAttributes(notifyMessage, message);
        // Placed after the common-attribute helper so the title is the final extra.
        notifyMessage.setExtra(msg.getTitle());
        return notifyMessage;
    }

    @Override
    public String getMsgSummary() {
        return this.title;
    }
}
