/*
 * Builds the chat-list model for a withdrawal message from an IM custom message. build decodes the
 * custom element's bytes as JSON into CustomMsgWithdrawal. It copies the title, body, amount and
 * id onto a MessageInfo tagged with the withdrawal type, applies the SDK's common attributes, and
 * then stores the title as the extra. getMsgSummary returns the title.
 */
package com.syradex.rankrank.tim.customMsg.withdrawal;

import com.google.gson.Gson;
import com.syradex.rankrank.tim.CustomerMsgConsts;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class WithdrawalMessage extends MessageInfo implements IGetMsgSummary {

    private String title;
    private String content;
    private BigDecimal amount;
    /**
     * Appended to the wallet path that the view holder opens on click.
     */
    private Long withdrawalId;

    public static WithdrawalMessage build(V2TIMMessage v2TIMMessage) {
        Gson gson = new Gson();
        CustomMsgWithdrawal customMsg = gson.fromJson( new String(v2TIMMessage.getCustomElem().getData()), CustomMsgWithdrawal.class);
        WithdrawalMessage msg = new WithdrawalMessage();

        msg.setMsgType( CustomerMsgConsts.MSG_TYPE_WITHDRAWAL_MSG  );
        msg.setTitle(customMsg.getTitle());
        msg.setContent( customMsg.getContent() );
        msg.setAmount( customMsg.getAmount() );
        msg.setWithdrawalId( customMsg.getWithdrawalId() );

        MessageInfoUtil.setMessageInfoCommonAttributes(msg, v2TIMMessage);
        msg.setExtra( customMsg.getTitle() );

        return msg;
    }

    @Override
    public String getMsgSummary() {
        return title;
    }
}
