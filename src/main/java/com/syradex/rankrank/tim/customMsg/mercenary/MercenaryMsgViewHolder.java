/*
 * Renders a mercenary message row in the chat list and routes taps to an order page. The
 * constructor binds the row's child views once. layoutViews decides whether the timestamp bar is
 * shown by comparing with the previous item's time, and bindViewHolder fills title, name, body,
 * image and the click target from a MercenaryMessage. The style set in properties tints the
 * timestamp before visibility is decided.
 */
package com.syradex.rankrank.tim.customMsg.mercenary;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

public class MercenaryMsgViewHolder extends MessageBaseHolder implements ICustomMsgViewHolder {

    /**
     * Timestamp bar above the card; layoutViews sets its visibility.
     */
    private TextView chatTimeText;
    private TextView msgTitleTv;
    private ImageView msgImage;
    private TextView msgUserName;
    private TextView msgBodyTv;
    private TextView msgLinkTv;
    private LinearLayout msgBodySpliter;

    protected void assignViews() {
        chatTimeText = rootView.findViewById(R.id.chat_time_tv);
        msgTitleTv = rootView.findViewById(R.id.msg_title_tv);
        msgImage = rootView.findViewById(R.id.msg_image);
        msgUserName = rootView.findViewById(R.id.msg_user_name);
        msgBodyTv = rootView.findViewById(R.id.msg_body_tv);
        msgBodySpliter = rootView.findViewById(R.id.msg_body_spliter);
        msgLinkTv = rootView.findViewById(R.id.msg_link_tv);
    }

    public MercenaryMsgViewHolder(View itemView) {
        super(itemView);
        // rootView is set before assignViews because every lookup there goes through it.
        rootView = itemView;
        assignViews();
    }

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

        // Times are in seconds (multiplied by 1000 for Date), and the bar shows only when at least
        // 300 seconds passed since the previous item: with the previous item at 1000, this one at
        // 1250 hides it and at 1300 shows it. Positions 0 and 1 always show it, and if the
        // previous item is null the visibility is left as before.
        if (position > 1) {
            MessageInfo info = mAdapter.getItem(position - 1);
            if (info != null) {
                long lastMsgTime = info.getMsgTime();
                long thisMsgTime = msg.getMsgTime();
                if (thisMsgTime - lastMsgTime >= 5 * 60) {
                    chatTimeText.setVisibility(View.VISIBLE);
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

    private void relayoutChatTime() {
        // Hiding chat time blanks the text but leaves the view visible, so its space and
        // background stay.
        if (properties.isHiddenChatTime()) {
            chatTimeText.setText("");
        }
    }

    @Override
    public void bindViewHolder(IBaseViewHolder holder, IBaseInfo info, int pos) {
        MercenaryMsgViewHolder viewHolder = (MercenaryMsgViewHolder) holder;
        MercenaryMessage msg = (MercenaryMessage) info;
        // Sets the timestamp text whatever visibility layoutViews chose.
        chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000)));
        msgTitleTv.setText(msg.getTitle());
        msgUserName.setText(msg.getGameOrUserName());
        // Treated as HTML only when both "<" and "</" appear: "a<b>x</b>" is rendered with tags
        // applied, while "a < b" stays plain text.
        if (msg.getContent().contains("<") && msg.getContent().contains("</")) {
            msgBodyTv.setText(Html.fromHtml(msg.getContent()));
        } else {
            msgBodyTv.setText(msg.getContent());
        }
        msgLinkTv.setText("详情");
        msgBodySpliter.setVisibility(View.VISIBLE);

        // An empty image URL skips loading and clears the image a recycled view showed for the
        // previous message.
        if (TextUtils.isEmpty(msg.getImage())) Glide.with(msgImage).clear(msgImage);
        // 报名通知显示圆形图片，其余显示圆角图片
        if (msg.getContent().contains("报名了您在")) {
            if (!TextUtils.isEmpty(msg.getImage())) {
                GlideEngine.loadcircleCropImage(msgImage, Uri.parse(msg.getImage()), null);
            }
        } else {
            if (!TextUtils.isEmpty(msg.getImage())) {
                // The rounded corners use a 13 dp radius converted to pixels for this screen.
                GlideEngine.loadRoundedCornerCropImage(msgImage, Uri.parse(msg.getImage()), ScreenUtil.getPxByDp(13), null);
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route is chosen by type: "mercenary" opens the recruit page and anything
                // else opens the apply page, each keyed by the order ID.
                if (msg.getType().equals("mercenary")) {
                    MainActivity.startClone("/my/mercenary_order_recruit/" + msg.getOrderId());
                } else {
                    MainActivity.startClone("/my/mercenary_order_apply/" + msg.getOrderId());
                }

            }
        });
    }
}
