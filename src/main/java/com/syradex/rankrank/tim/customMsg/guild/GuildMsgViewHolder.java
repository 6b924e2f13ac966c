/*
 * Renders a guild custom message into a chat row. Construction stores the item view and finds each
 * child view once. bindViewHolder copies title, time, nickname, body and avatar from a
 * GuildMessage into those views, and layoutViews does nothing. Binding therefore depends on the
 * references assigned during construction.
 */
package com.syradex.rankrank.tim.customMsg.guild;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syradex.rankrank.R;
import com.syradex.rankrank.tim.customMsg.ICustomMsgViewHolder;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;

public class GuildMsgViewHolder extends MessageBaseHolder implements ICustomMsgViewHolder {

    public GuildMsgViewHolder(View itemView) {
        super(itemView);
        // rootView must be assigned first, since assignViews searches from it.
        rootView = itemView;
        assignViews();
    }

    private TextView msgTitleTv;// 消息的标题
    private TextView chatTimeText;// 消息的时间
    private LinearLayout msgBodySpliter;// 消息分割线
    private ImageView msgImage;// 消息显示发信人头像
    private TextView msgUserName;// 消息显示发信人昵称
    private TextView msgBodyTv;// 消息显示文字内容
    private TextView msgOpuser;// 消息显示操作人

    /**
     * Child views are looked up once by id and kept in fields, so each bind avoids another search.
     */
    @SuppressLint("WrongViewCast")
    private void assignViews() {
        msgTitleTv = rootView.findViewById(R.id.msg_title_tv);
        chatTimeText = rootView.findViewById(R.id.chat_time_tv);
        msgBodySpliter = rootView.findViewById(R.id.msg_body_spliter);
        msgImage = rootView.findViewById(R.id.msg_image);
        msgUserName = rootView.findViewById(R.id.msg_user_name);
        msgBodyTv = rootView.findViewById(R.id.msg_body_tv);
        msgOpuser = rootView.findViewById(R.id.msg_opuser);
    }

    /**
     * Intentionally empty: the row's content comes only from bindViewHolder.
     */
    @Override
    public void layoutViews(MessageInfo msg, int position) {
    }

    @Override
    public void bindViewHolder(IBaseViewHolder holder,IBaseInfo item,int position){
        GuildMsgViewHolder msgHolder = (GuildMsgViewHolder) holder;
        // Only a GuildMessage may be passed here; any other IBaseInfo throws a ClassCastException
        // at this cast.
        GuildMessage msg = (GuildMessage) item;
        // The message time is taken as seconds and scaled to milliseconds as a long: 45 seconds
        // becomes 45000.
        chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000L)));
        msgTitleTv.setText(msg.getTitle());
        msgUserName.setText(msg.getUserNickName());
        // Content must be non-null. Text with both "<" and "</" goes through Html.fromHtml, so
        // "<i>x</i>" shows italic, while "1 < 2" stays plain.
        if (msg.getContent().contains("<") && msg.getContent().contains("</")) {
            msgBodyTv.setText(Html.fromHtml(msg.getContent()));
        } else {
            msgBodyTv.setText(msg.getContent());
        }
        // Set on each bind because recycled rows keep the previous message's visibility.
        msgBodySpliter.setVisibility(View.VISIBLE);
        // An empty avatar skips the load and clears the image a reused row showed for the
        // previous sender.
        if (!TextUtils.isEmpty(msg.getUserAvatar())) {
            GlideEngine.loadcircleCropImage(msgImage, Uri.parse(msg.getUserAvatar()),null);
        } else {
            Glide.with(msgImage).clear(msgImage);
        }
        // The operator line is hidden on every bind so a reused row never shows it for this
        // message.
        msgOpuser.setVisibility(View.GONE);
    }
}
