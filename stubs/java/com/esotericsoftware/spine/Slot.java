// Stand-in for the Spine runtime (com.esotericsoftware.spine): slot; written from this project's callers.
package com.esotericsoftware.spine;

import com.esotericsoftware.spine.attachments.Attachment;

/** A place on a bone that shows one attachment (null = nothing). */
public class Slot {
    public Attachment attachment;
    public Bone bone;
    public SlotData data;
    final int index;

    Slot(SlotData data, Bone bone, int index) {
        this.data = data;
        this.bone = bone;
        this.index = index;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
