/*
 * Payload fields for a withdrawal custom message, read by WithdrawalMessage.build: a body text, an
 * amount held as BigDecimal and the withdrawal's id.
 */
package com.syradex.rankrank.tim.customMsg.withdrawal;

import com.syradex.rankrank.tim.customMsg.CommonCustomMsg;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@EqualsAndHashCode(callSuper = false)
@ToString
@Accessors(prefix = "")
@Getter @Setter
public class CustomMsgWithdrawal extends CommonCustomMsg {

    private String content;
    private BigDecimal amount;
    private Long withdrawalId;

}
