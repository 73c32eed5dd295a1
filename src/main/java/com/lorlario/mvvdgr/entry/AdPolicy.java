/*
 * Ad policy contract; AdFree ignores interrupts and reports Long.MAX_VALUE, in effect no limit, as
 * the maximum free time.
 */
package com.lorlario.mvvdgr.entry;

public interface AdPolicy {
    void addInterrupt();

    long getMaxFreeTime();

    class AdFree implements AdPolicy {

        @Override
        public void addInterrupt() {
            // do nothing
        }

        @Override
        public long getMaxFreeTime() {
            return Long.MAX_VALUE;
        }
    }
}
