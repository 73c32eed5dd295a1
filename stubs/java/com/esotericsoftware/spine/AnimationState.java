// Stand-in for the Spine runtime (com.esotericsoftware.spine): animation state under its kept name; written from this project's callers.
package com.esotericsoftware.spine;

/** The kept name of the animation state: named forms of n's members, and apply. */
public class AnimationState extends n {
    public AnimationState(AnimationStateData data) {
        super(data);
    }

    public AnimationState.TrackEntry setAnimation(int trackIndex, String animationName, boolean loop) {
        return i(trackIndex, animationName, loop);
    }

    public AnimationState.TrackEntry setAnimation(int trackIndex, Animation animation, boolean loop) {
        return h(trackIndex, animation, loop);
    }

    public AnimationState.TrackEntry addAnimation(int trackIndex, String animationName, boolean loop, float delay) {
        return a(trackIndex, animationName, loop, delay);
    }

    public void setTimeScale(float timeScale) {
        e = timeScale;
    }

    public void update(float delta) {
        k(delta);
    }

    /** Poses the skeleton's bones and slots as the tracks' animations have them now. */
    public void apply(Skeleton skeleton) {
        applyTo(skeleton);
    }

    /** One animation played on a track: animation a, loop e (may be changed while it plays). */
    public static class TrackEntry {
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
        TrackEntry next;

        TrackEntry(Animation animation, boolean loop) {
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

    /**
     * Told what a track of an AnimationState does. start: an animation became the track's current
     * entry; end: the current entry is about to be replaced or cleared (still current during the
     * call); complete: the current entry reached its end (loopCount = how many times so far);
     * event: an event key was passed.
     */
    public interface AnimationStateListener {
        void event(int trackIndex, Event event);

        void complete(int trackIndex, int loopCount);

        void start(int trackIndex);

        void end(int trackIndex);
    }

    /** A listener that does nothing; subclasses override what they need. */
    public static class AnimationStateAdapter implements AnimationStateListener {
        @Override
        public void event(int trackIndex, Event event) {
        }

        @Override
        public void complete(int trackIndex, int loopCount) {
        }

        @Override
        public void start(int trackIndex) {
        }

        @Override
        public void end(int trackIndex) {
        }
    }
}
