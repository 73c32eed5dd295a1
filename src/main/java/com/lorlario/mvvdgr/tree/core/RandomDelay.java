/*
 * Waits a random time between min and max, then reports Success and picks a fresh random duration,
 * so each wait differs; cancel also draws a new one.
 */
package com.lorlario.mvvdgr.tree.core;

public class RandomDelay implements BehaviorComponent, Cancelable {
    float duration;
    float elapsed;
    float min;
    float max;

    public RandomDelay(float min, float max) {
        this.min = min;
        this.max = max;
        init(min, max);
    }

    @Override
    public ReturnCode behave(float delta) {
        elapsed += delta;
        // Elapsed equal to duration already counts as done, unlike NoopTime.
        if (elapsed < duration) return ReturnCode.Running;
        init(min, max);
        return ReturnCode.Success;
    }

    @Override
    public void cancel() {
        init(min, max);
    }

    public void init(float tmin, float tmax) {
        // Math.random is in [0,1), so min 1, max 3 and a draw of 0.5 give 2.
        duration = (float)Math.random()*(tmax-tmin) + tmin;
        elapsed = 0;
    }
}
