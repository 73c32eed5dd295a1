// Stand-in for the Spine runtime (com.esotericsoftware.spine): sized attachment without offset, under its shrunk name; written from this project's callers.
package com.esotericsoftware.spine.attachments;

/** An attachment centred on its bone with only a size: width j, height d. */
public class f extends a {
    public float j, d;

    public f(String name) {
        super(name);
    }
}
