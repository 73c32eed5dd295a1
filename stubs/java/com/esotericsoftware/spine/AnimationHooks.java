// Stand-in for the Spine runtime (com.esotericsoftware.spine): list of animation point hooks; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/** The hooks of one AnimationState. */
public class AnimationHooks {
    final Array<AnimationHook> list = new Array<AnimationHook>();

    /** Adds a hook (again if already there). */
    public void add(AnimationHook hook) {
        list.add(hook);
    }
}
