/*
 * Binds a comment notification into a chat list row. The constructor looks up the child views
 * once, and bindViewHolder fills them from a CommentMessage: the time is always shown, the title
 * view is hidden, and the sender's name, text, avatar and quote fill the body. The click on the
 * row opens a page chosen by the message type.
 */
package com.syradex.rankrank.tim.customMsg.comment;

import android.net.Uri;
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

import java.util.Date;

/**
 * @Description: 留言板
 */
public class CommentMsgViewHolder extends MessageBaseHolder implements ICustomMsgViewHolder {

    private TextView msgTitleTv, chatTimeText, msgBodyTv, msgUserName;
    private ImageView msgImage;
    private LinearLayout msgBodySpliter;
    private TextView msgOpuser;

    private void assignViews() {
        msgTitleTv = rootView.findViewById(R.id.msg_title_tv);
        chatTimeText = rootView.findViewById(R.id.chat_time_tv);
        msgBodySpliter = rootView.findViewById(R.id.msg_body_spliter);
        msgImage = rootView.findViewById(R.id.msg_image);
        msgUserName = rootView.findViewById(R.id.msg_user_name);
        msgBodyTv = rootView.findViewById(R.id.msg_body_tv);
        msgOpuser = rootView.findViewById(R.id.msg_opuser);
    }

    public CommentMsgViewHolder(View itemView) {
        super(itemView);
        // rootView must be set before assignViews, which finds every child view through it.
        rootView = itemView;
        assignViews();
    }

    @Override
    public void bindViewHolder(IBaseViewHolder holder, IBaseInfo data, int position) {
        // The cast throws ClassCastException for any other holder type; text goes to this
        // instance's views, while the click goes on the passed holder's itemView.
        CommentMsgViewHolder viewHolder = (CommentMsgViewHolder) holder;
        final CommentMessage msg = (CommentMessage) data;
        // Message time is in seconds, so it is multiplied by 1000 for Date, e.g. 90 becomes 90000
        // ms.
        chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000)));
        msgTitleTv.setVisibility(View.GONE);
        msgUserName.setText(msg.getUserNickName());
        msgBodyTv.setText(msg.getTitle());
        msgBodySpliter.setVisibility(View.VISIBLE);
        // With no avatar the image a recycled holder showed before is cleared.
        if(!TextUtils.isEmpty(msg.getUserAvatar())) GlideEngine.loadcircleCropImage(msgImage, Uri.parse(msg.getUserAvatar()), null);
        else Glide.with(msgImage).clear(msgImage);
        // The quote follows a fixed prefix; a null quote prints as the text null through string
        // concatenation.
        msgOpuser.setText("我："+ msg.getQuote());
        // Each bind replaces the row's earlier listener, so a recycled row never opens the
        // previous message's page.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GAMECMTUP and GUILDCMTUP each build a route from tagertid; any other type leaves
                // the click doing nothing.
                if(msg.getType().equals("GAMECMTUP"))MainActivity.startClone("/xiue/comment/"+ msg.getTagertid() +"/WJPJ");
                else if(msg.getType().equals("GUILDCMTUP"))MainActivity.startClone("/xiue/impress_detail/"+ msg.getTagertid());
            }
        });
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {

    }
}
