/**
 * Stand-in for the Tencent IM SDK's V2TIMManager: an in-memory IM on this device. It holds the login state, the
 * data of each account (conversations, messages, friends, blacklist), the groups and the listeners; the managers
 * work on this store. The server* methods and deliverFromServer stand for the IM server acting on this device.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every method takes the instance lock to read or change the store, then calls callbacks and
 * listeners after releasing it: callbacks run at once on the caller's thread, listeners through
 * runOnMain.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_USER_SIG_EMPTY = 70001;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_ALREADY_GROUP_MEMBER = 10013;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    /** What the server keeps for one account. */
    static class Account {
        final String userID;
        final Map<String, V2TIMConversation> conversations = new LinkedHashMap<String, V2TIMConversation>();
        final Map<String, List<V2TIMMessage>> messages = new HashMap<String, List<V2TIMMessage>>();
        final Map<String, V2TIMFriendInfo> friends = new LinkedHashMap<String, V2TIMFriendInfo>();
        final Set<String> blackList = new LinkedHashSet<String>();

        Account(String userID) {
            this.userID = userID;
        }
    }

    /** A group on the server: type, name and members (user id → name card). */
    static class Group {
        String type;
        String name;
        final Map<String, String> members = new LinkedHashMap<String, String>();
    }

    private boolean inited;
    private int loginStatus = V2TIM_STATUS_LOGOUT;
    private String loginUser = "";
    private long orderCounter;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    final Map<String, Group> groups = new HashMap<String, Group>();
    private final Map<String, String[]> profiles = new HashMap<String, String[]>();

    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<V2TIMSDKListener>();
    final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<V2TIMAdvancedMsgListener>();
    final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<V2TIMConversationListener>();
    final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<V2TIMGroupListener>();
    V2TIMFriendshipListener friendshipListener;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    /**
     * Only sets the inited flag and registers the listener: context, sdkAppID and config are
     * ignored, where the real SDK uses sdkAppID to pick the app. It always returns true.
     */
    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        inited = true;
        if (listener != null && !sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    /** An empty userSig fails with 70001; logging in as another user replaces the current one. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        int code = 0;
        String desc = null;
        synchronized (this) {
            if (!inited) {
                code = ERR_SDK_NOT_INITIALIZED;
                desc = "sdk not initialized";
            } else if (TextUtils.isEmpty(userID)) {
                code = ERR_INVALID_PARAMETERS;
                desc = "userID is empty";
            } else if (TextUtils.isEmpty(userSig)) {
                code = ERR_USER_SIG_EMPTY;
                desc = "userSig is empty";
            } else {
                // Accounts are kept across logouts, so logging back in finds the same
                // conversations, friends and blacklist. No server checks the userSig beyond it
                // being non-empty, and no SDK listener hears of the login.
                if (!accounts.containsKey(userID)) {
                    accounts.put(userID, new Account(userID));
                }
                loginUser = userID;
                loginStatus = V2TIM_STATUS_LOGINED;
            }
        }
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onError(code, desc);
        }
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = "";
            loginStatus = V2TIM_STATUS_LOGOUT;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Never gives LOGINING in this stub, because login completes within the call, while the real
     * SDK reports it during its server round trip.
     */
    public synchronized int getLoginStatus() {
        return loginStatus;
    }

    /** "" when nobody is logged in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** Adds the logged-in user to the group (created on first use); 10013 when already a member. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        int code = 0;
        synchronized (this) {
            if (account() == null) {
                code = ERR_SDK_NOT_LOGGED_IN;
            } else if (TextUtils.isEmpty(groupID)) {
                code = ERR_INVALID_PARAMETERS;
            } else {
                // A group id not known here is created with no type or name, where the real server
                // rejects a group that doesn't exist. The message argument is ignored.
                Group group = group(groupID);
                if (group.members.containsKey(loginUser)) {
                    code = ERR_ALREADY_GROUP_MEMBER;
                } else {
                    group.members.put(loginUser, null);
                }
            }
        }
        finish(callback, code, code == ERR_ALREADY_GROUP_MEMBER ? "already group member" : null);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        int code = 0;
        synchronized (this) {
            Group group = groupID == null ? null : groups.get(groupID);
            if (account() == null) {
                code = ERR_SDK_NOT_LOGGED_IN;
            } else if (group == null) {
                code = ERR_GROUP_NOT_FOUND;
            } else if (!group.members.containsKey(loginUser)) {
                code = ERR_NOT_GROUP_MEMBER;
            } else {
                group.members.remove(loginUser);
            }
        }
        finish(callback, code, code == ERR_NOT_GROUP_MEMBER ? "not a group member" : null);
    }

    // ---------------------------------------------------------------- server side

    /**
     * Stands for the IM server delivering a message from another user to the logged-in account: C2C when groupID is
     * null, else into that group. The message is stored (unread + 1, last message, @ of this user), then message and
     * conversation listeners hear of it. Dropped when nobody is logged in, the C2C sender is on the blacklist, or the
     * conversation's receive option is "not receive".
     */
    public void deliverFromServer(final V2TIMMessage message, String senderID, String groupID) {
        final V2TIMConversation conversation;
        final boolean isNew;
        synchronized (this) {
            Account account = account();
            if (account == null || message == null || TextUtils.isEmpty(senderID)) {
                return;
            }
            boolean isGroup = !TextUtils.isEmpty(groupID);
            if (!isGroup && account.blackList.contains(senderID)) {
                return;
            }
            V2TIMConversation existing = account.conversations.get(isGroup ? "group_" + groupID : "c2c_" + senderID);
            if (existing != null && existing.recvOpt == V2TIMMessage.V2TIM_NOT_RECEIVE_MESSAGE) {
                return;
            }
            message.sender = senderID;
            message.self = false;
            message.read = false;
            message.userID = isGroup ? null : senderID;
            message.groupID = isGroup ? groupID : null;
            if (isGroup) {
                Group group = group(groupID);
                if (!group.members.containsKey(senderID)) {
                    group.members.put(senderID, null);
                }
            }
            isNew = existing == null || !existing.listed();
            conversation = store(account, message);
            conversation.unreadCount++;
            if (isGroup) {
                boolean atMe = message.groupAtUserList.contains(loginUser);
                boolean atAll = message.groupAtUserList.contains(V2TIMGroupAtInfo.AT_ALL_TAG);
                if (atMe || atAll) {
                    int type = atMe && atAll ? V2TIMGroupAtInfo.AT_TYPE_AT_ALL_AT_ME
                            : (atMe ? V2TIMGroupAtInfo.AT_TYPE_AT_ME : V2TIMGroupAtInfo.AT_TYPE_AT_ALL);
                    conversation.atInfoList.add(new V2TIMGroupAtInfo(message.seq, type));
                }
            }
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (V2TIMAdvancedMsgListener listener : msgListeners) {
                    listener.onRecvNewMessage(message);
                }
            }
        });
        conversationChanged(conversation, isNew, true);
    }

    /** Stands for a group existing on the server with its type ("Public", "Meeting", "ChatRoom"), name and members. */
    public synchronized void serverCreateGroup(String groupID, String groupType, String groupName, List<String> memberIDs) {
        Group group = group(groupID);
        group.type = groupType;
        group.name = groupName;
        if (memberIDs != null) {
            for (String id : memberIDs) {
                if (!group.members.containsKey(id)) {
                    group.members.put(id, null);
                }
            }
        }
    }

    /** Stands for the server's REST API sending custom data to a group: group listeners hear it when the logged-in user is a member. */
    public void serverSendGroupCustomData(final String groupID, final byte[] customData) {
        synchronized (this) {
            Group group = groupID == null ? null : groups.get(groupID);
            if (account() == null || group == null || !group.members.containsKey(loginUser)) {
                return;
            }
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (V2TIMGroupListener listener : groupListeners) {
                    listener.onReceiveRESTCustomData(groupID, customData);
                }
            }
        });
    }

    /** Stands for a user's profile (nickname, avatar) on the server. */
    public synchronized void serverSetUserProfile(String userID, String nickName, String faceUrl) {
        profiles.put(userID, new String[]{nickName, faceUrl});
    }

    /** Stands for the server forcing this device offline (the account logged in elsewhere). */
    public void serverKickOffline() {
        serverLogout(false);
    }

    /** Stands for the server rejecting the login signature as expired. */
    public void serverExpireUserSig() {
        serverLogout(true);
    }

    private void serverLogout(final boolean sigExpired) {
        synchronized (this) {
            if (loginStatus != V2TIM_STATUS_LOGINED) {
                return;
            }
            loginUser = "";
            loginStatus = V2TIM_STATUS_LOGOUT;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (V2TIMSDKListener listener : sdkListeners) {
                    if (sigExpired) {
                        listener.onUserSigExpired();
                    } else {
                        listener.onKickedOffline();
                    }
                }
            }
        });
    }

    // ---------------------------------------------------------------- store helpers for the managers

    /** The logged-in account, or null. Call while holding this lock. */
    Account account() {
        return loginStatus == V2TIM_STATUS_LOGINED ? accounts.get(loginUser) : null;
    }

    Group group(String groupID) {
        Group group = groups.get(groupID);
        if (group == null) {
            group = new Group();
            groups.put(groupID, group);
        }
        return group;
    }

    /** The conversation with this id, created (unlisted) when missing. */
    V2TIMConversation conversation(Account account, String conversationID) {
        V2TIMConversation conversation = account.conversations.get(conversationID);
        if (conversation == null) {
            conversation = new V2TIMConversation(conversationID);
            account.conversations.put(conversationID, conversation);
        }
        return conversation;
    }

    List<V2TIMMessage> messages(Account account, String conversationID) {
        List<V2TIMMessage> list = account.messages.get(conversationID);
        if (list == null) {
            list = new ArrayList<V2TIMMessage>();
            account.messages.put(conversationID, list);
        }
        return list;
    }

    /** Appends a message (userID/groupID already set) to its conversation and makes it the last message. */
    V2TIMConversation store(Account account, V2TIMMessage message) {
        String conversationID = message.groupID != null ? "group_" + message.groupID : "c2c_" + message.userID;
        V2TIMConversation conversation = conversation(account, conversationID);
        // Timestamp (seconds on the device clock) and seq (counted per conversation) are set here,
        // where the real IM server assigns them.
        message.timestamp = System.currentTimeMillis() / 1000;
        message.seq = conversation.nextSeq++;
        String[] profile = profiles.get(message.sender);
        message.nickName = profile == null ? null : profile[0];
        message.faceUrl = profile == null ? null : profile[1];
        Group group = message.groupID == null ? null : groups.get(message.groupID);
        message.nameCard = group == null ? null : group.members.get(message.sender);
        messages(account, conversationID).add(message);
        conversation.lastMessage = message;
        touch(conversation);
        return conversation;
    }

    /** Moves the conversation to the top of the (non-pinned) order. */
    void touch(V2TIMConversation conversation) {
        conversation.orderKey = ++orderCounter;
    }

    synchronized long totalUnread() {
        Account account = account();
        long total = 0;
        if (account != null) {
            for (V2TIMConversation c : account.conversations.values()) {
                total += c.unreadCount;
            }
        }
        return total;
    }

    synchronized String remarkOf(String userID) {
        Account account = account();
        V2TIMFriendInfo friend = account == null || userID == null ? null : account.friends.get(userID);
        return friend == null ? null : friend.getFriendRemark();
    }

    synchronized String nickNameOf(String userID) {
        String[] profile = profiles.get(userID);
        return profile == null ? null : profile[0];
    }

    synchronized String faceUrlOf(String userID) {
        String[] profile = profiles.get(userID);
        return profile == null ? null : profile[1];
    }

    synchronized String groupTypeOf(String groupID) {
        Group group = groups.get(groupID);
        return group == null ? null : group.type;
    }

    synchronized String showNameOf(V2TIMConversation conversation) {
        if (conversation.type == V2TIMConversation.V2TIM_GROUP) {
            Group group = groups.get(conversation.groupID);
            return group != null && !TextUtils.isEmpty(group.name) ? group.name : conversation.groupID;
        }
        String remark = remarkOf(conversation.userID);
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        String[] profile = profiles.get(conversation.userID);
        return profile != null && !TextUtils.isEmpty(profile[0]) ? profile[0] : conversation.userID;
    }

    /** Tells the conversation listeners (on the main thread) of a new/changed conversation, and the unread total. */
    void conversationChanged(V2TIMConversation conversation, final boolean isNew, boolean unreadChanged) {
        final List<V2TIMConversation> list = Collections.singletonList(conversation);
        final long total = unreadChanged ? totalUnread() : -1;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (V2TIMConversationListener listener : conversationListeners) {
                    if (isNew) {
                        listener.onNewConversation(new ArrayList<V2TIMConversation>(list));
                    } else {
                        listener.onConversationChanged(new ArrayList<V2TIMConversation>(list));
                    }
                    if (total >= 0) {
                        listener.onTotalUnreadMessageCountChanged(total);
                    }
                }
            }
        });
    }

    /** Listeners hear IM events on the main thread, like the real SDK's; on the main thread this runs at once. */
    static void runOnMain(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        // With no main looper, listeners run at once on the calling thread.
        if (main == null || Looper.myLooper() == main) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }

    static void finish(V2TIMCallback callback, int code, String desc) {
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onError(code, desc != null ? desc : describe(code));
        }
    }

    static <T> void finish(V2TIMValueCallback<T> callback, int code, T value) {
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess(value);
        } else {
            callback.onError(code, describe(code));
        }
    }

    static String describe(int code) {
        switch (code) {
            case ERR_SDK_NOT_INITIALIZED:
                return "sdk not initialized";
            case ERR_SDK_NOT_LOGGED_IN:
                return "sdk not logged in";
            case ERR_INVALID_PARAMETERS:
                return "invalid parameters";
            case ERR_GROUP_NOT_FOUND:
                return "group not found";
            default:
                return "error " + code;
        }
    }
}
