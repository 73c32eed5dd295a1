/*
 * Waits a number of ticks: count 3 gives Running, Running, then Success and resets cc for reuse; a
 * count of 0 or 1 succeeds on the first call.
 */
package com.lorlario.mvvdgr.tree.core;

public class NoopCount implements BehaviorComponent, Cancelable {
    int cc;
    int count;

    public NoopCount(int count) {
        this.count = count;
    }

    @Override
    public ReturnCode behave(float delta) {
        if (++cc >= count) {
            cc = 0;
            return ReturnCode.Success;
        }
        return ReturnCode.Running;
    }

    @Override
    public void cancel() {
        cc = 0;
    }
}
