package com.lorlario.mvvdgr.tree.core.composites;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

/**
 * Tries children one per tick until one succeeds, keeping its place across ticks in index.
 */
public class Selector extends Composite {

    protected short index = 0;
    public Selector(BehaviorComponent... nodes) { super(nodes); }

    @Override
    public ReturnCode behave(float delta) {
        ReturnCode rcode;
        final BehaviorComponent[] branches = components();

        // Each pass through the switch returns, so the loop runs one child per call and works more
        // like an if.
        while(index < branches.length)
        {
            rcode = branches[index].behave(delta);

            switch (rcode)
            {
                // A failing child moves on to the next one, but the node reports Running; two
                // failing children give Running, Running, then Failure on the third tick.
                case Failure: ++index; return ReturnCode.Running;
                case Success: index=0; return ReturnCode.Success;
                case Running: return ReturnCode.Running;
            }
        }
        // Reached only once every child has failed, and it resets so the next tick starts from the
        // first child.
        index=0;
        return ReturnCode.Failure;
    }

    @Override
    public void cancel() {
        super.cancel();
        index = 0;
    }
}
