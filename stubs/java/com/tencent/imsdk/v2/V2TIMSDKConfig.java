/** Stand-in for the Tencent IM SDK's V2TIMSDKConfig: options handed to initSDK (only the log level here). */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    private int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
