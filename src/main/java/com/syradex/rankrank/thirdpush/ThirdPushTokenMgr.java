package com.syradex.rankrank.thirdpush;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.syradex.rankrank.PrivateConstants;
import com.syradex.rankrank.RankRankApplication;
import com.syradex.rankrank.utils.BrandUtil;
import com.syradex.rankrank.utils.Logger;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Hands the device token of the vendor push channel (asked of that vendor's SDK) to IM with the certificate id of
 * the same vendor, so IM can push offline messages to this device.
 */
public class ThirdPushTokenMgr {
    private static final String TAG = ThirdPushTokenMgr.class.getSimpleName();

    private static final ThirdPushTokenMgr INSTANCE = new ThirdPushTokenMgr();

    public static ThirdPushTokenMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing until the vendor SDK has a token (it makes one when initPush registers with it); IM refuses it
     * while nobody is logged in, so it is handed over again after login.
     */
    public void setPushTokenToTIM() {
        final String token = getVendorToken();
        if (TextUtils.isEmpty(token)) {
            Logger.iTag(TAG, "setPushTokenToTIM: 推送token为空");
            return;
        }
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(getBusinessID(), token);
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.iTag(TAG, "setOfflinePushConfig success, token=" + token);
            }

            @Override
            public void onError(int code, String desc) {
                Logger.eTag(TAG, "setOfflinePushConfig err code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * The token of the vendor chosen by the same brand order as getBusinessID; null with no vendor (the app never
     * registers with Heytap) or before registering.
     */
    private static String getVendorToken() {
        Context context = RankRankApplication.Instance;
        if (BrandUtil.isBrandXiaoMi()) {
            return MiPushClient.getRegId(context);
        } else if (BrandUtil.isBrandHuawei()) {
            try {
                return HmsInstanceId.getInstance(context).getToken(PrivateConstants.HW_PUSH_APPID, "HCM");
            } catch (Exception e) {
                Logger.eTag(TAG, "huawei getToken failed: " + e.getMessage());
                return null;
            }
        } else if (MzSystemUtils.isBrandMeizu(context)) {
            return PushManager.getPushId(context);
        } else if (BrandUtil.isBrandVivo()) {
            return PushClient.getInstance(context).getRegId();
        }
        return null;
    }

    /**
     * Same brand order as RankRankApplication.initPush.
     */
    private static long getBusinessID() {
        if (BrandUtil.isBrandXiaoMi()) {
            return PrivateConstants.XM_PUSH_BUZID;
        } else if (BrandUtil.isBrandHuawei()) {
            return PrivateConstants.HW_PUSH_BUZID;
        } else if (MzSystemUtils.isBrandMeizu(RankRankApplication.Instance)) {
            return PrivateConstants.MZ_PUSH_BUZID;
        } else if (BrandUtil.isBrandVivo()) {
            return PrivateConstants.VIVO_PUSH_BUZID;
        } else if (HeytapPushManager.isSupportPush()) {
            return PrivateConstants.OPPO_PUSH_BUZID;
        }
        return PrivateConstants.GOOGLE_FCM_PUSH_BUZID;
    }
}
