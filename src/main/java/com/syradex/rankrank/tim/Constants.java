/*
 * Holds string keys for account, login, offline-push, room, user, call and chat data. The Chinese
 * notes beside several keys name their use, and no code shown here reads any of them.
 */
package com.syradex.rankrank.tim;

public class Constants {

    public static final String ACCOUNT = "account"; //账号
    public static final String PWD = "password"; //密码
    public static final String AUTO_LOGIN = "auto_login"; //自动登录
    public static final String IS_OFFLINE_PUSH_JUMP = "is_offline_push";//是否由离线推送跳转
    public static final String OFFLINE_BEAN = "offlinebean";//离线推送需要携带的信息。
    public static final String LOGOUT = "logout"; //退出登录


    public static final String ROOM="room";

    public static final String USERINFO = "userInfo";
    public static final String ICON_URL = "icon_url";
    public static final String CALL_MODEL = "callModel";
    public static final String CHAT_INFO = "chatInfo";
}
