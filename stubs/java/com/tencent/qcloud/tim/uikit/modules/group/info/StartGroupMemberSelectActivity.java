/** Stand-in for the chat UI kit's StartGroupMemberSelectActivity: pick a member of the group to @; returns result 3 with "user_id_select" and "user_namecard_select". */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class StartGroupMemberSelectActivity extends AppCompatActivity {
    public static final int RESULT_SELECT = 3;

    private final List<V2TIMGroupMemberFullInfo> mMembers = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择提醒的人");
        mListView = new ListView(this);
        mListView.setTag("group_member_list");
        setContentView(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("user_id_select", mMembers.get(position).getUserID());
                data.putExtra("user_namecard_select", mNames.get(position));
                setResult(RESULT_SELECT, data);
                finish();
            }
        });
        GroupInfo groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        if (groupInfo == null) {
            finish();
            return;
        }
        V2TIMManager.getGroupManager().getGroupMemberList(groupInfo.getId(), new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(final List<V2TIMGroupMemberFullInfo> members) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String self = V2TIMManager.getInstance().getLoginUser();
                        for (V2TIMGroupMemberFullInfo m : members) {
                            if (TextUtils.equals(self, m.getUserID())) {
                                continue;
                            }
                            mMembers.add(m);
                            mNames.add(!TextUtils.isEmpty(m.getNameCard()) ? m.getNameCard()
                                    : !TextUtils.isEmpty(m.getNickName()) ? m.getNickName() : m.getUserID());
                        }
                        mListView.setAdapter(new ArrayAdapter<>(StartGroupMemberSelectActivity.this,
                                android.R.layout.simple_list_item_1, mNames));
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
