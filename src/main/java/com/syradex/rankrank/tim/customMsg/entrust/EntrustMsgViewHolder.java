/*
 * Renders an entrust-order message in a chat list. layoutViews styles the time stamp from the
 * shared chat properties and decides whether to show it from the gap to the previous item.
 * bindViewHolder fills title, content, game name and a rounded game logo from an EntrustMessage
 * and makes the row open the order page for its order id. Both work on the views that the
 * constructor looks up once through assignViews.
 */
package com.syradex.rankrank.tim.customMsg.entrust;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syradex.rankrank.MainActivity;
import com.syradex.rankrank.R;
import com.syradex.rankrank.tim.customMsg.ICustomMsgViewHolder;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.Date;

/**
 * @Description: 委托订单消息
 */
public class EntrustMsgViewHolder extends MessageBaseHolder implements ICustomMsgViewHolder {

    private TextView msgTitleTv, chatTimeText, msgBodyTv, msgUserName, msgLinkTv;
    private ImageView msgImage;
    private LinearLayout msgBodySpliter;

    /**
     * Looks up each child view through rootView, so it must run after rootView is assigned.
     */
    protected void assignViews() {
        chatTimeText = rootView.findViewById(R.id.chat_time_tv);
        msgTitleTv = rootView.findViewById(R.id.msg_title_tv);
        msgImage = rootView.findViewById(R.id.msg_image);
        msgUserName = rootView.findViewById(R.id.msg_user_name);
        msgBodyTv = rootView.findViewById(R.id.msg_body_tv);
        msgBodySpliter = rootView.findViewById(R.id.msg_body_spliter);
        msgLinkTv = rootView.findViewById(R.id.msg_link_tv);
    }

    public EntrustMsgViewHolder(View itemView) {
        super(itemView);
        // rootView is set before assignViews because every lookup goes through it.
        rootView = itemView;
        assignViews();
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        // A null bubble or a zero color or size means unset, so the layout's own style stays.
        if (properties.getChatTimeBubble() != null) {
            chatTimeText.setBackground(properties.getChatTimeBubble());
        }
        if (properties.getChatTimeFontColor() != 0) {
            chatTimeText.setTextColor(properties.getChatTimeFontColor());
        }
        if (properties.getChatTimeFontSize() != 0) {
            chatTimeText.setTextSize(properties.getChatTimeFontSize());
        }

        // Rows at positions 0 and 1 always show the time; later rows show it only when at least
        // 300 seconds passed since the previous item, e.g. 1000 then 1250 hides it, 1000 then 1300
        // shows it.
        if (position > 1) {
            MessageInfo preMsg = mAdapter.getItem(position - 1);
            // If the previous item is null, visibility stays as the recycled row left it.
            if (preMsg != null) {
                if (msg.getMsgTime() - preMsg.getMsgTime() >= 300) {
                    chatTimeText.setVisibility(View.VISIBLE);
                    // Seconds are multiplied by 1000 for Date, e.g. 1300 becomes 1300000 ms.
                    chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000)));
                    relayoutChatTime();
                } else {
                    chatTimeText.setVisibility(View.GONE);
                }
            }
        } else {
            chatTimeText.setVisibility(View.VISIBLE);
            chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000)));
            relayoutChatTime();
        }
    }

    /**
     * The view stays visible with empty text, so any bubble background set in layoutViews still
     * shows.
     */
    private void relayoutChatTime() {
        // 隐藏时间气泡
        if (properties.isHiddenChatTime()) {
            chatTimeText.setText("");
        }
    }

    @Override
    public void bindViewHolder(IBaseViewHolder holder, IBaseInfo data, int position) {
        // The cast throws ClassCastException for any other holder type; text goes to this
        // instance's views, while the click goes on the passed holder's itemView.
        EntrustMsgViewHolder viewHolder = (EntrustMsgViewHolder) holder;
        final EntrustMessage msg = (EntrustMessage) data;
        // Sets the time text only; whether it is visible is decided in layoutViews.
        chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000)));
        msgTitleTv.setText(msg.getTitle());
        msgBodyTv.setText(msg.getContent());
        msgUserName.setText(msg.getGameName());
        msgBodySpliter.setVisibility(View.VISIBLE);
        msgLinkTv.setText("详情");
        // The 13 dp corner radius is converted to pixels for the current screen.
        GlideEngine.loadRoundedCornerCropImage(msgImage, Uri.parse(msg.getGameLogo()), ScreenUtil.getPxByDp(13), null);
        // Each bind replaces the row's listener, so the click always uses this message's order id.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.startClone("/my/entrust_order/" + msg.getOrderId());
            }
        });
    }
}
