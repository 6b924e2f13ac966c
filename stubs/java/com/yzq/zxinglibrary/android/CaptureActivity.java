/**
 * Stand-in for the zxing library's CaptureActivity. The camera is a device, so the code a scan would read
 * is entered by hand; 确定 returns RESULT_OK with it as "codedContent".
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(30, 30, 30, 30);
        final EditText codeEt = new EditText(this);
        codeEt.setHint("二维码内容");
        root.addView(codeEt);
        Button okBtn = new Button(this);
        okBtn.setText("确定");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("codedContent", content);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(okBtn);
        setContentView(root);
    }
}
