/*
 * Decorator that reruns its child until the child has finished counter times, counting both
 * Success and Failure as a finish. It reports Running in between and returns the code of the last
 * finish.
 */
package com.lorlario.mvvdgr.tree.core.decorators;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class Repeat extends Wrapper {
    protected int counter , cc;
    public Repeat(BehaviorComponent in, int counter) {
        super(in);
        this.counter = counter;
        this.cc = 0;
    }

    @Override
    public ReturnCode behave(float dt) {
        ReturnCode rc = this.getBehaviorComponent().behave(dt);
        switch (rc) {
            case Success:
            case Failure:
                cc++;
                // With counter 3, the first two finishes give Running and the third returns its
                // own code and resets the count. A counter of zero or below never matches, so the
                // node keeps reporting Running.
                if (cc == counter) {
                    break;
                }
                // not done yet: fall through and report Running
            case Running:
                return ReturnCode.Running;
            default:
                return rc;
        }
        cc = 0;
        return rc;
    }

    @Override
    public void cancel() {
        super.cancel();
        cc = 0;
    }
}
