/*
 * Renders share messages as a card with a title, a source line and an optional rounded image, and
 * tapping the card opens the message's link through MainActivity.startClone. bindViewHolder
 * inflates a new card on each bind and adds it to the message group. layoutVariableViews runs
 * after the base class's layout and gives the bubble a grey tint while pressed and white
 * otherwise, whichever side it sits on.
 */
package com.syradex.rankrank.tim.customMsg.share;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syradex.rankrank.MainActivity;
import com.syradex.rankrank.R;
import com.syradex.rankrank.RankRankApplication;
import com.syradex.rankrank.tim.customMsg.ICustomMsgViewHolder;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ShareMsgViewHolder extends MessageCustomHolder implements ICustomMsgViewHolder {

    public ShareMsgViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewHolder(IBaseViewHolder holder, IBaseInfo iBaseInfo, int position) {
        ICustomMessageViewGroup parent = (ICustomMessageViewGroup)holder;
        // Same preconditions as the order card: the holder must be an ICustomMessageViewGroup and
        // the info a ShareMessage, or the cast throws.
        ShareMessage msg = (ShareMessage)iBaseInfo;

        // Inflate Content view
        View contentView = LayoutInflater.from(RankRankApplication.Instance).inflate(R.layout.message_adapter_share,null,false);
        parent.addMessageContentView(contentView);

        TextView titleTv = contentView.findViewById(R.id.msg_title_tv);
        TextView bodyTv = contentView.findViewById(R.id.msg_body_tv);
        ImageView msgImg = contentView.findViewById(R.id.msg_image);

        // Parse custom message
        titleTv.setText(msg.getTitle());
        bodyTv.setText(msg.getSource());

        // An empty or null image string hides the image view; visibility is set in both branches,
        // so the layout's default does not matter.
        if(TextUtils.isEmpty(msg.getImage())) {
            msgImg.setVisibility(View.GONE);
        }
        else {
            msgImg.setVisibility(View.VISIBLE);
            // The image is loaded with a corner value of 8; both listener callbacks return false,
            // which lets Glide carry on with its normal handling of the loaded image or the error.
            GlideEngine.loadRoundedCornerCropImage(msgImg, Uri.parse(msg.getImage()), 8, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        }

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is passed as it is, whereas the order card builds its path from the
                // order id.
                MainActivity.startClone(msg.getLink());
            }
        });
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        super.layoutVariableViews(msg, position);

        // Same pressed tint as the right-side order card, applied after the base layout so that it
        // tints whatever background that layout set.
        ColorStateList colorStateList = new ColorStateList(new int[][] {new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },  new int[] { android.R.attr.state_enabled }},
                new int[] {Color.parseColor("#E2E3E4"), Color.WHITE});
        msgContentFrame.setBackgroundTintList(colorStateList);
    }
}
