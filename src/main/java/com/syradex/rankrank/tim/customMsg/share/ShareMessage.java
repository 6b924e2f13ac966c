/*
 * Builds a shared link card from an IM custom message carrying JSON. Gson parses the payload into
 * CustomMsgShare, and title, source, link and image are copied onto a new instance tagged with the
 * share type. Common attributes come from MessageInfoUtil. Unlike the other notices, extra is
 * derived from getMsgSummary, so the preview carries a fixed prefix.
 */
package com.syradex.rankrank.tim.customMsg.share;

import com.google.gson.Gson;
import com.syradex.rankrank.tim.CustomerMsgConsts;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import lombok.Getter;
import lombok.Setter;

/**
 * Shared web link card built from a custom message; extra and summary are "[分享]" plus the title.
 */
@Getter @Setter
public class ShareMessage extends MessageInfo implements IGetMsgSummary {

    private String title;
    private String source;
    private String link;
    private String image;

    public static ShareMessage build(V2TIMMessage message) {
        String data = new String(message.getCustomElem().getData());
        CustomMsgShare msg = new Gson().fromJson(data, CustomMsgShare.class);

        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setMsgType(CustomerMsgConsts.MSG_TYPE_SHARE);
        shareMessage.setTitle(msg.getTitle());
        shareMessage.setSource(msg.getSource());
        shareMessage.setLink(msg.getLink());
        shareMessage.setImage(msg.getImage());

        MessageInfoUtil.setMessageInfoCommonAttributes(shareMessage, message);
        // The summary reads the title field, so this line works only after setTitle above has run.
        shareMessage.setExtra(shareMessage.getMsgSummary());
        return shareMessage;
    }

    @Override
    public String getMsgSummary() {
        // A null title gives just the prefix, "[分享]". A title of "Cup final" gives "[分享]Cup
        // final", and the result is never null.
        return "[分享]" + (this.title == null ? "" : this.title);
    }
}
