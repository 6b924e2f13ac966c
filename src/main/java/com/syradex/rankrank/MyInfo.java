/*
 * Holds the current user's profile, which is stored as JSON under the "user_info" preference key;
 * Lombok's @Data generates the accessors. get() reads and parses that JSON, returning null when it
 * is absent, empty or fails to parse, so callers must check for null.
 */
package com.syradex.rankrank;

import android.text.TextUtils;

import com.syradex.rankrank.utils.JsonUtil;
import com.syradex.rankrank.utils.SharedPreferencesUtil;

import lombok.Data;

@Data
public class MyInfo {
    private Long id;//用户id
    private String userCode;
    private String nickName;
    private String avatar;
    private String realName;
    private String idCard;
    private boolean realNameAuthed;
    private String mobile;
    private boolean freezed;
    private Boolean officialAccount;//是否官方账号

    /**
     * A missing officialAccount value from the stored JSON reads as false rather than null.
     */
    public Boolean getOfficialAccount() {
        return officialAccount == null ? false : officialAccount;
    }

    public static MyInfo get() {
        String info = SharedPreferencesUtil.getString("user_info", "");
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            return JsonUtil.fromJson(info, MyInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
