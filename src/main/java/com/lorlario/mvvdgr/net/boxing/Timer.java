/*
 * Counts elapsed time toward a limit, stops adding once the limit is reached, and reset restarts
 * it from zero.
 */
package com.lorlario.mvvdgr.net.boxing;

public class Timer {
    float elapsed, time;

    public Timer(float time, float elapsed) {
        this.elapsed = elapsed;
        this.time = time;
    }

    public boolean isTimeUp() {
        return elapsed >= time;
    }

    public void reset() {
        elapsed = 0;
    }

    public void update(float delta) {
        if(elapsed < time)
            elapsed += delta;
    }
}
