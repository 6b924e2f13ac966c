/** Stand-in for Umeng share's ShareAction: share() hands the web link, title and description to Android's share sheet (ACTION_SEND). */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(web.getTitle())) {
            text.append(web.getTitle()).append('\n');
        }
        if (!TextUtils.isEmpty(web.getDescription())) {
            text.append(web.getDescription()).append('\n');
        }
        text.append(web.toUrl());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        String label = platform == null ? "" : platform.getLabel();
        // Umeng's own share() opens the chosen platform's app directly; here the platform only
        // names the chooser title, and a null platform leaves just "分享到".
        activity.startActivity(Intent.createChooser(send, "分享到" + label));
    }
}
