/*
 * Turns a received IM message whose custom element carries order JSON into a MessageInfo for the
 * chat list. build parses the payload bytes with Gson into CustomMsgOrder and copies every field,
 * with status becoming orderStatus. It then tags the order message type and applies the SDK's
 * common attributes. The same "[订单]game-service" text is written to extra and returned by
 * getMsgSummary.
 */
package com.syradex.rankrank.tim.customMsg.order;

import com.google.gson.Gson;
import com.syradex.rankrank.tim.CustomerMsgConsts;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.math.BigDecimal;

public class OrderMessage extends MessageInfo implements IGetMsgSummary {
    String title;
    Long orderId;
    /**
     * Filled from the payload's status key, not a key named orderStatus.
     */
    String orderStatus;
    String statusDes;
    String gameName;
    String gameLogo;
    String serviceType;
    String remind;
    /**
     * BigDecimal keeps the amount exactly as the JSON number gives it, with no binary
     * floating-point rounding.
     */
    BigDecimal amount;
    String sender;
    String butlerUserCode;
    String customerUserCode;
    String butlerUserAvatar;
    String customerUserAvatar;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public void setGameLogo(String gameLogo) {
        this.gameLogo = gameLogo;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getButlerUserCode() {
        return butlerUserCode;
    }

    public void setButlerUserCode(String butlerUserCode) {
        this.butlerUserCode = butlerUserCode;
    }

    public String getCustomerUserCode() {
        return customerUserCode;
    }

    public void setCustomerUserCode(String customerUserCode) {
        this.customerUserCode = customerUserCode;
    }

    public String getButlerUserAvatar() {
        return butlerUserAvatar;
    }

    public void setButlerUserAvatar(String butlerUserAvatar) {
        this.butlerUserAvatar = butlerUserAvatar;
    }

    public String getCustomerUserAvatar() {
        return customerUserAvatar;
    }

    public void setCustomerUserAvatar(String customerUserAvatar) {
        this.customerUserAvatar = customerUserAvatar;
    }

    /**
     * A payload that isn't valid JSON for CustomMsgOrder makes Gson throw JsonSyntaxException
     * before anything is built.
     */
    public static OrderMessage build(V2TIMMessage message) {
        // Assumes a custom element is present; the bytes are decoded with the platform default
        // charset.
        String data = new String(message.getCustomElem().getData());
        Gson gson = new Gson();
        CustomMsgOrder msg = gson.fromJson(data, CustomMsgOrder.class);

        OrderMessage orderMessage = new OrderMessage();
        // The type tag is set before common attributes are applied, as in the mercenary builder.
        orderMessage.setMsgType(CustomerMsgConsts.MSG_TYPE_ORDER_MSG);
        orderMessage.setTitle(msg.getTitle());
        orderMessage.setOrderId(msg.getOrderId());
        orderMessage.setOrderStatus(msg.getStatus());
        orderMessage.setStatusDes(msg.getStatusDes());
        orderMessage.setGameName(msg.getGameName());
        orderMessage.setGameLogo(msg.getGameLogo());
        orderMessage.setServiceType(msg.getServiceType());
        // The amount is passed through as the same BigDecimal object.
        orderMessage.setAmount(msg.getAmount());
        orderMessage.setRemind(msg.getRemind());
        orderMessage.setSender(msg.getSender());
        orderMessage.setCustomerUserCode(msg.getCustomerUserCode());
        orderMessage.setButlerUserCode(msg.getButlerUserCode());
        orderMessage.setButlerUserAvatar(msg.getButlerUserAvatar());
        orderMessage.setCustomerUserAvatar(msg.getCustomerUserAvatar());

        MessageInfoUtil.setMessageInfoCommonAttributes(orderMessage, message);
        // Built from the payload, not the fields: gameName "Chess" and serviceType "coaching" give
        // "[订单]Chess-coaching", and a missing value shows as the text null.
        orderMessage.setExtra("[订单]" + msg.getGameName() + "-" + msg.getServiceType());
        return orderMessage;
    }

    @Override
    public String getMsgSummary() {
        // Recomputed from the fields on each call, so it matches extra only while gameName and
        // serviceType keep the values build gave them.
        return "[订单]" + this.gameName + "-" + this.serviceType;
    }
}
