/** Stand-in for the chat UI kit's IBaseAction: an extra input-panel action (this kit shows none). */
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseAction {
}
