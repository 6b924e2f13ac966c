/*
 * Gates message sending on real-name verification and prompts the user when it is missing.
 * isCanSendMessage reads the cached user_info JSON and allows sending only when it parses and
 * reports the user as verified. alert shows a confirm dialog whose positive button routes to the
 * certification page and finishes the held activity.
 */
package com.syradex.rankrank.tim;

import android.app.Activity;
import android.text.TextUtils;

import com.syradex.rankrank.MainActivity;
import com.syradex.rankrank.MyInfo;
import com.syradex.rankrank.utils.JsonUtil;
import com.syradex.rankrank.utils.Logger;
import com.syradex.rankrank.utils.SharedPreferencesUtil;
import com.syradex.rankrank.view.MyDialog;
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendMessageVarifer;

public class XiueSendMessageVarifer implements SendMessageVarifer {
    private Activity activity;

    public XiueSendMessageVarifer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isCanSendMessage() {
        String info = SharedPreferencesUtil.getString("user_info","");
        // A missing or empty cache blocks sending, and so does any exception thrown while parsing
        // it or reading the verified flag below.
        if (TextUtils.isEmpty(info)){
            Logger.d("XiueSendMessageVarifer：userinfo 为null");
            return false;
        }
        try {
            MyInfo myInfo = JsonUtil.fromJson(info, MyInfo.class);
            if (myInfo.isRealNameAuthed()) {
                Logger.d("XiueSendMessageVarifer：已完成实名认证");
                return true;
            } else {
                Logger.d("XiueSendMessageVarifer：未实名认证");
                return false;
            }
        } catch (Exception e) {
            Logger.d("XiueSendMessageVarifer：未实名认证");
            return false;
        }

    }

    @Override
    public void alert() {
        MyDialog dialog = new MyDialog(activity).setMessage("根据国家关于互联网的相关管理制度与条例要求，在使用相关功能前，请您先进行实名认证。")
                .setTitle("").setSingle(false).setPositive("立即认证").setNegtive("取消")
                .setCanCancel(false)
                .setOnClickBottomListener(new MyDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(MyDialog dialog) {
                        dialog.dismiss();
                        //打开实名认证页
                        Logger.d("XiueSendMessageVarifer：打开实名认证页面");
                        // Navigation goes through the static MainActivity.root router, and then
                        // the activity passed to the constructor is finished.
                        MainActivity.root.routerGo("/my/certify");
                        activity.finish();
                    }

                    @Override
                    public void onNegtiveClick(MyDialog dialog) {
                        // Cancelling only dismisses the dialog, so sending stays blocked until
                        // isCanSendMessage returns true.
                        dialog.dismiss();
                    }
                });
        Logger.d("XiueSendMessageVarifer：dialog.show");
        dialog.show();
    }
}
