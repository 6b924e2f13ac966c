/*
 * Holds a share card's content, source, link and image on top of CommonCustomMsg; Lombok's
 * toString and equals/hashCode cover only these four fields.
 */
package com.syradex.rankrank.tim.customMsg.share;

import com.syradex.rankrank.tim.customMsg.CommonCustomMsg;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class CustomMsgShare extends CommonCustomMsg {
    private String content;
    private String source;
    private String link;
    private String image;
}
