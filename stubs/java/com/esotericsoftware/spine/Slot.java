// Stand-in for the Spine runtime (com.esotericsoftware.spine): slot under its kept name; written from this project's callers.
package com.esotericsoftware.spine;

/** The kept name of the slot; every member the code reads is on i0. */
public class Slot extends i0 {
    final int index;

    Slot(SlotData data, Bone bone, int index) {
        this.e = data;
        this.c = bone;
        this.index = index;
    }

    @Override
    public String toString() {
        return e.e;
    }
}
