// Stand-in for the Spine runtime (com.esotericsoftware.spine): attachment base; written from this project's callers.
package com.esotericsoftware.spine.attachments;

/** Something a slot shows; name is the key it has in its skin. */
public abstract class Attachment {
    public final String name;

    protected Attachment(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
