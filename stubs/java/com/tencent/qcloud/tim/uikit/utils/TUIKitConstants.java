/** Stand-in for the chat UI kit's TUIKitConstants: the image directory (under the app's files dir, set by TUIKit.init). */
package com.tencent.qcloud.tim.uikit.utils;

import java.io.File;

public class TUIKitConstants {
    /** Directory path ending with "/"; a file name is appended to it. */
    public static String IMAGE_BASE_DIR = System.getProperty("java.io.tmpdir") + "/tuikit/image/";

    /** Points IMAGE_BASE_DIR at filesDir/tuikit/image/ and creates it. */
    public static void initDirs(File filesDir) {
        File dir = new File(filesDir, "tuikit/image");
        dir.mkdirs();
        IMAGE_BASE_DIR = dir.getAbsolutePath() + "/";
    }
}
