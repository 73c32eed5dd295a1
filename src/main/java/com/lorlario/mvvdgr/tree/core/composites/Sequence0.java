package com.lorlario.mvvdgr.tree.core.composites;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

/**
 * Runs children one at a time across ticks, moving to the next only after Success, and reports
 * Running until the last one is done.
 */
public class Sequence0 extends Composite {
    int index=0;

    public Sequence0(BehaviorComponent ...nodes) {
        super(nodes);
    }

    @Override
    public ReturnCode behave(float delta) {
        ReturnCode rcode;
        BehaviorComponent[] branches = components();

        while(index < branches.length)
        {
            rcode = branches[index].behave(delta);
            switch (rcode){
                // Failure leaves index on the failing child, so the next tick tries that child
                // again.
                case Failure:return ReturnCode.Failure;
                // Each success moves on by one child per tick, so two succeeding children give
                // Running, Running, then Success on the third tick.
                case Success:++index;return ReturnCode.Running;
                case Running:return ReturnCode.Running;
            }
        }
        // index is not reset here, so once finished the node keeps returning Success without
        // ticking any child until cancel is called.
        return ReturnCode.Success;
    }

    @Override
    public void cancel() {
        super.cancel();
        index = 0;
    }
}
