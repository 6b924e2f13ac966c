/** Stand-in for the chat UI kit's SearchMoreMsgListActivity: a conversation's history (filtered by "search_key_words" when given). */
package com.tencent.qcloud.tim.uikit.modules.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.search.model.SearchDataBean;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchMoreMsgListActivity extends AppCompatActivity {
    private static final int MAX_MESSAGES = 1000;

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SearchDataBean bean = (SearchDataBean) getIntent().getSerializableExtra("search_data_bean");
        final String keyWords = getIntent().getStringExtra("search_key_words");
        if (bean == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(17);
        title.setText(bean.getTitle() + " - " + (TextUtils.isEmpty(bean.getRemark()) ? bean.getGroupName() : bean.getRemark()));
        root.addView(title);
        mListView = new ListView(this);
        mListView.setTag("history_list");
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("暂无聊天记录");
        root.addView(empty);
        mListView.setEmptyView(empty);
        setContentView(root);

        V2TIMValueCallback<List<V2TIMMessage>> cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(final List<V2TIMMessage> messages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(messages, keyWords);
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        if (bean.isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(bean.getGroupID(), MAX_MESSAGES, null, cb);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(bean.getGroupID(), MAX_MESSAGES, null, cb);
        }
    }

    /** One row per message, oldest first: "name  time" then its summary. */
    private void show(List<V2TIMMessage> newestFirst, String keyWords) {
        List<String> rows = new ArrayList<>();
        for (int i = newestFirst.size() - 1; i >= 0; i--) {
            V2TIMMessage m = newestFirst.get(i);
            MessageInfo info = MessageInfoUtil.convertTIMMessage2MessageInfo(m);
            String summary = MessageInfoUtil.getSummary(info);
            if (!TextUtils.isEmpty(keyWords) && !summary.contains(keyWords)) {
                continue;
            }
            rows.add(MessageInfoUtil.getSenderName(m) + "  " + DateTimeUtil.getTimeFormatText(new Date(m.getTimestamp() * 1000))
                    + "\n" + summary);
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
