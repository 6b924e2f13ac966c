/*
 * Application entry point that records itself in the static Instance field. onCreate then sets up
 * Logger, SharedPreferencesUtil, XUtil, WXAPI and the Umeng SDK, and registers a crash callback.
 * Other code reaches the application through Instance, so nothing may use that field before
 * onCreate runs. initPush is a separate static call that registers one push service chosen by
 * device brand. Two helpers read the process name and the manifest meta-data.
 */
package com.syradex.rankrank;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.push.HmsMessaging;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.syradex.rankrank.umeng.UmengIniter;
import com.syradex.rankrank.utils.BrandUtil;
import com.syradex.rankrank.utils.Logger;
import com.syradex.rankrank.utils.SharedPreferencesUtil;
import com.syradex.rankrank.utils.XUtil;
import com.syradex.rankrank.wxapi.WXAPI;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;
import com.umeng.umcrash.UMCrashCallback;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class RankRankApplication extends Application {

    private static final String TAG = RankRankApplication.class.getName();

    public static RankRankApplication Instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that PrivateConstants, whose static block reads Instance, works if any
        // later step loads it.
        Instance = this;

        // isDebug always returns false, so Logger debug output and Umeng logging are switched off.
        boolean debug = isDebug();

        Logger.debug(debug);

        SharedPreferencesUtil.init(this);

        XUtil.init(this);

        WXAPI.init(this);

        UMConfigure.setLogEnabled(debug);

        UmengIniter.init();

        UMCrash.registerUMCrashCallback(new UMCrashCallback() {
            @Override
            public String onCallback() {
                return "App崩溃时";
            }
        });

    }


    /**
     * Requires Instance to be set. HeytapPushManager.init always runs first. After that, the first
     * matching check registers a single service, tested in this order: MiPushClient, HmsMessaging,
     * the Meizu PushManager, the vivo PushClient, and finally a branch for devices where
     * HeytapPushManager reports no push support.
     */
    public static void initPush(){
        HeytapPushManager.init(Instance, true);
        if(BrandUtil.isBrandXiaoMi()){
            MiPushClient.registerPush(Instance, PrivateConstants.XM_PUSH_APPID, PrivateConstants.XM_PUSH_APPKEY);
        }else if(BrandUtil.isBrandHuawei() ){
            // turnOnPush completes asynchronously; the listener only logs the outcome.
            HmsMessaging.getInstance(Instance).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        Logger.iTag(TAG,"huawei turnOnPush Complete");
                    } else {
                        Logger.eTag(TAG,"huawei turnOnPush failed: ret=" + task.getException().getMessage());
                    }
                }
            });
        }else if(MzSystemUtils.isBrandMeizu(Instance) ){
            PushManager.register(Instance, PrivateConstants.MZ_PUSH_APPID, PrivateConstants.MZ_PUSH_APPKEY);
        }else if(BrandUtil.isBrandVivo() ){
            PushClient.getInstance(Instance).initialize();
        }else if(!HeytapPushManager.isSupportPush() ){
            BrandUtil.isGoogleServiceSupport();
        }
    }


    /**
     * Reads the first line of /proc/<pid>/cmdline, whose arguments are NUL-separated; trim strips
     * NUL and other control characters from both ends, so "app\0" becomes "app". It returns null
     * on any error, and the reader is closed in finally either way.
     */
    private static String getProcessName(int pid)  {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the application's manifest meta-data bundle, or null if the package lookup fails.
     */
    public Bundle getMetaDatas() {
        try {
            PackageManager pm = getPackageManager();

            ApplicationInfo info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
        }
        return null;
    }

    public static boolean isDebug(){
        return false;
    }
}
