/*
 * Renders a system-notice row in the chat list. layoutViews styles the time label and decides
 * whether it shows, hiding it when the message comes less than five minutes after the item before
 * it. bindViewHolder casts the data to SysNotifyMessage and fills the time, title and body. When a
 * link is present it also shows the details label and divider and makes the whole row open that
 * link.
 */
package com.syradex.rankrank.tim.customMsg.sysNotify;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syradex.rankrank.MainActivity;
import com.syradex.rankrank.R;
import com.syradex.rankrank.tim.customMsg.ICustomMsgViewHolder;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;

public class NotifyMsgViewHolder extends MessageBaseHolder implements ICustomMsgViewHolder {

    public TextView chatTimeText;

    private TextView titleText;
    private TextView bodyText;
    private TextView linkText;
    /**
     * Divider between the body and the details label; it is shown and hidden together with
     * linkText.
     */
    private View spilter;

    public NotifyMsgViewHolder(View itemView){
        super(itemView);

        chatTimeText = itemView.findViewById(R.id.chat_time_tv);

        titleText = itemView.findViewById(R.id.msg_title_tv);
        bodyText = itemView.findViewById(R.id.msg_body_tv);
        linkText = itemView.findViewById(R.id.msg_link_tv);
        spilter = itemView.findViewById(R.id.msg_body_spliter);
    }

    @Override
    public void layoutViews(MessageInfo msg, final int position) {
        // 设置时间布局
        if (properties.getChatTimeBubble() != null) {
            chatTimeText.setBackground(properties.getChatTimeBubble());
        }
        if (properties.getChatTimeFontColor() != 0) {
            chatTimeText.setTextColor(properties.getChatTimeFontColor());
        }
        if (properties.getChatTimeFontSize() != 0) {
            chatTimeText.setTextSize(properties.getChatTimeFontSize());
        }
        if (properties.isHiddenChatTime()) {
            chatTimeText.setVisibility(View.GONE);
        } else {
            chatTimeText.setVisibility(View.VISIBLE);
        }
        // Positions 0 and 1 take the else branch and follow only the hidden-time setting; from 2
        // on, the gap to the item before decides. Times are in seconds, so 5 * 60 is five minutes:
        // a message at 1000 after one at 800 has a gap of 200 and hides its time.
        if (position > 1) {
            MessageInfo pre = mAdapter.getItem(position -1);
            // With no previous item, the visibility set just above stays as it is.
            if (pre != null) {
                if (msg.getMsgTime() - pre.getMsgTime() < 5 * 60) {
                    chatTimeText.setVisibility(View.GONE);
                } else if (!properties.isHiddenChatTime()) {
                    chatTimeText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (properties.isHiddenChatTime()) {
                chatTimeText.setVisibility(View.GONE);
            } else {
                chatTimeText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindViewHolder(IBaseViewHolder holder, IBaseInfo data, int position){
        final NotifyMsgViewHolder viewHolder = (NotifyMsgViewHolder) holder;
        final SysNotifyMessage msg = (SysNotifyMessage) data;

        // Message time is in seconds; multiplying by 1000L in long arithmetic gives the
        // milliseconds Date expects.
        chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000L)));

        titleText.setText(msg.getTitle());
        bodyText.setText(msg.getContent());

        // Rows are reused, so the no-link branch also clears any click listener a previous bind
        // left on the row.
        if (TextUtils.isEmpty(msg.getLink())){
            linkText.setVisibility(View.GONE);
            spilter.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(null);

        } else {
            linkText.setVisibility(View.VISIBLE);
            spilter.setVisibility(View.VISIBLE);
            linkText.setText("详情");

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // msg is final so the anonymous listener can capture it, and the link is read
                    // at click time.
                    MainActivity.startClone(msg.getLink());
                }
            });
        }
    }
}
