// Stand-in for the Spine runtime (com.esotericsoftware.spine): hook on a point of a named animation; written from this project's callers.
package com.esotericsoftware.spine;

/**
 * Registered on an AnimationState's hooks: whenever a track playing the animation with this
 * name passes point (a fraction of the animation's duration, 0 = its start; every loop again),
 * invoke(trackIndex, userData) runs. invoke returns true when the hook is done: it is then taken
 * off the list; false keeps it for the next time.
 */
public abstract class AnimationHook {
    String animationName;
    float point;
    Object userData;

    public AnimationHook() {
    }

    public AnimationHook(String animationName, float point, Object userData) {
        reset(animationName, point, userData);
    }

    public void reset(String animationName, float point, Object userData) {
        this.animationName = animationName;
        this.point = point;
        this.userData = userData;
    }

    public Object getUserData() {
        return userData;
    }

    public abstract boolean invoke(int trackIndex, Object userData);
}
