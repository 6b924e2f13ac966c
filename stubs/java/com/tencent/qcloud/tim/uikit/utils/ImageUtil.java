/** Stand-in for the chat UI kit's ImageUtil: paths for images saved by the kit. */
package com.tencent.qcloud.tim.uikit.utils;

import java.io.File;

public class ImageUtil {

    /** A path in TUIKitConstants.IMAGE_BASE_DIR named after the id and the image type. */
    public static String generateImagePath(String id, int imageType) {
        new File(TUIKitConstants.IMAGE_BASE_DIR).mkdirs();
        return TUIKitConstants.IMAGE_BASE_DIR + id + "_" + imageType;
    }
}
