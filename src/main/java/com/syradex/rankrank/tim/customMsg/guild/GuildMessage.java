/*
 * Builds a guild notice from an IM custom message carrying JSON. Gson parses the payload into
 * CustomMsgGuild, and its title, content, avatar and nickname are copied onto a new instance
 * tagged with the guild message type. MessageInfoUtil then fills the shared attributes. The title
 * serves as both extra and summary, matching how group notices are summarised.
 */
package com.syradex.rankrank.tim.customMsg.guild;

import com.google.gson.Gson;
import com.syradex.rankrank.tim.CustomerMsgConsts;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import lombok.Getter;
import lombok.Setter;

/**
 * Guild notice built from a custom message; the title serves as both extra and summary (the content may be HTML).
 */
@Getter @Setter
public class GuildMessage extends MessageInfo implements IGetMsgSummary {

    private String title;
    private String content;
    private String userAvatar;
    private String userNickName;

    public static GuildMessage build(V2TIMMessage message) {
        // Decoded with the default charset; a null parse result would fail at the first getter
        // below.
        String data = new String(message.getCustomElem().getData());
        CustomMsgGuild msg = new Gson().fromJson(data, CustomMsgGuild.class);

        GuildMessage guildMessage = new GuildMessage();
        guildMessage.setMsgType(CustomerMsgConsts.MSG_TYPE_GUILD_MSG);
        guildMessage.setTitle(msg.getTitle());
        guildMessage.setContent(msg.getContent());
        guildMessage.setUserAvatar(msg.getUserAvatar());
        guildMessage.setUserNickName(msg.getUserNickName());

        MessageInfoUtil.setMessageInfoCommonAttributes(guildMessage, message);
        // Must follow the common-attribute call so the title is the final extra value.
        guildMessage.setExtra(msg.getTitle());
        return guildMessage;
    }

    @Override
    public String getMsgSummary() {
        return this.title;
    }
}
