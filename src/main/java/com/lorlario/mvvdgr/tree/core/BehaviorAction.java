/*
 * Adapts a function to a node: each behave call passes the delta to the stored function and
 * returns its result unchanged.
 */
package com.lorlario.mvvdgr.tree.core;

public class BehaviorAction implements BehaviorComponent {
    FuncTypes.RetCode fn_action;

    public BehaviorAction(FuncTypes.RetCode action){
        fn_action = action;
    }

    @Override
    public ReturnCode behave(float delta) {
        return fn_action.invoke(delta);
    }
}
