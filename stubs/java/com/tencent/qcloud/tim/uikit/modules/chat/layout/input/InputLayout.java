/** Stand-in for the customised chat UI kit's InputLayout: text box and send button (through the chat manager), the order action, and @ member selection in groups. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class InputLayout extends LinearLayout {
    /** The activity that opens when the order action is tapped (extra "USER_CODE"). */
    public static final String ORDERS_ACTIVITY = "com.syradex.rankrank.MyOrdersActivity";

    public interface OnStartActivityListener {
        void onStartGroupMemberSelectActivity();
    }

    private final EditText mTextInput;
    private final Button mSendButton;
    private final TextView mOrderAction;
    private OnStartActivityListener mStartActivityListener;
    private ChatInfo mChatInfo;
    private ChatManagerKit mChatManager;
    private String mOrderCustomerUserCode;
    private final List<String> mAtUserIds = new ArrayList<>();
    private boolean mAudioInputDisabled;
    private boolean mSendFileDisabled;
    private boolean mVideoRecordDisabled;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtil.getPxByDp(6);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xFFF6F6F6);

        mOrderAction = new TextView(context);
        mOrderAction.setText("订单");
        mOrderAction.setPadding(pad, pad, pad, pad);
        mOrderAction.setVisibility(GONE);
        mOrderAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrders();
            }
        });
        addView(mOrderAction);

        mTextInput = new EditText(context);
        mTextInput.setMaxLines(4);
        addView(mTextInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One "@" typed in a group chat asks for a member to mention.
                if (count == 1 && s.charAt(start) == '@' && mStartActivityListener != null && mChatInfo != null
                        && mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSendButton = new Button(context);
        mSendButton.setText("发送");
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        addView(mSendButton);
    }

    /** Set by ChatLayout: the open chat and the manager that sends into it; shows the chat's draft. */
    public void setChatInfo(ChatInfo chatInfo, ChatManagerKit chatManager) {
        mChatInfo = chatInfo;
        mChatManager = chatManager;
        if (chatInfo.getDraft() != null && !TextUtils.isEmpty(chatInfo.getDraft().getDraftText())) {
            mTextInput.setText(chatInfo.getDraft().getDraftText());
            mTextInput.setSelection(mTextInput.getText().length());
        }
    }

    /** Sends the box's text (an @ message when members were picked); the box is cleared when the chat manager accepted it (its varifer allowed it). */
    private void sendText() {
        String text = mTextInput.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || mChatManager == null) {
            return;
        }
        MessageInfo info = mAtUserIds.isEmpty() ? MessageInfoUtil.buildTextMessage(text)
                : MessageInfoUtil.buildTextAtMessage(new ArrayList<>(mAtUserIds), text);
        if (mChatManager.sendMessage(info, null)) {
            mTextInput.setText("");
            mAtUserIds.clear();
        }
    }

    private void openOrders() {
        Intent intent = new Intent();
        intent.setClassName(getContext(), ORDERS_ACTIVITY);
        intent.putExtra("USER_CODE", mOrderCustomerUserCode);
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    public EditText getInputText() {
        return mTextInput;
    }

    public Button getSendButton() {
        return mSendButton;
    }

    public TextView getOrderAction() {
        return mOrderAction;
    }

    public OnStartActivityListener getmStartActivityListener() {
        return mStartActivityListener;
    }

    public void setStartActivityListener(OnStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    /** Appends "name " (after the "@" already in the box); the next text sent @s that user id. */
    public void updateInputText(String name, String id) {
        if (!TextUtils.isEmpty(id) && !mAtUserIds.contains(id)) {
            mAtUserIds.add(id);
        }
        mTextInput.append(name + " ");
        mTextInput.setSelection(mTextInput.getText().length());
    }

    /** Saves the box's text (or clears it when empty) as the conversation's draft in the IM SDK. */
    public void setDraft() {
        if (mChatInfo == null) {
            return;
        }
        String text = mTextInput.getText().toString();
        String conversationID = (mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP ? "group_" : "c2c_") + mChatInfo.getId();
        V2TIMManager.getConversationManager().setConversationDraft(conversationID, TextUtils.isEmpty(text) ? null : text,
                new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
    }

    public void disableOrderAction(boolean disable) {
        mOrderAction.setVisibility(disable ? GONE : VISIBLE);
    }

    public void setOrderCustomerUserCode(String userCode) {
        mOrderCustomerUserCode = userCode;
    }

    /** This input bar has no voice, file or video buttons; the flags are only kept. */
    public void disableAudioInput(boolean disable) {
        mAudioInputDisabled = disable;
    }

    public void disableSendFileAction(boolean disable) {
        mSendFileDisabled = disable;
    }

    public void disableVideoRecordAction(boolean disable) {
        mVideoRecordDisabled = disable;
    }

    public boolean isAudioInputDisabled() {
        return mAudioInputDisabled;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
        mTextInput.clearFocus();
    }

    public boolean isSoftInputShow() {
        View root = getRootView();
        if (Build.VERSION.SDK_INT >= 30 && root.getRootWindowInsets() != null) {
            return root.getRootWindowInsets().isVisible(WindowInsets.Type.ime());
        }
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        return root.getHeight() - r.bottom > root.getHeight() / 4;
    }

    /** This input bar asks for no permissions, so there is nothing to carry on with. */
    public void checkResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
