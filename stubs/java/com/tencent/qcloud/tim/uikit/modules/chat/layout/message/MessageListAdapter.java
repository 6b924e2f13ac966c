/** Stand-in for the chat UI kit's message list adapter: row 0 is a header, then the messages oldest first; custom messages get their holders from the app's chat listeners. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = -99;

    private final MessageLayout mLayout;
    private final List<MessageInfo> mData = new ArrayList<>();

    public MessageListAdapter(MessageLayout layout) {
        mLayout = layout;
    }

    /** The message at an adapter position (position 0 is the header), or null. */
    public MessageInfo getItem(int position) {
        if (position <= 0 || position > mData.size()) {
            return null;
        }
        return mData.get(position - 1);
    }

    /** The messages shown, oldest first. */
    public List<MessageInfo> getDataSource() {
        return mData;
    }

    public void setDataSource(List<MessageInfo> infos) {
        mData.clear();
        mData.addAll(infos);
        notifyDataSetChanged();
        mLayout.scrollToEnd();
    }

    public void addOlder(List<MessageInfo> infos) {
        if (infos.isEmpty()) {
            return;
        }
        boolean first = mData.isEmpty();
        mData.addAll(0, infos);
        notifyItemRangeInserted(1, infos.size());
        if (first) {
            mLayout.scrollToEnd();
        }
    }

    public void addNew(MessageInfo info) {
        if (info == null) {
            return;
        }
        for (MessageInfo m : mData) {
            if (info.getId() != null && info.getId().equals(m.getId())) {
                return;
            }
        }
        mData.add(info);
        notifyItemInserted(mData.size());
        mLayout.scrollToEnd();
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : getItem(position).getMsgType();
    }

    /**
     * Only these three types get built-in content here. The kit has its own holders for voice,
     * video, file and other types, which this stub shows as summary text.
     */
    private static boolean isKitType(int type) {
        return type == MessageInfo.MSG_TYPE_TEXT || type == MessageInfo.MSG_TYPE_IMAGE || type == MessageInfo.MSG_TYPE_MERGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header here is an empty view, where the kit's header row shows a loading
            // indicator.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        RecyclerView.ViewHolder holder = null;
        if (!isKitType(viewType)) {
            for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
                IBaseViewHolder h = l.createCommonViewHolder(parent, viewType);
                if (h instanceof RecyclerView.ViewHolder) {
                    holder = (RecyclerView.ViewHolder) h;
                    break;
                }
            }
        }
        if (holder == null) {
            holder = new MessageCustomHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_adapter_item_content, parent, false));
        }
        if (holder instanceof MessageBaseHolder) {
            ((MessageBaseHolder) holder).mAdapter = this;
            ((MessageBaseHolder) holder).properties = mLayout.getProperties();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final MessageInfo msg = getItem(position);
        if (msg == null) {
            return;
        }
        if (holder instanceof MessageBaseHolder) {
            ((MessageBaseHolder) holder).layoutViews(msg, position);
            setListeners(holder, msg);
        }
        boolean bound = false;
        if (!isKitType(msg.getMsgType()) && holder instanceof IBaseViewHolder) {
            for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
                if (l.bindCommonViewHolder((IBaseViewHolder) holder, msg, position)) {
                    bound = true;
                    break;
                }
            }
        }
        if (!bound && holder instanceof MessageCustomHolder) {
            bindKitContent((MessageCustomHolder) holder, msg);
        }
    }

    private void setListeners(final RecyclerView.ViewHolder holder, final MessageInfo msg) {
        View target = holder instanceof MessageCustomHolder ? ((MessageCustomHolder) holder).msgContentFrame : holder.itemView;
        target.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLayout.getOnItemClickListener() != null) {
                    mLayout.getOnItemClickListener().onMessageLongClick(v, holder.getBindingAdapterPosition(), msg);
                }
                return true;
            }
        });
        if (!(holder instanceof MessageCustomHolder)) {
            return;
        }
        View[] icons = {((MessageCustomHolder) holder).leftUserIcon, ((MessageCustomHolder) holder).rightUserIcon};
        for (View icon : icons) {
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLayout.getOnItemClickListener() != null) {
                        mLayout.getOnItemClickListener().onUserIconClick(v, holder.getBindingAdapterPosition(), msg);
                    }
                }
            });
            icon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mLayout.getOnItemClickListener() != null) {
                        mLayout.getOnItemClickListener().onUserIconLongClick(v, holder.getBindingAdapterPosition(), msg);
                    }
                    return true;
                }
            });
        }
    }

    /** Text (or any message's summary), image, or merged-forward card; a card tap goes to onUserIconClick. */
    private void bindKitContent(final MessageCustomHolder holder, final MessageInfo msg) {
        Context context = holder.itemView.getContext();
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_IMAGE) {
            ImageView image = new ImageView(context);
            int size = ScreenUtil.getPxByDp(120);
            image.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.addMessageContentView(image);
            // Only a local path is loaded, so an image without one stays blank, where the kit
            // downloads it.
            if (!TextUtils.isEmpty(msg.getDataPath())) {
                GlideEngine.loadImage(image, Uri.fromFile(new File(msg.getDataPath())));
            }
            return;
        }
        TextView text = new TextView(context);
        text.setTextSize(16);
        text.setTextColor(0xFF000000);
        text.setMaxWidth(ScreenUtil.getPxByDp(240));
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_MERGE && msg.getTimMessage() != null) {
            V2TIMMergerElem elem = msg.getTimMessage().getMergerElem();
            StringBuilder sb = new StringBuilder(String.valueOf(elem.getTitle()));
            if (elem.getAbstractList() != null) {
                for (String line : elem.getAbstractList()) {
                    sb.append('\n').append(line);
                }
            }
            text.setText(sb.append("\n聊天记录").toString());
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLayout.getOnItemClickListener() != null) {
                        mLayout.getOnItemClickListener().onUserIconClick(v, holder.getBindingAdapterPosition(), msg);
                    }
                }
            });
        } else {
            text.setText(MessageInfoUtil.getSummary(msg));
        }
        holder.addMessageContentView(text);
    }
}
