/*
 * Tries children from the first on every tick and returns the first Running or Success; Failure
 * comes back only when all fail or there are none.
 */
package com.lorlario.mvvdgr.tree.core.composites;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class MonitorSelector extends Composite {
    public MonitorSelector(BehaviorComponent... nodes) { super(nodes); }

    @Override
    public ReturnCode behave(float delta) {
        // Since no index is kept, an earlier child that stops failing takes over at once from a
        // later Running one.
        for (BehaviorComponent node : components())
        {
            ReturnCode rc = node.behave(delta);
            switch (rc){
                case Running:
                case Success:
                    return rc;
            }
        }
        return ReturnCode.Failure;
    }
}
