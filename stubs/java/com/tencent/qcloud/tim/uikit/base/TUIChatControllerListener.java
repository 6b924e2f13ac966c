/** Stand-in for the chat UI kit's TUIChatControllerListener: the app's hook for custom messages in a chat. */
package com.tencent.qcloud.tim.uikit.base;

import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface TUIChatControllerListener {
    /** Returns the info for a message the app knows, or null to let the kit build it. */
    IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage);

    /** Returns a holder for the view type (a message type), or null. */
    IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType);

    /** Returns true when it bound the holder. */
    boolean bindCommonViewHolder(IBaseViewHolder holder, IBaseInfo info, int position);

    List<IBaseAction> onRegisterMoreActions();
}
