/*
 * Shows the update prompt as a custom UpgradeDialog and ignores the PromptEntity. The dialog's
 * buttons drive the proxy: upgrade starts the download and feeds its progress back into the
 * dialog, cancel dismisses it, and ignore dismisses it and records the version as ignored. A
 * forced update gets only the upgrade button.
 */
package com.syradex.rankrank.versionupdate;

import android.app.Activity;
import android.content.Context;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;

/**
 * 更新提示类
 */
public class CustomUpdatePrompter implements IUpdatePrompter {

    /**
     * @param updateEntity 新版本的一些信息
     * @param updateProxy  重要：用于更新能力的base接口
     *                     可以通过{@link IUpdateProxy#startDownload(UpdateEntity, OnFileDownloadListener)}直接下载
     * @param promptEntity 针对更新的提示文案的封装
     */
    @Override
    public void showPrompt(final UpdateEntity updateEntity, IUpdateProxy updateProxy, PromptEntity promptEntity) {
        showUpdatePrompt(updateEntity, updateProxy);
    }


    /**
     * 封装的自定义升级提示弹窗
     */
    private void showUpdatePrompt(final UpdateEntity updateEntity, final IUpdateProxy updateProxy) {
        Context context = updateProxy.getContext();
        // Without an Activity context the dialog has nothing to attach to, so the prompt is
        // dropped silently and nothing is shown.
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        final String updateInfo = UpdateUtils.getDisplayUpdateInfo(updateProxy.getContext(), updateEntity);
        // Building and showing the dialog is posted to the UI thread, so the prompt works
        // whichever thread calls showPrompt.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpgradeDialog upgradeDialog = new UpgradeDialog(context);
                // The dialog is never cancelable. For a forced update, setSingle hides the cancel
                // and ignore controls as well, leaving only the upgrade button.
                upgradeDialog.setMessage(updateInfo).setVersionName(updateEntity.getVersionName())
                        .setCanCancel(false)
                        .setSingle(updateEntity.isForce())
                        .setOnClickBottomListener(new UpgradeDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(UpgradeDialog dialog) {
                        // The dialog stays open during the download. onStart swaps the choice
                        // buttons for the progress panel, and both completion and error restore
                        // the buttons with progress reset, so the user can press upgrade again.
                        updateProxy.startDownload(updateEntity, new OnFileDownloadListener() {
                            @Override
                            public void onStart() {
                                dialog.startDownload();
                            }

                            @Override
                            public void onProgress(float progress, long total) {
                                dialog.downloadProgress(progress, total);
                            }

                            @Override
                            public boolean onCompleted(File file) {
                                dialog.hideAndResetDownload();
                                return true;
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                dialog.hideAndResetDownload();
                            }
                        });
                    }

                    @Override
                    public void onNegtiveClick(UpgradeDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onIgnoreClick(UpgradeDialog dialog) {
                        dialog.dismiss();
                        // The version name is stored through the library as ignored, so the user
                        // can skip this release.
                        UpdateUtils.saveIgnoreVersion(context, updateEntity.getVersionName());
                    }
                })
                        .show();
            }
        });
    }
}
