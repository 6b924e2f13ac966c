package com.syradex.rankrank.thirdpush;

import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;

/**
 * Handles an offline push that announces an audio/video call.
 */
public interface IBaseLiveListener {
    void handleOfflinePushCall(OfflineMessageBean bean);
}
