/*
 * Behavior-tree leaf that, on every behave call, sets the stored clip on track 0 of the given
 * AnimationState with the stored loop flag and always reports Success, so repeated ticks restart
 * the clip.
 */
package com.lorlario.mvvdgr.net.utils;

import com.esotericsoftware.spine.AnimationState;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class AnimationBehavior implements BehaviorComponent {
    AnimationState state;
    String name;
    boolean loop;
    public AnimationBehavior(AnimationState state, String name, boolean loop) {
        this.state = state;
        this.name = name;
        this.loop = loop;
    }

    @Override
    public ReturnCode behave(float dt) {
        state.setAnimation(0, name, loop);
        return ReturnCode.Success;
    }
}
