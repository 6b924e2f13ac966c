/*
 * Renders a withdrawal row with a time label, title, amount, HTML body and details label; the
 * whole row opens a wallet page for that withdrawal. The constructor looks up the child views
 * once. layoutViews styles the time label and shows it at positions 0 and 1, or after a gap of
 * five minutes or more. bindViewHolder fills the texts and the click handler on each bind.
 */
package com.syradex.rankrank.tim.customMsg.withdrawal;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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

public class WithdrawalMsgViewHolder extends MessageBaseHolder implements ICustomMsgViewHolder {


    /**
     * Reads every child through rootView, so rootView must already be set.
     */
    private void assignViews() {
        chatTimeText = rootView.findViewById(R.id.chat_time_tv);
        msgTitleTv = rootView.findViewById(R.id.msg_title_tv);

        msgAmount = rootView.findViewById(R.id.msg_amount);

        msgBodyTv = rootView.findViewById(R.id.msg_body_tv);
        msgBodySpliter = rootView.findViewById(R.id.msg_body_spliter);
        msgLinkTv = rootView.findViewById(R.id.msg_link_tv);
    }

    private TextView chatTimeText;
    private TextView msgTitleTv;

    private TextView msgAmount;

    private TextView msgBodyTv;
    private LinearLayout msgBodySpliter;
    private TextView msgLinkTv;

    public WithdrawalMsgViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        // rootView is assigned just above because assignViews depends on it.
        assignViews();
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
        // Times are in seconds: after an item at 800, a message at 1100 (gap 300) shows its time,
        // while one at 1000 (gap 200) hides it. Positions 0 and 1 take the else branch and always
        // make the label visible.
        if (position > 1) {
            MessageInfo pre = mAdapter.getItem(position -1);
            // Without a previous item, the visibility is left as the last bind set it.
            if (pre != null) {
                if (msg.getMsgTime() - pre.getMsgTime() >= 5 * 60) {
                    chatTimeText.setVisibility(View.VISIBLE);
                    chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000L)));
                    relayoutChatTime();
                } else{
                    chatTimeText.setVisibility(View.GONE);
                }
            }
        } else {
            chatTimeText.setVisibility(View.VISIBLE);
            chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000L)));
            relayoutChatTime();
        }
    }

    /**
     * When the time is set to hidden, the label stays visible but is blanked, whereas
     * NotifyMsgViewHolder sets it GONE.
     */
    private void relayoutChatTime() {
        // 是否允许隐藏聊天时间
        if (properties.isHiddenChatTime()) {
            chatTimeText.setText("");
        }
    }

    @Override
    public void bindViewHolder(IBaseViewHolder holder, IBaseInfo data, int position){

        final WithdrawalMsgViewHolder viewHolder = (WithdrawalMsgViewHolder) holder;
        final WithdrawalMessage msg = (WithdrawalMessage) data;

        chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000L)));

        msgTitleTv.setText( msg.getTitle() );

        // An empty body clears the text from the previous bind, since rows are reused.
        if (!TextUtils.isEmpty(msg.getContent())){
            // Html.fromHtml renders tags in the body as styled text.
            msgBodyTv.setText(Html.fromHtml(msg.getContent()));
        } else {
            msgBodyTv.setText("");
        }

        // Concatenation prints a null amount as "null" and otherwise uses BigDecimal's toString,
        // so 12.50 stays 12.50.
        msgAmount.setText( "" + msg.getAmount() );

        // Divider and details label are shown on every bind, since every withdrawal row gets a
        // click handler.
        msgBodySpliter.setVisibility(View.VISIBLE);

        msgLinkTv.setText("详情");
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is the wallet schedule route followed by the id; a null id yields a
                // path ending in "null".
                MainActivity.startClone("/my/wallet/schedule/" + msg.getWithdrawalId());
            }
        });

    }

}
