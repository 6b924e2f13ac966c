/** Stand-in for the Tencent IM SDK's V2TIMFriendshipManager: friend remarks and the blacklist of the logged-in account. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edits the logged-in account's friend map and blacklist under the V2TIMManager lock instead of
 * calling a server, and each callback finishes before its method returns.
 */
public class V2TIMFriendshipManager {

    V2TIMFriendshipManager() {
    }

    public void setFriendListener(V2TIMFriendshipListener listener) {
        V2TIMManager.getInstance().friendshipListener = listener;
    }

    /** Stores the remark on the friend (added if new), tells the friendship listener and the conversation listeners. */
    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        V2TIMFriendInfo changed = null;
        V2TIMConversation conversation = null;
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (info == null || info.getUserID() == null || info.getUserID().length() == 0) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else {
                V2TIMFriendInfo friend = account.friends.get(info.getUserID());
                if (friend == null) {
                    friend = new V2TIMFriendInfo();
                    friend.setUserID(info.getUserID());
                    account.friends.put(info.getUserID(), friend);
                }
                friend.setFriendRemark(info.getFriendRemark());
                changed = copy(friend);
                conversation = account.conversations.get("c2c_" + info.getUserID());
            }
        }
        V2TIMManager.finish(callback, code, null);
        if (changed != null) {
            final List<V2TIMFriendInfo> list = Collections.singletonList(changed);
            V2TIMManager.runOnMain(new Runnable() {
                @Override
                public void run() {
                    V2TIMFriendshipListener listener = V2TIMManager.getInstance().friendshipListener;
                    if (listener != null) {
                        listener.onFriendInfoChanged(new ArrayList<V2TIMFriendInfo>(list));
                    }
                }
            });
            if (conversation != null && conversation.listed()) {
                im.conversationChanged(conversation, false, false);
            }
        }
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMFriendInfo> result = new ArrayList<V2TIMFriendInfo>();
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else {
                for (String userID : account.blackList) {
                    V2TIMFriendInfo friend = account.friends.get(userID);
                    V2TIMFriendInfo info = new V2TIMFriendInfo();
                    info.setUserID(userID);
                    info.setFriendRemark(friend == null ? null : friend.getFriendRemark());
                    result.add(info);
                }
            }
        }
        V2TIMManager.finish(callback, code, result);
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        changeBlackList(userIDList, true, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        changeBlackList(userIDList, false, callback);
    }

    private void changeBlackList(List<String> userIDList, boolean add, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMFriendOperationResult> result = new ArrayList<V2TIMFriendOperationResult>();
        int code = 0;
        synchronized (im) {
            V2TIMManager.Account account = im.account();
            if (account == null) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (userIDList == null || userIDList.isEmpty()) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else {
                for (String userID : userIDList) {
                    if (add) {
                        account.blackList.add(userID);
                    } else {
                        account.blackList.remove(userID);
                    }
                    // Every id gets result code 0, even one already on the blacklist or not on it;
                    // the real SDK can report a failure code per user.
                    result.add(new V2TIMFriendOperationResult(userID, 0, ""));
                }
            }
        }
        V2TIMManager.finish(callback, code, result);
    }

    private static V2TIMFriendInfo copy(V2TIMFriendInfo friend) {
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        info.setUserID(friend.getUserID());
        info.setFriendRemark(friend.getFriendRemark());
        return info;
    }
}
