/*
 * Waits until the summed delta passes duration, reporting Running until then and Success once,
 * then restarts; cancel also restarts the wait.
 */
package com.lorlario.mvvdgr.tree.core;

public class NoopTime implements BehaviorComponent, Cancelable {
    float duration;
    float elapsed;

    public NoopTime(float duration) {
        this.duration = duration;
        this.elapsed = 0;
    }

    @Override
    public ReturnCode behave(float delta) {
        elapsed+=delta;
        // The test is strict, so duration 1 with delta 0.5 gives Running, Running, Success:
        // elapsed must exceed 1, not equal it.
        if (elapsed > duration) {
            elapsed = 0;
            return ReturnCode.Success;
        }
        return ReturnCode.Running;
    }

    @Override
    public void cancel() {
        elapsed = 0;
    }
}
