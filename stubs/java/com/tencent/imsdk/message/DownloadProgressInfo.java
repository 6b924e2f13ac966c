/** Stand-in for the Tencent IM SDK's DownloadProgressInfo: bytes downloaded so far and the total (-1 if unknown). */
package com.tencent.imsdk.message;

public class DownloadProgressInfo {
    private final long currentSize;
    private final long totalSize;

    DownloadProgressInfo(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
