// Stand-in for the Spine runtime (com.esotericsoftware.spine): animation state adapter under its shrunk name; written from this project's callers.
package com.esotericsoftware.spine;

/** A listener that does nothing; subclasses override what they need. */
public class k implements AnimationState.AnimationStateListener {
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
