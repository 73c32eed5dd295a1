/*
 * Decorator that limits how long a child may keep reporting Running. Once elapsed passes duration,
 * it cancels the child and reports Success instead.
 */
package com.lorlario.mvvdgr.tree.core.decorators;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class Timer extends Wrapper {
    float elapsed;
    float duration;
    public Timer(BehaviorComponent in, float duration) {
        super(in);

        this.duration = duration;
        elapsed = 0;
    }
    @Override
    public ReturnCode behave(float dt) {
        ReturnCode rc = super.behave(dt);
        // Time is added after the child runs. With duration 1 and dt 0.4, the cutoff comes on the
        // third tick, when elapsed reaches 1.2.
        elapsed += dt;
        switch (rc) {
            case Failure:
            case Success:
                // Any finish resets the clock, so the next run starts from zero.
                elapsed = 0;
                return rc;
            case Running:
                if (elapsed > duration) {
                    elapsed = 0;
                    rc = ReturnCode.Success;
                    super.cancel();// cancel the child that is still running
                }
        }
        return rc;
    }

    @Override
    public void cancel() {
        super.cancel();
        elapsed = 0;
    }
}
