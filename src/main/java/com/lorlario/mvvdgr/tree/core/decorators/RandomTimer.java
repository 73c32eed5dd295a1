/*
 * Decorator that lets its child run for a time limit drawn at random between min and max. When the
 * limit passes, it cancels the child and reports Success. A new limit is drawn each time the child
 * finishes, time runs out, or the node is cancelled.
 */
package com.lorlario.mvvdgr.tree.core.decorators;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class RandomTimer extends Wrapper {
    float elapsed;
    float duration;
    float min, max;
    public void init() {
        // Math.random lies in [0,1), so min 2 and max 5 give a duration in [2,5).
        duration = (float)Math.random() * (max - min) + min;
        elapsed = 0;
    }
    public void init(float min, float max) {
        this.min = min;
        this.max = max;
        init();
    }

    public RandomTimer(BehaviorComponent in, float minTime, float maxTime) {
        super(in);

        // Equal bounds are accepted and give a fixed duration.
        if (minTime < 0 || minTime > maxTime) {
            throw new IllegalArgumentException("illegal min & max=("+minTime+", "+maxTime+")");
        }

        init(minTime, maxTime);
    }
    @Override
    public ReturnCode behave(float dt) {
        elapsed += dt;

        // Elapsed grows before this check, so the tick that reaches the limit does not run the
        // child.
        if (elapsed < duration) {
            ReturnCode rc = getBehaviorComponent().behave(dt);
            if (rc != ReturnCode.Running) {
                init();
            }
            return rc;
        }
        init(min, max);
        super.cancel();
        return ReturnCode.Success;
    }

    @Override
    public void cancel() {
        super.cancel();
        init();
    }
}
