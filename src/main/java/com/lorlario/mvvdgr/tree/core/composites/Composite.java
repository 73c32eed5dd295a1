/*
 * Base for nodes with an array of children: it keeps the array as given, hands it out through
 * components, and cancel forwards to each child that is Cancelable.
 */
package com.lorlario.mvvdgr.tree.core.composites;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.Cancelable;

public abstract class Composite implements BehaviorComponent, Cancelable {
    private BehaviorComponent[] behaviorComponents;

    public Composite(BehaviorComponent... behaviorComponents){
        this.behaviorComponents = behaviorComponents;
    }

    @Override
    public void cancel() {
        for (BehaviorComponent node : behaviorComponents)
            if(node instanceof Cancelable)
                ((Cancelable)node).cancel();
    }

    /**
     * Returns the stored array itself, so writes into it change this node's children.
     */
    public BehaviorComponent[] components() { return behaviorComponents; }
}
