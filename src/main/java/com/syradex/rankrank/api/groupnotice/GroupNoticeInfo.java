package com.syradex.rankrank.api.groupnotice;

import lombok.Data;

/**
 * 群公告
 */
@Data
public class GroupNoticeInfo {
    private Long id;
    private String roomTypeString;//群类型名称
    private boolean top;//是否置顶
    private boolean toNewMember;//是否@新成员
    private String content;

    public boolean getTop() {
        return top;
    }

    public boolean getToNewMember() {
        return toNewMember;
    }
}
