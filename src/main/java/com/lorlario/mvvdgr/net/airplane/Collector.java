/*
 * Counts collect calls; collect ignores both of its arguments and only increments count, which
 * getCount reports.
 */
package com.lorlario.mvvdgr.net.airplane;

import com.lorlario.mvvdgr.pay.ComponentActor;

public class Collector {

    public int getCount() {
        return count;
    }

    int count = 0;

    public void collect(PlaygroundAir gameStage, ComponentActor plane) {
        ++count;
    }

}
