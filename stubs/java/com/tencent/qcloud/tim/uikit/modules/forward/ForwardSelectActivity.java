/** Stand-in for the chat UI kit's ForwardSelectActivity: pick IM conversations; returns result 101 with "forward_select_conversation_key". */
package com.tencent.qcloud.tim.uikit.modules.forward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.forward.base.ConversationBean;

import java.util.ArrayList;
import java.util.List;

public class ForwardSelectActivity extends AppCompatActivity {
    public static final int RESULT_FORWARD = 101;
    public static final String FORWARD_SELECT_CONVERSATION_KEY = "forward_select_conversation_key";

    private final List<V2TIMConversation> mConversations = new ArrayList<>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText("选择会话");
        title.setTextSize(17);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setTag("forward_confirm");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        bar.addView(ok);
        root.addView(bar);
        mListView = new ListView(this);
        mListView.setTag("forward_conversation_list");
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(final V2TIMConversationResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> names = new ArrayList<>();
                        for (V2TIMConversation c : result.getConversationList()) {
                            mConversations.add(c);
                            names.add(TextUtils.isEmpty(c.getShowName()) ? id(c) : c.getShowName());
                        }
                        mListView.setAdapter(new ArrayAdapter<>(ForwardSelectActivity.this,
                                android.R.layout.simple_list_item_multiple_choice, names));
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private static String id(V2TIMConversation c) {
        return c.getType() == V2TIMConversation.V2TIM_GROUP ? c.getGroupID() : c.getUserID();
    }

    /** Returns the checked conversations; nothing checked leaves the picker open. */
    private void confirm() {
        ArrayList<ConversationBean> picked = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mConversations.size(); i++) {
            if (checked != null && checked.get(i)) {
                V2TIMConversation c = mConversations.get(i);
                picked.add(new ConversationBean(id(c), c.getShowName(), c.getType() == V2TIMConversation.V2TIM_GROUP ? 1 : 0));
            }
        }
        if (picked.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(FORWARD_SELECT_CONVERSATION_KEY, picked);
        setResult(RESULT_FORWARD, data);
        finish();
    }
}
