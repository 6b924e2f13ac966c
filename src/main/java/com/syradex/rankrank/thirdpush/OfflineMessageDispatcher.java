package com.syradex.rankrank.thirdpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syradex.rankrank.ConversationActivity;
import com.syradex.rankrank.RankRankApplication;
import com.syradex.rankrank.utils.Logger;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;

/**
 * Reads the intent a tapped offline-push notification starts the app with, and opens what it names.
 * The notification carries the String extra "ext" holding JSON such as
 * {"action":1,"chatType":1,"sender":"10086","nickname":"张三"} (action 1 chat, 2 call; chatType 1 C2C, 2 group,
 * sender = the peer's user id or the group id).
 */
public class OfflineMessageDispatcher {
    private static final String TAG = OfflineMessageDispatcher.class.getSimpleName();

    public static final String EXTRA_KEY = "ext";

    /**
     * Null for an ordinary start (no "ext" extra, or one that names no chat).
     */
    public static OfflineMessageBean parseOfflineMessage(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null) {
            return null;
        }
        Object ext = bundle.get(EXTRA_KEY);
        if (!(ext instanceof String) || TextUtils.isEmpty((String) ext)) {
            return null;
        }
        try {
            OfflineMessageBean bean = new Gson().fromJson((String) ext, OfflineMessageBean.class);
            if (bean == null || TextUtils.isEmpty(bean.sender)) {
                return null;
            }
            return bean;
        } catch (Exception e) {
            Logger.eTag(TAG, "离线推送数据解析失败：" + ext);
            return null;
        }
    }

    /**
     * A chat push opens ConversationActivity for that chat (as the page's openChat does); a call push goes to the
     * registered call listener. Returns false when nothing was opened.
     */
    public static boolean redirect(OfflineMessageBean bean) {
        if (bean == null) {
            return false;
        }
        if (bean.action == OfflineMessageBean.REDIRECT_ACTION_CALL) {
            IBaseLiveListener listener = TUIKitLiveListenerManager.getInstance().getBaseCallListener();
            if (listener == null) {
                return false;
            }
            listener.handleOfflinePushCall(bean);
            return true;
        }
        if (bean.action != OfflineMessageBean.REDIRECT_ACTION_CHAT) {
            return false;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(bean.chatType == V2TIMConversation.V2TIM_GROUP ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setGroupType("");
        chatInfo.setId(bean.sender);
        chatInfo.setChatName(bean.nickname);
        Intent intent = new Intent(RankRankApplication.Instance, ConversationActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RankRankApplication.Instance.startActivity(intent);
        return true;
    }
}
