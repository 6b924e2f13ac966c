/** Stand-in for the chat UI kit's MessageCustomHolder: a chat row (time, avatars, name, bubble frame) whose content view is supplied. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.UserIconView;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageCustomHolder extends MessageBaseHolder implements ICustomMessageViewGroup {
    public TextView chatTimeText;
    public TextView usernameText;
    public LinearLayout msgContentLinear;
    public FrameLayout msgContentFrame;
    public UserIconView leftUserIcon;
    public UserIconView rightUserIcon;

    public MessageCustomHolder(View itemView) {
        super(itemView);
        chatTimeText = itemView.findViewById(R.id.chat_time_tv);
        usernameText = itemView.findViewById(R.id.user_name_tv);
        msgContentLinear = itemView.findViewById(R.id.msg_content_ll);
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        rightUserIcon = itemView.findViewById(R.id.right_user_icon_view);
    }

    /** The time shows on the first message and after a gap of 5 minutes or more, unless hidden. */
    @Override
    public void layoutViews(MessageInfo msg, int position) {
        if (properties.getChatTimeBubble() != null) {
            chatTimeText.setBackground(properties.getChatTimeBubble());
        }
        if (properties.getChatTimeFontColor() != 0) {
            chatTimeText.setTextColor(properties.getChatTimeFontColor());
        }
        if (properties.getChatTimeFontSize() != 0) {
            chatTimeText.setTextSize(properties.getChatTimeFontSize());
        }
        MessageInfo pre = mAdapter == null ? null : mAdapter.getItem(position - 1);
        boolean show = !properties.isHiddenChatTime() && (pre == null || msg.getMsgTime() - pre.getMsgTime() >= 300);
        chatTimeText.setVisibility(show ? View.VISIBLE : View.GONE);
        chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000)));
        // No sending progress, failure mark or read status is shown here, unlike the kit's row.
        layoutVariableViews(msg, position);
    }

    /** Own messages on the right with the right bubble, others on the left (with the name in groups). */
    public void layoutVariableViews(MessageInfo msg, int position) {
        boolean self = msg.isSelf();
        leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        msgContentLinear.setGravity(self ? Gravity.END : Gravity.START);
        Drawable bubble = self ? properties.getRightBubble() : properties.getLeftBubble();
        if (bubble != null && bubble.getConstantState() != null) {
            msgContentFrame.setBackground(bubble.getConstantState().newDrawable());
        } else {
            msgContentFrame.setBackgroundResource(self ? R.drawable.chat_bubble_myself : R.drawable.chat_other_bg);
        }
        V2TIMMessage tim = msg.getTimMessage();
        List<Object> urls = new ArrayList<>();
        urls.add(tim == null ? null : tim.getFaceUrl());
        UserIconView icon = self ? rightUserIcon : leftUserIcon;
        icon.setRadius(properties.getAvatarRadius());
        icon.setIconUrls(urls);
        if (!self && tim != null && !TextUtils.isEmpty(tim.getGroupID())) {
            usernameText.setText(MessageInfoUtil.getSenderName(tim));
            usernameText.setVisibility(View.VISIBLE);
        } else {
            usernameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void addMessageContentView(View view) {
        msgContentFrame.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        msgContentFrame.addView(view);
    }
}
