package com.lorlario.mvvdgr.tree.core.composites;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

/**
 * Runs children one at a time across ticks like Sequence0, but starts over from the first child
 * both after a Failure and after finishing.
 */
public class SequenceRepeat extends Composite {
    private short index=0;

    public SequenceRepeat(BehaviorComponent ...nodes) {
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
                // On a failure the next tick starts from the first child again, not from the one
                // that failed.
                case Failure:index=0; return ReturnCode.Failure;
                // Advances one child per tick: children Success, Success give Running, Running,
                // then Success on the third tick.
                case Success:++index;return ReturnCode.Running;
                case Running:return ReturnCode.Running;
            }
        }
        // With index at the end, the next tick starts the whole sequence again from the first
        // child.
        index=0;
        return ReturnCode.Success;
    }

    @Override
    public void cancel() {
        super.cancel();
        index = 0;
    }
}
