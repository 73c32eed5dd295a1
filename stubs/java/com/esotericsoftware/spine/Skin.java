// Stand-in for the Spine runtime (com.esotericsoftware.spine): skin; written from this project's callers.
package com.esotericsoftware.spine;

import java.util.HashMap;
import java.util.Map;

import com.esotericsoftware.spine.attachments.Attachment;

/** A named set of attachments, keyed by slot index and attachment name. */
public class Skin {
    public final String name;
    final Map<String, Attachment> attachments = new HashMap<String, Attachment>();

    Skin(String name) {
        this.name = name;
    }

    /** The attachment for the slot under that name, or null. */
    public Attachment getAttachment(int slotIndex, String name) {
        return attachments.get(slotIndex + ":" + name);
    }

    void addAttachment(int slotIndex, String name, Attachment attachment) {
        attachments.put(slotIndex + ":" + name, attachment);
    }

    @Override
    public String toString() {
        return name;
    }
}
