/*
 * Keeps on/off flags for music and sound that the query methods read and the toggles flip; both
 * start false, so audio begins off.
 */
package com.lorlario.mvvdgr.entry;

public class AudioSwitchImpl implements Audio.AudioSwitch {
    boolean musicOn, soundOn;

    @Override
    public boolean shouldPlayMusic() {
        return musicOn;
    }

    @Override
    public boolean shouldPlaySound() {
        return soundOn;
    }

    @Override
    public void toggleMusic() {
        musicOn = !musicOn;
    }

    @Override
    public void toggleSound() {
        soundOn = !soundOn;
    }
}
