/*
 * Static shortcuts that forward each sound request to the platform player from PlatformDC. They
 * let callers play, loop and stop sounds without holding a reference to the player.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.call.PlatformDC;

public class S {
    public static void play(int sound) {
        PlatformDC.get().getPlayer().play(sound);
    }

    public static void play(int id, int tag, boolean loop) {
        PlatformDC.get().getPlayer().play(id, tag, loop);
    }

    /**
     * Returns the player's own result for the loop it starts.
     */
    public static int playLoop(int id) {
        return PlatformDC.get().getPlayer().playLoopSound(id);
    }

    public static void stop(int id) {
        PlatformDC.get().getPlayer().stopSound(id);
    }

    public static void stopByTag(int tag) {
        PlatformDC.get().getPlayer().stopByTag(tag);
    }
}
