/*
 * Contract for holders that fill their views from one message item at a given list position.
 */
package com.syradex.rankrank.tim.customMsg;

import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;

public interface ICustomMsgViewHolder extends IBaseViewHolder {
    void bindViewHolder(IBaseViewHolder holder, IBaseInfo data, int position);
}
