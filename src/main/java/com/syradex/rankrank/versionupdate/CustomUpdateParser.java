/*
 * Turns the version-check response into an UpdateEntity. It deserializes the response into
 * AppVersionInfo and compares its version codes with the installed one. Parsing is synchronous,
 * and the callback form simply forwards the same result.
 */
package com.syradex.rankrank.versionupdate;

import com.syradex.rankrank.utils.AppVersionInfo;
import com.syradex.rankrank.utils.DeviceUitl;
import com.syradex.rankrank.utils.JsonUtil;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;

/**
 * json 解析更新类
 */
public class CustomUpdateParser implements IUpdateParser {

    /**
     * 解析json
     *
     * @param json json数据
     * @return 更新的数据实体
     */
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        AppVersionInfo appVersionInfo = JsonUtil.fromJson(json, AppVersionInfo.class);
        UpdateEntity updateEntity = new UpdateEntity();
        updateEntity.setDownloadUrl(appVersionInfo.getDownloadUrl());
        updateEntity.setShowNotification(true);
        updateEntity.setUpdateContent(appVersionInfo.getDescription());
        updateEntity.setVersionCode(appVersionInfo.getVersionCode());
        updateEntity.setVersionName(appVersionInfo.getVersionName());
        // For example, with installed code 5 and server versionCode 7, hasUpdate is true. With
        // minCompatibleVersion 6, 5 is below the minimum, so the update is forced and cannot be
        // ignored. An installed code of 6 would instead give an optional, ignorable update.
        boolean hasUpdate = DeviceUitl.getAppversion() < appVersionInfo.getVersionCode();
        updateEntity.setHasUpdate(hasUpdate);
        //强制更新
        boolean isForce = DeviceUitl.getAppversion() < appVersionInfo.getMinCompatibleVersion();
        updateEntity.setForce(isForce);
        //非强制更新时可忽略
        updateEntity.setIsIgnorable(!isForce);
        return updateEntity;
    }

    /**
     * 解析Json数据
     *
     * @param json     json数据
     * @param callback 解析结果回调
     */
    @Override
    public void parseJson(String json, IUpdateParseCallback callback) throws Exception {
        // 若为异步解析，解析完成后必须调用 callback.onParseResult(updateEntity)
        callback.onParseResult(parseJson(json));
    }

    /**
     * 是否是异步解析
     *
     * @return true 为异步解析，false为同步解析
     */
    @Override
    public boolean isAsyncParser() {
        return false;
    }
}
