/** Stand-in for the Tencent IM SDK's V2TIMGroupListener: hears custom data the server sends to a group's members (REST API). */
package com.tencent.imsdk.v2;

public abstract class V2TIMGroupListener {
    public void onReceiveRESTCustomData(String groupID, byte[] customData) {
    }
}
