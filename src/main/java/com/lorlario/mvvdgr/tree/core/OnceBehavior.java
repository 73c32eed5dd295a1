/*
 * Calls the run hook and returns first on the first behave call only; later calls return remaining
 * without running it until cancel sets cc back to zero.
 */
package com.lorlario.mvvdgr.tree.core;

public class OnceBehavior implements Runnable, BehaviorComponent, Cancelable {
    ReturnCode first, remaining;

    int cc = 0;

    @Override
    public ReturnCode behave(float delta) {
        if (cc == 0) {
            cc++;
            run();
            return first;
        }
        else {
            return remaining;
        }
    }

    @Override
    public void cancel() {
        cc = 0;
    }

    @Override
    public void run() {}

}
