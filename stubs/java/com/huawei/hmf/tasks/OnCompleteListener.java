/** Stand-in for Huawei HMF's OnCompleteListener: told when a Task completes. */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
