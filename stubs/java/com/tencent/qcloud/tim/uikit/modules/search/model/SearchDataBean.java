/** Stand-in for the chat UI kit's SearchDataBean: the conversation whose history is shown. */
package com.tencent.qcloud.tim.uikit.modules.search.model;

import java.io.Serializable;

public class SearchDataBean implements Serializable {
    private boolean group;
    /** The group id, or the peer's user id when not a group. */
    private String groupID;
    private String groupType;
    private String groupName;
    private String remark;
    private String title;

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
