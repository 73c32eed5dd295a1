/*
 * Declares one interface through which callers query and toggle music and sound.
 */
package com.lorlario.mvvdgr.entry;

public class Audio {
    public interface AudioSwitch {
        boolean shouldPlayMusic();

        boolean shouldPlaySound();

        void toggleMusic();

        void toggleSound();
    }
}
