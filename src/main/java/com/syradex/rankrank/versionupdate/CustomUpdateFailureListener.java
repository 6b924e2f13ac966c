/*
 * Handles update failures from the update library: it toasts the error text when tips are enabled,
 * and on a download failure it also offers a tip dialog.
 */
package com.syradex.rankrank.versionupdate;

import com.syradex.rankrank.utils.ToastUtils;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;

/**
 * 更新失败监听
 */
public class CustomUpdateFailureListener implements OnUpdateFailureListener {

    private boolean mNeedErrorTip;

    public CustomUpdateFailureListener() {
        this(true);
    }

    public CustomUpdateFailureListener(boolean needErrorTip) {
        this.mNeedErrorTip = needErrorTip;
    }

    @Override
    public void onFailure(UpdateError error) {
        // No toast is shown for the ignored-version code, so a release the user chose to skip
        // stays silent.
        if (mNeedErrorTip && error.getCode() != UpdateError.CHECK_IGNORED_VERSION) {
            ToastUtils.showToast(error.getMessage());
        }

        // This check does not depend on mNeedErrorTip, so the tip dialog appears even when toasts
        // are off.
        if (error.getCode() == UpdateError.DOWNLOAD_FAILED) {
            UpdateTipDialog.show("应用下载失败，是否考虑切换官网下载？");
        }
    }
}
