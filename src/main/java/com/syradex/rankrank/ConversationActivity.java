/*
 * Opens one chat, either one-to-one or group, from the ChatInfo in the intent or from an
 * offline-push intent, after checking the IM login state. It then wires the kit's ChatLayout with
 * the app's send verifier, click handlers and the forward and @-member pickers. Meeting and
 * chatroom groups are joined before the view is built and quit again in onDestroy. For groups the
 * backend room status decides whether messages are shown and whether a local receiver listens for
 * ban notices. The two pickers leave through startActivityForResult and come back in
 * onActivityResult under request codes 101 and 1. Group notices are fetched again on every resume.
 */
package com.syradex.rankrank;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.mobstat.StatService;
import com.gyf.immersionbar.ImmersionBar;
import com.syradex.rankrank.api.ApiClient;
import com.syradex.rankrank.api.chatuserinfo.ChatUserInfoResponse;
import com.syradex.rankrank.api.chatuserinfo.RequestChatUserInfoCallback;
import com.syradex.rankrank.api.closenotice.CloseNoticeCallback;
import com.syradex.rankrank.api.groupnotice.GroupNoticeInfo;
import com.syradex.rankrank.api.groupnotice.RequestNewGroupNoticeCallback;
import com.syradex.rankrank.api.roomstatus.RequestRoomStatusCallback;
import com.syradex.rankrank.thirdpush.IBaseLiveListener;
import com.syradex.rankrank.thirdpush.OfflineMessageDispatcher;
import com.syradex.rankrank.thirdpush.TUIKitLiveListenerManager;
import com.syradex.rankrank.tim.ChatLayoutHelper;
import com.syradex.rankrank.tim.Constants;
import com.syradex.rankrank.tim.ForwardChatActivity;
import com.syradex.rankrank.tim.XiueSendMessageVarifer;
import com.syradex.rankrank.utils.Logger;
import com.syradex.rankrank.utils.ToastUtils;
import com.syradex.rankrank.view.MyDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.forward.ForwardSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.forward.base.ConversationBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends AppCompatActivity {
    private static final String TAG = ConversationActivity.class.getSimpleName();

    /**
     * Conversation shown by this activity. It is set once in onCreate from the bundle or an
     * offline-push bean, and later callbacks change it in place: they set the unread count and
     * replace the list of unread @ entries.
     */
    private ChatInfo mChatInfo;
    private ChatLayout mChatLayout;
    /**
     * Forward mode and selected messages are saved when the forward picker starts, because the
     * picker's result arrives later in onActivityResult. While the list is still null, the
     * request-101 branch returns without forwarding anything.
     */
    private int mForwardMode;
    private List<MessageInfo> mForwardSelectMsgInfos = null;
    /**
     * Created in onCreate and installed on both chat manager singletons. onDestroy sets both back
     * to null.
     */
    private XiueSendMessageVarifer xiueSendMessageVarifer;
    /**
     * Real-name tip and its button. They are made visible only when isRealNameAuthed returns
     * false.
     */
    private View realnametip;
    private View realnamebtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation);

        //初始化发消息权限
        xiueSendMessageVarifer = new XiueSendMessageVarifer(this);
        // The group and C2C managers get the same verifier, so sending in either kind of chat goes
        // through it, whichever type this conversation is.
        GroupChatManagerKit.getInstance().setSendMessageVarifer(xiueSendMessageVarifer);
        C2CChatManagerKit.getInstance().setSendMessageVarifer(xiueSendMessageVarifer);

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .barColor(R.color.white)
                .init();

        mChatLayout = findViewById(R.id.chat_layout);
        // The title bar stays hidden until the end of initView, so it is not shown while a group
        // join is pending or when the activity finishes before the view is built.
        mChatLayout.getTitleBar().setVisibility(View.GONE);
        //实名认证
        realnametip = findViewById(R.id.realnametip);
        realnamebtn = findViewById(R.id.realnamebtn);

        // The login check runs before the intent is read. Each early exit calls finish and then
        // returns, so none of the setup below runs.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            Logger.iTag(TAG, "没登录，关闭会话 ");
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Logger.iTag(TAG, "没bundle，关闭会话 ");
            finish();
            return;
        }

        // A non-null bean means the intent was parsed as an offline push. In that case every
        // notification this app has posted is cancelled.
        OfflineMessageBean bean = OfflineMessageDispatcher.parseOfflineMessage(getIntent());
        if (bean != null) {
            //当收到离线消息跳转时，清除所有通知
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
        if (bean != null) {
            // 点击离线消息带起应用的情况
            if (bean.action == OfflineMessageBean.REDIRECT_ACTION_CALL) {
                Logger.iTag(TAG, "offline push  AV CALL . bean: " + bean);
                // A call push is handed to the call listener, and the activity finishes without
                // ever showing a chat.
                startAVCall(bean);
                finish();
                return;
            } else if (bean.action == OfflineMessageBean.REDIRECT_ACTION_CHAT) {
                // A chat push gets a ChatInfo built from the sender id, chat type and nickname,
                // which is also written into the extras bundle under CHAT_INFO. A bean with any
                // other action leaves mChatInfo null, and the null check below then finishes the
                // activity.
                mChatInfo = new ChatInfo();
                mChatInfo.setType(bean.chatType);
                mChatInfo.setId(bean.sender);
                mChatInfo.setChatName(bean.nickname);
                bundle.putSerializable(Constants.CHAT_INFO, mChatInfo);
                Logger.iTag(TAG, "offline push mChatInfo: " + mChatInfo);
            }
        } else {
            mChatInfo = (ChatInfo) bundle.getSerializable(Constants.CHAT_INFO);
            Logger.iTag(TAG, "start chatActivity chatInfo: " + mChatInfo);
        }

        //ChatInfo 为空，finish
        if (mChatInfo == null) {
            Logger.iTag(TAG, "没mChatInfo，关闭会话 ");
            finish();
            return;
        }

        // A group with no group type is treated as public. Because of this, the later equals calls
        // on getGroupType in the group branch of initView never run on null.
        if (mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP && TextUtils.isEmpty(mChatInfo.getGroupType())) {
            mChatInfo.setGroupType(V2TIMGroupInfo.GROUP_TYPE_PUBLIC);
        }
        Logger.iTag(TAG, "聊天室类型：" + mChatInfo.getGroupType());

        // Meeting and chatroom groups must be joined first, so initView runs from the join
        // callback after onCreate has returned. The listeners and the real-name check below are
        // installed right away in both cases.
        if (mChatInfo.getGroupType() != null && (mChatInfo.getGroupType().equals(V2TIMGroupInfo.GROUP_TYPE_MEETING)
                || mChatInfo.getGroupType().equals(V2TIMGroupInfo.GROUP_TYPE_CHATROOM))) {
            //加入群聊
            V2TIMManager.getInstance().joinGroup(mChatInfo.getId(), "", new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    initView();
                    Logger.iTag(TAG, "加入聊天室成功");
                }

                @Override
                public void onError(int code, String desc) {
                    Logger.eTag(TAG, "加入聊天室失败：code=" + code + ",desc=" + desc);

                    // Error code 10013 still builds the view like a successful join. Every other
                    // error code closes the chat.
                    if (code != 10013) {
                        finish();
                    } else {
                        initView();
                    }
                }
            });
        } else {
            initView();
        }

        // A tap on the message list, or on its empty area, hides the soft keyboard.
        mChatLayout.getMessageLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatLayout.getInputLayout().hideSoftInput();
            }
        });

        mChatLayout.getMessageLayout().setEmptySpaceClickListener(new MessageLayout.OnEmptySpaceClickListener() {
            @Override
            public void onClick() {
                mChatLayout.getInputLayout().hideSoftInput();
            }
        });

        //实名认证
        if (!isRealNameAuthed()) {
            mChatLayout.getInputLayout().setVisibility(View.GONE);
            realnametip.setVisibility(View.VISIBLE);
            realnamebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.root.routerGo("/my/certify");
                    finish();
                }
            });
        }
    }

    /**
     * Returns false when no MyInfo is cached, and otherwise returns the MyInfo real-name flag.
     * Each branch logs its outcome.
     */
    public boolean isRealNameAuthed() {
        MyInfo userinfo = MyInfo.get();
        if (userinfo == null) {
            Logger.d("XiueSendMessageVarifer：userinfo 为null");
            return false;
        } else if (userinfo.isRealNameAuthed()) {
            Logger.d("XiueSendMessageVarifer：已完成实名认证");
            return true;
        } else {
            Logger.d("XiueSendMessageVarifer：未实名认证");
            return false;
        }
    }

    /**
     * When no call listener is registered, the bean is dropped, and onCreate still finishes the
     * activity.
     */
    private void startAVCall(OfflineMessageBean bean) {
        IBaseLiveListener baseCallListener = TUIKitLiveListenerManager.getInstance().getBaseCallListener();
        if (baseCallListener != null) {
            baseCallListener.handleOfflinePushCall(bean);
        }
    }

    /**
     * Runs once per onCreate, directly or from the join callback. It sets up the default layout
     * and listeners, then branches on the conversation type. Each branch starts asynchronous
     * lookups whose callbacks change the UI or finish the activity later. The helper customization
     * runs last.
     */
    private void initView() {
        // 从intent中获取聊天信息来初始化UI
        mChatLayout.initDefault();

        mChatLayout.setChatInfo(mChatInfo);

        mChatLayout.setForwardSelectActivityListener(new AbsChatLayout.onForwardSelectActivityListener() {
            @Override
            public void onStartForwardSelectActivity(int forwardMode, List<MessageInfo> forwardSelectMsgInfos) {
                mForwardMode = forwardMode;
                mForwardSelectMsgInfos = forwardSelectMsgInfos;
                // The picker result comes back through onActivityResult with request code 101. The
                // stored mode and messages are read there.
                Intent intent = new Intent(RankRankApplication.Instance, ForwardSelectActivity.class);
                intent.putExtra("forward_mode", forwardMode);
                startActivityForResult(intent, 101);
            }
        });

        // This listener handles three gestures: long-press on a message, tap on an avatar and
        // long-press on an avatar.
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // 因为adapter中第一条为加载条目，位置需减1
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getInputLayout().hideSoftInput();
                if (null == messageInfo) {
                    return;
                }
                // A merged forward message opens ForwardChatActivity through the application
                // context. Starting an activity from a non-activity context needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (messageInfo.getTimMessage().getMergerElem() != null) {
                    //合并转发消息
                    Intent forwardIntent = new Intent(RankRankApplication.Instance, ForwardChatActivity.class);
                    Bundle forwardBundle = new Bundle();
                    forwardBundle.putSerializable("forward_merge_message_key", messageInfo);
                    forwardIntent.putExtras(forwardBundle);
                    forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RankRankApplication.Instance.startActivity(forwardIntent);
                } else if (messageInfo.getFromUser().equals(TUIKitConfigs.getConfigs().getGeneralConfig().getUserId())) {
                    //点击自己的用户头像不做处理
                } else {
                    // In a group the profile route carries the group id. For example, user "u1" in
                    // group "g9" opens "/user/u1?groupcode=g9".
                    if (mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                        //进入群用户资料页
                        MainActivity.startClone("/user/" + messageInfo.getFromUser() + "?groupcode=" + mChatInfo.getId());
                    } else {
                        MainActivity.startClone("/user/" + messageInfo.getFromUser());
                    }
                }
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo messageInfo) {
                // Long-pressing an avatar inserts an @ mention only in group chats; in other chats
                // it does nothing.
                if (mChatInfo.getType() != V2TIMConversation.V2TIM_GROUP) {
                    return;
                }
                // The display name falls back from the group name card, to the nickname, to the
                // user id. For example, an empty card with the nickname "Amy" gives "Amy".
                String userName = messageInfo.getTimMessage().getNameCard();
                if (TextUtils.isEmpty(userName)) {
                    userName = messageInfo.getTimMessage().getNickName();
                }
                if (TextUtils.isEmpty(userName)) {
                    userName = messageInfo.getFromUser();
                }
                Logger.iTag(TAG, "@USERNAME=" + userName + ",ID=" + messageInfo.getFromUser());

                // The start-activity listener is detached while "@" and the name are put into the
                // input, then restored. This way the programmatic text change reaches no
                // member-picker listener.
                InputLayout.OnStartActivityListener savedStartActivityListener = mChatLayout.getInputLayout().getmStartActivityListener();
                mChatLayout.getInputLayout().setStartActivityListener(null);
                mChatLayout.getInputLayout().getInputText().setText("@");
                mChatLayout.getInputLayout().updateInputText(userName, messageInfo.getFromUser());
                mChatLayout.getInputLayout().setStartActivityListener(savedStartActivityListener);
            }
        });

        // The member picker returns under request code 1. onActivityResult then inserts the chosen
        // user into the input.
        mChatLayout.getInputLayout().setStartActivityListener(new InputLayout.OnStartActivityListener() {

            @Override
            public void onStartGroupMemberSelectActivity() {
                Intent intent = new Intent(RankRankApplication.Instance, StartGroupMemberSelectActivity.class);
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setId(mChatInfo.getId());
                groupInfo.setChatName(mChatInfo.getChatName());
                intent.putExtra("groupInfo", groupInfo);
                startActivityForResult(intent, 1);
            }
        });
        // The group message list stays hidden until the backend reports room status 1.
        if (mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
            mChatLayout.getMessageLayout().setVisibility(View.GONE);
            if (mChatInfo.getGroupType().equals(V2TIMGroupInfo.GROUP_TYPE_MEETING)
                    || mChatInfo.getGroupType().equals(V2TIMGroupInfo.GROUP_TYPE_CHATROOM)) {
                mChatLayout.getInputLayout().disableAudioInput(true); // 关闭语音输入
            }

            // Group conversation ids are "group_" plus the group id. The C2C branch uses "c2c_"
            // plus the peer id.
            V2TIMManager.getConversationManager()
                    .getConversation("group_" + mChatInfo.getId(), new V2TIMValueCallback<V2TIMConversation>() {

                        @Override
                        public void onSuccess(V2TIMConversation v2TIMConversation) {
                            if (v2TIMConversation == null) {
                                Logger.d("getConversation failed");
                                finish();
                                return;
                            }
                            V2TIMMessage lastMessage = v2TIMConversation.getLastMessage();
                            // The unread banner appears only above 10 unread. For example, 11
                            // unread shows "↑11条新消息" and 10 shows nothing. In groups, tapping the
                            // banner only hides it.
                            if (v2TIMConversation.getUnreadCount() > 10) {
                                mChatInfo.setUnreadCount(v2TIMConversation.getUnreadCount());
                                mChatLayout.getNoReadCntLayout().setVisibility(View.VISIBLE);
                                mChatLayout.getNoReadCntLayout().setText("↑" + v2TIMConversation.getUnreadCount() + "条新消息");
                                mChatLayout.getNoReadCntLayout().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mChatLayout.getNoReadCntLayout().setVisibility(View.GONE);
                                    }
                                });
                            }

                            // The unread @ entries from the SDK are stored on mChatInfo, so the
                            // click handler below reads and shrinks that same list.
                            mChatInfo.setAtInfoList(v2TIMConversation.getGroupAtInfoList());
                            updateAtInfoLayout();


                            // Each tap loads messages up to the last @ entry and scrolls to its
                            // seq used as a list position. It then removes that entry and
                            // refreshes the banner. With two entries, the first tap jumps to the
                            // second one and leaves one. With none left, the banner hides.
                            mChatLayout.getAtInfoLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    List<V2TIMGroupAtInfo> atInfoList = mChatInfo.getAtInfoList();
                                    if (atInfoList == null || atInfoList.isEmpty()) {
                                        mChatLayout.getAtInfoLayout().setVisibility(View.GONE);
                                        return;
                                    }

                                    mChatLayout.getChatManager().getAtInfoChatMessages(atInfoList.get(atInfoList.size() - 1).getSeq(), lastMessage, new IUIKitCallBack() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            Logger.iTag(TAG, "getAtInfoChatMessages ");
                                            mChatLayout.getMessageLayout().scrollToPosition((int) atInfoList.get(atInfoList.size() - 1).getSeq());
                                            ((LinearLayoutManager) mChatLayout.getMessageLayout().getLayoutManager()).scrollToPositionWithOffset((int) atInfoList.get(atInfoList.size() - 1).getSeq(), 0);
                                            atInfoList.remove(atInfoList.size() - 1);
                                            mChatInfo.setAtInfoList(atInfoList);
                                            updateAtInfoLayout();
                                        }

                                        @Override
                                        public void onError(String module, int errCode, String errMsg) {
                                            Logger.d("getAtInfoChatMessages failed");
                                        }
                                    });
                                }
                            });

                            // Room status -1 deletes the conversation and closes the chat. Status
                            // 1 shows the messages and listens for ban notices. Any other value
                            // hides the chat behind a ban dialog. A failed request closes the
                            // chat.
                            ApiClient.getRoomStatus(mChatInfo.getId(), new RequestRoomStatusCallback() {
                                @Override
                                public void callBack(int roomStatus) {
                                    if (roomStatus == -1) {
                                        ToastUtil.toastShortMessage("群组已解散");

                                        // The deletion is announced to the web views before the
                                        // local conversation is removed.
                                        String conversationId = "group_" + mChatInfo.getId();
                                        //通知全部的vue界面，要删除会话了
                                        MainActivity.root.notifyDeleteConversation(conversationId);

                                        //删除本地会话
                                        V2TIMManager.getConversationManager().deleteConversation(conversationId, new V2TIMCallback() {
                                            @Override
                                            public void onSuccess() {
                                                Logger.d("deleteConversation success");
                                            }

                                            @Override
                                            public void onError(int i, String s) {
                                                Logger.d("deleteConversation failed:" + s);
                                            }
                                        });

                                        // finish does not wait for deleteConversation to report
                                        // back.
                                        finish();
                                    } else if (roomStatus == 1) {
                                        // The list is made visible and the receiver registered on
                                        // the UI thread, because this callback may arrive on another
                                        // thread, after the user has left and onDestroy has run.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isDestroyed()) return;
                                                mChatLayout.getMessageLayout().setVisibility(View.VISIBLE);
                                                //群未被封禁情况下注册一个腾讯IM的广播接收器，监听封禁通知
                                                IntentFilter filter = new IntentFilter();
                                                filter.addAction("V2TIMGroupNotify");
                                                LocalBroadcastManager.getInstance(ConversationActivity.this).registerReceiver(closeRoomBroadcastReceiver, filter);
                                                // onDestroy reads this flag, so it unregisters the
                                                // receiver only after this registration has
                                                // happened.
                                                receiverIsRegister = true;
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // No dialog once the user has left the chat.
                                                if (isDestroyed()) return;
                                                // The dialog cannot be cancelled. Its positive
                                                // button dismisses it and closes the chat.
                                                mChatLayout.setVisibility(View.GONE);
                                                new MyDialog(ConversationActivity.this).setMessage("由于该群聊存在违规操作，所以已被系统封禁。").setSingle(false).setPositive("我知道了")
                                                        .setCanCancel(false).setSingle(true)
                                                        .setOnClickBottomListener(new MyDialog.OnClickBottomListener() {
                                                            @Override
                                                            public void onPositiveClick(MyDialog dialog) {
                                                                dialog.dismiss();
                                                                finish();
                                                            }

                                                            @Override
                                                            public void onNegtiveClick(MyDialog dialog) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onException(Exception e) {
                                    ToastUtils.showToast("获取会话信息失败");
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onError(int i, String s) {
                            // A failed conversation lookup is only logged. The message list stays
                            // hidden, and the room status is never requested.
                            Logger.eTag(TAG, s);
                        }
                    });

            // The order action is turned off in every group chat.
            mChatLayout.getInputLayout().disableOrderAction(true);
        }
        if (mChatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            // A peer id starting with "0000" gets no input box.
            if (mChatInfo.getId().startsWith("0000")) {
                mChatLayout.getInputLayout().setVisibility(View.GONE);
            }
            // The peer id becomes the order customer code. The order action starts disabled until
            // the user-info callback below decides.
            mChatLayout.getInputLayout().setOrderCustomerUserCode(mChatInfo.getId());
            //是否展示活动按钮
            mChatLayout.getInputLayout().disableOrderAction(true);
            //未读数超过10行的情况下，显示可以加载并跳到未读消息的入口
            V2TIMManager.getConversationManager().getConversation("c2c_" + mChatInfo.getId(), new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onError(int i, String s) {
                    Logger.eTag(TAG, s);
                }

                @Override
                public void onSuccess(V2TIMConversation v2TIMConversation) {
                    if (v2TIMConversation == null) {
                        Logger.d("getConversation failed");
                        finish();
                        return;
                    }
                    V2TIMMessage lastMessage = v2TIMConversation.getLastMessage();
                    // Tapping the banner hides it, loads the unread messages before the last
                    // message, then scrolls to the unread count used as a position. For example,
                    // 15 unread scrolls to position 15.
                    if (v2TIMConversation.getUnreadCount() > 10) {
                        mChatInfo.setUnreadCount(v2TIMConversation.getUnreadCount());
                        mChatLayout.getNoReadCntLayout().setVisibility(View.VISIBLE);
                        mChatLayout.getNoReadCntLayout().setText("↑" + v2TIMConversation.getUnreadCount() + "条新消息");
                        mChatLayout.getNoReadCntLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mChatLayout.getNoReadCntLayout().setVisibility(View.GONE);
                                mChatLayout.getChatManager().loadChatMessages(1, v2TIMConversation.getUnreadCount(), lastMessage, new IUIKitCallBack() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        Logger.iTag(TAG, "getAtInfoChatMessages ");
                                        mChatLayout.getMessageLayout().scrollToPosition(v2TIMConversation.getUnreadCount());
                                        ((LinearLayoutManager) mChatLayout.getMessageLayout().getLayoutManager()).scrollToPositionWithOffset(v2TIMConversation.getUnreadCount(), 0);
                                    }

                                    @Override
                                    public void onError(String module, int errCode, String errMsg) {
                                        Logger.d("getAtInfoChatMessages failed");
                                    }
                                });
                            }
                        });
                    }
                }
            });
            // The order action is enabled exactly when one side is an official account: an
            // official peer with a non-official user, or the reverse. No cached MyInfo disables
            // it. Null data changes nothing, and exceptions are ignored.
            ApiClient.getChatUserInfo(mChatInfo.getId(), new RequestChatUserInfoCallback() {
                @Override
                public void callBack(ChatUserInfoResponse chatUserInfoResponse) {
                    if (chatUserInfoResponse.getData() != null) {

                        if (chatUserInfoResponse.getData().isUserIsOfficeAccount()) {
                            if (!isDestroyed()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyInfo userinfo = MyInfo.get();
                                        if (userinfo == null) {
                                            mChatLayout.getInputLayout().disableOrderAction(true);
                                        } else {
                                            if (userinfo.getOfficialAccount()) {
                                                mChatLayout.getInputLayout().disableOrderAction(true);
                                            } else {
                                                mChatLayout.getInputLayout().disableOrderAction(false);
                                            }
                                        }
                                        // Only an official peer gets the account flag in the title
                                        // bar.
                                        showOfficeAccountFlag();
                                    }
                                });
                            }
                        } else {
                            if (!isDestroyed()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyInfo userinfo = MyInfo.get();
                                        if (userinfo == null) {
                                            mChatLayout.getInputLayout().disableOrderAction(true);
                                        } else {
                                            if (userinfo.getOfficialAccount()) {
                                                mChatLayout.getInputLayout().disableOrderAction(false);
                                            } else {
                                                mChatLayout.getInputLayout().disableOrderAction(true);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onException(Exception e) {
                }
            });
        }

        mChatLayout.getTitleBar().setVisibility(View.VISIBLE);

        // The helper customizes the layout last, after all listeners and branch settings are in
        // place.
        ChatLayoutHelper helper = new ChatLayoutHelper(this);
        helper.setChatInfo(mChatInfo);
        helper.customizeChatLayout(mChatLayout);
    }

    private void showOfficeAccountFlag() {
        mChatLayout.getTitleBar().showOfficeAccountFlag();
    }

    //公告相关
    private GroupNoticeInfo lastGroupNoticeInfo = null;

    /**
     * Called from onResume for groups. The response is stored, and the notice is drawn on the UI
     * thread.
     */
    private void requestLastNotice() {
        ApiClient.getNewGroupNoticeByRoomCode(mChatInfo.getId(), new RequestNewGroupNoticeCallback() {
            @Override
            public void callBack(GroupNoticeInfo groupNoticeInfo) {
                if (groupNoticeInfo != null) {
                    lastGroupNoticeInfo = groupNoticeInfo;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNotice();
                        }
                    });
                } else {
                    Logger.iTag(TAG, "没有群通知");
                }
            }

            @Override
            public void onException(Exception e) {
                Logger.eTag(TAG, "获取群通知失败：" + e.getMessage());
            }
        });
    }

    private void showNotice() {
        if (lastGroupNoticeInfo == null) {
            mChatLayout.getNoticeLayout().setVisibility(View.GONE);
        } else {
            String noticeText = "[" + lastGroupNoticeInfo.getRoomTypeString() + "]  ";
            if (lastGroupNoticeInfo.getTop()) {
                noticeText = noticeText + "[置顶]  ";
            }
            if (lastGroupNoticeInfo.getToNewMember()) {
                noticeText = noticeText + "[@新成员]  ";
            }
            String notice = "<font color=\"red\">" + noticeText + "</font>" + lastGroupNoticeInfo.getContent();
            mChatLayout.getNoticeLayout().setVisibility(View.VISIBLE);
            mChatLayout.getNoticeLayout().getContent().setGravity(Gravity.LEFT);
            mChatLayout.getNoticeLayout().getContent().setText(Html.fromHtml(notice));
            mChatLayout.getNoticeLayout().getContent().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            mChatLayout.getNoticeLayout().getContentExtra().setText("关闭");
            // "关闭" asks the backend to close the notice. The banner is hidden only after that call
            // succeeds, and failures leave it visible.
            mChatLayout.getNoticeLayout().getContentExtra().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiClient.closeNotice(mChatInfo.getId(), new CloseNoticeCallback() {
                        @Override
                        public void callBack() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mChatLayout.getNoticeLayout().setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {

                        }
                    });
                }
            });
            mChatLayout.getNoticeLayout().setOnNoticeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the notice detail page with the notice id and the IM room id as query
                    // parameters.
                    MainActivity.startClone("/msg/group/group_notice_detail?title=群公告&id=" + lastGroupNoticeInfo.getId() + "&imRoomId=" + mChatInfo.getId());
                }
            });
        }
    }

    /**
     * 根据未读艾特类型展示不同的 View
     */
    private void updateAtInfoLayout() {
        // Maps the code from getAtInfoType to a banner text: 1 for @me, 2 for @all, 3 for both. 0
        // hides the banner.
        List<V2TIMGroupAtInfo> atInfoList = mChatInfo.getAtInfoList();
        switch (getAtInfoType(atInfoList)) {
            // 艾特我
            case 1:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText(RankRankApplication.Instance.getString(R.string.ui_at_me));
                break;
            // 艾特所有人
            case 2:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText(RankRankApplication.Instance.getString(R.string.ui_at_all));
                break;
            // 艾特我和所有人
            case 3:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText(RankRankApplication.Instance.getString(R.string.ui_at_all_me));
                break;
            default:
                mChatLayout.getAtInfoLayout().setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取当前的艾特类型
     */
    private int getAtInfoType(List<V2TIMGroupAtInfo> atInfoList) {
        // Returns 0 for a null or empty list. Otherwise it ORs the entries into two flags. For
        // example, [AT_ME, AT_ALL] gives 3. An AT_ALL_AT_ME entry sets both flags and stops the
        // loop early, since the result is already 3.
        boolean atAll = false;
        boolean atMe = false;
        if (atInfoList == null || atInfoList.isEmpty()) {
            return 0;
        }
        for (V2TIMGroupAtInfo atInfo : atInfoList) {
            if (atInfo.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ME) {
                atMe = true;
            } else if (atInfo.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ALL) {
                atAll = true;
            } else if (atInfo.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ALL_AT_ME) {
                atAll = true;
                atMe = true;
                break;
            }
        }
        if (atAll && atMe) {
            return 3;
        } else if (atAll) {
            return 2;
        } else if (atMe) {
            return 1;
        } else {
            return 0;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // 接收用户选择@群成员的返回值
            if (resultCode == StartGroupMemberSelectActivity.RESULT_SELECT) {
                // Request code 1 carries the chosen member's id and name card. These are inserted
                // into the input as a mention.
                String userID = data.getStringExtra("user_id_select");
                String userName = data.getStringExtra("user_namecard_select");
                mChatLayout.getInputLayout().updateInputText(userName, userID);
            }
        } else if (requestCode == 101) {
            // 接收用户选择转发的会话列表
            if (resultCode == ForwardSelectActivity.RESULT_FORWARD) {
                // Forwarding stops when no messages were saved, no result intent came back, or no
                // target conversation was chosen.
                if (mForwardSelectMsgInfos == null || mForwardSelectMsgInfos.isEmpty()) {
                    return;
                }
                if (data == null) {
                    return;
                }

                ArrayList<ConversationBean> conversationKeyList = data.getParcelableArrayListExtra(ForwardSelectActivity.FORWARD_SELECT_CONVERSATION_KEY);
                if (conversationKeyList == null || conversationKeyList.isEmpty()) {
                    return;
                }

                // Each selected conversation gets its own forwardMessage call, so a success or
                // failure toast appears once per target.
                for (int i = 0; i < conversationKeyList.size(); ++i) {
                    boolean sendToGroup = conversationKeyList.get(i).getIsGroup() == 1;
                    String userOrGroupID = conversationKeyList.get(i).getConversationID();
                    String forwardTitle = "";
                    // The merged-message title uses the chat name. In a group it is the name plus
                    // forward_chats. In a C2C chat it is "我" plus and_text, the name and
                    // forward_chats_c2c.
                    if (mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                        forwardTitle = mChatInfo.getChatName() + getString(R.string.forward_chats);
                    } else {
                        forwardTitle = "我" + getString(R.string.and_text) + mChatInfo.getChatName() + getString(R.string.forward_chats_c2c);
                    }
                    // The target counts as the current conversation when its id equals this chat's
                    // id. A null target id gives false.
                    boolean isCurrentConversation = false;
                    if (userOrGroupID != null) {
                        isCurrentConversation = userOrGroupID.equals(mChatInfo.getId());
                    }
                    mChatLayout.getChatManager().forwardMessage(mForwardSelectMsgInfos, sendToGroup, userOrGroupID, forwardTitle, mForwardMode, isCurrentConversation, false, new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            ToastUtils.showToast("转发成功");
                            Logger.v("sendMessage onSuccess:");
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            ToastUtils.showToast("转发失败");
                            Logger.v("sendMessage fail:" + errCode + "=" + errMsg);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the chat as shown on the chat manager. Group notices are requested again on every
        // resume, and page statistics start.
        if (mChatLayout != null && mChatLayout.getChatManager() != null) {
            mChatLayout.getChatManager().setChatFragmentShow(true);
        }

        if (mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
            requestLastNotice();
        }

        StatService.onPageStart(this, "聊天页");
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause: the draft is saved, the chat is marked hidden, audio stops, page statistics
        // end, and the web views are told to refresh their notice hints.
        if (mChatLayout != null) {
            if (mChatLayout.getInputLayout() != null) {
                mChatLayout.getInputLayout().setDraft();
            }
            if (mChatLayout.getChatManager() != null) {
                mChatLayout.getChatManager().setChatFragmentShow(false);
            }
        }
        AudioPlayer.getInstance().stopPlay();

        //百度统计计算单页面停留时长，退出当前Activity页面时进行统计
        StatService.onPageEnd(this, "聊天页");

        //通知聊天列表更新取得最新的群公告提示，
        MainActivity.root.sendVueBroadcast("GROUP_NOTICE_CHANGE", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatLayout != null) {
            // exitChat runs whenever the layout exists. Meeting and chatroom groups are also
            // announced to the web views and quit.
            mChatLayout.exitChat();
        }
        if (mChatInfo != null && mChatInfo.getGroupType() != null && (mChatInfo.getGroupType().equals(V2TIMGroupInfo.GROUP_TYPE_MEETING)
                || mChatInfo.getGroupType().equals(V2TIMGroupInfo.GROUP_TYPE_CHATROOM))) {

            MainActivity.root.sendVueBroadcast("METTING_MSG_CHANGED", mChatInfo.getId());

            V2TIMManager.getInstance().quitGroup(mChatInfo.getId(), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    Logger.iTag(TAG, "退出聊天室成功");
                }

                @Override
                public void onError(int i, String s) {
                    Logger.iTag(TAG, "退出聊天室失败");
                }
            });
        }
        // Unregisters the receiver only if the room-status callback registered it.
        if (receiverIsRegister) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeRoomBroadcastReceiver);
        }
        // Clears the verifier from both singletons that onCreate set it on.
        GroupChatManagerKit.getInstance().setSendMessageVarifer(null);
        C2CChatManagerKit.getInstance().setSendMessageVarifer(null);
    }

    /**
     * Set to true on the UI thread when the room status is 1. Never reset.
     */
    private boolean receiverIsRegister = false;

    /**
     * Acts only when all three of these hold: the extras carry method, groupId and customData; the
     * method is the REST custom-data notification; and the group is the current chat. When
     * customData contains the ban text, the chat is hidden behind the same dialog as the banned
     * room status.
     */
    private class CloseRoomBroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.containsKey("method") && bundle.containsKey("groupId") && bundle.containsKey("customData")) {
                String method = bundle.getString("method");
                String groupId = bundle.getString("groupId");
                // The bytes are decoded with the platform default charset by the String(byte[])
                // constructor.
                String customData = new String(bundle.getByteArray("customData"));
                if (!method.equals("V2TIMGroupNotify_onReceiveRESTCustomData")) {
                    return;
                }
                if (!groupId.equals(mChatInfo.getId())) {
                    return;
                }
                if (TextUtils.isEmpty(customData)) {
                    return;
                }
                if (customData.contains("本群已被封禁")) {
                    mChatLayout.setVisibility(View.GONE);
                    new MyDialog(ConversationActivity.this).setMessage("由于该群聊存在违规操作，所以已被系统封禁。").setSingle(false).setPositive("我知道了")
                            .setCanCancel(false).setSingle(true)
                            .setOnClickBottomListener(new MyDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick(MyDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onNegtiveClick(MyDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * One instance is kept so that the same object is registered and later unregistered.
     */
    private CloseRoomBroadcastReceiver closeRoomBroadcastReceiver = new CloseRoomBroadcastReceiver();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.iTag(TAG, "返回点击，软键盘状态：" + mChatLayout.getInputLayout().isSoftInputShow());
        // While the keyboard is open, back closes it and consumes the event. The next back goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mChatLayout.getInputLayout().isSoftInputShow()) {
                mChatLayout.getInputLayout().hideSoftInput();
                Logger.iTag(TAG, "返回点击，隐藏软键盘");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is also passed to the input layout's checkResult.
        mChatLayout.getInputLayout().checkResult(requestCode, permissions, grantResults);
    }
}
