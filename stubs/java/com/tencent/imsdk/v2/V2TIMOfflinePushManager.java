/**
 * Stand-in for the Tencent IM SDK's V2TIMOfflinePushManager: keeps the vendor push token given to IM and whether
 * the app is in the background (with the unread count it reported), as the IM server would for offline push.
 */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;
    private boolean background;
    private int backgroundUnreadCount;

    V2TIMOfflinePushManager() {
    }

    /** Needs a logged-in account, like the real SDK. */
    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        int code = 0;
        synchronized (this) {
            if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
                code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (config == null || config.getToken() == null || config.getToken().length() == 0) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else {
                this.config = config;
            }
        }
        V2TIMManager.finish(callback, code, null);
    }

    public synchronized V2TIMOfflinePushConfig getOfflinePushConfig() {
        return config;
    }

    public void doForeground(V2TIMCallback callback) {
        synchronized (this) {
            background = false;
            backgroundUnreadCount = 0;
        }
        V2TIMManager.finish(callback, 0, null);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        synchronized (this) {
            background = true;
            backgroundUnreadCount = unreadCount;
        }
        V2TIMManager.finish(callback, 0, null);
    }

    public synchronized boolean isBackground() {
        return background;
    }

    /** The unread count reported with the last doBackground (the app badge of offline pushes). */
    public synchronized int getBackgroundUnreadCount() {
        return backgroundUnreadCount;
    }
}
