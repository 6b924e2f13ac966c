/*
 * Response wrapper whose ResponseBase payload is a MyInfo.
 */
package com.syradex.rankrank.api.myinfo;

import com.syradex.rankrank.MyInfo;
import com.syradex.rankrank.api.ResponseBase;

public class MyInfoResponse extends ResponseBase<MyInfo>{
}
