/*
 * Ticks each child every call until one fails, then returns Failure at once; Running children
 * neither stop the loop nor change the result, so Running then Success gives Success.
 */
package com.lorlario.mvvdgr.tree.core.composites;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class ParallelSequence extends Composite {
    public ParallelSequence(BehaviorComponent... nodes) { super(nodes); }

    @Override
    public ReturnCode behave(float delta) {
        ReturnCode rc;
        for (BehaviorComponent node : components()) {
            if ((rc = node.behave(delta)) == ReturnCode.Failure){
                return rc;
            }
        }
        return ReturnCode.Success;
    }
}
