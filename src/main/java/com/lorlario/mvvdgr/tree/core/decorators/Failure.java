/*
 * Decorator that always reports Failure, whatever its child returned.
 */
package com.lorlario.mvvdgr.tree.core.decorators;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class Failure extends Wrapper {
    public Failure() {
        this(null);
    }

    public Failure(BehaviorComponent in) {
        super(in);
    }

    @Override
    public ReturnCode behave(float dt) {
        BehaviorComponent in = getBehaviorComponent();
        // A null child is allowed, so the node can stand alone as a leaf that always fails.
        if(in != null)
            in.behave(dt);
        return ReturnCode.Failure;
    }

}
