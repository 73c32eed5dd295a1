package com.lorlario.mvvdgr.call;

/**
 * Calls from the game into the Android activity. The ids are listed in MyGame.callPlatform.
 */
public interface Platform {
    void callPlatform(int id, Platform.Bundle b);

    /**
     * Arguments in and answers out of one call.
     */
    class Bundle {
        public boolean b;
        public int i;
        public Object o;
    }
}
