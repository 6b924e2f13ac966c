/*
 * Static entry points for in-app updates. init configures the update library once with this
 * package's parser, prompter, downloader and HTTP service. checkUpdate then queries the server and
 * routes failures to a fresh CustomUpdateFailureListener. downOnly skips the check and feeds
 * already-fetched version JSON straight into the update flow; both rely on the components
 * registered by init.
 */
package com.syradex.rankrank.versionupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.syradex.rankrank.Consts;
import com.syradex.rankrank.RankRankApplication;
import com.syradex.rankrank.utils.AppVersionInfo;
import com.syradex.rankrank.utils.DeviceUitl;
import com.syradex.rankrank.utils.JsonUtil;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.util.UUID;

public final class XUpdateInit {

    private XUpdateInit() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Guards init so that repeated calls configure the library only once.
     */
    static boolean inited = false;

    /**
     * 初始化
     */
    public static void init(Application application) {

        if ( inited ) return;
        inited = true;

        // The deviceId is a new random UUID per init, so it changes with each process start rather
        // than identifying the device.
        XUpdate.get()
                .debug(RankRankApplication.isDebug())
                .isWifiOnly(false)                                              //不限于wifi下检查版本更新
                .isGet(false)                                                   //使用post请求检查版本
                .isAutoMode(false)                                              //默认设置非自动模式，可根据具体使用配置
                .param("deviceId", UUID.randomUUID().toString())                //设置默认公共请求参数
                .param("os", DeviceUitl.getOs())
                .setIUpdateParser(new CustomUpdateParser())                     //实现数据解析
                .setIUpdateHttpService(new XHttpUpdateHttpServiceImpl())
                .setIUpdateDownLoader(new CustomUpdateDownloader())
                .setIUpdatePrompter(new CustomUpdatePrompter())                   //自定义提示弹窗
                .init(application);
    }

    public static void downOnly(Activity activity, String appVersionInfoJson) {

        // Builds the entity the same way CustomUpdateParser does, except that it is never
        // ignorable, even when the update is optional.
        AppVersionInfo appVersionInfo = JsonUtil.fromJson(appVersionInfoJson, AppVersionInfo.class);
        UpdateEntity updateEntity = new UpdateEntity();
        updateEntity.setDownloadUrl(appVersionInfo.getDownloadUrl());
        updateEntity.setShowNotification(true);
        updateEntity.setUpdateContent(appVersionInfo.getDescription());
        updateEntity.setVersionCode(appVersionInfo.getVersionCode());
        updateEntity.setVersionName(appVersionInfo.getVersionName());
        boolean hasUpdate = DeviceUitl.getAppversion() < appVersionInfo.getVersionCode();
        updateEntity.setHasUpdate(hasUpdate);
        boolean isForce = DeviceUitl.getAppversion() < appVersionInfo.getMinCompatibleVersion();
        updateEntity.setForce(isForce);
        //是否可以忽略
        updateEntity.setIsIgnorable(false);
        // Saving an empty name replaces any previously ignored version, so an earlier ignore
        // choice is cleared.
        UpdateUtils.saveIgnoreVersion(activity,"");
        XUpdate.newBuild(activity)
                .build().update(updateEntity);
    }


    public static void checkUpdate(Context context, boolean showErrorTip) {
        //检查版本
        checkUpdate(context, Consts.API_VERSION_CHECK, showErrorTip);
    }

    /**
     * 检查更新
     */
    private static void checkUpdate(Context context, String updateUrl, boolean showErrorTip) {

        // An empty URL returns silently, with no request and no failure callback.
        if (TextUtils.isEmpty(updateUrl)) {
            return;
        }

        // The failure listener is global on XUpdate, so each check replaces the previous listener
        // and its showErrorTip setting.
        XUpdate.get().setOnUpdateFailureListener(new CustomUpdateFailureListener(showErrorTip));

        XUpdate.newBuild(context).updateUrl(updateUrl).update();
    }
}
