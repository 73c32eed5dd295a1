/*
 * Holds a one-shot back-key flag: setBack stamps the time, and isBackKeyOK consumes it, returning
 * true only within 1000 ms, never if the clock went backwards.
 */
package com.lorlario.mvvdgr;

public class InputUtils {
    private static boolean ok;
    private static long backTs;

    /**
     * setBack() 调用后一秒内返回 true，并清除标记
     */
    public static boolean isBackKeyOK() {
        if (!ok) return false;
        long dt = System.currentTimeMillis() - backTs;
        ok = false;
        if (dt < 0) return false;
        if (dt >= 1000L) return false;
        return true;
    }

    public static void setBack() {
        ok = true;
        backTs = System.currentTimeMillis();
    }

}
