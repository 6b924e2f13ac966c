/** Stand-in for the Tencent IM SDK's DownloadParam: what MessageCenter.downloadMessageElement downloads and where to. */
package com.tencent.imsdk.message;

public class DownloadParam {
    public static final int DOWNLOAD_FLAG_REQUEST_DIRECT_DOWNLOAD = 1;

    private int downloadFlag;
    private String downloadUrl;
    private String fileSavePath;

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(int downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }
}
