/*
 * Fills the content area of a generic custom-message row with a placeholder for unknown-type
 * messages. bindViewHolder inflates a layout and adds it to the holder's container. It then shows
 * the message title followed by a fixed notice asking the user to upgrade the app.
 */
package com.syradex.rankrank.tim.customMsg.unknow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syradex.rankrank.R;
import com.syradex.rankrank.RankRankApplication;
import com.syradex.rankrank.tim.customMsg.ICustomMsgViewHolder;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class UnknowMsgViewHolder extends MessageCustomHolder implements ICustomMsgViewHolder {


    public UnknowMsgViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void bindViewHolder(IBaseViewHolder holder, IBaseInfo data, int position){

        ICustomMessageViewGroup viewContainer = ((ICustomMessageViewGroup) holder);

        UnknowMessage msg = (UnknowMessage) data;
        // Inflated with the application context and no parent; addMessageContentView attaches it,
        // and a new view is inflated on every bind.
        View customView = LayoutInflater.from(RankRankApplication.Instance).inflate(R.layout.message_adapter_unknow_msg, null, false);
        viewContainer.addMessageContentView(customView);
        TextView titleTv = customView.findViewById(R.id.msg_title_tv);
        // Concatenating with "" turns a null title into the text "null".
        titleTv.setText("" + msg.getTitle() + "【您的App版本不支持此消息，请升级】");
    }
}
