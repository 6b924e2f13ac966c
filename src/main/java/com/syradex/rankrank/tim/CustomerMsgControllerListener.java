/*
 * Plugs custom message kinds into the chat kit. createCommonInfoFromTimMessage decodes a custom
 * element's bytes as JSON, reads its businessID and passes the raw message to the matching build
 * method. createCommonViewHolder then inflates a layout for the int view type and returns that
 * kind's holder. bindCommonViewHolder forwards binding to any holder that implements
 * ICustomMsgViewHolder, and the nested conversation controller supplies list summaries for infos
 * that implement IGetMsgSummary.
 */
package com.syradex.rankrank.tim;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.syradex.rankrank.R;
import com.syradex.rankrank.tim.customMsg.CommonCustomMsg;
import com.syradex.rankrank.tim.customMsg.ICustomMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.IGetMsgSummary;
import com.syradex.rankrank.tim.customMsg.comment.CommentMessage;
import com.syradex.rankrank.tim.customMsg.comment.CommentMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.entrust.EntrustMessage;
import com.syradex.rankrank.tim.customMsg.entrust.EntrustMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.group.GroupMessage;
import com.syradex.rankrank.tim.customMsg.group.GroupMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.guild.GuildMessage;
import com.syradex.rankrank.tim.customMsg.guild.GuildMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.mercenary.MercenaryMessage;
import com.syradex.rankrank.tim.customMsg.mercenary.MercenaryMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.order.OrderMessage;
import com.syradex.rankrank.tim.customMsg.order.OrderMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.share.ShareMessage;
import com.syradex.rankrank.tim.customMsg.share.ShareMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.sysNotify.NotifyMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.sysNotify.SysNotifyMessage;
import com.syradex.rankrank.tim.customMsg.unknow.UnknowMessage;
import com.syradex.rankrank.tim.customMsg.unknow.UnknowMsgViewHolder;
import com.syradex.rankrank.tim.customMsg.withdrawal.WithdrawalMessage;
import com.syradex.rankrank.tim.customMsg.withdrawal.WithdrawalMsgViewHolder;
import com.syradex.rankrank.utils.Logger;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener;

import java.util.List;

/**
 * Holds no instance state; each parse builds its own Gson, so one instance can serve every
 * message.
 */
public class CustomerMsgControllerListener implements TUIChatControllerListener {

