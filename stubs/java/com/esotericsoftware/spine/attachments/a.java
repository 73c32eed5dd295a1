// Stand-in for the Spine runtime (com.esotericsoftware.spine): attachment base under its shrunk name; written from this project's callers.
package com.esotericsoftware.spine.attachments;

/** Something a slot shows; name is the key it has in its skin. */
public abstract class a {
    public final String name;

    protected a(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
