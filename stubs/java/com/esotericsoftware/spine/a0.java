// Stand-in for the Spine runtime (com.esotericsoftware.spine): list of animation point hooks; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/** The hooks (b0) of one AnimationState. */
public class a0 {
    final Array<b0> hooks = new Array<b0>();

    /** Adds a hook (again if already there). */
    public void b(b0 hook) {
        hooks.add(hook);
    }
}
