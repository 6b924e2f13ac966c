/** Stand-in for the Tencent IM SDK's V2TIMSDKListener: hears that the account was forced offline or its signature expired. */
package com.tencent.imsdk.v2;

/**
 * The real listener also has connection-state and own-profile callbacks; this stub has only these
 * two.
 */
public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
