/** Stand-in for the Tencent IM SDK's V2TIMGroupManager: member lists of the groups in the in-memory IM. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers from the shared in-memory group store instead of the server; the callback runs before
 * getGroupMemberList returns.
 */
public class V2TIMGroupManager {

    V2TIMGroupManager() {
    }

    public void getGroupMemberList(String groupID, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMGroupMemberFullInfo> result = new ArrayList<V2TIMGroupMemberFullInfo>();
        int code = 0;
        synchronized (im) {
            V2TIMManager.Group group = groupID == null ? null : im.groups.get(groupID);
            if (im.account() == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (group == null) {
                code = V2TIMManager.ERR_GROUP_NOT_FOUND;
            } else {
                for (Map.Entry<String, String> member : group.members.entrySet()) {
                    result.add(new V2TIMGroupMemberFullInfo(member.getKey(), im.nickNameOf(member.getKey()),
                            member.getValue(), im.faceUrlOf(member.getKey())));
                }
            }
        }
        V2TIMManager.finish(callback, code, result);
    }
}
