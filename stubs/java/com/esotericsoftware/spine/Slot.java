// Stand-in for the Spine runtime (com.esotericsoftware.spine): slot; written from this project's callers.
package com.esotericsoftware.spine;

import com.esotericsoftware.spine.attachments.Attachment;

/** A place on a bone that shows one attachment (a, null = nothing). */
public class Slot {
    public Attachment a;
    public Bone c;
    public SlotData e;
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
