/*
 * Decorator that always reports Success and ignores the result of any child it runs.
 */
package com.lorlario.mvvdgr.tree.core.decorators;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

/**
 * <P> 执行</P>
 * <p> 总返回结果 true.
 */
public class Success extends Wrapper {
    public Success() {
        this(null);
    }

    public Success(BehaviorComponent in) {
        super(in);
    }

    @Override
    public ReturnCode behave(float dt) {
        BehaviorComponent in = getBehaviorComponent();
        // A null child is allowed, so the node can serve as a leaf that always succeeds.
        if(in != null)
            in.behave(dt);
        return ReturnCode.Success;
    }

}