    private static String TAG = CustomerMsgControllerListener.class.getSimpleName();

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {

        // Only custom elements are parsed; any other element type yields null.
        if (timMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return null;
        }

        V2TIMCustomElem customElem = timMessage.getCustomElem();
        // A custom element without a payload cannot be classified, so it also yields null.
        if (customElem == null || customElem.getData() == null) {
            return null;
        }

        try {

            // Decodes with the platform's default charset, which on Android is UTF-8.
            String customData = new String(customElem.getData());  //遵循默认的转换编码规则
            Logger.dTag(TAG,"customData:   "+customData);
            // Gson returns null for an empty payload and throws for malformed JSON. A null result
            // falls through every branch to the final null; an exception is logged and also ends
            // in null.
            CommonCustomMsg commonCustomMsg = new Gson().fromJson(customData, CommonCustomMsg.class);
            // Branches are checked in order, and TextUtils.equals treats a null businessID as
            // unequal to every constant, so the first exact match decides. Each build receives the
            // original V2TIMMessage, not the parsed object.
            if (commonCustomMsg != null && TextUtils.equals(commonCustomMsg.getBusinessID(), CustomerMsgConsts.BUSINESS_ID_NOTIFY_MSG)) {
                return SysNotifyMessage.build(timMessage);
            } else if (commonCustomMsg != null && TextUtils.equals(commonCustomMsg.getBusinessID(), CustomerMsgConsts.BUSINESS_ID_SHARE_MSG)) {
                return ShareMessage.build(timMessage);
            } else if (commonCustomMsg != null && TextUtils.equals(commonCustomMsg.getBusinessID(), CustomerMsgConsts.BUSINESS_ID_ENTRUST_MSG)) {
                return EntrustMessage.build(timMessage);
            } else if (commonCustomMsg != null && TextUtils.equals(commonCustomMsg.getBusinessID(), CustomerMsgConsts.BUSINESS_ID_MERCENARY_MSG)) {
                return MercenaryMessage.build(timMessage);
            } else if (commonCustomMsg != null && TextUtils.equals(commonCustomMsg.getBusinessID(), CustomerMsgConsts.BUSINESS_ID_WITHDRAWAL_MSG)) {
                return WithdrawalMessage.build(timMessage);
            } else if (commonCustomMsg != null && TextUtils.equals(commonCustomMsg.getBusinessID(), CustomerMsgConsts.BUSINESS_ID_GUILD_MSG)) {
                return GuildMessage.build(timMessage);
            } else if (commonCustomMsg != null && TextUtils.equals(commonCustomMsg.getBusinessID(), CustomerMsgConsts.BUSINESS_ID_GROUP_MSG)) {
                return GroupMessage.build(timMessage);
            } else if (commonCustomMsg != null && TextUtils.equals(commonCustomMsg.getBusinessID(), CustomerMsgConsts.BUSINESS_ID_COMMENT_MSG)) {
                return CommentMessage.build(timMessage);
            } else if (commonCustomMsg != null && TextUtils.equals(commonCustomMsg.getBusinessID(), CustomerMsgConsts.BUSINESS_ID_ORDER_MSG)) {
                return OrderMessage.build(timMessage);
            } else if (commonCustomMsg != null && !TextUtils.isEmpty(commonCustomMsg.getBusinessID()) && !TextUtils.isEmpty(commonCustomMsg.getRankrank())) {
                return UnknowMessage.build(timMessage);
            }
        } catch (Exception e) {
            // Catching Exception also covers failures thrown inside the build methods, not only
            // JSON errors.
            Logger.eTag(TAG, "custom message not parsed: " + e);
        }

        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {


        Logger.dTag(TAG, "viewType = " + viewType);
        if (parent == null) {
            return null;
        }
        // Each view type inflates its layout with TUIKit's app context, and attachToRoot is false,
        // as view holders require. Several kinds share a layout: entrust and mercenary use
        // normal_notify; guild, group and comment use guild_notify; share, order and unknown use
        // item_content.
        if (viewType == CustomerMsgConsts.MSG_TYPE_NOTIFY) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_sys_notify, parent, false);
            return new NotifyMsgViewHolder(view);
        } else if (viewType == CustomerMsgConsts.MSG_TYPE_SHARE) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, parent, false);
            return new ShareMsgViewHolder(view);
        } else if (viewType == CustomerMsgConsts.MSG_TYPE_ENTRUST_MSG) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_normal_notify, parent, false);
            return new EntrustMsgViewHolder(view);
        } else if (viewType == CustomerMsgConsts.MSG_TYPE_MERCENARY_MSG) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_normal_notify, parent, false);
            return new MercenaryMsgViewHolder(view);
        } else if (viewType == CustomerMsgConsts.MSG_TYPE_WITHDRAWAL_MSG) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_withdrawal, parent, false);
            return new WithdrawalMsgViewHolder(view);
        } else if (viewType == CustomerMsgConsts.MSG_TYPE_GUILD_MSG) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_guild_notify, parent, false);
            return new GuildMsgViewHolder(view);
        } else if (viewType == CustomerMsgConsts.MSG_TYPE_GROUP_MSG) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_guild_notify, parent, false);
            return new GroupMsgViewHolder(view);
        } else if (viewType == CustomerMsgConsts.MSG_TYPE_COMMENT_MSG) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_guild_notify, parent, false);
            return new CommentMsgViewHolder(view);
        } else if (viewType == CustomerMsgConsts.MSG_TYPE_ORDER_MSG) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, parent, false);
            return new OrderMsgViewHolder(view);
        } else if (viewType == CustomerMsgConsts.MSG_TYPE_UNKNOW_MSG) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, parent, false);
            return new UnknowMsgViewHolder(view);
        }
        // Any view type not listed here returns null, so a new kind needs its constant, layout and
        // holder branch added together.
        return null;
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder commonViewHolder, IBaseInfo commonMessage, int position) {
        // Only holders implementing ICustomMsgViewHolder are bound here, and each is passed to
        // itself as the first argument. Returning false reports that this listener did not bind
        // the holder.
        if (commonViewHolder instanceof ICustomMsgViewHolder) {
            ((ICustomMsgViewHolder) commonViewHolder).bindViewHolder(commonViewHolder, commonMessage, position);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // Adds no input-bar actions of its own.
        return null;
    }

    /**
     * Supplies the preview text shown for a conversation in the list.
     */
    public static class CustomerMsgConversationController implements TUIConversationControllerListener {
        @Override
        public CharSequence getConversationDisplayString(IBaseInfo conversationInfo) {

            // Infos that implement IGetMsgSummary give their own summary; for any other info this
            // returns null.
            if (conversationInfo instanceof IGetMsgSummary) {
                return ((IGetMsgSummary) conversationInfo).getMsgSummary();
            } else {
                return null;
            }
        }
    }
}
