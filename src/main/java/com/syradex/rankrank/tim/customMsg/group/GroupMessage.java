/*
 * Builds a group notice from an IM custom message carrying JSON. build parses the payload into
 * CustomMsgGroup with Gson and copies title, content and sender avatar and nickname onto a new
 * instance tagged with the group message type. MessageInfoUtil then fills the common attributes.
 * The title becomes both extra and summary, so the content is never used for previews.
 */
package com.syradex.rankrank.tim.customMsg.group;

import com.google.gson.Gson;
import com.syradex.rankrank.tim.CustomerMsgConsts;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import lombok.Getter;
import lombok.Setter;

/**
 * Group notice built from a custom message; the title serves as both extra and summary (the content may be HTML).
 */
@Getter @Setter
public class GroupMessage extends MessageInfo implements IGetMsgSummary {

    private String title;
    private String content;
    private String userAvatar;
    private String userNickName;

    public static GroupMessage build(V2TIMMessage message) {
        // Default-charset decode; empty or non-JSON data leaves msg null or throws from Gson
        // before any field is set.
        String data = new String(message.getCustomElem().getData());
        CustomMsgGroup msg = new Gson().fromJson(data, CustomMsgGroup.class);

        GroupMessage groupMessage = new GroupMessage();
        groupMessage.setMsgType(CustomerMsgConsts.MSG_TYPE_GROUP_MSG);
        groupMessage.setTitle(msg.getTitle());
        groupMessage.setContent(msg.getContent());
        groupMessage.setUserAvatar(msg.getUserAvatar());
        groupMessage.setUserNickName(msg.getUserNickName());

        MessageInfoUtil.setMessageInfoCommonAttributes(groupMessage, message);
        // Assigned after the common-attribute helper so the title is what remains in extra.
        groupMessage.setExtra(msg.getTitle());
        return groupMessage;
    }

    @Override
    public String getMsgSummary() {
        return this.title;
    }
}
