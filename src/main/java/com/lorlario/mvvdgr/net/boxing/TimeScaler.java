/*
 * Slows time to a factor of 0.6 for 0.8 seconds after doScale; update advances that window and
 * returns the factor, otherwise 1.
 */
package com.lorlario.mvvdgr.net.boxing;

public class TimeScaler {
    private float scale = 1, elapsed, interval = 0.8f;

    public TimeScaler() { elapsed = interval; }

    public void doScale() {
        elapsed = 0;
        scale = 0.6f;
    }

    public float getTimeScale() {
        return scale;
    }

    public float update(float delta) {
        if(elapsed >= interval)
            return 1;
        elapsed += delta;
        if(elapsed >= interval) scale = 1;
        return scale;
    }
}
