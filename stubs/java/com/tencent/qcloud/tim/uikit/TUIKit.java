/** Stand-in for the chat UI kit's TUIKit: init, login and logout over the IM SDK, IM events passed on to IMEventListeners, and group REST custom data re-broadcast locally. */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.util.ArrayList;
import java.util.List;

public class TUIKit {
    private static Context sAppContext;
    private static final List<IMEventListener> sListeners = new ArrayList<>();

    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TUIKitConstants.initDirs(sAppContext.getFilesDir());
        // Listeners are kept in fields and re-added, so a second init does not double them.
        V2TIMManager.getInstance().removeIMSDKListener(SDK_LISTENER);
        V2TIMManager.getInstance().initSDK(sAppContext, sdkAppId, configs.getSdkConfig(), SDK_LISTENER);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(MSG_LISTENER);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(MSG_LISTENER);
        V2TIMManager.getConversationManager().removeConversationListener(CONVERSATION_LISTENER);
        V2TIMManager.getConversationManager().addConversationListener(CONVERSATION_LISTENER);
        V2TIMManager.getInstance().removeGroupListener(GROUP_LISTENER);
        V2TIMManager.getInstance().addGroupListener(GROUP_LISTENER);
    }

    /** A group's REST custom data is passed on as the local broadcast "V2TIMGroupNotify" (method, groupId, customData). */
    private static final V2TIMGroupListener GROUP_LISTENER = new V2TIMGroupListener() {
        @Override
        public void onReceiveRESTCustomData(String groupID, byte[] customData) {
            Intent intent = new Intent("V2TIMGroupNotify");
            intent.putExtra("method", "V2TIMGroupNotify_onReceiveRESTCustomData");
            intent.putExtra("groupId", groupID);
            intent.putExtra("customData", customData);
            LocalBroadcastManager.getInstance(sAppContext).sendBroadcast(intent);
        }
    };

    private static final V2TIMSDKListener SDK_LISTENER = new V2TIMSDKListener() {
        @Override
        public void onKickedOffline() {
            for (IMEventListener l : listeners()) {
                l.onForceOffline();
            }
        }

        @Override
        public void onUserSigExpired() {
            for (IMEventListener l : listeners()) {
                l.onUserSigExpired();
            }
        }
    };

    private static final V2TIMAdvancedMsgListener MSG_LISTENER = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener l : listeners()) {
                l.onNewMessage(msg);
            }
        }
    };

    private static final V2TIMConversationListener CONVERSATION_LISTENER = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            refresh(conversationList);
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            refresh(conversationList);
        }

        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            ConversationManagerKit.getInstance().updateUnreadTotal((int) totalUnreadCount);
        }
    };

    private static void refresh(List<V2TIMConversation> conversations) {
        for (IMEventListener l : listeners()) {
            l.onRefreshConversation(conversations);
        }
        ConversationManagerKit.getInstance().loadUnreadTotal();
    }

    private static List<IMEventListener> listeners() {
        return new ArrayList<>(sListeners);
    }

    public static void login(final String userId, String userSig, final IUIKitCallBack callBack) {
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                getConfigs().getGeneralConfig().setUserId(userId);
                ConversationManagerKit.getInstance().loadUnreadTotal();
                callBack.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError("TUIKit", code, desc);
            }
        });
    }

    public static void logout(final IUIKitCallBack callBack) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                getConfigs().getGeneralConfig().setUserId(null);
                callBack.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError("TUIKit", code, desc);
            }
        });
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sListeners.remove(listener);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }
}
