/*
 * Counts consecutive kills. Each add increments the count, reports it to the star data and
 * restarts the timer; update flushes the count to zero once the accumulated dt reaches Max_time.
 */
package com.lorlario.mvvdgr.net;

public class ComboCounter{// 超过 Max_time 没有新的击杀时，连杀计数重置

    final float Max_time;
    int count;
    float elapsed;
    TextEffect textEffect;

    public ComboCounter(float max_time) {
        Max_time = max_time;
    }

    /** return the number of combo kill */
    public int add(StarEvaluateData data){
        count += 1;
        if(count > 0) {
            data.updateValue(7, count);
        }
        elapsed = 0;
        return count;
    }

    public int flush(StarEvaluateData data){
        int last = count;
        // The text effect, if set, is told on every flush, including timeouts with no kills.
        if(textEffect != null) textEffect.onComboTimeout();
        elapsed = 0;
        count = 0;
        return last;
    }

    public int getCount() { return count; }

    public void setComboEffect(TextEffect effect){
        textEffect = effect;
    }
    public void update(float dt, StarEvaluateData data) {
        elapsed += dt;
        if(elapsed >= Max_time) flush(data);
    }
}
