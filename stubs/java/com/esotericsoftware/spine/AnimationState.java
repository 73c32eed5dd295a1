// Stand-in for the Spine runtime (com.esotericsoftware.spine): animation state under its kept name; written from this project's callers.
package com.esotericsoftware.spine;

/** The kept name of the animation state: named forms of n's members, and apply. */
public class AnimationState extends n {
    public AnimationState(AnimationStateData data) {
        super(data);
    }

    public m setAnimation(int trackIndex, String animationName, boolean loop) {
        return i(trackIndex, animationName, loop);
    }

    public m setAnimation(int trackIndex, Animation animation, boolean loop) {
        return h(trackIndex, animation, loop);
    }

    public m addAnimation(int trackIndex, String animationName, boolean loop, float delay) {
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
