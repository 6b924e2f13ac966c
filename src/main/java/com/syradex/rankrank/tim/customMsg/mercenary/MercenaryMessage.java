/*
 * Turns a received IM message whose custom element carries mercenary JSON into a MessageInfo the
 * chat list can render. build decodes the payload bytes, parses them with Gson into
 * CustomMsgMercenary, copies each field across, tags the message type, then applies the SDK's
 * common attributes. The resulting object feeds the view holder and supplies its conversation
 * summary from content.
 */
package com.syradex.rankrank.tim.customMsg.mercenary;

import com.google.gson.Gson;
import com.syradex.rankrank.tim.CustomerMsgConsts;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class MercenaryMessage extends MessageInfo implements IGetMsgSummary {

    /**
     * Route selector: "mercenary" opens the recruit page on click, and any other value opens the
     * apply page.
     */
    private String type; //推送类型
    private String title;
    private String content;
    private Long orderId;
    private Long applyId;
    private String image;
    private String gameOrUserName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getApplyId() {
        return applyId;
    }

    public void setApplyId(Long applyId) {
        this.applyId = applyId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGameOrUserName() {
        return gameOrUserName;
    }

    public void setGameOrUserName(String gameOrUserName) {
        this.gameOrUserName = gameOrUserName;
    }

    public static MercenaryMessage build(V2TIMMessage message) {
        // Assumes the message has a custom element; the bytes are decoded with the platform
        // default charset.
        String data = new String(message.getCustomElem().getData());
        Gson gson = new Gson();
        CustomMsgMercenary msg = gson.fromJson(data, CustomMsgMercenary.class);

        MercenaryMessage mercenaryMessage = new MercenaryMessage();

        mercenaryMessage.setMsgType(CustomerMsgConsts.MSG_TYPE_MERCENARY_MSG);
        mercenaryMessage.setTitle(msg.getTitle());
        mercenaryMessage.setContent(msg.getContent());
        mercenaryMessage.setApplyId(msg.getApplyId());
        mercenaryMessage.setGameOrUserName(msg.getGameOrUserName());
        mercenaryMessage.setOrderId(msg.getOrderId());
        mercenaryMessage.setImage(msg.getImage());
        mercenaryMessage.setType(msg.getType());

        // Copies shared attributes from the raw message after the payload-specific fields are
        // filled.
        MessageInfoUtil.setMessageInfoCommonAttributes(mercenaryMessage, message);
        // Extra holds the same content text that getMsgSummary returns.
        mercenaryMessage.setExtra(msg.getContent());
        return mercenaryMessage;
    }

    @Override
    public String getMsgSummary() {
        // Returned unchanged, including any HTML markup that the view holder would render.
        return this.content;
    }
}
