/*
 * Listener told whether a requested set of permissions ended granted or denied.
 */
package com.syradex.rankrank.permission;

public interface PermissionGrantListener {
    public void onGranted();
    public void onDeny();
}
