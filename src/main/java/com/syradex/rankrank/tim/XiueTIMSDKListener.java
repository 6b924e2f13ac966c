/*
 * Forwards IM SDK events to the main activity. Forced-offline and expired-signature events both
 * call activity.forceOffline after the default handling, and new messages are only logged.
 * Refreshed conversations are logged by the friend remark of their last message, or else by show
 * name. They are then converted to TimConversation objects and passed to
 * activity.notifyConversationChanged.
 */
package com.syradex.rankrank.tim;

import android.text.TextUtils;

import com.syradex.rankrank.MainActivity;
import com.syradex.rankrank.utils.JsonUtil;
import com.syradex.rankrank.utils.Logger;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import java.util.ArrayList;
import java.util.List;

public class XiueTIMSDKListener extends IMEventListener {
    private static final String TAG = XiueTIMSDKListener.class.getName();
    private MainActivity activity;

    public XiueTIMSDKListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onForceOffline() {
        super.onForceOffline();
        activity.forceOffline();
    }

    @Override
    public void onUserSigExpired() {
        super.onUserSigExpired();
        activity.forceOffline();
    }

    @Override
    public void onNewMessage(V2TIMMessage msg) {
        Logger.dTag(TAG, "onNewMessage:" + JsonUtil.toJson(msg));
        super.onNewMessage(msg);
    }

    @Override
    public void onRefreshConversation(List<V2TIMConversation> conversations) {
        super.onRefreshConversation(conversations);
        for (V2TIMConversation conversation :
                conversations) {
            // The last message may be null, so it is checked before its remark is read, and an
            // empty remark falls back to the show name.
            if (conversation.getLastMessage() != null && !TextUtils.isEmpty(conversation.getLastMessage().getFriendRemark()))
                Logger.dTag(TAG, "onRefreshConversation:" + conversation.getLastMessage().getFriendRemark());
            else
                Logger.dTag(TAG, "onRefreshConversation:" + conversation.getShowName());
        }
        // The whole refreshed list is converted in order, one TimConversation per SDK
        // conversation, before the activity is notified.
        this.activity.notifyConversationChanged(toTimConversations(conversations));
    }

    private List<TimConversation> toTimConversations(List<V2TIMConversation> conversations) {
        List<TimConversation> list = new ArrayList<>();
        for (V2TIMConversation conversation : conversations) {
            list.add(TimConversation.fromV2TIMConversation(conversation));
        }
        return list;
    }
}
