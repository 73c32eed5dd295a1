/*
 * Ticks the secondary nodes and then the main node within the same call, so they all advance by
 * the same delta on each tick.
 */
package com.lorlario.mvvdgr.tree.core.composites;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.Cancelable;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

/**
 * Runs all secondary behaviors, then returns the result of the main one.
 *
 */
public class ParallelSelector1 implements BehaviorComponent, Cancelable {
    protected BehaviorComponent main;
    protected BehaviorComponent[] behaviorComponents;

    public ParallelSelector1(BehaviorComponent main, BehaviorComponent... others)
    {
        this.main = main;
        this.behaviorComponents = others;
    }

    @Override
    public ReturnCode behave(float delta) {
        final int count = behaviorComponents.length;
        for(int i =0; i<count; ++i)
        {
            // Secondary results are ignored, so their Failure or Running never changes what this
            // node reports.
            behaviorComponents[i].behave(delta);
        }
        // Main runs last, after every secondary node has been ticked for this delta.
        return main.behave(delta);
    }

    /**
     * Resets the secondary nodes first and then main, skipping any that do not implement
     * Cancelable.
     */
    @Override
    public void cancel() {
        for(BehaviorComponent node: behaviorComponents)
            if(node instanceof Cancelable) ((Cancelable)node).cancel();
        if(main instanceof Cancelable) ((Cancelable)main).cancel();
    }
}
