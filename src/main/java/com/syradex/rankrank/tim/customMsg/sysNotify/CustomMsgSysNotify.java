/*
 * Payload fields for a system-notice custom message: a body text and a link, added to
 * CommonCustomMsg's fields, with Lombok writing the accessors, equality and toString.
 */
package com.syradex.rankrank.tim.customMsg.sysNotify;

import com.syradex.rankrank.tim.customMsg.CommonCustomMsg;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@EqualsAndHashCode(callSuper = false)
@ToString
@Accessors(prefix = "")
@Getter @Setter
public class CustomMsgSysNotify extends CommonCustomMsg {

    private String content;
    private String link;
}
