/*
 * Shows a download-failure tip as an Activity with an in-code layout: the message text, a close
 * button, and a button that opens the site's download page in a browser. show can be called
 * without an Activity because it starts the screen from the application context.
 */
package com.syradex.rankrank.versionupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syradex.rankrank.Consts;
import com.syradex.rankrank.RankRankApplication;

/**
 * 下载失败时的提示（对话框样式的Activity）：可前往官网下载或关闭
 */
public class UpdateTipDialog extends Activity {

    /**
     * The Intent extra key shared by show and onCreate.
     */
    private static final String KEY_CONTENT = "content";

    /**
     * Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
     */
    public static void show(String content) {
        Intent intent = new Intent(RankRankApplication.Instance, UpdateTipDialog.class);
        intent.putExtra(KEY_CONTENT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RankRankApplication.Instance.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog-style window do not dismiss it; only the two buttons close
        // it.
        setFinishOnTouchOutside(false);
        // Converts 20dp to pixels; at density 3.0 this is 60px, and the bottom padding is half of
        // that.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        TextView contentTv = new TextView(this);
        // A null extra leaves the text empty rather than failing.
        contentTv.setText(getIntent().getStringExtra(KEY_CONTENT));
        contentTv.setTextSize(16);
        root.addView(contentTv);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad, 0, 0);
        Button closeBtn = new Button(this);
        closeBtn.setText("关闭");
        // Close only finishes this screen; no result is returned to the caller.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button downloadBtn = new Button(this);
        downloadBtn.setText("去官网下载");
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Consts.DOWNLOAD_URL with ACTION_VIEW, then closes the tip. If no app can
                // handle the Uri, startActivity throws.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Consts.DOWNLOAD_URL));
                startActivity(intent);
                finish();
            }
        });
        buttons.addView(closeBtn);
        buttons.addView(downloadBtn);
        root.addView(buttons);

        setContentView(root);
    }
}
