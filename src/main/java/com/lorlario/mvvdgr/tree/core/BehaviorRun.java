/*
 * Turns a void action into a node: behave calls run with the delta, then always reports Success.
 */
package com.lorlario.mvvdgr.tree.core;

public abstract class BehaviorRun implements BehaviorComponent {

    @Override
    public ReturnCode behave(float delta) {
        run(delta);
        return ReturnCode.Success;
    }

    public abstract void run(float delta);
}
