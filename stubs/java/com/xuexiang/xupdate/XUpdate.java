/** Stand-in for XUpdate's XUpdate: the global update settings (params, parser, HTTP service, downloader, prompter, failure listener). */
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateDownloader;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;

import java.util.LinkedHashMap;
import java.util.Map;

public class XUpdate {
    static final String TAG = "XUpdate";
    private static final XUpdate INSTANCE = new XUpdate();

    Application context;
    boolean debug;
    boolean isWifiOnly;
    boolean isGet;
    boolean isAutoMode;
    final Map<String, Object> params = new LinkedHashMap<>();
    IUpdateParser parser;
    IUpdateHttpService httpService;
    IUpdateDownloader downloader;
    IUpdatePrompter prompter;
    private OnUpdateFailureListener failureListener;

    public static XUpdate get() {
        return INSTANCE;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public XUpdate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        this.isWifiOnly = isWifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        this.isGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean isAutoMode) {
        this.isAutoMode = isAutoMode;
        return this;
    }

    public XUpdate param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public XUpdate setIUpdateParser(IUpdateParser parser) {
        this.parser = parser;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public XUpdate setIUpdateDownLoader(IUpdateDownloader downloader) {
        this.downloader = downloader;
        return this;
    }

    public XUpdate setIUpdatePrompter(IUpdatePrompter prompter) {
        this.prompter = prompter;
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    /** 记下应用，并加入公共参数 appKey（包名）与 versionCode（当前版本号） */
    public void init(Application application) {
        context = application;
        params.put("appKey", application.getPackageName());
        try {
            params.put("versionCode", application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "versionCode unknown", e);
        }
    }

    void onUpdateError(int code, String message) {
        if (debug) {
            Log.d(TAG, "update error " + code + ": " + message);
        }
        OnUpdateFailureListener listener = failureListener;
        if (listener != null) {
            listener.onFailure(new UpdateError(code, message));
        }
    }
}
