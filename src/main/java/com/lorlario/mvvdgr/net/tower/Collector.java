/*
 * Counts how many times collect is called; both arguments are ignored.
 */
package com.lorlario.mvvdgr.net.tower;

import com.lorlario.mvvdgr.pay.ComponentActor;

public class Collector {
    int count = 0;
    public void collect(PlaygroundTower p , ComponentActor ca) {
        count++;
    }
    public int getCount() {
        return count;
    }
}
