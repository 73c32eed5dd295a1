/*
 * Decorator that swaps its child's Success and Failure and passes Running through unchanged.
 */
package com.lorlario.mvvdgr.tree.core.decorators;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class Inverter extends Wrapper {
    public Inverter(BehaviorComponent in) {
        super(in);
    }
    @Override public ReturnCode behave(float dt) {
        // The child must be set: a null child, or a null result reaching the switch, throws
        // NullPointerException.
        ReturnCode rc = getBehaviorComponent().behave(dt);
        switch (rc) {
            case Success:
                return ReturnCode.Failure;
            case Failure:
                return ReturnCode.Success;
            case Running:
                return ReturnCode.Running;
            default:
                throw new NullPointerException("unknown return code");
        }

    }
}
