/** Stand-in for the chat UI kit's IBaseInfo: marker for an item the kit shows (a message). */
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseInfo {
}
