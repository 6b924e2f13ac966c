/** Stand-in for XUpdate's OnUpdateFailureListener: told of every failure of the update flow. */
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
