/** Stand-in for the chat UI kit's ChatLayout: title bar, notice bar, unread and @ banners, message list and input bar of one chat. */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.List;

public class ChatLayout extends AbsChatLayout {

    /** The chat's title bar: back icon, title (with an official-account mark), right settings group. */
    public static class TitleBarLayout extends LinearLayout {
        private final ImageView mLeftIcon;
        private final TextView mTitle;
        private final TextView mOfficeFlag;
        private final LinearLayout mRightGroup;
        private final ImageView mRightIcon;

        public TitleBarLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int size = ScreenUtil.getPxByDp(48);
            mLeftIcon = new ImageView(context);
            mLeftIcon.setScaleType(ImageView.ScaleType.CENTER);
            addView(mLeftIcon, new LayoutParams(size, size));
            mTitle = new TextView(context);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mTitle.setTypeface(Typeface.DEFAULT_BOLD);
            mTitle.setSingleLine(true);
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
            addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mOfficeFlag = new TextView(context);
            mOfficeFlag.setText("官方");
            mOfficeFlag.setTextColor(0xFFFFFFFF);
            mOfficeFlag.setBackgroundColor(0xFF3D8BFF);
            mOfficeFlag.setPadding(8, 0, 8, 0);
            mOfficeFlag.setVisibility(GONE);
            addView(mOfficeFlag);
            addView(new View(context), new LayoutParams(0, 1, 1));
            mRightGroup = new LinearLayout(context);
            mRightIcon = new ImageView(context);
            mRightIcon.setScaleType(ImageView.ScaleType.CENTER);
            mRightGroup.addView(mRightIcon, new LayoutParams(size, size));
            addView(mRightGroup);
        }

        public void setTitle(String title) {
            mTitle.setText(title);
        }

        public TextView getMiddleTitle() {
            return mTitle;
        }

        public void setLeftIcon(int resId) {
            mLeftIcon.setImageResource(resId);
        }

        public void setOnLeftClickListener(OnClickListener listener) {
            mLeftIcon.setOnClickListener(listener);
        }

        public void setRightIcon(int resId) {
            mRightIcon.setImageResource(resId);
        }

        public LinearLayout getRightGroup() {
            return mRightGroup;
        }

        public void setOnRightClickListener(OnClickListener listener) {
            mRightGroup.setOnClickListener(listener);
        }

        public void showOfficeAccountFlag() {
            mOfficeFlag.setVisibility(VISIBLE);
        }

        public TextView getOfficeAccountFlag() {
            return mOfficeFlag;
        }
    }

    /** The group notice bar: content, an extra action text on the right, and a tap on the bar. */
    public static class NoticeLayout extends LinearLayout {
        private final TextView mContent;
        private final TextView mContentExtra;

        public NoticeLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int pad = ScreenUtil.getPxByDp(8);
            setPadding(pad, pad, pad, pad);
            setBackgroundColor(0xFFFFF8E1);
            mContent = new TextView(context);
            mContent.setMaxLines(2);
            mContent.setEllipsize(TextUtils.TruncateAt.END);
            addView(mContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mContentExtra = new TextView(context);
            mContentExtra.setPadding(pad, 0, 0, 0);
            addView(mContentExtra);
        }

        public TextView getContent() {
            return mContent;
        }

        public TextView getContentExtra() {
            return mContentExtra;
        }

        public void setOnNoticeClickListener(OnClickListener listener) {
            setOnClickListener(listener);
        }
    }

    private final TitleBarLayout mTitleBar;
    private final NoticeLayout mNoticeLayout;
    private final MessageLayout mMessageLayout;
    private final TextView mNoReadCntLayout;
    private final TextView mAtInfoLayout;
    private final InputLayout mInputLayout;
    private ChatInfo mChatInfo;
    private ChatManagerKit mChatManager;

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(48)));
        mNoticeLayout = new NoticeLayout(context);
        mNoticeLayout.setVisibility(GONE);
        addView(mNoticeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout middle = new FrameLayout(context);
        mMessageLayout = new MessageLayout(context);
        middle.addView(mMessageLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout banners = new LinearLayout(context);
        banners.setOrientation(VERTICAL);
        mNoReadCntLayout = banner(context);
        mAtInfoLayout = banner(context);
        banners.addView(mNoReadCntLayout);
        banners.addView(mAtInfoLayout);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.topMargin = ScreenUtil.getPxByDp(12);
        middle.addView(banners, lp);
        addView(middle, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mInputLayout = new InputLayout(context);
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView banner(Context context) {
        TextView v = new TextView(context);
        int pad = ScreenUtil.getPxByDp(8);
        v.setPadding(pad * 2, pad, pad * 2, pad);
        v.setTextColor(0xFF3D8BFF);
        v.setBackgroundColor(0xFFFFFFFF);
        v.setVisibility(GONE);
        return v;
    }

    /** Default behaviour: back icon closes the activity, the top of the list loads the older page, the item menu forwards. */
    public void initDefault() {
        mTitleBar.setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        mMessageLayout.setLoadMoreHandler(new Runnable() {
            @Override
            public void run() {
                if (mChatManager != null && mChatManager.getCurrentChatInfo() == mChatInfo) {
                    mChatManager.loadChatMessages(0, 20, null, null);
                }
            }
        });
        mMessageLayout.setForwardListener(new onForwardSelectActivityListener() {
            @Override
            public void onStartForwardSelectActivity(int forwardMode, List<MessageInfo> msgs) {
                if (mForwardSelectActivityListener != null) {
                    mForwardSelectActivityListener.onStartForwardSelectActivity(forwardMode, msgs);
                }
            }
        });
    }

    /** Opens the chat: the C2C or group chat manager loads its messages into the list. */
    public void setChatInfo(ChatInfo chatInfo) {
        // The UI kit's chat layout also fetches a group's pending join requests and group details
        // when a group chat opens; this one only sets the title, the input bar and the message
        // list.
        mChatInfo = chatInfo;
        mChatManager = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP
                ? GroupChatManagerKit.getInstance() : C2CChatManagerKit.getInstance();
        mTitleBar.setTitle(chatInfo.getChatName());
        mInputLayout.setChatInfo(chatInfo, mChatManager);
        mChatManager.setCurrentChatInfo(chatInfo, mMessageLayout.getMessageAdapter());
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    /** Null until setChatInfo. */
    public ChatManagerKit getChatManager() {
        return mChatManager;
    }

    /** Closes the chat in its manager, unless another chat screen has opened one since. */
    public void exitChat() {
        if (mChatManager != null && mChatManager.getCurrentChatInfo() == mChatInfo) {
            mChatManager.destroyChat();
        }
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public NoticeLayout getNoticeLayout() {
        return mNoticeLayout;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public TextView getNoReadCntLayout() {
        return mNoReadCntLayout;
    }

    public TextView getAtInfoLayout() {
        return mAtInfoLayout;
    }
}
