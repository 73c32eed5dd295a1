// Stand-in for the Spine runtime (com.esotericsoftware.spine): animation state; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/**
 * Plays animations on numbered tracks. update(delta) advances every track by delta times the time
 * scale and tells the listeners and hooks what happened, in time order; apply(skeleton) then
 * poses the skeleton. A track's entry stays current after a non-looping animation completes
 * (holding its last pose) until it is replaced or cleared; entries queued with addAnimation(..)
 * follow when their start time comes.
 */
public class AnimationState {
    public final AnimationStateData data;
    public final AnimationHooks hooks = new AnimationHooks();
    public final Array<AnimationStateListener> listeners = new Array<AnimationStateListener>();
    public float timeScale = 1;
    final Array<TrackEntry> tracks = new Array<TrackEntry>();

    public AnimationState(AnimationStateData data) {
        this.data = data;
    }

    /** Plays the named animation on the track now, dropping what was current or queued there. */
    public TrackEntry setAnimation(int trackIndex, String animationName, boolean loop) {
        return setAnimation(trackIndex, find(animationName), loop);
    }

    /** Plays the animation on the track now, dropping what was current or queued there. */
    public TrackEntry setAnimation(int trackIndex, Animation animation, boolean loop) {
        TrackEntry entry = new TrackEntry(animation, loop);
        TrackEntry current = getCurrent(trackIndex);
        if (current != null) {
            current.next = null;
            tellEnd(trackIndex);
        }
        begin(trackIndex, entry);
        return entry;
    }

    /**
     * Queues the named animation after the last one on the track: delay seconds after the start of
     * that one, or, for delay <= 0, that much before its end (the end of its current loop if it
     * loops and is playing). Plays it now when the track is empty.
     */
    public TrackEntry addAnimation(int trackIndex, String animationName, boolean loop, float delay) {
        TrackEntry entry = new TrackEntry(find(animationName), loop);
        TrackEntry last = getCurrent(trackIndex);
        if (last == null) {
            begin(trackIndex, entry);
            return entry;
        }
        boolean playing = true;
        while (last.next != null) {
            last = last.next;
            playing = false;
        }
        if (delay <= 0) {
            float duration = last.animation.duration;
            float end = duration;
            if (playing) {
                if (last.loop && duration > 0) end = (last.loops + 1) * duration;
                end = Math.max(end, last.time);
            }
            delay += end;
        }
        entry.delay = delay;
        last.next = entry;
        return entry;
    }

    /** The track's current entry, or null. */
    public TrackEntry getCurrent(int trackIndex) {
        return trackIndex < tracks.size ? tracks.get(trackIndex) : null;
    }

    public void addListener(AnimationStateListener listener) {
        listeners.add(listener);
    }

    /** Ends and empties the track. */
    public void clearTrack(int trackIndex) {
        if (getCurrent(trackIndex) == null) return;
        tellEnd(trackIndex);
        tracks.set(trackIndex, null);
    }

    /** Ends and empties every track. */
    public void clearTracks() {
        for (int t = 0; t < tracks.size; t++) {
            clearTrack(t);
        }
    }

    /** Advances every track by delta seconds times the time scale. */
    public void update(float delta) {
        delta *= timeScale;
        for (int t = 0; t < tracks.size; t++) {
            TrackEntry entry = tracks.get(t);
            if (entry != null) advance(t, entry, delta);
        }
    }

    /** Poses the skeleton's bones and slots as the tracks' animations have them now. */
    public void apply(Skeleton skeleton) {
        for (int t = 0; t < tracks.size; t++) {
            TrackEntry entry = tracks.get(t);
            if (entry != null) entry.animation.apply(skeleton, entry.poseTime());
        }
    }

    private Animation find(String animationName) {
        Animation animation = data.skeletonData.findAnimation(animationName);
        if (animation == null) throw new IllegalArgumentException("Animation not found: " + animationName);
        return animation;
    }

    private void begin(int trackIndex, TrackEntry entry) {
        while (tracks.size <= trackIndex) {
            tracks.add(null);
        }
        tracks.set(trackIndex, entry);
        for (AnimationStateListener listener : listeners()) {
            listener.start(trackIndex);
        }
    }

    private void tellEnd(int trackIndex) {
        for (AnimationStateListener listener : listeners()) {
            listener.end(trackIndex);
        }
    }

    /** The listeners as they are now, so a listener may remove itself or add others. */
    private AnimationStateListener[] listeners() {
        AnimationStateListener[] copy = new AnimationStateListener[listeners.size];
        System.arraycopy(listeners.items, 0, copy, 0, listeners.size);
        return copy;
    }

