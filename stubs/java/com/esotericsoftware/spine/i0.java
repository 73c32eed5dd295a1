// Stand-in for the Spine runtime (com.esotericsoftware.spine): slot under its shrunk name; written from this project's callers.
package com.esotericsoftware.spine;

import com.esotericsoftware.spine.attachments.a;

/** A place on a bone that shows one attachment (a, null = nothing). */
public class i0 {
    public a a;
    public Bone c;
    public SlotData e;
}
