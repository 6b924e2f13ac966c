/** Stand-in for the chat UI kit's MessageBaseHolder: a chat row holder with the list's look settings and adapter. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder implements IBaseViewHolder {
    public View rootView;
    /** Set by the adapter to its MessageLayout's settings. */
    public MessageLayout.Properties properties = new MessageLayout.Properties();
    /** Set by the adapter; getItem(position) is the message at an adapter position (0 is the header). */
    public MessageListAdapter mAdapter;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    /** Called by the adapter on every bind, before the content is bound. */
    public abstract void layoutViews(MessageInfo msg, int position);
}
