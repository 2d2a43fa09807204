package com.solberen.certmake.util;

/**
 * Guards against double taps: checkOnClick() is true for a tap that comes within a second of the
 * last one let through, and the caller then ignores it.
 */
public class CheckClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    public static boolean checkOnClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}
