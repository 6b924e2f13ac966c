/** Stand-in for the chat UI kit's MessageLayout: the chat's message list (a RecyclerView with a LinearLayoutManager). */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {

    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);
    }

    public interface OnEmptySpaceClickListener {
        void onClick();
    }

    /** Look settings shared by every row holder. */
    public static class Properties {
        private int avatarRadius;
        private Drawable rightBubble;
        private Drawable leftBubble;
        private Drawable chatTimeBubble;
        private int chatTimeFontColor;
        private int chatTimeFontSize;
        private boolean hiddenChatTime;

        public int getAvatarRadius() {
            return avatarRadius;
        }

        public Drawable getRightBubble() {
            return rightBubble;
        }

        public Drawable getLeftBubble() {
            return leftBubble;
        }

        public Drawable getChatTimeBubble() {
            return chatTimeBubble;
        }

        public int getChatTimeFontColor() {
            return chatTimeFontColor;
        }

        public int getChatTimeFontSize() {
            return chatTimeFontSize;
        }

        public boolean isHiddenChatTime() {
            return hiddenChatTime;
        }
    }

    private final Properties mProperties = new Properties();
    private final MessageListAdapter mAdapter;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnEmptySpaceClickListener mEmptySpaceClickListener;
    private AbsChatLayout.onForwardSelectActivityListener mForwardListener;
    private Runnable mLoadMoreHandler;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new MessageListAdapter(this);
        setAdapter(mAdapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // At the top: the older page is loaded.
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(-1) && mLoadMoreHandler != null) {
                    mLoadMoreHandler.run();
                }
            }
        });
    }

    public MessageListAdapter getMessageAdapter() {
        return mAdapter;
    }

    public Properties getProperties() {
        return mProperties;
    }

    public void setAvatarRadius(int radius) {
        mProperties.avatarRadius = radius;
        mAdapter.notifyDataSetChanged();
    }

    public void setRightBubble(Drawable bubble) {
        mProperties.rightBubble = bubble;
        mAdapter.notifyDataSetChanged();
    }

    public void setHiddenChatTime(boolean hidden) {
        mProperties.hiddenChatTime = hidden;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public OnItemLongClickListener getOnItemClickListener() {
        return mOnItemLongClickListener;
    }

    public void setEmptySpaceClickListener(OnEmptySpaceClickListener listener) {
        mEmptySpaceClickListener = listener;
    }

    /** Told when 转发 (mode 0) or 合并转发 (mode 1) is picked in the item menu. */
    public void setForwardListener(AbsChatLayout.onForwardSelectActivityListener listener) {
        mForwardListener = listener;
    }

    public void setLoadMoreHandler(Runnable handler) {
        mLoadMoreHandler = handler;
    }

    public void scrollToEnd() {
        scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && mEmptySpaceClickListener != null
                && findChildViewUnder(e.getX(), e.getY()) == null) {
            mEmptySpaceClickListener.onClick();
        }
        return super.onTouchEvent(e);
    }

    /** Menu for one message: 复制 (text only), 转发, 合并转发. */
    public void showItemPopMenu(int index, final MessageInfo messageInfo, View view) {
        if (messageInfo == null) {
            return;
        }
        // Unlike the kit's message menu, this one has no delete or revoke entries.
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT && messageInfo.getExtra() != null) {
            menu.getMenu().add(0, 1, 0, "复制");
        }
        menu.getMenu().add(0, 2, 1, "转发");
        menu.getMenu().add(0, 3, 2, "合并转发");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(messageInfo.getExtra())));
                } else if (mForwardListener != null) {
                    List<MessageInfo> list = new ArrayList<>();
                    list.add(messageInfo);
                    mForwardListener.onStartForwardSelectActivity(item.getItemId() == 3 ? 1 : 0, list);
                }
                return true;
            }
        });
        menu.show();
    }
}
