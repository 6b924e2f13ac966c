/** Stand-in for the chat UI kit's IBaseViewHolder: marker for a view holder the app supplies. */
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseViewHolder {
}
