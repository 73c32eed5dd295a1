package com.lorlario.mvvdgr.call;

/**
 * Each call builds a Platform.Bundle and hands it to the activity's callPlatform, which
 * answers in the same bundle. Ids 4, 6, 8, 9, 20, 21, 30, 31 and 41 are the platform's
 * (MyGame.callPlatform); the ad views use 1, 2, 3, 5, 11 and 12, which it leaves alone.
 */
public final class PlatformUtils {
    private PlatformUtils() {
    }

    private static Platform.Bundle call(int id, Platform.Bundle b) {
        PlatformDC.get().platform.callPlatform(id, b);
        return b;
    }

    public static void call0(int id) {
        call(id, new Platform.Bundle());
    }

    public static Platform.Bundle query(int id) {
        return call(id, new Platform.Bundle());
    }

    public static void buyGoods(int idx) {
        Platform.Bundle b = new Platform.Bundle();
        b.i = idx;
        call(9, b);
    }

    /**
     * dflt is the answer when the platform gives none.
     */
    public static boolean isFocused(boolean dflt) {
        Platform.Bundle b = new Platform.Bundle();
        b.b = dflt;
        return call(41, b).b;
    }

    public static void showFeatureView() {
        call0(1);
    }

    public static void closeFeatureView() {
        call0(2);
    }

    public static void showFullAd() {
        call0(3);
    }

    public static void closeFullAd() {
        call0(5);
    }

    /** The exit path: the platform asks to confirm the exit. */
    public static void showFullExitAd() {
        call0(4);
    }

    public static void forceCloseAd() {
        call0(11);
    }

    public static boolean isShowingFullAd() {
        return query(12).b;
    }
}
