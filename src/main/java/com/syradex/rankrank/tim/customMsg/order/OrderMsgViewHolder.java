/*
 * Renders order messages in the chat list as a card. bindViewHolder inflates a fresh card on each
 * bind. It fills in the status icon, title, game logo, two-decimal amount and reminder text, and
 * sets a tap that opens the order page. layoutVariableViews then sets the bubble width, and uses
 * the sender role and the signed-in user's code to choose the card's side, avatar and bubble
 * background. Both methods work on views inherited from MessageCustomHolder (rootView, the two
 * avatar views, msgContentFrame and properties), and the layout step runs the base class's layout
 * first so its own settings are applied after it.
 */
package com.syradex.rankrank.tim.customMsg.order;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syradex.rankrank.MainActivity;
import com.syradex.rankrank.MyInfo;
import com.syradex.rankrank.R;
import com.syradex.rankrank.RankRankApplication;
import com.syradex.rankrank.tim.customMsg.ICustomMsgViewHolder;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderMsgViewHolder extends MessageCustomHolder implements ICustomMsgViewHolder {

    public OrderMsgViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewHolder(IBaseViewHolder holder, IBaseInfo iBaseInfo, int position) {
        // Both casts assume this holder is bound with an ICustomMessageViewGroup and an
        // OrderMessage; any other type throws ClassCastException here.
        ICustomMessageViewGroup parent = (ICustomMessageViewGroup)holder;
        OrderMessage msg = (OrderMessage)iBaseInfo;

        // Inflate Content view
        View contentView = LayoutInflater.from(RankRankApplication.Instance).inflate(R.layout.message_adapter_order,null,false);
        // The card is inflated without a parent and handed to the message group, which attaches
        // it; nothing is reused between binds, so every view below is set from scratch.
        parent.addMessageContentView(contentView);

        ImageView orderStatusImgView = contentView.findViewById(R.id.img_order_status);
        TextView orderStatusDesTxv = contentView.findViewById(R.id.txt_order_statusdes);
        ImageView gameLogoImgView = contentView.findViewById(R.id.img_order_game_logoe);
        TextView orderTitleTxv = contentView.findViewById(R.id.txt_order_title);
        TextView rmbTxv = contentView.findViewById(R.id.order_rmb);
        TextView amountTxv = contentView.findViewById(R.id.txt_order_amount);
        TextView remindTxv = contentView.findViewById(R.id.txt_order_remind);
        LinearLayout bodySpliterLayout = contentView.findViewById(R.id.msg_body_spliter);
        TextView detailLinkTxv = contentView.findViewById(R.id.txt_order_detail_link);

        // Parse custom message

        orderStatusImgView.setImageResource(OrderStatus.getResidByCode(msg.orderStatus));

        // The status icon set just above comes from getResidByCode, so a missing or unknown status
        // code shows the paid icon instead of failing.
        orderStatusDesTxv.setText(msg.getTitle());

        GlideEngine.loadImage(gameLogoImgView, Uri.parse(msg.getGameLogo()));

        orderTitleTxv.setText(msg.getGameName() + "-" + msg.getServiceType());

        // The pattern "0.00" always gives two decimals, e.g. 12.5 becomes "12.50" and 3 becomes
        // "3.00".
        DecimalFormat df=new DecimalFormat("0.00");
        amountTxv.setText(df.format(msg.getAmount()));

        // All three optional views are hidden first, so each branch below only turns on what it
        // shows.
        remindTxv.setVisibility(View.GONE);
        amountTxv.setVisibility(View.GONE);
        rmbTxv.setVisibility(View.GONE);
        // Unpaid or expired orders show the amount and put the reminder, if any, in the link text
        // in place of the default. Other statuses that have a reminder show it on its own line and
        // keep the amount hidden. All remaining cases show the amount with the default link text.
        if(TextUtils.equals(msg.orderStatus, OrderStatus.WAIT_PAY.getCode()) || TextUtils.equals(msg.orderStatus, OrderStatus.EXPIRED.getCode())) {
            detailLinkTxv.setText(TextUtils.isEmpty(msg.getRemind()) ? "查看详情" : msg.getRemind());
            amountTxv.setVisibility(View.VISIBLE);
            rmbTxv.setVisibility(View.VISIBLE);
        }
        else if(!TextUtils.isEmpty(msg.getRemind())) {
            remindTxv.setText(msg.getRemind());
            remindTxv.setVisibility(View.VISIBLE);
            detailLinkTxv.setText("查看详情");
        }
        else {
            amountTxv.setVisibility(View.VISIBLE);
            rmbTxv.setVisibility(View.VISIBLE);
            detailLinkTxv.setText("查看详情");
        }

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInfo myInfo = MyInfo.get();
                // With no signed-in user the tap does nothing.
                if(myInfo == null) {
                    return;
                }

                // For order id 42 this gives "/my/order/my_order/42"; official accounts open
                // "/my/order/my_customer_order/42" instead.
                String path = "/my/order/my_order/" + msg.getOrderId();
                if(myInfo.getOfficialAccount()) {
                    path = "/my/order/my_customer_order/" + msg.getOrderId();
                }
                MainActivity.startClone(path);
            }
        });

    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        super.layoutVariableViews(msg, position);

        View contentFrame = rootView.findViewById(R.id.msg_content_fl);
        OrderMessage message = (OrderMessage) msg;

        // 系统消息比用户消息更宽
        if(message.sender.equals(CustomMsgOrder.SENDER_SYS)) {
            // On a 1080px-wide screen at density 3, a system card is 1080 - 90 = 990px wide and
            // any other card 1080 - 390 = 690px.
            contentFrame.getLayoutParams().width = ScreenUtil.getScreenWidth(contentFrame.getContext()) - ScreenUtil.dip2px(30);
        }
        else {
            contentFrame.getLayoutParams().width = ScreenUtil.getScreenWidth(contentFrame.getContext()) - ScreenUtil.dip2px(130);
        }

        MyInfo myInfo = MyInfo.get();
        // Stays empty when no one is signed in, so the comparisons below then cannot match a
        // non-empty user code and the card is drawn on the other side.
        String contextUserCode = "";
        if(myInfo != null) {
            contextUserCode = myInfo.getUserCode();
        }

        // Butler and customer cards go on the right with the sender's avatar when the signed-in
        // user is that sender, otherwise on the left.
        if(message.sender.equals(CustomMsgOrder.SENDER_BUTLER)) {
            // 管家导师自身的订单
            if(TextUtils.equals(contextUserCode, message.getButlerUserCode())) {
                showMe(message, message.butlerUserAvatar);
            }
            else {
                showOther(message, message.butlerUserAvatar);
            }
        }
        else if(message.sender.equals(CustomMsgOrder.SENDER_CUSTOMER)) {
            // 客户自身的订单
            if(TextUtils.equals(contextUserCode, message.getCustomerUserCode())) {
                showMe(message, message.customerUserAvatar);
            }
            else {
                showOther(message, message.customerUserAvatar);
            }
        }
        else {
            // Any other sender, including the system, gets no avatar and no bubble background.
            leftUserIcon.setVisibility(View.GONE);
            rightUserIcon.setVisibility(View.GONE);
            msgContentFrame.setBackground(null);
        }
    }


    private void showMe(OrderMessage message, String avatar) {
        leftUserIcon.setVisibility(View.GONE);
        rightUserIcon.setVisibility(View.VISIBLE);
        // The configured right bubble is copied through its ConstantState, so each message gets
        // its own Drawable instance instead of sharing one; with no configured bubble or state,
        // the default drawable is used.
        if(properties.getRightBubble() != null && properties.getRightBubble().getConstantState() != null){
            Drawable.ConstantState constantState = properties.getRightBubble().getConstantState();
            msgContentFrame.setBackground(constantState.newDrawable());
        } else {
            msgContentFrame.setBackgroundResource(R.drawable.chat_bubble_myself);
        }

        // Pressed-and-enabled is listed first because a ColorStateList takes the first matching
        // state set; in reverse order the plain enabled entry would match a pressed view and the
        // grey would never show.
        ColorStateList colorStateList = new ColorStateList(new int[][] {new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },  new int[] { android.R.attr.state_enabled }},
                new int[] {Color.parseColor("#E2E3E4"), Color.WHITE});
        msgContentFrame.setBackgroundTintList(colorStateList);

        // The avatar view takes a list of URLs; here the list holds only the sender's one.
        List<Object> urls = new ArrayList<>();
        urls.add(avatar);

        rightUserIcon.setIconUrls(urls);
    }

    /**
     * Left-side counterpart of showMe, using the left bubble and the left avatar view; unlike
     * showMe it sets no tint list.
     */
    private void showOther(OrderMessage message, String avatar) {
        leftUserIcon.setVisibility(View.VISIBLE);
        rightUserIcon.setVisibility(View.GONE);
        if(properties.getLeftBubble() != null && properties.getLeftBubble().getConstantState() != null){
            Drawable.ConstantState constantState = properties.getLeftBubble().getConstantState();
            msgContentFrame.setBackground(constantState.newDrawable());
            // Reassigning the same layout params makes the view request a new layout pass after
            // its background changes.
            msgContentFrame.setLayoutParams(msgContentFrame.getLayoutParams());
        } else {
            msgContentFrame.setBackgroundResource(R.drawable.chat_other_bg);
        }

        List<Object> list = new ArrayList<>();
        list.add(avatar);

        leftUserIcon.setIconUrls(list);
    }
}