    private void advance(int t, TrackEntry entry, float delta) {
        float target = entry.time + delta;
        TrackEntry next = entry.next;
        if (next == null || target < next.delay) {
            play(t, entry, target);
            return;
        }
        float left = target - next.delay;
        play(t, entry, next.delay);
        if (getCurrent(t) != entry || entry.next == null) return;
        next = entry.next;
        entry.next = null;
        tellEnd(t);
        if (getCurrent(t) != entry) return;
        begin(t, next);
        if (getCurrent(t) == next) advance(t, next, left);
    }

    /** Moves the entry's time on to 'to', telling hooks, events and completions on the way. */
    private void play(int t, TrackEntry entry, float to) {
        float duration = entry.animation.duration;
        float from = entry.time;
        if (to < from) {
            entry.time = to;
            return;
        }
        if (entry.loop && duration > 0) {
            while (true) {
                float loopStart = entry.loops * duration, loopEnd = loopStart + duration;
                boolean ends = to >= loopEnd;
                if (!pass(t, entry, Math.max(from, loopStart) - loopStart, (ends ? loopEnd : to) - loopStart)) return;
                if (!ends) break;
                entry.loops++;
                entry.fresh = true;
                entry.time = loopEnd;
                for (AnimationStateListener listener : listeners()) {
                    listener.complete(t, entry.loops);
                    if (getCurrent(t) != entry) return;
                }
                if (to == loopEnd || !entry.loop) break;
                from = loopEnd;
            }
        } else if (!entry.done) {
            if (!pass(t, entry, Math.min(from, duration), Math.min(to, duration))) return;
            if (to >= duration) {
                entry.done = true;
                entry.time = to;
                for (AnimationStateListener listener : listeners()) {
                    listener.complete(t, entry.loops + 1);
                    if (getCurrent(t) != entry) return;
                }
            }
        }
        entry.time = to;
    }

    /**
     * Tells, in time order, the hooks and event keys of the entry's animation at times in
     * (from, to] of the animation (from itself too when this loop of it has told nothing yet).
     * Returns false when one of them replaced the track's entry.
     */
    private boolean pass(int t, TrackEntry entry, float from, float to) {
        boolean withFrom = entry.fresh;
        entry.fresh = false;
        Animation animation = entry.animation;
        float duration = animation.duration;
        int hookCount = this.hooks.list.size;
        AnimationHook[] hooks = new AnimationHook[hookCount];
        System.arraycopy(this.hooks.list.items, 0, hooks, 0, hookCount);
        float[] hookTimes = new float[hookCount];
        for (int h = 0; h < hookCount; h++) {
            AnimationHook hook = hooks[h];
            boolean mine = hook.animationName != null && hook.animationName.equals(animation.name);
            hookTimes[h] = mine ? hook.point * duration : Float.NaN;
        }
        int nextEvent = 0;
        boolean[] hookDone = new boolean[hookCount];
        while (true) {
            // the earliest of the next event key and the hooks not yet told
            float best = Float.POSITIVE_INFINITY;
            int bestHook = -1;
            while (nextEvent < animation.eventTimes.length && !within(animation.eventTimes[nextEvent], from, to, withFrom)) {
                nextEvent++;
            }
            if (nextEvent < animation.eventTimes.length) best = animation.eventTimes[nextEvent];
            for (int h = 0; h < hookCount; h++) {
                if (!hookDone[h] && within(hookTimes[h], from, to, withFrom) && hookTimes[h] < best) {
                    best = hookTimes[h];
                    bestHook = h;
                }
            }
            if (bestHook >= 0) {
                hookDone[bestHook] = true;
                AnimationHook hook = hooks[bestHook];
                if (!this.hooks.list.contains(hook, true)) continue;
                if (hook.invoke(t, hook.userData)) this.hooks.list.removeValue(hook, true);
            } else if (nextEvent < animation.eventTimes.length) {
                Event event = animation.events[nextEvent++];
                for (AnimationStateListener listener : listeners()) {
                    listener.event(t, event);
                    if (getCurrent(t) != entry) return false;
                }
            } else {
                return true;
            }
            if (getCurrent(t) != entry) return false;
        }
    }

    private static boolean within(float time, float from, float to, boolean withFrom) {
        return (time > from || withFrom && time == from) && time <= to;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    /** One animation played on a track; loop may be changed while it plays. */
    public static class TrackEntry {
        public final Animation animation;
        public boolean loop;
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
            this.animation = animation;
            this.loop = loop;
        }

        /** The time in the animation the skeleton shows. */
        float poseTime() {
            float duration = animation.duration;
            if (duration <= 0) return 0;
            if (loop) return time % duration;
            return Math.min(time, duration);
        }

        @Override
        public String toString() {
            return animation.name;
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
