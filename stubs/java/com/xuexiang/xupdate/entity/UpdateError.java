/** Stand-in for XUpdate's UpdateError: an error code of the update flow and its message. */
package com.xuexiang.xupdate.entity;

public class UpdateError {
    /** 检查更新的网络请求失败 */
    public static final int CHECK_NET_REQUEST = 2002;
    /** 解析版本信息失败 */
    public static final int CHECK_PARSE = 2005;
    /** 已是最新版本 */
    public static final int CHECK_NO_NEW_VERSION = 2006;
    /** 该版本已被忽略 */
    public static final int CHECK_IGNORED_VERSION = 2007;
    /** 下载失败 */
    public static final int DOWNLOAD_FAILED = 4000;

    private final int code;
    private final String message;

    public UpdateError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
