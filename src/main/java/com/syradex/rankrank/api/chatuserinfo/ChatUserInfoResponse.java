/*
 * Typed response whose ResponseBase payload is a ChatUserInfo.
 */
package com.syradex.rankrank.api.chatuserinfo;

import com.syradex.rankrank.api.ResponseBase;

public class ChatUserInfoResponse extends ResponseBase<ChatUserInfo>{
}
