package com.syradex.rankrank.agreement;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syradex.rankrank.Consts;
import com.syradex.rankrank.R;
import com.syradex.rankrank.WebActivity;
import com.syradex.rankrank.utils.SharedPreferencesUtil;
import com.syradex.rankrank.view.MyDialog;

/**
 * 首次启动时弹出服务协议与隐私政策，同意后记住并回调 granted()，不同意则退出
 */
public class AgreementChecker {

    private static final String KEY_AGREED = "agreement_agreed";

    private final Activity activity;
    private final IAgreementListener listener;

    public AgreementChecker(Activity activity, IAgreementListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void checkAgreement() {
        if ("1".equals(SharedPreferencesUtil.getString(KEY_AGREED, ""))) {
            listener.granted();
            return;
        }
        String agreement = "《用户使用许可及服务协议》";
        String policy = "《隐私政策》";
        String text = "欢迎使用RankRank！请您仔细阅读" + agreement + "和" + policy
                + "，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。";
        SpannableString message = new SpannableString(text);
        int start = text.indexOf(agreement);
        message.setSpan(new LinkSpan(Consts.getServiceagreementUrl(), "用户使用许可及服务协议"),
                start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = text.indexOf(policy);
        message.setSpan(new LinkSpan(Consts.getPrivacypolicyUrl(), "隐私政策"),
                start, start + policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        new MyDialog(activity).setTitle("用户协议和隐私政策").setMessage(message)
                .setSingle(false).setPositive("同意").setNegtive("不同意").setCanCancel(false)
                .setOnClickBottomListener(new MyDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(MyDialog dialog) {
                        dialog.dismiss();
                        SharedPreferencesUtil.put(KEY_AGREED, "1");
                        listener.granted();
                    }

                    @Override
                    public void onNegtiveClick(MyDialog dialog) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).show();
    }

    /**
     * 协议链接，点击后在 WebActivity 中打开
     */
    private class LinkSpan extends ClickableSpan {
        private final String url;
        private final String title;

        LinkSpan(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            WebActivity.startWeb(url, title);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(activity.getColor(R.color.colorDialogImportantColor));
            ds.setUnderlineText(false);
        }
    }
}
