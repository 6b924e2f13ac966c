/*
 * Wraps the Tencent IM UI kit for app-wide setup, login, logout and push registration. init
 * configures the kit with the application instance and app id and attaches the chat and
 * conversation listeners. login signs a user in, first logging out any different account already
 * signed in, and retries failed attempts. Every successful login, including when the same user is
 * already signed in, goes on to initTpns, which registers the device for push and binds it to that
 * user id. logout signs out, resets the unread total and clears push accounts.
 */
package com.syradex.rankrank.tim;

import android.text.TextUtils;
import android.util.Log;

import com.syradex.rankrank.Consts;
import com.syradex.rankrank.MainActivity;
import com.syradex.rankrank.RankRankApplication;
import com.syradex.rankrank.api.ApiClient;
import com.syradex.rankrank.utils.JsonUtil;
import com.syradex.rankrank.utils.Logger;
import com.syradex.rankrank.utils.SharedPreferencesUtil;
import com.syradex.rankrank.utils.StringUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

public class TimUtil {
    public static void init() {
        final TUIKitConfigs configs = TUIKit.getConfigs();
        // Double-brace initialisation creates an anonymous V2TIMSDKConfig subclass whose
        // initializer sets the log level to 0.
        configs.setSdkConfig(new V2TIMSDKConfig() {{
            setLogLevel(0);
        }});
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        TUIKit.init(RankRankApplication.Instance, Consts.TIMAPPID, configs);
        // Two separate listener objects are registered: the outer class for chat events and its
        // nested controller for conversation events.
        TUIKitListenerManager.getInstance().addChatListener(new CustomerMsgControllerListener());
        TUIKitListenerManager.getInstance().addConversationListener(new CustomerMsgControllerListener.CustomerMsgConversationController());

    }

    public static int getLoginStatus() {
        return V2TIMManager.getInstance().getLoginStatus();
    }

    /**
     * True only when the SDK reports the logged-in status and its current login user matches uid,
     * so a session held by another user counts as not logged in.
     */
    public static boolean islogin(String uid) {
        return V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED && StringUtils.equals(uid, V2TIMManager.getInstance().getLoginUser());
    }

    /**
     * Recursive worker behind the public login. retry counts failed TUIKit.login attempts and
     * grows only on SDK login errors, not on the logout-then-retry path.
     */
    private static void login(final MainActivity activity, final String userId, final String userSig, final TimLoginCallBack callBack, final int retry) {
        String currentUserId = V2TIMManager.getInstance().getLoginUser();
        // An existing session short-circuits. The same user succeeds at once with no network
        // login, while a different user is logged out first and this method then runs again with
        // the same retry count.
        if (!TextUtils.isEmpty(currentUserId)) {
            if (currentUserId.equals(userId)) {
                callBack.onSuccess();
                // Push binding still runs here, so a reused session is also bound to this user id.
                initTpns(userId);
            } else
                TUIKit.logout(new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        Logger.i("im 退出原账号成功");
                        login(activity, userId, userSig, callBack, retry);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Logger.e("im 退出原账号失败,code=" + errCode + ",errMsg=" + errMsg);
                        ApiClient.errorReport("非正常关闭页面-im 退出原账号失败,code=" + errCode + ",errMsg=" + errMsg);
                        // If the old account cannot be signed out, the error is reported and the
                        // activity finished, and callBack receives neither onSuccess nor onFail.
                        activity.finish();
                    }
                });
        } else
            TUIKit.login(userId, userSig, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Logger.e("tim login success:" + JsonUtil.toJson(data));
                    callBack.onSuccess();
                    initTpns(userId);

                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    Logger.e("tim login fail,code:" + errCode + ",errMsg:" + errMsg);
                    // Codes from 70000 to 79999 remove the stored IM id, signature, access token
                    // and user info and fail at once without retrying.
                    if (errCode >= 70000 && errCode < 80000) {
                        //clear
                        SharedPreferencesUtil.remove("im_user_id");
                        SharedPreferencesUtil.remove("im_user_sig");
                        SharedPreferencesUtil.remove("access_token");
                        SharedPreferencesUtil.remove("user_info");
                        callBack.onFail();
                    } else if (retry >= 3) {
                        ApiClient.errorReport("非正常关闭页面-im登录账号失败,code=" + errCode + ",errMsg=" + errMsg);
                        callBack.onFail();
                    } else {
                        login(activity, userId, userSig, callBack, retry + 1);

                    }
                }

                ;

            });
    }

    /**
     * Public entry point; it starts the retry counter at 0.
     */
    public static void login(final MainActivity activity, final String userId, final String userSig, final TimLoginCallBack callBack) {
        login(activity, userId, userSig, callBack, 0);
    }

    public static void logout(final MainActivity activity) {
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // After a successful sign-out, the unread total is reset to 0 and push accounts
                // are cleared for this device.
                ConversationManagerKit.getInstance().updateUnreadTotal(0);
                Logger.i("im 退出登录成功");
                XGPushManager.clearAccounts(RankRankApplication.Instance);

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e("im 退出登录失败,code=" + errCode + ",errMsg=" + errMsg);
                ApiClient.errorReport("非正常关闭页面-im 退出登录失败,code=" + errCode + ",errMsg=" + errMsg);

                // On a failed sign-out, the error is reported and the passed activity is finished.
                activity.finish();

            }
        });

    }

    /**
     * Two-step push setup: register the device, then bind userId only inside the registration
     * success callback. A failed registration or binding is only logged.
     */
    static void initTpns(final String userId) {
        XGPushManager.registerPush(RankRankApplication.Instance, new
                XGIOperateCallback() {
                    @Override
                    public void onSuccess(final Object data, int flag) {
                        Log.d("TPush", "注册成功，设备token为：" + data);
                        XGPushManager.bindAccount(RankRankApplication.Instance, userId, new XGIOperateCallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {

                                Log.i("TPush", "绑定账号[" + userId + "] success, data:" + data
                                        + ", flag:" + flag);
                            }

                            @Override
                            public void onFail(Object result, int errCode, String msg) {

                                Log.w("TPush",
                                        "绑定账号[" + userId + "] fail, data:" + data
                                                + ", code:" + errCode + ", msg:" + msg);
                            }
                        });

                    }

                    @Override
                    public void onFail(Object data, int code, String msg) {
                        Log.d("TPush", "注册失败，错误码：" + code + ",错误信息：" + msg);
                    }
                });
    }
}
