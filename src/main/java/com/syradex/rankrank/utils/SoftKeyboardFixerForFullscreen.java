/*
 * Works around resize-on-keyboard not applying in fullscreen windows. A global-layout listener on
 * the activity's first content child measures the window's visible frame after each layout pass.
 * When that height changes, the child's layout height is set to it.
 */
package com.syradex.rankrank.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏模式下软键盘弹起时，把内容视图的高度调整为可见区域的高度
 */
public class SoftKeyboardFixerForFullscreen {

    /**
     * The first child of android.R.id.content, whose height is overridden; it must exist when the
     * helper is created.
     */
    private final View childOfContent;
    /**
     * The last height applied; 0 means none yet, which forces the next measurement to apply.
     */
    private int usableHeightPrevious;

    /**
     * Call after setContentView, since the constructor reads the content view's first child.
     */
    public static SoftKeyboardFixerForFullscreen assistActivity(Activity activity) {
        return new SoftKeyboardFixerForFullscreen(activity);
    }

    private SoftKeyboardFixerForFullscreen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        // The listener is never removed, so it runs for every layout of that view tree for the
        // helper's lifetime.
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    /**
     * 重新按当前可见区域计算一次高度（如页面恢复时）
     */
    public void reRender() {
        // Clearing the cached height makes the next resize apply even when the visible height has
        // not changed.
        usableHeightPrevious = 0;
        resizeChildOfContent();
    }

    private void resizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // Visible height is the frame's bottom minus top. With a 2000px screen, a 100px top bar
        // and a keyboard opening at 1200, it gives 1100.
        int usableHeightNow = r.bottom - r.top;
        // Skipping equal heights stops the requestLayout below from re-triggering this listener in
        // an endless loop; zero heights are ignored.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
            params.height = usableHeightNow;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
