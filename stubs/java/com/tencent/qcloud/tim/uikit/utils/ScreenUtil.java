/** Stand-in for the chat UI kit's ScreenUtil: dp to px and screen width. */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ScreenUtil {

    public static int getPxByDp(float dp) {
        Resources res = TUIKit.getAppContext() != null ? TUIKit.getAppContext().getResources() : Resources.getSystem();
        return Math.round(dp * res.getDisplayMetrics().density);
    }

    public static int dip2px(float dp) {
        return getPxByDp(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
