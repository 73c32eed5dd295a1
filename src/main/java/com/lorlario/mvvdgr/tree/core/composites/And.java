/*
 * Runs every child in order within one tick and stops at the first result that is not Success,
 * passing that Failure or Running up; all Success, or no children, gives Success.
 */
package com.lorlario.mvvdgr.tree.core.composites;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class And implements BehaviorComponent{
    BehaviorComponent[] behaviorComponents;

    public And(BehaviorComponent... behaviorComponents){
        this.behaviorComponents = behaviorComponents;
    }

    @Override
    public ReturnCode behave(float delta) {
        final int count = behaviorComponents.length;
        ReturnCode rc;
        // No position is kept, so after a Running child the next tick starts again from the first
        // child and re-runs those that already succeeded.
        for(int i =0; i<count; ++i)
        {
            rc = behaviorComponents[i].behave(delta);
            if(rc != ReturnCode.Success) return rc;
        }

        return ReturnCode.Success;
    }
}
