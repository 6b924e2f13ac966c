package com.syradex.rankrank.tim;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One page of conversations for the page's getConversationsCallback: error flag, whether the list is finished,
 * the nextSeq to ask for the next page, and the conversations.
 */
@Getter @Setter
public class ConversationsResult {
    private boolean error;
    private boolean finished;
    private String nextSeq;
    private List<TimConversation> conversations;
}
