// Stand-in for the Spine runtime (com.esotericsoftware.spine): setup of one slot; written from this project's callers.
package com.esotericsoftware.spine;

/** A slot's setup: its name (e), bone and the attachment it shows at first. */
public class SlotData {
    /** name */
    public final String e;
    final BoneData bone;
    String attachmentName;

    SlotData(String name, BoneData bone) {
        this.e = name;
        this.bone = bone;
    }

    @Override
    public String toString() {
        return e;
    }
}
