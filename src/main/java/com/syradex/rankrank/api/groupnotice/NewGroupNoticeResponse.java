/*
 * Response wrapper carrying a GroupNoticeInfo as its ResponseBase payload.
 */
package com.syradex.rankrank.api.groupnotice;

import com.syradex.rankrank.api.ResponseBase;

public class NewGroupNoticeResponse extends ResponseBase<GroupNoticeInfo>{

}
