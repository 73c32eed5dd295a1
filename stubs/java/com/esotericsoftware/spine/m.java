// Stand-in for the Spine runtime (com.esotericsoftware.spine): track entry under its shrunk name; written from this project's callers.
package com.esotericsoftware.spine;

/** One animation played on a track: animation a, loop e (may be changed while it plays). */
public class m {
    public final Animation a;
    public boolean e;
    /** seconds played */
    float time;
    /** start time of the queued entry, in this entry's time */
    float delay;
    /** loops completed (looping) */
    int loops;
    /** complete was told (not looping) */
    boolean done;
    /** nothing of the current loop told yet */
    boolean fresh = true;
    m next;

    m(Animation animation, boolean loop) {
        this.a = animation;
        this.e = loop;
    }

    /** The time in the animation the skeleton shows. */
    float poseTime() {
        float duration = a.a;
        if (duration <= 0) return 0;
        if (e) return time % duration;
        return Math.min(time, duration);
    }

    @Override
    public String toString() {
        return a.b;
    }
}
