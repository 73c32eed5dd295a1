// Stand-in for the Spine runtime (com.esotericsoftware.spine): animation state listener under its shrunk name; written from this project's callers.
package com.esotericsoftware.spine;

/**
 * Told what a track of an AnimationState does. start: an animation became the track's current
 * entry; end: the current entry is about to be replaced or cleared (still current during the
 * call); complete: the current entry reached its end (loopCount = how many times so far);
 * event: an event key was passed.
 */
public interface l {
    void event(int trackIndex, Event event);

    void complete(int trackIndex, int loopCount);

    void start(int trackIndex);

    void end(int trackIndex);
}
