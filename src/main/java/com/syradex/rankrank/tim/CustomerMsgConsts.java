/*
 * Pairs each custom message kind with a businessID string, which is matched against parsed JSON in
 * CustomerMsgControllerListener. Each kind also gets an int view type, which that class's
 * createCommonViewHolder matches.
 */
package com.syradex.rankrank.tim;

public class CustomerMsgConsts {

    /**
     * These are compared with TextUtils.equals, so case and spelling must match the sender's
     * businessID exactly.
     */
    public static final String BUSINESS_ID_NOTIFY_MSG = "notify_msg";
    public static final String BUSINESS_ID_SHARE_MSG = "share_msg";
    public static final String BUSINESS_ID_ENTRUST_MSG = "entrust_msg";
    public static final String BUSINESS_ID_MERCENARY_MSG = "mercenary_msg";
    public static final String BUSINESS_ID_WITHDRAWAL_MSG = "withdrawal_msg";
    public static final String BUSINESS_ID_GUILD_MSG = "guild_msg";
    public static final String BUSINESS_ID_GROUP_MSG = "group_msg";
    public static final String BUSINESS_ID_COMMENT_MSG = "comment_msg";
    public static final String BUSINESS_ID_ORDER_MSG = "service_order_msg";
    public static final String BUSINESS_ID_UNKNOW_MSG = "unknow_msg";

    /**
     * The numbers do not follow declaration order (comment is 100006, group 100007, guild 100008).
     * Each must stay distinct, since createCommonViewHolder takes the first equal branch.
     */
    public static final int MSG_TYPE_NOTIFY = 100001;
    public static final int MSG_TYPE_SHARE = 100002;
    public static final int MSG_TYPE_ENTRUST_MSG = 100003;
    public static final int MSG_TYPE_MERCENARY_MSG = 100004;
    public static final int MSG_TYPE_WITHDRAWAL_MSG = 100005;
    public static final int MSG_TYPE_GUILD_MSG = 100008;
    public static final int MSG_TYPE_GROUP_MSG = 100007;
    public static final int MSG_TYPE_COMMENT_MSG = 100006;
    public static final int MSG_TYPE_ORDER_MSG = 100009;
    public static final int MSG_TYPE_UNKNOW_MSG = 100999;
}
