/*
 * Wraps a predicate on the delta as a node: true gives Success and false gives Failure, so it
 * never reports Running.
 */
package com.lorlario.mvvdgr.tree.core;

public class Conditional implements BehaviorComponent {
    FuncTypes.Bool fn;

    public Conditional(FuncTypes.Bool fn) {
        this.fn = fn;
    }

    @Override
    public ReturnCode behave(float delta) {
        if (fn.invoke(delta))
            return ReturnCode.Success;
        return ReturnCode.Failure;
    }
}
