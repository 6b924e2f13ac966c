/** Stand-in for the chat UI kit's GeneralConfig: holds the logged-in user id (set on login). */
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
