package com.syradex.rankrank.api.roomstatus;

import com.syradex.rankrank.api.ResponseBase;

/**
 * The payload is a boxed Integer, so it can be null; callers check before unboxing.
 */
public class RoomStatusResponse extends ResponseBase<Integer> {
}
