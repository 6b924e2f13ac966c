/** Stand-in for the chat UI kit's ConversationBean: a conversation picked as a forward target. */
package com.tencent.qcloud.tim.uikit.modules.forward.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationBean implements Parcelable {
    private final String conversationID;
    private final String title;
    private final int isGroup;

    /** conversationID is the peer's user id or the group id (no "c2c_"/"group_"); isGroup 1 for a group. */
    public ConversationBean(String conversationID, String title, int isGroup) {
        this.conversationID = conversationID;
        this.title = title;
        this.isGroup = isGroup;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getTitle() {
        return title;
    }

    public int getIsGroup() {
        return isGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationID);
        dest.writeString(title);
        dest.writeInt(isGroup);
    }

    public static final Creator<ConversationBean> CREATOR = new Creator<ConversationBean>() {
        @Override
        public ConversationBean createFromParcel(Parcel in) {
            return new ConversationBean(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public ConversationBean[] newArray(int size) {
            return new ConversationBean[size];
        }
    };
}
