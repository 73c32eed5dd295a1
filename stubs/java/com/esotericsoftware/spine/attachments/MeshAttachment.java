// Stand-in for the Spine runtime (com.esotericsoftware.spine): mesh attachment, of which the code reads only the size; written from this project's callers.
package com.esotericsoftware.spine.attachments;

/** A mesh attachment: the code reads only its size, centred on its bone. */
public class MeshAttachment extends Attachment {
    public float width, height;

    public MeshAttachment(String name) {
        super(name);
    }
}
