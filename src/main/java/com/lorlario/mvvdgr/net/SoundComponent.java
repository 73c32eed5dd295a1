/*
 * Plays a looping sound while its part is active and stops it when the part exits. The value
 * returned by playLoopSound is kept as the tag used to stop that sound.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.pay.PartComponent;

public class SoundComponent extends PartComponent{

    float duration;
    int soundTag;
    int soundID;

    public SoundComponent(int soundID, float duration){
        this.soundID=soundID;
        this.duration=duration;
    }

    @Override
    public void enter() {
        super.enter();
        soundTag=PlatformDC.get().getPlayer().playLoopSound(soundID);
    }

    @Override
    public void exit() {
        // The sound is stopped before super.exit, while the tag is still set.
        PlatformDC.get().getPlayer().stopByTag(soundTag);
        super.exit();
    }
}
