/*
 * Holds one flag telling whether the chat user is an office account.
 */
package com.syradex.rankrank.api.chatuserinfo;

public class ChatUserInfo {
    private boolean userIsOfficeAccount;

    public boolean isUserIsOfficeAccount() {
        return userIsOfficeAccount;
    }

    public void setUserIsOfficeAccount(boolean userIsOfficeAccount) {
        this.userIsOfficeAccount = userIsOfficeAccount;
    }

}
