/** Stand-in for the Tencent IM SDK's V2TIMMergerElem: a merged-forward bundle (title, abstract lines, the messages). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMergerElem {
    private final String title;
    private final List<String> abstractList;
    private final List<V2TIMMessage> messageList;

    V2TIMMergerElem(String title, List<String> abstractList, List<V2TIMMessage> messageList) {
        this.title = title;
        this.abstractList = abstractList == null ? new ArrayList<String>() : new ArrayList<String>(abstractList);
        this.messageList = new ArrayList<V2TIMMessage>(messageList);
    }

    public String getTitle() {
        return title;
    }

    public List<String> getAbstractList() {
        return abstractList;
    }

    /** The bundle travels with the message on this device, so the "download" hands back its own copy. */
    public void downloadMergerMessage(V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (callback != null) {
            callback.onSuccess(new ArrayList<V2TIMMessage>(messageList));
        }
    }
}
