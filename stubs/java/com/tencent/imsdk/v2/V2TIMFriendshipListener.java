/** Stand-in for the Tencent IM SDK's V2TIMFriendshipListener: hears changes of friend data (e.g. remarks). */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendshipListener {
    public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {
    }
}
