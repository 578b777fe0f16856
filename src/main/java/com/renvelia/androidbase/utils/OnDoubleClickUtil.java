/*
 * Disables a view right after a click and re-enables it 800 ms later through the view's own
 * message queue, so repeated taps in that window are ignored.
 */
package com.renvelia.androidbase.utils;

import android.view.View;

/**
 * 防止重复点击：点击后短时间内禁用控件
 */
public class OnDoubleClickUtil {

    private static final long CLICK_INTERVAL = 800;

    public static void confiltClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, CLICK_INTERVAL);
    }
}
