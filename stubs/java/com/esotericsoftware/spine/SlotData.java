// Stand-in for the Spine runtime (com.esotericsoftware.spine): setup of one slot; written from this project's callers.
package com.esotericsoftware.spine;

/** A slot's setup: its name, bone and the attachment it shows at first. */
public class SlotData {
    public final String name;
    final BoneData bone;
    String attachmentName;

    SlotData(String name, BoneData bone) {
        this.name = name;
        this.bone = bone;
    }

    @Override
    public String toString() {
        return name;
    }
}
